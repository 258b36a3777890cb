package com.velvavia.ADAPTER;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavia.UI.R;
import com.velvavia.UTIL.UtilWebImage;

import java.util.List;

/**
 * Grid cells built from the layout resource, showing the ListItems title, subtitle, detail and
 * picture, on colorBack when allert. getItem hands back the ListItems itself, so the grid's click
 * handler can read fields like dateRef.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ImageElementAdapter extends ArrayAdapter {

    private int            resource;
    private LayoutInflater inflater;

    public ImageElementAdapter(Context context, int resourceId, List objects) {
        super(context, resourceId, objects);
        resource = resourceId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // As in ListAdapter, every cell is inflated afresh; the layout needs R.id.Title,
        // R.id.SubTitle, R.id.Detail and R.id.ivIcon.
        convertView = inflater.inflate(resource, parent, false);
        ListItems properties = (ListItems) getItem(position);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.Title);
        txtTitle.setText(properties.getTitle());
        ((TextView) convertView.findViewById(R.id.SubTitle)).setText(properties.getSubTitle());
        ((TextView) convertView.findViewById(R.id.Detail)).setText(properties.getDetail());

        if (properties.allert)
            convertView.setBackgroundColor(properties.colorBack);

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
        String urlImage = properties.urlImage;

        // A non-empty urlImage wins over the bitmap and fills the icon after the cell is returned.
        if (urlImage != null && !urlImage.isEmpty()) {
            new UtilWebImage(ivIcon).execute(urlImage);
        } else if (ivIcon != null) {
            ivIcon.setImageBitmap(properties.getBmp());
        }

        return convertView;
    }

}

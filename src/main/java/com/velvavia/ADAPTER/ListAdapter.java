/*
 * Binds each ListItems entry to a row inflated from the layout resource given at construction. The
 * title is shown as is. The subtitle and detail are cut to 60 characters plus "..." unless the
 * item is flagged allert, in which case the full text shows and the Grid background takes the
 * item's colorBack. The icon loads from urlImage through UtilWebImage when one is set; otherwise
 * it uses the item's bitmap and is hidden if that bitmap is null.
 */
package com.velvavia.ADAPTER;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavia.UI.R;
import com.velvavia.UTIL.UtilWebImage;

import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ListAdapter extends ArrayAdapter {

    private int            resource;
    private LayoutInflater inflater;
    private Context        context;

    public ListAdapter(Context context, int resourceId, List objects) {
        super(context, resourceId, objects);
        resource = resourceId;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and the passed convertView is replaced, so the
        // layout's root must be a RelativeLayout or the cast fails.
        convertView = (RelativeLayout) inflater.inflate(resource, null);
        ListItems properties = (ListItems) getItem(position);

        GridLayout grid = (GridLayout) convertView.findViewById(R.id.Grid);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.Title);
        txtTitle.setText(properties.getTitle());

        TextView txtSubTitle = (TextView) convertView.findViewById(R.id.SubTitle);

        String str = properties.getSubTitle();

        // A null subtitle skips this and is set as null; for example a 75-character subtitle
        // becomes its first 60 characters plus "..." (63 in all), while allert items keep all 75.
        if (str != null && !properties.allert) {
            if (properties.getSubTitle().length() > 60)
                str = properties.getSubTitle().substring(0, 60) + "...";
        }

        txtSubTitle.setText(str);

        // The null check lets the same adapter serve layouts that have no Grid view.
        if (properties.allert)
            if (grid != null)
                grid.setBackgroundColor(properties.colorBack);

        String urlImage = properties.urlImage;
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);

        // A non-empty URL wins: the item's bitmap is not consulted then, and the image arrives
        // asynchronously into ivIcon.
        if (urlImage != null && !urlImage.isEmpty()) {
            UtilWebImage utWebImage = new UtilWebImage(ivIcon);
            utWebImage.execute(properties.urlImage);
        } else {
            if (ivIcon != null) {
                ivIcon.setImageBitmap(properties.getBmp());

                if (properties.getBmp() == null) {
                    // GONE and the zero-size layout call make the icon take up no space.
                    ivIcon.setVisibility(View.GONE);
                    ivIcon.layout(0, 0, 0, 0);
                }
            }
        }

        TextView txtDetail = (TextView) convertView.findViewById(R.id.Detail);
        str = properties.getDetail();

        // Detail follows the same 60-character rule as the subtitle, including showing the full
        // text for allert items.
        if (str != null && !properties.allert) {
            if (properties.getDetail().length() > 60) {
                str = properties.getDetail().substring(0, 60) + "...";
            }
        }

        txtDetail.setText(str);

        return convertView;
    }

}

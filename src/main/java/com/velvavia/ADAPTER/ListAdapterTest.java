/*
 * Binds ListItems to rows showing the title, a subtitle cut to 60 characters plus "..." unless the
 * item is allert, and an icon. A non-empty urlImage is loaded asynchronously through UtilWebImage.
 * Otherwise the item's bitmap is used when an ivIcon view exists. The allert flag only affects
 * truncation here: there is no background or detail handling as in ListAdapter.
 */
package com.velvavia.ADAPTER;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavia.UI.R;
import com.velvavia.UTIL.UtilWebImage;

import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ListAdapterTest extends ArrayAdapter {

    private int            resource;
    private LayoutInflater inflater;
    private Context        context;

    public ListAdapterTest(Context context, int resourceId, List objects) {
        super(context, resourceId, objects);
        resource = resourceId;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call rather than reusing convertView; the layout root
        // must be a RelativeLayout.
        convertView = (RelativeLayout) inflater.inflate(resource, null);
        ListItems properties = (ListItems) getItem(position);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.Title);
        txtTitle.setText(properties.getTitle());

        TextView txtSubTitle = (TextView) convertView.findViewById(R.id.SubTitle);

        String str = properties.getSubTitle();

        // A null subtitle is passed to setText unchanged; a 61-character one becomes 60 characters
        // plus "...".
        if (str != null && !properties.allert) {
            if (properties.getSubTitle().length() > 60)
                str = properties.getSubTitle().substring(0, 60) + "...";
        }

        txtSubTitle.setText(str);

        String urlImage = properties.urlImage;
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);

        // The URL takes precedence, so the bitmap is ignored whenever urlImage is non-empty.
        if (urlImage != null && !urlImage.isEmpty()) {
            UtilWebImage utWebImage = new UtilWebImage(ivIcon);
            utWebImage.execute(properties.urlImage);
        } else {
            if (ivIcon != null) {
                ivIcon.setImageBitmap(properties.getBmp());

                if (properties.getBmp() == null) {
                    ivIcon.setVisibility(1);
                    ivIcon.layout(0, 0, 0, 0);
                }
            }
        }

        return convertView;
    }

}

/*
 * Minimal row binding for ListItems, showing only the title and bitmap. Allert rows get a fixed
 * light grey background instead of the item's colorBack. ListAdapterPanel uses it for its nested
 * list of test results, where allert marks alternating rows.
 */
package com.velvavia.ADAPTER;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavia.UI.R;

import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ListAdapterBase extends ArrayAdapter {

    private int            resource;
    private LayoutInflater inflater;
    private Context        context;

    public ListAdapterBase(Context context, int resourceId, List objects) {
        super(context, resourceId, objects);
        resource = resourceId;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row on each call; the layout root must be a RelativeLayout.
        convertView = (RelativeLayout) inflater.inflate(resource, null);
        ListItems properties = (ListItems) getItem(position);

        GridLayout grid = (GridLayout) convertView.findViewById(R.id.Grid);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.Title);
        txtTitle.setText(properties.getTitle());

        // Unlike ListAdapter there is no null check here, so the layout must contain R.id.Grid
        // whenever any item is allert.
        if (properties.allert)
            grid.setBackgroundColor(Color.parseColor("#DDDDDD"));

        // A null bitmap just clears the image; the icon is not hidden or collapsed as in
        // ListAdapter.
        ivIcon.setImageBitmap(properties.getBmp());

        return convertView;
    }

}

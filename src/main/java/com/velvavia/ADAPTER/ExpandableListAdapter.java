package com.velvavia.ADAPTER;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Tree adapter: group i is headers[i] and its children are the list stored under that header's
 * text, so two headers with the same text share one child list.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context                       context;
    private List<String>                  listHeader;
    private HashMap<String, List<String>> listChild;

    public ExpandableListAdapter(Context context, List<String> listHeader,
                                 HashMap<String, List<String>> listChild) {
        this.context = context;
        this.listHeader = listHeader;
        this.listChild = listChild;
    }

    private List<String> children(int groupPosition) {
        return listChild.get(listHeader.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return listHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The framework row leaves room on the left for the expand indicator.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(
                    android.R.layout.simple_expandable_list_item_1, parent, false);
        TextView txtHeader = (TextView) convertView.findViewById(android.R.id.text1);
        txtHeader.setTypeface(null, Typeface.BOLD);
        txtHeader.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    android.R.layout.simple_list_item_1, parent, false);
            // Children are indented past the group text.
            int indent = (int) (56 * context.getResources().getDisplayMetrics().density);
            convertView.setPadding(indent, convertView.getPaddingTop(),
                    convertView.getPaddingRight(), convertView.getPaddingBottom());
        }
        TextView txtChild = (TextView) convertView.findViewById(android.R.id.text1);
        txtChild.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

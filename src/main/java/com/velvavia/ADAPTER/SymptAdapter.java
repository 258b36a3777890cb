/*
 * Shows a checklist of SymptAdapterItem rows, each with a name and a checkbox bound to the item's
 * bSet flag. Row views are recycled through a ViewHolder stored as the view tag. On every bind the
 * checkbox's tag is reset to the item being shown, and a click writes the checked state back into
 * that item. Callers read the selections from the items' bSet fields afterward.
 */
package com.velvavia.ADAPTER;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvavia.UI.R;

import java.util.ArrayList;
import java.util.List;

public class SymptAdapter extends ArrayAdapter<SymptAdapterItem> {

    public static class ViewHolder {
        public final TextView textSympt;
        public final CheckBox setSympt;

        public ViewHolder(TextView text1, CheckBox bSetSympt) {
            this.textSympt = text1;
            this.setSympt = bSetSympt;
        }
    }

    /**
     * Only addItem(SymptAdapterItem) records into this list; the int overload adds to the adapter
     * alone.
     */
    List<SymptAdapterItem> listItem = new ArrayList<SymptAdapterItem>();

    public SymptAdapter(Context context) {
        // Resource 0 is passed because getView inflates symptlist itself.
        super(context, 0);
    }

    public void addItem(int idSymptoms, int idDisease, String sName, boolean bSet) {
        add(new SymptAdapterItem(idSymptoms, idDisease, sName, bSet));
    }

    public void addItem(SymptAdapterItem item) {
        add(item);
        listItem.add(item);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Both branches yield 1, so every row reports the same view type.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = -1;

        if (position == 0) {
            itemViewType = 1;
        } else {
            itemViewType = 1;
        }

        return itemViewType;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SymptAdapterItem item = getItem(position);

        View view = convertView;

        // Inflation and holder creation happen only for new views; recycled views already carry
        // their holder.
        if (view == null) {
            int layout = R.layout.symptlist;
            view = LayoutInflater.from(getContext()).inflate(layout, null);

            final TextView text1 = (TextView) view.findViewById(R.id.Sympt);
            final CheckBox bSetSympt = (CheckBox) view.findViewById(R.id.setSympt);

            view.setTag(new ViewHolder(text1, bSetSympt));
        }

        final ViewHolder holder = (ViewHolder) view.getTag();

        if (item != null && holder != null) {
            holder.textSympt.setText(item.sName);
            holder.setSympt.setChecked(item.bSet);
            // Rebinding the tag on each bind keeps a recycled checkbox pointing at the item it now
            // shows.
            holder.setSympt.setTag(item);
        }

        // The listener is replaced on every bind and looks up the item from the tag at click time
        // rather than capturing it, so it stays correct after recycling.
        holder.setSympt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                SymptAdapterItem element = (SymptAdapterItem) cb.getTag();

                // The item is updated in place; the checkbox already shows the new state, so no
                // refresh follows.
                element.bSet = cb.isChecked();

            }

        });

        return view;
    }
}

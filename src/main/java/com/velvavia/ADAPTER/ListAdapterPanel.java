/*
 * Binds one ListItemsPanel per tank row. Title, subtitle and icon follow the same rules as
 * ListAdapter, and the fish, invertebrate and plant counts appear after labels taken from string
 * resources. For every test in DbTestRegistry it queries DbWaterAnalysis for that test and the
 * row's tank. Each test that has a result becomes a nested entry with an alert or pass icon,
 * depending on whether the value lies within the test's min and max. The nested ListView is then
 * sized to its full content height by setListViewHeightBasedOnItems, so all its rows show inside
 * the outer list item.
 */
package com.velvavia.ADAPTER;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavia.DB.DbTestRegistry;
import com.velvavia.DB.DbWaterAnalysis;
import com.velvavia.UI.R;
import com.velvavia.UTIL.UtilWebImage;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ListAdapterPanel extends ArrayAdapter {

    private int            resource;
    private LayoutInflater inflater;
    private Context        context;

    // Static caches, decoded lazily on the first out-of-range or in-range result, then shared by
    // every adapter instance and every row so each drawable is decoded once per process.
    private static Bitmap bmpAllert = null;
    private static Bitmap bmpPass   = null;

    public ListAdapterPanel(Context context, int resourceId, List objects) {
        super(context, resourceId, objects);
        resource = resourceId;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = (RelativeLayout) inflater.inflate(resource, null);
        ListItemsPanel properties = (ListItemsPanel) getItem(position);

        GridLayout grid = (GridLayout) convertView.findViewById(R.id.Grid);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.Title);
        txtTitle.setText(properties.getTitle());

        TextView txtSubTitle = (TextView) convertView.findViewById(R.id.SubTitle);

        String str = properties.getSubTitle();

        if (str != null && !properties.allert) {
            if (properties.getSubTitle().length() > 60)
                str = properties.getSubTitle().substring(0, 60) + "...";
        }

        txtSubTitle.setText(str);

        if (properties.allert)
            if (grid != null)
                grid.setBackgroundColor(properties.colorBack);

        String urlImage = properties.urlImage;
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);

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

        TextView txtFish = (TextView) convertView.findViewById(R.id.txtFish);
        TextView txtInvertebrates = (TextView) convertView.findViewById(R.id.txtInvertebrates);
        TextView txtPlants = (TextView) convertView.findViewById(R.id.txtPlants);
        ListView listTest = (ListView) convertView.findViewById(R.id.listView);

        // Each label is followed by ": " and the raw count, e.g. "<label>: 3".
        String sFish = convertView.getResources().getString(R.string.controlPanelFish) + ": ";
        sFish += properties.getFish();
        txtFish.setText(sFish);

        String sInvertebrates = convertView.getResources().getString(R.string.controlPanelInvertebrates) + ": ";
        sInvertebrates += properties.getInvertebrates();
        txtInvertebrates.setText(sInvertebrates);

        String sPlants = convertView.getResources().getString(R.string.controlPanelPlants) + ": ";
        sPlants += properties.getPlants();
        txtPlants.setText(sPlants);

        List<ListItems> members = new ArrayList<ListItems>();

        // Testes
        DbTestRegistry DBT = new DbTestRegistry(getContext());

        // The registry database is opened on every getView call and read from the first row until
        // after the last; an empty registry skips the loop and leaves the nested list empty.
        DBT.open();
        Cursor CST = DBT.fetchAllTestsRegistry();
        CST.moveToFirst();

        int nTestRow = 0;
        // nTestRow counts every registry row, including tests with no analysis for this tank, so
        // the allert striping below follows the registry position rather than the shown position.
        while (!CST.isAfterLast()) {
            nTestRow++;

            // A separate analysis database is opened and closed for each registry row, so N
            // registered tests cost N opens per rendered tank row.
            DbWaterAnalysis DBWA = new DbWaterAnalysis(getContext());

            DBWA.open();

            // The query key pairs the registry row's _id with the tank id from the panel item.
            Cursor CSWA =
                    DBWA.fetchWaterAnalysisByTestAndTanks(
                            CST.getInt(CST.getColumnIndex("_id")),
                            properties.getFishTank());

            CSWA.moveToFirst();

            // Only tests that have at least one analysis for this tank produce an entry, and only
            // the cursor's first row is read.
            if (CSWA.getCount() > 0) {
                // The value is appended through Java's double-to-string conversion, so a stored 7
                // shows as "pH: 7.0"-style text rather than "7".
                String Value = CST.getString(CST.getColumnIndex("name"));
                Value += ": " + CSWA.getDouble(CSWA.getColumnIndex("value"));

                double val = CSWA.getDouble(CSWA.getColumnIndex("value"));
                double valMin = CST.getDouble(CST.getColumnIndex("min"));
                double valMax = CST.getDouble(CST.getColumnIndex("max"));

                Bitmap bmp = null;

                // Bounds are inclusive: with min 6.5 and max 8.0, a value of 8.0 passes and 8.1
                // gets the alert icon.
                if (val < valMin || val > valMax) {
                    if (bmpAllert == null)
                        bmpAllert = BitmapFactory.decodeResource(convertView.getResources(),
                                R.drawable.alert);

                    bmp = bmpAllert;
                } else {
                    if (bmpPass == null)
                        bmpPass = BitmapFactory.decodeResource(convertView.getResources(),
                                R.drawable.pass);

                    bmp = bmpPass;
                }

                // Subtitle and detail are empty because ListAdapterBase renders only the title and
                // bitmap.
                ListItems prop =
                        new ListItems(Value, "", bmp, "");
                // Even-numbered registry rows (2nd, 4th, ...) are flagged so ListAdapterBase
                // paints them grey.
                if (nTestRow % 2 == 0)
                    prop.allert = true;

                members.add(prop);
            }
            // Both analysis resources are released inside the loop, before the registry cursor
            // advances.
            CSWA.close();
            DBWA.close();

            CST.moveToNext();
        }
        CST.close();
        DBT.close();

        // The nested list uses ListAdapterBase with the rowbase layout.
        listTest.setAdapter(new ListAdapterBase(context, R.layout.rowbase, members));

        // Must run after setAdapter, since the height is computed from the adapter's views.
        ListAdapterPanel.setListViewHeightBasedOnItems(listTest);

        return convertView;
    }

    // Sets a ListView's height to the sum of its item heights plus its dividers so it does not
    // scroll inside another list. It returns false and leaves the view alone when no adapter is
    // set. For example, 3 items of 40 px with a 2 px divider give 120 + 2*2 = 124 px.
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each item view is created with no recycled view just for measuring; measure(0,
                // 0) passes unspecified specs, so each item reports its natural height.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers; an empty list has none.
            int totalDividersHeight = listView.getDividerHeight() * Math.max(numberOfItems - 1, 0);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // This relies on the ListView already having layout params, as views inflated from a
            // layout do.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

}

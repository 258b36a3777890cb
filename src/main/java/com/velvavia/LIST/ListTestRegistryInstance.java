/*
 * Lists the registered tests, each with a subtitle giving its repeat interval, and adds a
 * highlighted help entry at the end. Edit, delete and create actions go to TestRegistryActivity or
 * DbTestRegistry. CreateList2 reads every row that fetchAllTestsRegistry returns, builds a
 * ListItems from name, everyDay and description, and stores the row _id in membersID at the same
 * position, ending with -1 for the help entry. UpdateElement sends the row id under "Token", and
 * CreateNewItem sends 0. SetActivity(Activity) has to run before the other methods, because they
 * use mainActivity for resources, databases and launches.
 */
package com.velvavia.LIST;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbTestRegistry;
import com.velvavia.UI.R;
import com.velvavia.UI.TestRegistryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListTestRegistryInstance implements IListElement {

    Activity mainActivity;
    int nSeason;
    Cursor cursor;
    /**
     * Row ids in the order of the items from CreateList2, with -1 last for the help item.
     * CreateListHelp sets it to an empty list.
     */
    ArrayList<Integer> membersID;
    DbTestRegistry dbTestRegistry;

    @Override
    public void SetActivity(Activity act) {
        mainActivity = act;
    }

    @Override
    public void SetActivity(Fragment act) {
    }

    @Override
    public void SetArchive(boolean bArchive) {
    }

    @Override
    public void SetOptions(ArrayList<Integer> option) {
    }

    @Override
    public boolean IsComplexList() {
        return false;
    }

    @Override
    public boolean IsTreeList() {
        return false;
    }

    @Override
    public ArrayList<String> CreateList() {

        return null;
    }

    @Override
    public ArrayList<Integer> GetListId() {

        return membersID;
    }

    @Override
    public ContextMenu CreateContextMenu(ContextMenu menu) {
        // The edit entry uses 1 as its group, id and order, and the delete entry uses 2 for all
        // three.
        menu.add(1, 1, 1, R.string.editTestRegistry);
        menu.add(2, 2, 2, R.string.delTestRegistry);
        return null;
    }

    @Override
    public void DeleteElement(int idToDelete) {
        // Opens a new helper for each delete; the id is a row _id from membersID, not a list
        // position.
        dbTestRegistry = new DbTestRegistry(mainActivity);
        dbTestRegistry.open();
        dbTestRegistry.deleteTestRegistry(idToDelete, mainActivity);
    }

    @Override
    public void UpdateElement(int idToUpdate) {
        // Sends the row id under "Token" with request code 1; CreateNewItem sends 0 under the same
        // key to start a new entry.
        Bundle bundle = new Bundle();
        bundle.putInt("Token", idToUpdate);
        Intent form_intent = new Intent(mainActivity.getApplicationContext(), TestRegistryActivity.class);
        form_intent.putExtras(bundle);
        mainActivity.startActivityForResult(form_intent, 1);
    }

    @Override
    public void CreateNewItem() {
        Bundle bundle = new Bundle();
        bundle.putInt("Token", 0);
        Intent form_intent = new Intent(mainActivity.getApplicationContext(), TestRegistryActivity.class);
        form_intent.putExtras(bundle);
        mainActivity.startActivityForResult(form_intent, 1);
    }

    @Override
    public void CreateOptionsMenu(Menu menu) {
        menu.add(R.string.newTestRegistry);
    }

    @Override
    public List CreateList2() {
        dbTestRegistry = new DbTestRegistry(mainActivity);
        dbTestRegistry.open();
        // The loop runs from moveToFirst until isAfterLast, so an empty table adds no data rows
        // and the list holds only the help item.
        cursor = dbTestRegistry.fetchAllTestsRegistry();
        membersID = new ArrayList<>();
        List members = new ArrayList<>();
        String detail, sTitle, sSub;
        int nID, nDay;

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            nID = cursor.getInt(cursor.getColumnIndex("_id"));
            sTitle = cursor.getString(cursor.getColumnIndex("name"));
            // The subtitle is a fixed phrase built around the everyDay count. Example: everyDay 7
            // gives "Test da ripetere ogni 7 giorni".
            nDay = cursor.getInt(cursor.getColumnIndex("everyDay"));
            sSub = "Test da ripetere ogni ";
            sSub+=nDay;
            sSub+=" giorni";
            detail = cursor.getString(cursor.getColumnIndex("description"));

            // Data rows have no image; the description becomes the fourth constructor argument, as
            // the help item's detail does.
            members.add(new ListItems(sTitle, sSub, null, detail));
            membersID.add(nID);
            cursor.moveToNext();
        }
        // Closed before the help item is built, because that item needs only resources.
        cursor.close();
        dbTestRegistry.close();

        // Help item appended at the end of the list, with id -1
        nID = -1;
        sTitle = mainActivity.getResources().getString(R.string.zeroTestTitle);
        sSub = mainActivity.getResources().getString(R.string.zeroTestSub);
        detail = mainActivity.getResources().getString(R.string.zeroTestDetail);
        Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
        ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
        // The yellow background and the allert flag set the help entry apart from the data rows.
        item.colorBack = Color.YELLOW;
        item.allert = true;
        members.add(item);
        // The id -1 keeps membersID the same length as the list, with one id for each item,
        // including the help entry.
        membersID.add(nID);

        return members;
    }

    @Override
    public void CallElement(int nIndex, int idToUpdate) {
        // nIndex is ignored; the id alone chooses the record, and -1 would be sent on as "Token".
        UpdateElement(idToUpdate);
    }

    @Override
    public List CreateListHelp() {
        // Builds the same help item that ends CreateList2, but leaves membersID empty, so the item
        // has no matching id.
        membersID = new ArrayList<>();
        List members = new ArrayList<>();
        String detail, sTitle;

        sTitle = mainActivity.getResources().getString(R.string.zeroTestTitle);
        String sSub = mainActivity.getResources().getString(R.string.zeroTestSub);
        detail = mainActivity.getResources().getString(R.string.zeroTestDetail);
        Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
        ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
        item.colorBack = Color.YELLOW;
        item.allert = true;
        members.add(item);

        return members;
    }

    @Override
    public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        // A fixed 10 by 10 array of zeros that does not depend on the arguments; IsTreeList
        // returns false.
        return new int[10][10];
    }
}

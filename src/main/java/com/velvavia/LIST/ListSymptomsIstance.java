/*
 * Lists the symptom records from the database, adds a highlighted help entry at the end, and sends
 * edit, delete and create actions to a form activity or the DB helper. CreateList2 reads every row
 * that fetchAllSymptoms returns into a ListItems and stores each row's _id in membersID at the
 * same position. It then adds the help item with id -1. UpdateElement opens SymptomsActivity with
 * the row id under "Token", and CreateNewItem sends 0 under the same key. SetActivity(Activity)
 * has to run first, because every method that does work uses mainActivity.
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
import com.velvavia.DB.DbSymptoms;
import com.velvavia.UI.R;
import com.velvavia.UI.SymptomsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListSymptomsIstance implements IListElement {

    Activity mainActivity;
    int nSeason;
    Cursor cursor;
    /**
     * Row ids in the order of the items from CreateList2, ending with -1 for the help item.
     * CreateListHelp sets it to an empty list even though it returns one item, so there the two
     * lists differ in length.
     */
    ArrayList<Integer> membersID;
    DbSymptoms dbSympt;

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
        // three. The entries reach the caller only through the menu passed in.
        menu.add(1, 1, 1, R.string.editSymptoms);
        menu.add(2, 2, 2, R.string.delSymptoms);
        return null;
    }

    @Override
    public void DeleteElement(int idToDelete) {
        // Opens a new helper on every delete. The id comes from membersID, so it is a row _id and
        // not a list position.
        dbSympt = new DbSymptoms(mainActivity);
        dbSympt.open();
        dbSympt.deleteSymptoms(idToDelete, mainActivity);
    }

    @Override
    public void UpdateElement(int idToUpdate) {
        // The row id goes under "Token" with request code 1. CreateNewItem sends 0 under the same
        // key to start a new symptom.
        Bundle bundle = new Bundle();
        bundle.putInt("Token", idToUpdate);
        Intent form_intent = new Intent(mainActivity.getApplicationContext(), SymptomsActivity.class);
        form_intent.putExtras(bundle);
        mainActivity.startActivityForResult(form_intent, 1);
    }

    @Override
    public void CreateNewItem() {
        Bundle bundle = new Bundle();
        bundle.putInt("Token", 0);
        Intent form_intent = new Intent(mainActivity.getApplicationContext(), SymptomsActivity.class);
        form_intent.putExtras(bundle);
        mainActivity.startActivityForResult(form_intent, 1);
    }

    @Override
    public void CreateOptionsMenu(Menu menu) {
        menu.add(R.string.newSymptoms);
    }

    @Override
    public List CreateList2() {
        // Reads the whole table in one pass. The loop runs from moveToFirst until isAfterLast, so
        // an empty result adds no rows and the list holds only the help item.
        dbSympt = new DbSymptoms(mainActivity);
        dbSympt.open();
        cursor = dbSympt.fetchAllSymptoms();
        membersID = new ArrayList<>();
        List members = new ArrayList<>();
        String detail, sTitle;
        int nID;

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            // The columns "_id", "name" and "description" are looked up by name on each row;
            // getColumnIndex returns -1 for a column that is missing.
            nID = cursor.getInt(cursor.getColumnIndex("_id"));
            sTitle = cursor.getString(cursor.getColumnIndex("name"));
            detail = cursor.getString(cursor.getColumnIndex("description"));

            members.add(new ListItems(sTitle, detail, null, ""));
            membersID.add(nID);
            cursor.moveToNext();
        }
        // The cursor and helper are closed before the help item is built, because that item needs
        // only resources.
        cursor.close();
        dbSympt.close();

        // Help item appended at the end of the list, with id -1
        nID = -1;
        sTitle = mainActivity.getResources().getString(R.string.zeroSymptTitle);
        String sSub = mainActivity.getResources().getString(R.string.zeroSymptSub);
        detail = mainActivity.getResources().getString(R.string.zeroSymptDetail);
        Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
        ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
        // The yellow background and the allert flag set the help entry apart from the data rows,
        // which keep the defaults of ListItems.
        item.colorBack = Color.YELLOW;
        item.allert = true;
        members.add(item);
        // The id -1 is added after the rows, so it lines up with the last item. CallElement sends
        // any id it gets straight to UpdateElement, so -1 would open the form with -1 as "Token".
        membersID.add(nID);

        return members;
    }

    @Override
    public void CallElement(int nIndex, int idToUpdate) {
        // nIndex is ignored; the id alone chooses the record to edit.
        UpdateElement(idToUpdate);
    }

    @Override
    public List CreateListHelp() {
        // Builds the same help item that ends CreateList2, but membersID stays empty, so the item
        // has no matching id.
        membersID = new ArrayList<>();
        List members = new ArrayList<>();
        String detail, sTitle;

        sTitle = mainActivity.getResources().getString(R.string.zeroSymptTitle);
        String sSub = mainActivity.getResources().getString(R.string.zeroSymptSub);
        detail = mainActivity.getResources().getString(R.string.zeroSymptDetail);
        Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
        ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
        item.colorBack = Color.YELLOW;
        item.allert = true;
        members.add(item);

        return members;
    }

    @Override
    public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        // A fixed 10 by 10 array of zeros; IsTreeList returns false here.
        return new int[10][10];
    }
}

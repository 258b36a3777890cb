/*
 * Presents a fixed menu of three statistics entries and opens the matching screen when one is
 * picked. CreateList2 builds the three ListItems from string resources and gives them ids 1, 2 and
 * 3 in membersID, in the same order. CallElement passes the chosen id to UpdateElement, whose
 * switch maps each id to one activity. SetActivity(Activity) has to run before CreateList2 or
 * UpdateElement, because both read mainActivity. Most of the other interface methods are empty or
 * return fixed values.
 */
package com.velvavia.LIST;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.UI.ExpanseStatsActivity;
import com.velvavia.UI.MoratlityRateStatsActivity;
import com.velvavia.UI.R;
import com.velvavia.UI.TestStatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListStatsInstance implements IListElement {

    Activity mainActivity;
    int nSeason;
    Cursor cursor;
    /**
     * Ids that line up with the list CreateList2 or CreateListHelp returns: the item at position i
     * has id membersID.get(i). Each build puts a new list here, and the field is null until one of
     * them runs.
     */
    ArrayList<Integer> membersID;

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

        // Returns the list object from the most recent build; a reference kept from an earlier
        // call does not see a later build.
        return membersID;
    }

    @Override
    public ContextMenu CreateContextMenu(ContextMenu menu) {

        return null;
    }

    @Override
    public void DeleteElement(int idToDelete) {
    }

    /**
     * The id chooses the screen. Ids 1, 2 and 3 follow the order in which CreateList2 adds its
     * entries, and any other id matches no case, so nothing starts. Every case passes the id under
     * "Token" and uses request code 1.
     */
    @Override
    public void UpdateElement(int idToUpdate) {
        Intent form_intent;
        switch (idToUpdate) {
            case 1:
                Bundle bundle = new Bundle();
                bundle.putInt("Token", idToUpdate);
                form_intent = new Intent(mainActivity.getApplicationContext(), TestStatActivity.class);
                form_intent.putExtras(bundle);
                mainActivity.startActivityForResult(form_intent, 1);
                break;

            case 2:
                bundle = new Bundle();
                bundle.putInt("Token", idToUpdate);
                form_intent = new Intent(mainActivity.getApplicationContext(), MoratlityRateStatsActivity.class);
                form_intent.putExtras(bundle);
                mainActivity.startActivityForResult(form_intent, 1);
                break;


            case 3:
                bundle = new Bundle();
                bundle.putInt("Token", idToUpdate);
                form_intent = new Intent(mainActivity.getApplicationContext(), ExpanseStatsActivity.class);
                form_intent.putExtras(bundle);
                mainActivity.startActivityForResult(form_intent, 1);
                break;
        }
    }

    @Override
    public void CreateNewItem() {

    }

    @Override
    public void CreateOptionsMenu(Menu menu) {
    }

    @Override
    public List CreateList2() {
        // Ids start at 1 and are post-incremented after each add, so the entries get 1, 2 and 3 in
        // turn. Reordering these blocks changes which screen each entry opens.
        int nID = 1;
        membersID = new ArrayList<>();
        List members = new ArrayList<>();
        String sTitle = mainActivity.getResources().getString(R.string.itemMenu7).toString();
        String sSubTitle = mainActivity.getResources().getString(R.string.testsDes).toString();
        members.add(new ListItems(sTitle, sSubTitle, null, ""));
        membersID.add(nID++);

        sTitle = mainActivity.getResources().getString(R.string.mortalityRate).toString();
        sSubTitle = mainActivity.getResources().getString(R.string.mortalityDes).toString();
        members.add(new ListItems(sTitle, sSubTitle, null, ""));
        membersID.add(nID++);

        sTitle = mainActivity.getResources().getString(R.string.moneyStats).toString();
        sSubTitle = mainActivity.getResources().getString(R.string.moneyStatsDes).toString();
        members.add(new ListItems(sTitle, sSubTitle, null, ""));
        membersID.add(nID++);

        return members;
    }

    @Override
    public void CallElement(int nIndex, int idToUpdate) {
        // nIndex, the position in the list, is ignored; only the id taken from membersID chooses
        // the screen.
        UpdateElement(idToUpdate);
    }

    @Override
    public List CreateListHelp() {
        // Both lists are empty, so the items and their ids still match in length (zero).
        membersID = new ArrayList<>();
        List members = new ArrayList<>();

        return members;
    }

    @Override
    public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        // A fixed 10 by 10 array of zeros that does not depend on the arguments; IsTreeList
        // returns false for this list.
        return new int[10][10];
    }
}

/*
 * Supplies the family list screen with its rows and actions through IListElement, and needs
 * SetActivity before any other call. CreateList2 reads every family record from DbFamily. It adds
 * a text-only row per record and keeps the record ids in membersID at matching positions. It then
 * adds a yellow placeholder row with id -1. GetListId exposes those ids so a position can be
 * turned into a record id. Edit and new open FamilyActivity, passing the record id or 0 in the
 * "Token" extra.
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
import com.velvavia.DB.DbFamily;
import com.velvavia.UI.FamilyActivity;
import com.velvavia.UI.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListFamilyInstance implements IListElement {

		DbFamily dbFamily;
		Cursor cursor;
		Activity mainActivity;
		/**
		 * Ids parallel to the rows of the last list built. It stays null until CreateListHelp or
		 * CreateList2 assigns it.
		 */
		ArrayList<Integer> membersID;
		int nSeason; 
		
    @Override
    public void SetActivity(Activity act)
    {
	    mainActivity = act;
    }
    @Override
    public void SetActivity(Fragment act)
    {
    }
    @Override
    public void SetArchive(boolean bArchive)
    {
    }
	@Override
	public void SetOptions(ArrayList<Integer> option) {
	}
	@Override
	public boolean IsTreeList() {
		return false;
	}
	@Override
	public boolean IsComplexList() {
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

		// Item id 1 means edit and item id 2 means delete; these numbers are what the selection
		// reports.
		menu.add(1, 1, 1, R.string.editFamily);
		menu.add(2, 2, 2, R.string.delFamily);
		return null;
	}
	@Override
	public void DeleteElement(int idToDelete) {
    	// Each delete opens its own DbFamily connection, and the Activity is handed to
    	// deleteFamily.
    	dbFamily = new DbFamily(mainActivity);
    	dbFamily.open();
		dbFamily.deleteFamily(idToDelete, mainActivity);
	}
	@Override
	public void UpdateElement(int idToUpdate) {
		Bundle bundle = new Bundle();
		// The family form reads the id from "Token"; 0, as sent by CreateNewItem, stands for a new
		// record.
		bundle.putInt("Token", idToUpdate);   
        Intent form_intent = new Intent(mainActivity.getApplicationContext(),
                FamilyActivity.class);
        form_intent.putExtras(bundle);
			
		// Request code 1 is shared with CreateNewItem.
		mainActivity.startActivityForResult(form_intent, 1);	
	}
	@Override
	public void CreateOptionsMenu(Menu menu) {
		menu.add(R.string.newFamily);		
	}
	@Override
	public void CreateNewItem() {
		Bundle bundle = new Bundle();
		bundle.putInt("Token", 0);   
        Intent form_intent = new Intent(mainActivity.getApplicationContext(),
                FamilyActivity.class);
        form_intent.putExtras(bundle);
		
	 	mainActivity.startActivityForResult(form_intent, 1);
	}
	@Override
	public List CreateListHelp() {
		List members; 
		// After this call membersID is empty although one help row is returned.
		membersID = new ArrayList<Integer>();
		members = new ArrayList<ListItems>();
		String sTitle, sSub, detail;

		sTitle = mainActivity.getResources().getString(R.string.zeroFamilyTitle);
		sSub = mainActivity.getResources().getString(R.string.zeroFamilySub);
		detail = mainActivity.getResources().getString(R.string.zeroFamilyDetail);
		Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
		ListItems item;
		item = new ListItems(sTitle, sSub, bmpNew, detail);
		// Yellow background and allert mark the help row, matching the placeholder in CreateList2.
		item.colorBack = Color.YELLOW;
		item.allert = true;
		members.add(item);
		
		return members;
	}
	@Override
	public List CreateList2() {
		List members; 
    	dbFamily = new DbFamily(mainActivity);
    	dbFamily.open();
    	// An empty result skips the loop, because isAfterLast is already true after moveToFirst.
    	cursor = dbFamily.fetchAllFamily();
		membersID = new ArrayList<Integer>();
		members = new ArrayList<ListItems>();
		String sTitle, sSub, detail;
		int nID;
		
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false)
		{
			nID = cursor.getInt(cursor.getColumnIndex("_id"));
			sTitle = cursor.getString(cursor.getColumnIndex("name"));
			// The description is read into detail but passed as the subtitle argument of
			// ListItems.
			detail = cursor.getString(cursor.getColumnIndex("description"));
			
			// Family rows carry no picture: null is passed for the bitmap and an empty string for
			// the detail.
			members.add(new ListItems(sTitle, detail, null, ""));
			membersID.add(nID);
			
    		cursor.moveToNext();
		} 
		// Closing before the placeholder is fine, since that row is built only from resources.
		cursor.close();
    	dbFamily.close();
    	
		// aggiungo un elemento finto perchè tutte le liste abbino almeno qualche elemento
    	nID = -1;
		sTitle = mainActivity.getResources().getString(R.string.zeroFamilyTitle);
		sSub = mainActivity.getResources().getString(R.string.zeroFamilySub);
		detail = mainActivity.getResources().getString(R.string.zeroFamilyDetail);
		Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
		ListItems item;
		item = new ListItems(sTitle, sSub, bmpNew, detail);
		item.colorBack = Color.YELLOW;
		item.allert = true;
		members.add(item);
		membersID.add(nID);
		
		return members;
	}
	@Override
	public void CallElement(int nIndex, int idToUpdate)
	{
		// Any row tap goes to the edit form for idToUpdate. The position is not consulted.
		UpdateElement(idToUpdate);
	}
	@Override
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild)
	{
		return new int[10][10];
	}
}

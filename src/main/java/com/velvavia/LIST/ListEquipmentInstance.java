/*
 * Supplies the equipment list screen with its rows and actions through IListElement. SetActivity
 * must be called first, because every list, menu, delete and edit path uses the stored Activity
 * for resources, database access or starting activities. CreateList2 reads every equipment record
 * from DbEquipment and builds one ListItems per record. It records the ids in membersID at the
 * same positions, then appends a highlighted placeholder row. GetListId hands those ids back so a
 * tapped position can be mapped to a database id. Edit and new both open EquipmentActivity with a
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
import com.velvavia.DB.DbEquipment;
import com.velvavia.UI.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListEquipmentInstance implements IListElement {

		DbEquipment dbEquipment;
		Cursor cursor;
		Activity mainActivity;
		/**
		 * Database ids parallel to the last list built, index for index. It is null until
		 * CreateListHelp or CreateList2 runs, and each of those calls replaces it.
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
    public boolean IsTreeList()
    {
		return false;
    }
	@Override
	public void SetOptions(ArrayList<Integer> option) {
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

		// Item ids 1 for edit and 2 for delete are the values a menu selection reports for these
		// entries.
		menu.add(1, 1, 1, R.string.editEquipment);
		menu.add(2, 2, 2, R.string.delEquipment);
		return null;
	}
	@Override
	public void DeleteElement(int idToDelete) {
    	// Opens a fresh DbEquipment connection for this delete and passes the Activity along to
    	// deleteEquipment.
    	dbEquipment = new DbEquipment(mainActivity);
    	dbEquipment.open();
		dbEquipment.deleteEquipment(idToDelete, mainActivity);
	}
	@Override
	public void UpdateElement(int idToUpdate) {
		Bundle bundle = new Bundle();
		// The edit form takes the record id from the "Token" extra; CreateNewItem sends 0 under
		// the same key for a new record.
		bundle.putInt("Token", idToUpdate);   
        Intent form_intent = new Intent(mainActivity.getApplicationContext(),
				com.velvavia.UI.EquipmentActivity.class);
        form_intent.putExtras(bundle);
			
		// Edit and new both use request code 1, so the result code alone cannot tell them apart.
		mainActivity.startActivityForResult(form_intent, 1);	
	}
	@Override
	public void CreateOptionsMenu(Menu menu) {
		menu.add(R.string.newEquipment);		
	}
	@Override
	public void CreateNewItem() {
		Bundle bundle = new Bundle();
		bundle.putInt("Token", 0);   
        Intent form_intent = new Intent(mainActivity.getApplicationContext(),
				com.velvavia.UI.EquipmentActivity.class);
        form_intent.putExtras(bundle);
		
	 	mainActivity.startActivityForResult(form_intent, 1);
	}
	@Override
	public List CreateListHelp() {
		List members; 
		// Resets membersID to empty, so after this help list GetListId returns no ids while the
		// list holds one row.
		membersID = new ArrayList<Integer>();
		members = new ArrayList<ListItems>();
		String sTitle, sSub, detail;

		sTitle = mainActivity.getResources().getString(R.string.zeroEquipmentTitle);
		sSub = mainActivity.getResources().getString(R.string.zeroEquipmentSub);
		detail = mainActivity.getResources().getString(R.string.zeroEquipmentDetail);
		Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
		ListItems item;
		item = new ListItems(sTitle, sSub, bmpNew, detail);
		// Yellow background plus the allert flag give the help row the same look as the
		// placeholder row in CreateList2.
		item.colorBack = Color.YELLOW;
		item.allert = true;
		members.add(item);
		
		return members;
	}
	@Override
	public List CreateList2() {
		List members; 
    	dbEquipment = new DbEquipment(mainActivity);
    	dbEquipment.open();
    	// If the query is empty, moveToFirst leaves isAfterLast true, the loop is skipped, and
    	// only the placeholder row comes back.
    	cursor = dbEquipment.fetchAllequipments();
		membersID = new ArrayList<Integer>();
		members = new ArrayList<ListItems>();
		String sTitle, sSub, detail;
		int nID;
		
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false)
		{
			nID = cursor.getInt(cursor.getColumnIndex("_id"));
			sTitle = cursor.getString(cursor.getColumnIndex("name"));
			sSub = cursor.getString(cursor.getColumnIndex("description"));
			detail = "";
			
			// The same equipment drawable is decoded again for every row. The detail text stays
			// empty.
			Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.attrezzatura);

			members.add(new ListItems(sTitle, sSub, bmpNew, detail));
			membersID.add(nID);
			
    		cursor.moveToNext();
		} 
		// The cursor and database are closed before the placeholder is built, because it needs
		// only string and drawable resources.
		cursor.close();
    	dbEquipment.close();
    	
		// aggiungo un elemento finto perchè tutte le liste abbino almeno qualche elemento
    	nID = -1;
		sTitle = mainActivity.getResources().getString(R.string.zeroEquipmentTitle);
		sSub = mainActivity.getResources().getString(R.string.zeroEquipmentSub);
		detail = mainActivity.getResources().getString(R.string.zeroEquipmentDetail);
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
		// A tap opens the edit form for idToUpdate, whatever the position nIndex is.
		UpdateElement(idToUpdate);
	}
	@Override
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild)
	{
		return new int[10][10];
	}
}

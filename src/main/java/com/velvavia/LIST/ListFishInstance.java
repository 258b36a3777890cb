/*
 * Builds the fish list for the list screen through IListElement, choosing between two DbFish
 * queries with the archive flag. For each fish, CreateList2 decodes the stored picture or falls
 * back to a shared default image. It looks up the family name in DbFamily for the subtitle and
 * checks DbDayHospital to set the alert flag. Row ids go into membersID in the same order as the
 * rows, and no placeholder row is added. SetActivity must come first; edit and new open
 * FishActivity with the "Token" extra.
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
import com.velvavia.DB.DbDayHospital;
import com.velvavia.DB.DbFamily;
import com.velvavia.DB.DbFish;
import com.velvavia.UI.FishActivity;
import com.velvavia.UI.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListFishInstance implements IListElement {

		DbFish dbFish;
		Cursor cursor;
		Activity mainActivity;
		ArrayList<Integer> membersID;
		int nSeason;
		/**
		 * Starts as false; SetArchive switches CreateList2 from fetchAllFish to fetchAllFishDeath.
		 */
		boolean bArchive = false;
		/**
		 * Static, so the default fish drawable is decoded once and then shared by every instance
		 * and every row without a stored picture.
		 */
		static Bitmap imageBase = null;
		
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
    public void SetArchive(boolean bArc)
    {
    	bArchive = bArc;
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
		// Returns true, as ListFishTankInstance does, while the equipment and family lists return
		// false.
		return true;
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

		// Ids 1 (edit) and 2 (delete) are the values reported when an entry is chosen.
		menu.add(1, 1, 1, R.string.editFish);
		menu.add(2, 2, 2, R.string.delFish);
		return null;
	}
	@Override
	public void DeleteElement(int idToDelete) {
    	dbFish = new DbFish(mainActivity);
    	dbFish.open();
		dbFish.deleteFish(idToDelete, mainActivity);
	}
	@Override
	public void UpdateElement(int idToUpdate) {
		Bundle bundle = new Bundle();
		// The fish form reads the record id from "Token"; CreateNewItem sends 0 instead.
		bundle.putInt("Token", idToUpdate);   
        Intent form_intent = new Intent(mainActivity.getApplicationContext(),
                FishActivity.class);
        form_intent.putExtras(bundle);
			
		mainActivity.startActivityForResult(form_intent, 1);	
	}
	@Override
	public void CreateOptionsMenu(Menu menu) {
		menu.add(R.string.newFish);		
	}
	@Override
	public void CreateNewItem() {
		Bundle bundle = new Bundle();
		bundle.putInt("Token", 0);   
        Intent form_intent = new Intent(mainActivity.getApplicationContext(),
                FishActivity.class);
        form_intent.putExtras(bundle);
		
	 	mainActivity.startActivityForResult(form_intent, 1);
	}
	@Override
	public List CreateListHelp() {
		List members; 
		// Leaves membersID empty while the returned list has one help row.
		membersID = new ArrayList<Integer>();
		members = new ArrayList<ListItems>();
		String sTitle, sSub, detail;

		sTitle = mainActivity.getResources().getString(R.string.zeroFishTitle);
		sSub = mainActivity.getResources().getString(R.string.zeroFishSub);
		detail = mainActivity.getResources().getString(R.string.zeroFishDetail);
		Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
		ListItems item;
		item = new ListItems(sTitle, sSub, bmpNew, detail);
		item.colorBack = Color.YELLOW;
		item.allert = true;
		members.add(item);
		
		return members;
	}
	@Override
	public List CreateList2() {
		List members; 
    	dbFish = new DbFish(mainActivity);
    	dbFish.open();
    	// The archive flag is read only here, when the list is built, so SetArchive must be called
    	// before CreateList2.
    	if (bArchive == false)
    	{
		   	cursor = dbFish.fetchAllFish();
    	}
    	else
    	{
    		cursor = dbFish.fetchAllFishDeath();
		}
		membersID = new ArrayList<Integer>();
		members = new ArrayList<ListItems>();
		String sTitle, sSubTitle, detail, urlImage;
		int nID, nFamily;
		
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false)
		{
			nID = cursor.getInt(cursor.getColumnIndex("_id"));
			
			Bitmap bmpNew = null;
			// A stored picture blob is decoded for this row; a null blob falls through to the
			// shared default image.
			byte[] picture = cursor.getBlob(cursor.getColumnIndex("picture"));
			if (picture != null)
			{
				bmpNew = BitmapFactory.decodeByteArray(picture , 0, picture.length);
			}
			else
			{
				if (imageBase == null)
				{
					imageBase = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.pesci);
				}
				bmpNew = imageBase;
			}
						
			sTitle = cursor.getString(cursor.getColumnIndex("name"));
			// A separate DbFamily connection is opened and closed for every fish, just to read one
			// family name.
			DbFamily dbFamily = new DbFamily(mainActivity);
	   		dbFamily.open();
	   		nFamily = cursor.getInt(cursor.getColumnIndex("idFamily"));
	   		Cursor c = dbFamily.fetchFamilyByFilter(nFamily);
	   		sSubTitle = "";
	   		c.moveToFirst();
	   		// With no family match, the subtitle holds only the common name part, for example
	   		// "Nome: Guppy"; with a match it reads "Famiglia: F - Nome: Guppy".
	   		if (c.getCount()>0)
	   		{
	   			sSubTitle = "Famiglia: "+c.getString(c.getColumnIndex("name"))+" - ";
	   		}
	   		sSubTitle += "Nome: "+cursor.getString(cursor.getColumnIndex("commonName"));
	   		c.close();
	   		dbFamily.close();
			 
			urlImage = cursor.getString(cursor.getColumnIndex("urlImage"));
			detail = cursor.getString(cursor.getColumnIndex("note"));

			DbDayHospital dbH = new DbDayHospital(mainActivity);
			dbH.open();
	   		
	   		// Day-hospital records are looked up by the fish id read from the outer cursor.
	   		Cursor cDH = dbH.fetchDayHospitalByFish(nID);
	   		cDH.moveToFirst();
	   		ListItems item = new ListItems(sTitle, sSubTitle, bmpNew, detail);
	   		item.urlImage = urlImage;
	   		// Every fish row gets the yellow background; only allert depends on the lookup below.
	   		item.colorBack = Color.YELLOW;
	   		// Any day-hospital record for this fish sets the alert flag, whatever the number of
	   		// records.
	   		if (cDH.getCount() > 0)
	   		{
	   			item.allert = true;
			}
	   		cDH.close();
	   		dbH.close();
			members.add(item);
			membersID.add(nID);
			
    		cursor.moveToNext();
		} 
		// No placeholder is appended, so an empty query gives an empty list and an empty
		// membersID.
		cursor.close();
    	dbFish.close();
    	
		return members;
	}
	@Override
	public void CallElement(int nIndex, int idToUpdate)
	{
		// A tap opens the edit form for idToUpdate; nIndex is not used for the choice.
		UpdateElement(idToUpdate);
	}
	@Override
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild)
	{
		return new int[10][10];
	}
}

/*
 * Builds the fish tank list for the list screen through IListElement. SetActivity must be called
 * before anything else. CreateList2 walks every tank from DbFishTank, taking the stored picture or
 * a shared default image and the active state. It opens DbFish, DbInvertebrates and DbPlants in
 * turn to count what each tank holds. Those counts become the detail line, and the tank ids fill
 * membersID at matching positions. The context menu adds a third entry beyond edit and delete, and
 * edit and new open FishTankActivity with a "Token" extra.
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
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbPlants;
import com.velvavia.UI.FishTankActivity;
import com.velvavia.UI.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListFishTankInstance implements IListElement {

		DbFishTank dbFishTank;
		Cursor cursor;
		Activity mainActivity;
		ArrayList<Integer> membersID;
		int nSeason;
		/**
		 * Static cache of the default tank drawable, decoded on first need and then shared by all
		 * instances.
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
		// Returns true, like the fish list.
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

		menu.add(1, 1, 1, R.string.editFishTank);
		menu.add(2, 2, 2, R.string.delFishTank);
		// A third entry with item id 4, beyond the edit and delete pair that the other lists add.
		menu.add(4, 4, 4, R.string.findMaintance);
		return null;
	}
	@Override
	public void DeleteElement(int idToDelete) {
    	dbFishTank = new DbFishTank(mainActivity);
    	dbFishTank.open();
		dbFishTank.deleteFishTank(idToDelete, mainActivity);
	}
	@Override
	public void UpdateElement(int idToUpdate) {
		Bundle bundle = new Bundle();
		// The tank form reads the record id from "Token"; a value of 0, sent by CreateNewItem,
		// means a new tank.
		bundle.putInt("Token", idToUpdate);   
        Intent form_intent = new Intent(mainActivity.getApplicationContext(),
                FishTankActivity.class);
        form_intent.putExtras(bundle);
			
		mainActivity.startActivityForResult(form_intent, 1);	
	}
	@Override
	public void CreateOptionsMenu(Menu menu) {
		menu.add(R.string.newFishTank);		
	}
	@Override
	public void CreateNewItem() {
		Bundle bundle = new Bundle();
		bundle.putInt("Token", 0);   
        Intent form_intent = new Intent(mainActivity.getApplicationContext(),
                FishTankActivity.class);
        form_intent.putExtras(bundle);
		
	 	mainActivity.startActivityForResult(form_intent, 1);
	}
	@Override
	public List CreateListHelp() {
		List members; 
		// Empties membersID while one help row is returned.
		membersID = new ArrayList<Integer>();
		members = new ArrayList<ListItems>();
		String sTitle, sSub, detail;

		sTitle = mainActivity.getResources().getString(R.string.zeroFishTankTitle);
		sSub = mainActivity.getResources().getString(R.string.zeroFishTankSub);
		detail = mainActivity.getResources().getString(R.string.zeroFishTankDetail);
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
    	dbFishTank = new DbFishTank(mainActivity);
    	dbFishTank.open();
    	// If there are no tanks, moveToFirst leaves isAfterLast true and the loop does not run.
    	cursor = dbFishTank.fetchAllFishTanks();
		membersID = new ArrayList<Integer>();
		members = new ArrayList<ListItems>();
		String sTitle, sSub, detail, urlImage ;
		int nID;
		
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false)
		{
			nID = cursor.getInt(cursor.getColumnIndex("_id"));
			sTitle = cursor.getString(cursor.getColumnIndex("name"));
			
			Bitmap bmpNew = null;
			// A stored picture blob takes priority; a null blob makes the row use imageBase.
			byte[] picture = cursor.getBlob(cursor.getColumnIndex("picture"));
			if (picture != null)
			{
				bmpNew = BitmapFactory.decodeByteArray(picture , 0, picture.length);
			}
			else
			{
				if (imageBase == null)
				{
					imageBase = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.vasca);
				}
				bmpNew = imageBase;
			}
			urlImage = cursor.getString(cursor.getColumnIndex("urlImage"));
			
			// Only the value 1 counts as active; any other value shows the inactive state.
			int nActive = cursor.getInt(cursor.getColumnIndex("active"));
			if (nActive == 1)
				 sSub = "Stato: Attiva";
			else
				sSub = "Stato: Disattiva";
	   		
	   		// Three separate databases are opened per tank only to count linked rows. Each cursor
	   		// and connection is closed right after getCount.
	   		DbFish dbF = new DbFish(mainActivity);
	   		dbF.open();
	   		Cursor cF = dbF.fetchFishByFishTank(nID);
	   		int nTot = cF.getCount();
	   		cF.close();
	   		dbF.close();
	   		
	   		DbInvertebrates dbI = new DbInvertebrates(mainActivity);
	   		dbI.open();
	   		Cursor cI = dbI.fetchInvertebratesByFishTank(nID);
	   		int nTot2 = cI.getCount();
	   		cI.close();
	   		dbI.close();
	   		
	   		DbPlants dbP = new DbPlants(mainActivity);
	   		dbP.open();
	   		Cursor cP = dbP.fetchPlantsByFishTank(nID);
	   		int nTot3 = cP.getCount();
	   		cP.close();
	   		dbP.close();
			
	   		// The fish count is always shown, even when it is 0. Invertebrates and plants appear
	   		// only when positive: 3 fish, 0 invertebrates and 2 plants give "Pesci: 3, Piante: 2".
	   		detail = "Pesci: "+nTot;
	   		if (nTot2 > 0)
	   			detail += ", Invertebrati: "+nTot2;
	   		if (nTot3 > 0)
	   			detail += ", Piante: "+nTot3;
			// Tank rows set neither colorBack nor allert, unlike the fish rows.
			ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
			item.urlImage = urlImage;
			members.add(item);
			membersID.add(nID);
			
    		cursor.moveToNext();
		} 
		// No placeholder row follows, so members and membersID stay the same length as the tank
		// query.
		cursor.close();
    	dbFishTank.close();
    	
		return members;
	}
	@Override
	public void CallElement(int nIndex, int idToUpdate)
	{
		// A tap edits the tank whose id is passed, whatever the position.
		UpdateElement(idToUpdate);
	}
	@Override
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild)
	{
		return new int[10][10];
	}
}

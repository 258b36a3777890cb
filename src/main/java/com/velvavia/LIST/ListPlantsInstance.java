/*
 * Builds the plant list from the database and opens the plant form for edits and new plants.
 * CreateList2 reads live or dead plants, depending on the flag set by SetArchive. Each row shows
 * its stored picture or a shared default image, with the notions column as subtitle and the shop
 * column as detail. membersID is kept in the same order as the items, so GetListId maps a position
 * to a record id. CreateListHelp instead returns one yellow placeholder item with an empty id
 * list. Edit and create use startActivityForResult with request code 1 and a "Token" extra holding
 * the id, or 0 for a new plant.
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
import com.velvavia.DB.DbPlants;
import com.velvavia.UI.PlantActivity;
import com.velvavia.UI.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListPlantsInstance implements IListElement
{
	Activity mainActivity;
	int nSeason;
	Cursor cursor;
	DbPlants dbPlants;
	/**
	 * Static, so the default plant image is decoded once and shared by every instance of this
	 * class.
	 */
	static Bitmap imageBase = null;
	/**
	 * Record ids that run parallel to the items of the last CreateList2 or CreateListHelp; null
	 * before either has run.
	 */
	ArrayList<Integer> membersID;  
	
	 /**
	  * When true, CreateList2 reads the dead plants instead of the live ones.
	  */
	 boolean bArchive = false;
	public ListPlantsInstance()
	{
		
	}
	
	@Override
	public void SetActivity(Fragment act)
	{
		
	}
	
	@Override
	public void SetActivity(Activity act)
	{
		mainActivity = act;
	}	

	@Override
	public void SetArchive(boolean bArc)
	{
		bArchive  = bArc;
	}
	
	@Override
	public boolean IsTreeList()
	{
		return false;
	}

	@Override
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String,List<String>> listDataChild)
	{
		return new int[10][10];
	}
	
	@Override
	public void SetOptions(ArrayList<Integer> option)
	{
		
	}	
	
	@Override
	public boolean IsComplexList()
	{
		return true;
	}

	@Override
	public ArrayList<String> CreateList()
	{
		return null;
	}
	
	@Override
	public ArrayList<Integer> GetListId()
	{
		return membersID;
	}

	@Override
	public ContextMenu CreateContextMenu(ContextMenu menu)
	{
        // Item ids are 1 for edit and 2 for delete; the menu is filled in place and the method
        // returns null.
        menu.add(1,1,1,R.string.editPlants);
        menu.add(2,2,2,R.string.delPlants);
        return null;
	}
	
	@Override
	public void DeleteElement(int idToDelete) 
	{
		// Opens a helper for this one delete, passes the activity along with the id, and closes
		// the helper afterwards.
		dbPlants = new DbPlants(mainActivity);
		dbPlants.open();	
		dbPlants.deletePlant(idToDelete, mainActivity);
		dbPlants.close();
	}

	@Override
	public void UpdateElement(int idToUpdate)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("Token", idToUpdate);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(), PlantActivity.class);
		form_intent.putExtras(bundle);
		mainActivity.startActivityForResult(form_intent, 1);
	}

	@Override	
	public void CreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.newPlants);
	}
	
	@Override
	public void CreateNewItem()
	{
		Bundle bundle = new Bundle();
		// Token 0 tells the form to create a new plant rather than load one.
		bundle.putInt("Token", 0);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(), PlantActivity.class);
		form_intent.putExtras(bundle);
		mainActivity.startActivityForResult(form_intent, 1);		
	}	
	
	@Override
	public List CreateListHelp()
	{
		 	// membersID is reset to empty while one placeholder item is returned, so GetListId has
		 	// no entry for it.
		 	membersID = new ArrayList<Integer>();
			List members = new ArrayList();			
			
			String sTitle = mainActivity.getResources().getString(R.string.zeroPlantsTitle);
			String sSub = mainActivity.getResources().getString(R.string.zeroPlantsSub);
			String detail = mainActivity.getResources().getString(R.string.zeroPlantsDetail);
			
			Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
			ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
			item.colorBack = Color.YELLOW;
			item.allert = true;			
			members.add(item);
			
			return members;
	}

	
	@Override
	public List CreateList2()
	{
		
		 dbPlants = new DbPlants(mainActivity);
		 dbPlants.open();
		
		 // The archive flag only selects the query; the row handling below is the same for live
		 // and dead plants.
		 if(!bArchive) {
			 cursor = dbPlants.fetchAllPlants();
		 }
		 else
		 {
			 cursor = dbPlants.fetchAllPlantsDeath();
		 }
		 
		 	membersID = new ArrayList<Integer>();
			List members = new ArrayList();
			
			// loop the cursor rows into the list view.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				int nID = cursor.getInt(cursor
						.getColumnIndex("_id"));
				byte[] picture = cursor.getBlob(cursor
						.getColumnIndex("picture"));
				Bitmap bmpNew;
				// A stored picture blob is decoded for each row; rows without one share the lazily
				// decoded default image.
				if(picture != null) {
					bmpNew = BitmapFactory.decodeByteArray(picture, 0, picture.length);
				}
				else 	{
					if(imageBase == null)
					{
						imageBase = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.piante);
					}
					bmpNew = imageBase;
				}

				
				String sTitle = cursor.getString(cursor.getColumnIndex("name"));
				String sSubTitle = cursor.getString(cursor.getColumnIndex("notions"));
				String detail = cursor.getString(cursor.getColumnIndex("shop"));
				String urlImage = cursor.getString(cursor.getColumnIndex("urlImage"));
				
				ListItems item = new ListItems(sTitle, sSubTitle, bmpNew, detail);
				item.urlImage = urlImage;
				
				members.add(item);
				// Added right after the item, so members and membersID keep the same index for
				// each row.
				membersID.add(nID);
				cursor.moveToNext();
			}

			cursor.close();
			dbPlants.close();

			return members;
	}

	/**
	 * The position is not used; a tap opens the same edit form as UpdateElement.
	 */
	@Override
	public void CallElement(int nIndex, int idToUpdate)
	{
		UpdateElement(idToUpdate);
	}
}

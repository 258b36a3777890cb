/*
 * Builds the invertebrate list rows from the database and opens the invertebrate form for edits
 * and new entries. CreateList2 reads the live or the dead records, depending on the flag set by
 * SetArchive. It adds each row's family name and a day hospital alert, and fills membersID in the
 * same order as the returned items, so GetListId maps a list position to a record id.
 * CreateListHelp instead returns one placeholder item and leaves membersID empty. Edit and create
 * both call startActivityForResult with request code 1 and a "Token" extra holding the record id,
 * or 0 for a new record.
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
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.UI.InvertebratesActivity;
import com.velvavia.UI.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListInvertebratesInstance implements IListElement
{
	Activity mainActivity;
	int nSeason;
	Cursor cursor;
	DbInvertebrates dbInvertebrates;
	/**
	 * Static, so the default picture is decoded once and shared by every instance of this class
	 * for rows that have no stored picture.
	 */
	static Bitmap imageBase = null;
	/**
	 * Record ids that run parallel to the items of the last CreateList2 or CreateListHelp; null
	 * before either has run.
	 */
	ArrayList<Integer> membersID;  
	/**
	 * When true, CreateList2 reads the dead records instead of the live ones.
	 */
	boolean bArchive = false;
	public ListInvertebratesInstance()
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
		// This is not a tree list, so the method only returns a 10 by 10 array of zeros.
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

	/**
	 * Item ids are 1 for edit and 2 for delete, and the same numbers serve as group and order; the
	 * menu is filled in place and the method returns null.
	 */
	@Override
	public ContextMenu CreateContextMenu(ContextMenu menu)
	{
        menu.add(1,1,1,R.string.editInvertebrates);
        menu.add(2,2,2,R.string.delInvertebrates);
        return null;
	}
	
	@Override
	public void DeleteElement(int idToDelete) 
	{
		dbInvertebrates = new DbInvertebrates(mainActivity);
		dbInvertebrates.open();	
		dbInvertebrates.deleteInvertebrates(idToDelete, mainActivity);
	}

	@Override
	public void UpdateElement(int idToUpdate)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("Token", idToUpdate);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(), InvertebratesActivity.class);
		form_intent.putExtras(bundle);
		// Request code 1 lets the calling activity recognise the result when the form returns.
		mainActivity.startActivityForResult(form_intent, 1);
	}

	@Override	
	public void CreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.newInvertebrates);
	}
	
	@Override
	public void CreateNewItem()
	{
		Bundle bundle = new Bundle();
		// Token 0 tells the form to create a new record rather than load an existing one.
		bundle.putInt("Token", 0);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(), InvertebratesActivity.class);
		form_intent.putExtras(bundle);
		mainActivity.startActivityForResult(form_intent, 1);		
	}	
	
	/**
	 * Placeholder shown instead of records: one yellow alert item built from string resources.
	 * membersID is reset to an empty list, so GetListId has no entry for this item.
	 */
	@Override
	public List CreateListHelp()
	{
		 	membersID = new ArrayList<Integer>();
			List members = new ArrayList();			
			
			String sTitle = mainActivity.getResources().getString(R.string.zeroInvertebrateTitle);
			String sSub = mainActivity.getResources().getString(R.string.zeroInvertebrateSub);
			String detail = mainActivity.getResources().getString(R.string.zeroInvertebrateDetail);
			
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
		 dbInvertebrates = new DbInvertebrates(mainActivity);
		 dbInvertebrates.open();
		
		 // The archive flag selects which query fills the cursor; every later step is the same for
		 // both.
		 if(!bArchive) {
			 cursor = dbInvertebrates.fetchAllInvertebrates();
		 }
		 else
		 {
			 cursor = dbInvertebrates.fetchAllInvertebratesDeat();
		 }
		 
		 	membersID = new ArrayList<Integer>();
			List members = new ArrayList();
			
			// loop the cursor rows into the listview.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				
				int nID = cursor.getInt(cursor
						.getColumnIndex("_id"));
				byte[] picture = cursor.getBlob(cursor
						.getColumnIndex("picture"));
				Bitmap bmpNew;
				if(picture != null)
				{
					bmpNew = BitmapFactory.decodeByteArray(picture, 0, picture.length);
				}
				else
				{
					// The default image is decoded lazily, on the first row without a picture, and
					// then reused.
					if(imageBase == null)
					{
						imageBase = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.invertebrati);
					}
					bmpNew = imageBase;
				}
				
				String sTitle = cursor.getString(cursor.getColumnIndex("name"));
				String sSubTitle = "";
				
				DbFamily dbFamily = new DbFamily(mainActivity);
				dbFamily.open();
				
				// The family lookup opens its own connection for each row. With family name A and
				// common name B the subtitle is "Famiglia: A - Nome: B"; when no family row
				// matches, it is only "Nome: B".
				int nFamily = cursor.getInt(cursor.getColumnIndex("idFamily"));
				Cursor c = dbFamily.fetchFamilyByFilter(nFamily);
				c.moveToFirst();
				if(c.getCount() > 0) {
					sSubTitle =	"Famiglia: " +  c.getString(c.getColumnIndex("name")) + " - ";
				}
				sSubTitle +=  "Nome: " +  cursor.getString(cursor.getColumnIndex("commonName")) ;
				dbFamily.close();
				String detail = cursor.getString(cursor.getColumnIndex("note"));
				String urlImage = cursor.getString(cursor.getColumnIndex("urlImage"));
				
				DbDayHospital dbH = new DbDayHospital(mainActivity);
				dbH.open();
				// Any day hospital record for this invertebrate id marks the item with an alert.
				Cursor cDH = dbH.fetchDayHospitalByInvertebrates(nID);
				cDH.moveToFirst();
				
				
				ListItems item = new ListItems(sTitle, sSubTitle, bmpNew, detail);
				item.colorBack = Color.YELLOW;
				
				if(cDH.getCount() > 0) {
					item.allert = true;				
				}
				
				cDH.close();
				dbH.close();
				
				item.urlImage = urlImage;  
				
				members.add(item);
				
				// Added right after the item, so members and membersID keep the same index for
				// each row.
				membersID.add(nID);
				cursor.moveToNext();
			}

			cursor.close();
			dbInvertebrates.close();
			
			return members;
	}

	/**
	 * The position is not used; a tap opens the same edit form as UpdateElement.
	 */
	@Override
	public void CallElement(int nIndex, int idToUpdate)
	{
		UpdateElement(idToUpdate);
	};
}

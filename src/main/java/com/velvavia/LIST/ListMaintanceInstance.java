/*
 * Builds the maintenance list as plain items. Each item's subtitle is the fish tank name, and its
 * detail is the equipment of the linked technique, falling back to the row's description.
 * CreateList2 queries the maintenance table, then for each row looks up the fish tank, the
 * technique and that technique's equipment, each through its own open and close of a database
 * helper. A yellow help item is appended after the records. membersID is filled in step with the
 * items, so GetListId maps each position to a record id, and the help item gets -1. Editing and
 * creating open the maintenance form with a "Token" extra through startActivityForResult with
 * request code 1.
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
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbMaintance;
import com.velvavia.DB.DbTechnique;
import com.velvavia.UI.MaintanceActivity;
import com.velvavia.UI.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListMaintanceInstance implements IListElement
{
	Activity mainActivity;
	int nSeason;
	Cursor cursor;
	DbMaintance dbMain;
	ArrayList<Integer> membersID;
	List<Integer> membersIDFishTank;	
	List<Integer> membersIDTechinc;
	List<String> members;
	List<String> membersF;
	
	public ListMaintanceInstance()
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
	
	/**
	 * The archive flag is ignored; this list always reads every maintenance record.
	 */
	@Override
	public void SetArchive(boolean bArchive)
	{
		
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
		        // Item ids are 1 for edit and 2 for delete; the menu is filled in place and the
		        // method returns null.
		        menu.add(1,1,1,R.string.editMaintance);
		        menu.add(2,2,2,R.string.delMaintance);
		        return null;
	}
	
	@Override
	public void DeleteElement(int idToDelete) 
	{
		dbMain = new DbMaintance(mainActivity);
		dbMain.open();	
		 dbMain.deleteMaintance(idToDelete);
	}

	@Override
	public void UpdateElement(int idToUpdate)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("Token", idToUpdate);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(), MaintanceActivity.class);
		form_intent.putExtras(bundle);
		// Request code 1 lets the calling activity recognise the result when the form returns.
		mainActivity.startActivityForResult(form_intent, 1);
	}
	
	@Override
	public void CallElement(int nIndex, int idToUpdate)
	{
		UpdateElement(idToUpdate);
	}

	@Override	
	public void CreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.newMaintance);
	}
	
	@Override
	public void CreateNewItem()
	{
		Bundle bundle = new Bundle();
		// Token 0 tells the form to create a new maintenance record.
		bundle.putInt("Token", 0);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(), MaintanceActivity.class);
		form_intent.putExtras(bundle);
		mainActivity.startActivityForResult(form_intent, 1);		
	}
	
	/**
	 * Returns false, unlike the invertebrate and plant lists, whose items carry pictures.
	 */
	@Override
	public boolean IsComplexList()
	{
		return false;
	}
	
	/**
	 * Returns only the help item and resets membersID to an empty list, so that item has no id
	 * entry here.
	 */
	@Override
	public List CreateListHelp()
	{
		 	membersID = new ArrayList<Integer>();
			List members = new ArrayList();	
			
			String sTitle = mainActivity.getResources().getString(R.string.zeroMaintanaceTitle);
			String sSub = mainActivity.getResources().getString(R.string.zeroMaintanaceSub);
			String detail = mainActivity.getResources().getString(R.string.zeroMaintanaceDetail);
			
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
		 // Each call opens a fresh helper and rebuilds membersID from scratch, discarding the
		 // previous ids.
		 dbMain = new DbMaintance(mainActivity);
		 dbMain.open();	 
		 cursor = dbMain.fetchAllMaintance();

		 membersID = new ArrayList<Integer>();
		 
		List members = new ArrayList();
		
		// loop the cursor rows into the list view.
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			int nID = cursor.getInt(cursor
					.getColumnIndex("_id"));
			
			DbFishTank DbFT = new DbFishTank(mainActivity);
			DbFT.open();
			// A missing fish tank leaves the subtitle empty.
			Cursor cFT = DbFT.fetchFishTanksByFilter(cursor.getInt(cursor.getColumnIndex("idFishTank")) );
			cFT.moveToFirst();
			
			
			String sTitle = cursor.getString(cursor.getColumnIndex("name"));
			String sSubTitle = "";
			if (cFT.getCount() > 0) sSubTitle = cFT.getString(cFT.getColumnIndex("name"));
			DbTechnique DbTech = new DbTechnique(mainActivity);
			DbTech.open();
			// The technique lookup decides the detail. With no technique row, or a technique whose
			// equipment row is missing, the description stays; only when both exist does the
			// equipment name replace it.
			Cursor cTech = DbTech.fetchTechniqueByFilter(cursor.getInt(cursor.getColumnIndex("idTechnic")) );
			cTech.moveToFirst();
			String detail = cursor.getString(cursor.getColumnIndex("description"));
			if(cTech.getCount() > 0) {
				DbEquipment DbEq = new DbEquipment(mainActivity);
				DbEq.open();
				Cursor cEq =
						DbEq.fetchEquipmentByFilter(cTech.getInt(cTech.getColumnIndex("idEquipment"))) ;
				cEq.moveToFirst();
				if(cEq.getCount() > 0) {
					detail = cEq.getString(cEq.getColumnIndex("name"));
				}
				cEq.close();
				DbEq.close();
			}
			cFT.close();
			cTech.close();
			DbFT.close();
			DbTech.close();

			
			// No picture is passed, so the item is built with a null bitmap.
			members.add(new ListItems(sTitle, sSubTitle, null, detail ));
			
			membersID.add(nID);
			
			cursor.moveToNext();
		}
		cursor.close();
		dbMain.close();

		// help entry always appended at the end, with id -1
		int nID = -1;
			String sTitle = mainActivity.getResources().getString(R.string.zeroMaintanaceTitle);
			String sSub = mainActivity.getResources().getString(R.string.zeroMaintanaceSub);
			String detail = mainActivity.getResources().getString(R.string.zeroMaintanaceDetail);
			
			Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
			ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
			item.colorBack = Color.YELLOW;
			item.allert = true;
			members.add(item);
			
			// The -1 keeps membersID the same length as members; ListInstance drops negative ids
			// before a delete or an update.
			membersID.add(nID);
			
			return members;
	}
	
};

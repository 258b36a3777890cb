/*
 * Supplies the water-change screens with list rows through IListElement. CreateList2 lists every
 * water change with its date, fish tank name and liters, then appends a yellow, flagged row. It
 * keeps membersID index-aligned with the rows, so GetListId maps positions to record ids.
 * CreateList returns null, CreateTreeView returns a 10x10 zero matrix, and IsComplexList and
 * IsTreeList both report false. SetActivity(Activity) must be called before any builder, menu or
 * intent, since they all use mainActivity.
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
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.Menu;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbWaterChange;
import com.velvavia.UI.R;
import com.velvavia.UI.WaterChangeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ListWaterChangeInstance implements IListElement {
	
	DbWaterChange dbWC; 
	
	
	Cursor cursor;

	List<String> members;
	List<String> membersF;
	ArrayList<Integer> membersID;
	List<Integer>  membersIDTest;
	List<Integer>  membersIDFishTank;
	
	Activity mainActivity;

	public ListWaterChangeInstance(){}

    @Override
    public void SetActivity(Activity act)
	{
		mainActivity = act;
	}

    @Override
    public void SetActivity(Fragment act)
    {
        //do nothing
    }

    @Override
    public void SetOptions(ArrayList<Integer> option)
    {
        //do nothing
    }

    public void SetArchive(boolean bArchive)
    {
        //do nothing
    }

    public boolean IsTreeList(){
        return false;
    }

    @Override
    public ArrayList<String> CreateList()
	{
        return null;
	}

	public ArrayList<Integer> GetListId()
	{
		return membersID;
	}



	/**
	 * Items get group and item ids 1 for edit and 2 for delete; these are the ids the menu handler
	 * receives.
	 */
	public ContextMenu CreateContextMenu(ContextMenu menu)
	{
		menu.add(1, 1, 1, R.string.editWaterChange);
		menu.add(2, 2, 2, R.string.delWaterChange);
		return null;
	}


	/**
	 * Deletes the water change with this id from the database; membersID and the shown rows are
	 * not changed here.
	 */
	@Override
	public void  DeleteElement(int idToDelete)
	{
		dbWC = new DbWaterChange(mainActivity);
		dbWC.open();
    	dbWC.deleteWaterChange(idToDelete);
	}
	
	/**
	 * Token holds the record id the form loads, and request code 1 returns the result to the
	 * activity's onActivityResult.
	 */
	@Override
	public void  UpdateElement(int idToUpdate)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("Token", idToUpdate);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(),WaterChangeActivity.class);
		form_intent.putExtras(bundle);
		mainActivity.startActivityForResult(form_intent, 1);
	}

	@Override
	public void CreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.newWaterChange);
	}
	
	/**
	 * Token 0 asks WaterChangeActivity for a new record, under the same request code as edits.
	 */
	@Override
	public void CreateNewItem()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("Token", 0);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(),WaterChangeActivity.class);
		form_intent.putExtras(bundle);
		mainActivity.startActivityForResult(form_intent, 1);
		
	}

	/**
	 * Same yellow, flagged item that CreateList2 appends at the end, here alone and with an empty
	 * membersID.
	 */
	@Override
	public List CreateListHelp() {
		membersID = new ArrayList<Integer>();

		List<ListItems> members = new ArrayList<ListItems>();

		String sTitle = mainActivity.getResources().getString(R.string.zeroWaterChangeTitle);
		String sSub = mainActivity.getResources().getString(R.string.zeroWaterChangeSub);
		String detail = mainActivity.getResources().getString(R.string.zeroWaterChangeDetail);

        Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);

		ListItems item = new ListItems(sTitle,sSub,bmpNew,detail);
		item.colorBack = Color.YELLOW;
		item.allert = true;
		members.add(item);

		return members;
	}

	@Override
	public List CreateList2() {
		
		dbWC = new DbWaterChange(mainActivity);
		dbWC.open();
		cursor = dbWC.fetchAllWaterChange();
		membersID = new ArrayList<Integer>();
		List<ListItems> members = new ArrayList<ListItems>();

		cursor.moveToFirst();    	
		while (!cursor.isAfterLast()) {	
			int nID = cursor.getInt(cursor.getColumnIndex("_id"));
			String sTitle="";
		
			// Parsing and formatting with the same pattern normalises the date; on failure the
			// title starts with an empty date, e.g. " - Tank A".
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String date="";
			try {
				Date dt = sdf.parse(cursor.getString(cursor.getColumnIndex( "date")));
				date = (String) DateFormat.format("dd/MM/yyyy", dt); 
			} catch (ParseException e) {
				e.printStackTrace();
			}

			sTitle = date;

			DbFishTank   dbF = new DbFishTank(mainActivity); dbF.open();
			Cursor cF = dbF.fetchFishTanksByFilter(cursor.getInt(cursor.getColumnIndex("idFishTank")));
			if (cF.getCount()>0){
				cF.moveToFirst();				
				// Gives titles such as "05/03/2015 - Tank A"; without a matching tank only the
				// date remains.
				sTitle += " - "+cF.getString(cF.getColumnIndex("name"));
			}
			cF.close();
			dbF.close();			

			String detail = "";

			double liters = cursor.getDouble(cursor.getColumnIndex( "liters"));
			String sSubTitle;
			// Liters print as a double, so 20 liters reads "Litri cambiati 20.0".
			sSubTitle = "Litri cambiati "+liters;

			// Record rows get no icon; only the trailing row carries the launcher image.
			members.add(new ListItems(sTitle, sSubTitle,null,detail));
			membersID.add(nID);

			cursor.moveToNext(); 
		}

		cursor.close();
		dbWC.close();

		// -1 fills the id slot of the appended row, so membersID stays the same length as members
		// and index i still matches row i.
		int nID = -1;
		String sTitle = mainActivity.getResources().getString(R.string.zeroWaterChangeTitle);
		String sSub = mainActivity.getResources().getString(R.string.zeroWaterChangeSub);
		String detail = mainActivity.getResources().getString(R.string.zeroWaterChangeDetail);

		Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
		ListItems item = new ListItems(sTitle,sSub,bmpNew,detail);

		item.colorBack = Color.YELLOW;
		item.allert = true;
		members.add(item);
		membersID.add(nID);

		return members;
	}


	/**
	 * The index is ignored; the id alone chooses the water change to edit.
	 */
	@Override
	public void CallElement(int nIndex, int idToUpdate) {
        UpdateElement( idToUpdate);
	}


	@Override
	public boolean IsComplexList() {
		return false;
	}

	/**
	 * Leaves listDataHeader and listDataChild untouched and returns a new zero-filled 10x10
	 * matrix.
	 */
	@Override
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        return new int[10][10];
	}
}

/*
 * Lists disease records and opens DiseasesActivity to create or edit them. CreateList2 turns each
 * disease row into a ListItems with its name and care text, collecting the ids in membersID in row
 * order, and then always appends the highlighted help row with id -1. CreateListHelp returns only
 * that help row with an empty id list. SetActivity(Activity) must be called before any method that
 * touches the database, resources or intents.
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
import com.velvavia.DB.DbDiseases;
import com.velvavia.UI.DiseasesActivity;
import com.velvavia.UI.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListDiseasesInstance implements IListElement{
	Activity mainActivity;
	DbDiseases dbDis;
	Cursor cursor;
	ArrayList<Integer> membersID;
	int nSeason;
	
	public void SetActivity(Activity act){mainActivity = act;};

	public void SetActivity(Fragment act){};
	
	public void SetArchive(boolean bArchive){};
	
	public boolean IsTreeList(){return false;};
	
	public void SetOptions(ArrayList<Integer> option){};
		
	public boolean IsComplexList(){return false;};
	
	public ArrayList<String> CreateList(){
		return null;
	};

	public ArrayList<Integer> GetListId(){
		return membersID;
	};
	
	public ContextMenu CreateContextMenu(ContextMenu menu){
		// Item ids 1 and 2 are the edit and delete choices the host must match when the menu item
		// is selected.
		menu.add(1, 1, 1, R.string.editDiseases);
		menu.add(2, 2, 2, R.string.delDiseases);
		return null;
	};
	
	public void DeleteElement(int idToDelete){
		dbDis = new DbDiseases(mainActivity);
		dbDis.open();
		// Unlike the diary and day-hospital deletes, deleteDiseases also receives the activity
		// along with the record id.
		dbDis.deleteDiseases(idToDelete, mainActivity);
	};
	
	public void UpdateElement(int idToUpdate){
		Bundle bundle = new Bundle();
		// The disease id goes to DiseasesActivity under the Token key with request code 1;
		// CreateNewItem sends 0 under the same key in place of an id.
		bundle.putInt("Token", idToUpdate);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(), DiseasesActivity.class);
    	form_intent.putExtras(bundle);
    	mainActivity.startActivityForResult(form_intent, 1);
	};
	
	public void CreateOptionsMenu(Menu menu){
		menu.add(R.string.newDiseases);
	};

	public void CreateNewItem(){
		Bundle bundle = new Bundle();
        bundle.putInt("Token", 0);
        Intent form_intent = new Intent(mainActivity.getApplicationContext(), DiseasesActivity.class);
        form_intent.putExtras(bundle);
        mainActivity.startActivityForResult(form_intent, 1);
	};
	
	@SuppressWarnings("rawtypes")
	public List CreateListHelp(){
		// membersID is reset to empty, so the single help row has no id behind it.
		membersID = new ArrayList<Integer>();

		List members = new ArrayList();
		
		String sTitle = mainActivity.getResources().getString(R.string.zeroDiasesesTitle);
		String sSub = mainActivity.getResources().getString(R.string.zeroDiasesesSub);
		String detail = mainActivity.getResources().getString(R.string.zeroDiasesesDetail);
		
		Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
    	ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
		item.colorBack = Color.YELLOW;
		item.allert = true;
    		
    	members.add(item);
    	
    	return members;
	};
	
	@SuppressWarnings("rawtypes")
	public List CreateList2(){
		dbDis = new DbDiseases(mainActivity);
        dbDis.open();
		// With no diseases the loop is skipped, and the result is just the help row with membersID
		// holding only -1.
		cursor = dbDis.fetchAllDiseases();
		
		membersID = new ArrayList<Integer>();

        List members = new ArrayList();
        
        cursor.moveToFirst();
        while (! cursor.isAfterLast()){
        	int nID = cursor.getInt(cursor.getColumnIndex("_id"));
        	
        	String sTitle = cursor.getString(cursor.getColumnIndex("name"));
        	// The care column becomes the row's subtitle, under the disease name.
        	String detail = cursor.getString(cursor.getColumnIndex("care"));
     			
        	// Disease rows carry no bitmap and an empty detail string.
        	ListItems item = new ListItems(sTitle, detail, null, "");
        	
        	members.add(item);
        	
        	membersID.add(nID);
			
        	cursor.moveToNext();
        }
        cursor.close();
        dbDis.close();

        // help entry always appended after the records, with id -1
        int nID = -1;
    	
    	// The help row reuses the same resource strings as CreateListHelp.
    	String sTitle = mainActivity.getResources().getString(R.string.zeroDiasesesTitle);
		String sSub = mainActivity.getResources().getString(R.string.zeroDiasesesSub);
		String detail = mainActivity.getResources().getString(R.string.zeroDiasesesDetail);
		
		Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
    	ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
		item.colorBack = Color.YELLOW;
		item.allert = true;
			
    	members.add(item);

    	// The help id goes last, so 2 diseases give membersID entries at indexes 0 and 1 and -1 at
    	// index 2.
    	membersID.add(nID);

        return members;                
	};
	
	public void CallElement(int nIndex, int idToUpdate){
		// nIndex is not used; the row is opened by its disease id alone.
		UpdateElement(idToUpdate);
	};
	
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild){
		return new int[10][10];
	};

}

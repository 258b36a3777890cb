/*
 * Lists diary entries and opens DiaryActivity to create or edit them. CreateList2 turns each diary
 * row into a ListItems with a dated title and the note as subtitle, collecting the row ids in
 * membersID in the same order, and then always appends the highlighted help row. CreateListHelp
 * returns only that help row with an empty id list. SetActivity(Activity) must be called before
 * any method that touches the database, resources or intents.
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
import com.velvavia.DB.DbDiary;
import com.velvavia.UI.DiaryActivity;
import com.velvavia.UI.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ListDiaryInstance implements IListElement{
	Activity mainActivity;
	DbDiary dbDY;
	Cursor cursor;
	ArrayList<Integer> membersID;
	int nSeason;
	
	public void SetActivity(Activity act){mainActivity = act;};

	public void SetActivity(Fragment act){};
	
	public void SetArchive(boolean bArchive){};
	
	public boolean IsTreeList(){return false;};
	
	public void SetOptions(ArrayList<Integer> option){};
		
	/**
	 * Returns false, unlike the tank and day-hospital lists, which return true.
	 */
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
		menu.add(1, 1, 1, R.string.editDiary);
		menu.add(2, 2, 2, R.string.delDiary);
		return null;
	};
	
	public void DeleteElement(int idToDelete){
		// deleteDiary removes the entry with this id; the list shows the change only once it is
		// built again.
		dbDY = new DbDiary(mainActivity);
		dbDY.open();
		dbDY.deleteDiary(idToDelete);
	};
	
	public void UpdateElement(int idToUpdate){
		Bundle bundle = new Bundle();
		// The entry id goes to DiaryActivity under the Token key with request code 1;
		// CreateNewItem sends 0 under the same key in place of an id.
		bundle.putInt("Token", idToUpdate);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(), DiaryActivity.class);
    	form_intent.putExtras(bundle);
    	mainActivity.startActivityForResult(form_intent, 1);
	};
	
	public void CreateOptionsMenu(Menu menu){
		menu.add(R.string.newDiary);
	};

	public void CreateNewItem(){
		Bundle bundle = new Bundle();
        bundle.putInt("Token", 0);
        Intent form_intent = new Intent(mainActivity.getApplicationContext(), DiaryActivity.class);
        form_intent.putExtras(bundle);
        mainActivity.startActivityForResult(form_intent, 1);
	};
	
	@SuppressWarnings("rawtypes")
	public List CreateListHelp(){
		// membersID is reset to empty, so the single help row has no id behind it.
		membersID = new ArrayList<Integer>();

		List members = new ArrayList();
		
		String sTitle = mainActivity.getResources().getString(R.string.zeroDiaryTitle);
		String sSub = mainActivity.getResources().getString(R.string.zeroDiarySub);
		String detail = mainActivity.getResources().getString(R.string.zeroDiaryDetail);
		
		Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
    	ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
		item.colorBack = Color.YELLOW;
		item.allert = true;
    		
    	members.add(item);
    	
    	return members;
	};
	
	@SuppressWarnings("rawtypes")
	public List CreateList2(){
		dbDY = new DbDiary(mainActivity);
        dbDY.open();
		cursor = dbDY.fetchAllDiary();
		
		membersID = new ArrayList<Integer>();

        List members = new ArrayList();
        
        cursor.moveToFirst();
        while (! cursor.isAfterLast()){
        	int nID = cursor.getInt(cursor.getColumnIndex("_id"));
        	
        	// The four-digit-year pattern is used both to parse and to format, so "07/11/2022"
        	// comes back unchanged; on a ParseException date stays empty and the title starts with
        	// " - ".
        	SimpleDateFormat sdf = new SimpleDateFormat( "dd/MM/yyyy" );
            String date = "";  
            try  
            {  
                Date dt = sdf.parse( cursor.getString(cursor.getColumnIndex("date")));  
                date =  (String) DateFormat.format("dd/MM/yyyy", dt);  
            }  
            catch (ParseException e)  
            {  
                e.printStackTrace();  
            }  
     			
        	String sTitle = date +" - "+ cursor.getString(cursor.getColumnIndex("title"));
        	String sDetail = cursor.getString(cursor.getColumnIndex("note"));
        	
        	// Entry rows carry no bitmap and an empty detail string.
        	ListItems item = new ListItems(sTitle, sDetail, null, "");
        	
        	members.add(item);
        	
        	membersID.add(nID);
			
        	cursor.moveToNext();
        }
        cursor.close();
        dbDY.close();

	    	// help entry always appended after the records, with id -1
	    	int nID = -1;
	    	
	    	// The help row reuses the same resource strings as CreateListHelp.
	    	String sTitle = mainActivity.getResources().getString(R.string.zeroDiaryTitle);
			String sSub = mainActivity.getResources().getString(R.string.zeroDiarySub);
			String detail = mainActivity.getResources().getString(R.string.zeroDiaryDetail);
    	
			Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
	    	ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
			item.colorBack = Color.YELLOW;
			item.allert = true;
			
	    	members.add(item);
	    	
	    	// With the help id added last, 3 diary rows give membersID entries at indexes 0 to 2
	    	// and -1 at index 3, one more than the records.
	    	membersID.add(nID);
                 
		return members;
	};
	
	public void CallElement(int nIndex, int idToUpdate){
		// nIndex is not used; the row is opened by its entry id alone.
		UpdateElement(idToUpdate);
	};
	
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild){
		return new int[10][10];
	};

}

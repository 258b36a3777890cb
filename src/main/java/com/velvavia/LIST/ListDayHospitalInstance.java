/*
 * Lists day-hospital records and opens DayHospitalActivity to create or edit them. CreateList2
 * walks every record, looks up the patient in the fish or invertebrate database and the disease by
 * id, and builds a ListItems row with date and name, disease and an outcome label, while membersID
 * collects the record ids in the same order. CreateListHelp instead returns a single highlighted
 * help row with an empty id list. SetActivity(Activity) must be called before any method that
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
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.Menu;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbDayHospital;
import com.velvavia.DB.DbDiseases;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.UI.DayHospitalActivity;
import com.velvavia.UI.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ListDayHospitalInstance implements IListElement{
	Activity mainActivity;
	DbDayHospital dbDH;
	Cursor cursor;
	ArrayList<Integer> membersID;
	int nSeason;
	
	public void SetActivity(Activity act){mainActivity = act;};

	public void SetActivity(Fragment act){};
	
	public boolean IsTreeList(){return false;};
	
	public void SetArchive(boolean bArchive){};
	
	public void SetOptions(ArrayList<Integer> option){};
		
	public boolean IsComplexList(){return true;};
	
	public ArrayList<String> CreateList(){
		return null;
	};

	public ArrayList<Integer> GetListId(){
		return membersID;
	};
	
	public ContextMenu CreateContextMenu(ContextMenu menu){
		// Item ids 1 and 2 are the edit and delete choices the host must match when the menu item
		// is selected.
		menu.add(1, 1, 1, R.string.editDayHospital);
		menu.add(2, 2, 2, R.string.delDayHospital);
		return null;
	};
	
	public void DeleteElement(int idToDelete){
		// deleteDayHospital removes the record with this id; the list shows the change only once
		// it is built again.
		dbDH = new DbDayHospital(mainActivity);
		dbDH.open();
		dbDH.deleteDayHospital(idToDelete);
	};
	
	public void UpdateElement(int idToUpdate){
		Bundle bundle = new Bundle();
		// The record id travels to DayHospitalActivity under the Token key with request code 1;
		// CreateNewItem sends 0 under the same key in place of an id.
		bundle.putInt("Token", idToUpdate);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(), DayHospitalActivity.class);
    	form_intent.putExtras(bundle);
    	mainActivity.startActivityForResult(form_intent, 1);
	};
	
	public void CreateOptionsMenu(Menu menu){
		menu.add(R.string.newDayHospital);
	};

	public void CreateNewItem(){
		Bundle bundle = new Bundle();
        bundle.putInt("Token", 0);
        Intent form_intent = new Intent(mainActivity.getApplicationContext(), DayHospitalActivity.class);
        form_intent.putExtras(bundle);
        mainActivity.startActivityForResult(form_intent, 1);
	};
	
	@SuppressWarnings("rawtypes")
	public List CreateListHelp(){
		// membersID is reset to empty, so the single help row has no id behind it.
		membersID = new ArrayList<Integer>();

		List members = new ArrayList();
		
		String sTitle = mainActivity.getResources().getString(R.string.zeroDHTitle);
		String sSub = mainActivity.getResources().getString(R.string.zeroDHSub);
		String detail = mainActivity.getResources().getString(R.string.zeroDHDetail);
		
		Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
    	ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
		// The yellow background and allert flag set the help row apart from record rows.
		item.colorBack = Color.YELLOW;
		item.allert = true;
    		
    	members.add(item);
    	
    	return members;
	};
	
	@SuppressWarnings("rawtypes")
	public List CreateList2(){
		dbDH = new DbDayHospital(mainActivity);
        dbDH.open();
		cursor = dbDH.fetchAllDayHospital();
		
		membersID = new ArrayList<Integer>();

        List members = new ArrayList();
        
        cursor.moveToFirst();
        while (! cursor.isAfterLast()){
        	int nID = cursor.getInt(cursor.getColumnIndex("_id"));
        	String sName = null;
        	String sDiseases = null;
        	String urlImage = null;
        	Bitmap bmpNew = null;
        	
        	// type 1 is a fish, anything else an invertebrate
        	int nType = cursor.getInt(cursor.getColumnIndex("type"));
        	if(nType == 1){
        		DbFish dbF = new DbFish(mainActivity);
     			dbF.open();
     			// The idPatient column holds the patient's id in whichever table nType selects.
     			Cursor cF = dbF.fetchFishByFilter(cursor.getInt(cursor.getColumnIndex("idPatient")));
     			cF.moveToFirst();
     			// If no patient matches, sName, urlImage and bmpNew stay null and the row is built
     			// without them.
     			if(cF.getCount() > 0){
     				byte[] picture = cF.getBlob(cF.getColumnIndex("picture"));
     				if(picture != null) bmpNew = BitmapFactory.decodeByteArray(picture, 0, picture.length);
     				else bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.dayhospital);
     				sName = cF.getString(cF.getColumnIndex("name"));
     				urlImage = cF.getString(cF.getColumnIndex("urlImage"));
     			}
     			cF.close();
     			dbF.close();
        	}else{
        		DbInvertebrates dbI = new DbInvertebrates(mainActivity);
     			dbI.open();
     			Cursor cI = dbI.fetchInvertebratesByFilter((cursor.getInt(cursor.getColumnIndex("idPatient"))));
     			cI.moveToFirst();
     			if(cI.getCount() > 0){
     				byte[] picture = cI.getBlob(cI.getColumnIndex("picture"));
     				if(picture != null) bmpNew = BitmapFactory.decodeByteArray(picture, 0, picture.length);
     				else bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.dayhospital);
     				sName = cI.getString(cI.getColumnIndex("name"));
     				urlImage = cI.getString(cI.getColumnIndex("urlImage"));
     			}
     			cI.close();
     			dbI.close();
        	}
     	
        	DbDiseases dbD = new DbDiseases(mainActivity);
 			dbD.open();
 			// A missing disease leaves sDiseases null, which becomes the row's subtitle.
 			Cursor cD = dbD.fetchDiseasesByFilter(cursor.getInt(cursor.getColumnIndex("idDiseases")));
 			cD.moveToFirst();
 			if(cD.getCount() > 0){
 				sDiseases = cD.getString(cD.getColumnIndex("name"));
 			}
 			cD.close();
 			dbD.close();
 			
 			// idOutback 1 and 2 pick the two closed outcomes; 0 or any other value keeps "In
 			// Cura".
 			int nOutback = cursor.getInt(cursor.getColumnIndex("idOutback"));
 			String sDetail = "In Cura";
 			if(nOutback == 1) sDetail = "Guarito";
 			else if(nOutback == 2) sDetail = "Deceduto";
 			
 			// The stored date is parsed and formatted with the same two-digit-year pattern, so
 			// "05/03/21" comes back as "05/03/21"; on a ParseException date stays empty and the
 			// title starts with " - ".
 			SimpleDateFormat sdf = new SimpleDateFormat( "dd/MM/yy" );
            String date = "";  
            try  
            {  
                Date dt = sdf.parse( cursor.getString(cursor.getColumnIndex("date")));  
                date =  (String) DateFormat.format("dd/MM/yy", dt);  
            }  
            catch (ParseException e)  
            {  
                e.printStackTrace();  
            }  
 			
        	sName = date +" - "+ sName;
        	ListItems item = new ListItems(sName, sDiseases, bmpNew, sDetail);
        	item.urlImage = urlImage;
        	
        	members.add(item);
        	
        	// The record id is added after its row so membersID index i matches members index i.
        	membersID.add(nID);
			
        	cursor.moveToNext();
        }
        cursor.close();
        dbDH.close();
                 
		return members;
	};
	
	public void CallElement(int nIndex, int idToUpdate){
		// nIndex is not used; the row is opened by its record id alone.
		UpdateElement(idToUpdate);
	};
	
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild){
		return new int[10][10];
	};

}

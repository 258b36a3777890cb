/*
 * Builds the list of fish tanks. CreateList2 opens the tank database, turns each tank row into a
 * ListItemsPanel with its picture, active status and counts of fish, invertebrates and plants, and
 * stores the tank ids in membersID in row order. SetActivity(Activity) must be called first,
 * because CreateList2 uses mainActivity for every database and resource. IsComplexList returns
 * true, and the menu, edit, delete and click calls here do nothing.
 */
package com.velvavia.LIST;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;

import com.velvavia.ADAPTER.ListItemsPanel;
import com.velvavia.DB.DbFish;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbInvertebrates;
import com.velvavia.DB.DbPlants;
import com.velvavia.UI.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListControlPanelInstance implements IListElement{
	Activity mainActivity;
	DbFishTank dbFishTank;
	Cursor cursor;
	ArrayList<Integer> membersID;
	int nSeason;
	
	public void SetActivity(Activity act){mainActivity = act;};

	public void SetActivity(Fragment act){};
	
	public void SetArchive(boolean bArchive){};
	
	public void SetOptions(ArrayList<Integer> option){};
		
	public boolean IsTreeList(){return false;};
	
	public boolean IsComplexList(){return true;};

	public ArrayList<String> CreateList(){
		return null;
	};

	/**
	 * Null until CreateList2 has run; after that, index i holds the tank id of row i of the
	 * returned list.
	 */
	public ArrayList<Integer> GetListId(){
		return membersID;
	};
	
	public ContextMenu CreateContextMenu(ContextMenu menu){
		return null;
	};
	
	public void DeleteElement(int idToDelete){
	};
	
	public void UpdateElement(int idToUpdate){
	};
	
	public void CreateOptionsMenu(Menu menu){
	};

	public void CreateNewItem(){return;};
	
	public List CreateListHelp(){
		return null;
	};

	@SuppressWarnings("rawtypes")
	public List CreateList2(){
		// A fresh DbFishTank is opened on every call and closed after the loop, so repeated calls
		// rebuild membersID and the rows from current data.
		dbFishTank = new DbFishTank(mainActivity);
        dbFishTank.open();
		cursor = dbFishTank.fetchAllFishTanks();
		
		membersID = new ArrayList<Integer>();

        List members = new ArrayList();

        // On an empty cursor moveToFirst leaves isAfterLast true, so with no tanks the loop is
        // skipped and both lists come back empty.
        cursor.moveToFirst();
        while (! cursor.isAfterLast()){
        	int nID = cursor.getInt(cursor.getColumnIndex("_id"));
        	String sTitle = cursor.getString(cursor.getColumnIndex("name"));
        	
        	Bitmap bmpNew;
        	byte[] picture = cursor.getBlob(cursor.getColumnIndex("picture"));
			// A null picture blob falls back to the bundled tank drawable, so tanks without a
			// stored picture still get an image.
			if(picture != null) bmpNew = BitmapFactory.decodeByteArray(picture, 0, picture.length);
			else bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.vasca);
			String urlImage = cursor.getString(cursor.getColumnIndex("urlImage"));
			
			String sSub;
			int nActive = cursor.getInt(cursor.getColumnIndex("active"));
			// Only an active value of exactly 1 gives the active status; 0 or any other number
			// shows the inactive one.
			if(nActive == 1) sSub = "Stato: Attiva";
			else sSub = "Stato: Disattiva";
			
			// Each cursor and database is closed before the next type is queried.
			DbFish DBF = new DbFish(mainActivity);
			DBF.open();
			// Only the row count of each per-tank query is used, so a list of 4 tanks runs 12
			// extra queries across the three databases.
			Cursor CSF = DBF.fetchFishByFishTank(nID);
			int nCountFish = CSF.getCount();
			CSF.close();
			DBF.close();
			
			DbInvertebrates DBI = new DbInvertebrates(mainActivity);
 			DBI.open();
 			Cursor CSI = DBI.fetchInvertebratesByFishTank(nID);
 			int nCountInvertebrates = CSI.getCount();
 			CSI.close();
 			DBI.close();
 			
 			DbPlants DBP = new DbPlants(mainActivity);
 			DBP.open();
 			Cursor CSP = DBP.fetchPlantsByFishTank(nID);
 			int nCountPlants = CSP.getCount();
 			CSP.close();
 			DBP.close();

 			ListItemsPanel item = new ListItemsPanel(sTitle, sSub, bmpNew, nID, nCountFish, nCountInvertebrates, nCountPlants);
 			item.urlImage = urlImage;
 			
        	members.add(item);
        	
        	// Adding the id right after its item keeps membersID aligned by index with members.
        	membersID.add(nID);
			
        	cursor.moveToNext();
        }
        cursor.close();
        dbFishTank.close();
         
		return members;
	};
	
	public void CallElement(int nIndex, int idToUpdate){
	};
	
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild){
		return new int[10][10];
	};

}

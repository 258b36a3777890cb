/*
 * Supplies the water-analysis screens with list rows built from database cursors, through
 * IListElement. CreateList lists the analyses of the day in dateFilter. It joins each analysis
 * with its test registry entry, for a title and a min/max range, and with its fish tank, for a
 * name. CreateList2 builds one calendar cell per date group, and CreateTreeView groups analyses
 * under their test. Each builder resets membersID, so GetListId returns the ids of the list built
 * last, in row order. SetActivity(Activity) must come first, since the builders, menus and intents
 * all use mainActivity.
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
import com.velvavia.DB.DbTestRegistry;
import com.velvavia.DB.DbWaterAnalysis;
import com.velvavia.UI.R;
import com.velvavia.UI.WaterAnalysisActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ListWaterAnalysisInstance implements IListElement {
	
	DbWaterAnalysis dbWA;
	
	Cursor cursor;

	List<String> members;
	List<String> membersF;
	ArrayList<Integer> membersID;
	List<Integer>  membersIDTest;
	List<Integer>  membersIDFishTank;
    // Sized by CreateTreeView to the tests and analyses it lists.
    int [][] membersMatrix;
	
	/**
	 * Day whose analyses CreateList fetches; the caller sets it before CreateList, which passes it
	 * straight to fetchWaterAnalysisByDate.
	 */
	public Date dateFilter;
	Activity mainActivity;
    /**
     * Each icon is decoded on first use and kept in a static field, so later rows, lists and
     * instances reuse the same Bitmap.
     */
    static Bitmap passImg = null;
    static Bitmap allertImg = null;
    static Bitmap calendarImg = null;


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

    @Override
    public void SetArchive(boolean bArchive)
    {
        //do nothing
    }

    public boolean IsTreeList(){
        return false;
    }

    /**
     * Builds one ListItems per analysis of dateFilter. The title joins the test name and the fish
     * tank name, and the icon marks whether the value lies in the test's range. The raw list holds
     * ListItems objects, and the cast to ArrayList<String> is unchecked.
     */
    @Override
    public ArrayList<String> CreateList()
	{

		membersID = new ArrayList<Integer>();
		List members = new ArrayList();
		
		dbWA = new DbWaterAnalysis(mainActivity);
		dbWA.open();
		cursor = dbWA.fetchWaterAnalysisByDate(dateFilter);

		cursor.moveToFirst();    	
		// the title is kept from the previous row when no test is found
		String sTitle = null;
		while (!cursor.isAfterLast()) {
			int nID = cursor.getInt(cursor.getColumnIndex("_id"));

			DbTestRegistry dbTR = new DbTestRegistry(mainActivity); dbTR.open();
			Cursor cTR = dbTR.fetchTestsRegistryByFilter(cursor.getInt(cursor.getColumnIndex("idTest")));
			if (cTR.getCount()>0){cTR.moveToFirst(); sTitle = cTR.getString(cTR.getColumnIndex("name"));}
			cTR.close(); dbTR.close();

			DbFishTank dbF = new DbFishTank(mainActivity);  dbF.open();
			Cursor cF = dbF.fetchFishTanksByFilter(cursor.getInt(cursor.getColumnIndex("idFishTank")));
			if (cF.getCount()>0){
					cF.moveToFirst(); 
					sTitle += " - " + mainActivity.getString(R.string.fishTank).toString() + ": "+ cF.getString(cF.getColumnIndex("name"));
			}
			cF.close(); dbF.close();
			
			double dValue = cursor.getDouble(cursor.getColumnIndex( "value"));
			String sSubTitle = mainActivity.getString(R.string.valueread).toString()+": "+dValue;

			DbTestRegistry dbT = new DbTestRegistry(mainActivity);
			dbT.open();
			Cursor ct = dbT.fetchTestsRegistryByFilter(cursor.getInt(cursor.getColumnIndex("idTest")));
			ct.moveToFirst();

			// Obtenendo i valori
            if (passImg == null) {passImg = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.pass);}
            // The icon starts as pass and switches to alert only when a registry row exists and
            // the value lies outside it; with min 6.5 and max 7.5, a value of 8.0 gives alert,
            // while 7.0 or exactly 7.5 keeps pass.
            Bitmap bmp = passImg;
			String sDetailsValues = mainActivity.getString(R.string.valueread).toString()+": "+dValue;
			if (ct.getCount()>0)
			{
				double vMin = ct.getDouble(ct.getColumnIndex("min"));
				double vMax = ct.getDouble(ct.getColumnIndex("max"));
				if (dValue < vMin || dValue > vMax) {
                    if (allertImg == null) {allertImg = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.alert);}
                    bmp = allertImg;
                }
				// The range is shown only when the test is found; for example the valueread text
				// followed by ": 8.0 (min: 6.5 - max: 7.5)".
				sDetailsValues = mainActivity.getString(R.string.valueread).toString()+": "+dValue+" (min: "+vMin+" - max: "+vMax+")";
			}
			ct.close();
			dbT.close();
			
			ListItems item = new ListItems(sTitle,sDetailsValues,bmp,"");
			members.add(item);
			// membersID grows in step with members, so row i maps to analysis id membersID.get(i).
			membersID.add(nID);
			
			cursor.moveToNext();
		}
		
		cursor.close();
		dbWA.close();

		return (ArrayList<String>) members;
	}

	public ArrayList<Integer> GetListId()
	{
		return membersID;
	}


	/**
	 * Group and item ids 1 mark edit and ids 2 mark delete; these are the ids the menu handler
	 * receives.
	 */
	public ContextMenu CreateContextMenu(ContextMenu menu)
	{
		menu.add(1, 1, 1, R.string.editWaterAnalysis);
		menu.add(2, 2, 2, R.string.delWaterAnalysis);
		return null;
	}


	/**
	 * Removes the analysis with this id from the database; membersID and the shown rows are not
	 * changed here.
	 */
	@Override
	public void  DeleteElement(int idToDelete)
	{
		dbWA = new DbWaterAnalysis(mainActivity);
		dbWA.open();
    	dbWA.deleteWaterAnalysis(idToDelete);
	}
	
	/**
	 * Token carries the analysis id the form loads, and request code 1 returns the result to the
	 * activity's onActivityResult.
	 */
	@Override
	public void  UpdateElement(int idToUpdate)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("Token", idToUpdate);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(),WaterAnalysisActivity.class );
		form_intent.putExtras(bundle);
		mainActivity.startActivityForResult(form_intent, 1);
	}

	@Override
	public void CreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.newWaterAnalysis);
	}
	
	/**
	 * Token 0 asks WaterAnalysisActivity for a new analysis; it shares request code 1 with edits.
	 */
	@Override
	public void CreateNewItem()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("Token", 0);
		Intent form_intent = new Intent(mainActivity.getApplicationContext(),WaterAnalysisActivity.class);
		form_intent.putExtras(bundle);
		mainActivity.startActivityForResult(form_intent, 1);
		
	}

	/**
	 * Builds the list shown when there is nothing to list: one yellow, flagged item with the
	 * launcher icon. membersID is left empty, so the item maps to no record.
	 */
	@Override
	public List CreateListHelp() {
        membersID = new ArrayList<Integer>();

		List<ListItems> members = new ArrayList<ListItems>();

		String sTitle = mainActivity.getResources().getString(R.string.zeroWaterTestTitle);
		String sSub = mainActivity.getResources().getString(R.string.zeroWaterTestSub);
		String detail = mainActivity.getResources().getString(R.string.zeroWaterTestDetail);

		Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);

		ListItems item = new ListItems(sTitle,sSub,bmpNew,detail);
		item.colorBack = Color.YELLOW;
		item.allert = true;
		members.add(item);

		return members;
	}

	/**
	 * Builds one date cell per date group with dateRef set; membersID stays empty, so the cells get
	 * no context menu and an analysis is edited and deleted from the day list.
	 */
	@Override
	public List CreateList2() {

		dbWA = new DbWaterAnalysis(mainActivity);
		dbWA.open();
		cursor = dbWA.fetchAllWaterAnalysisGrouppingByDate();
        membersID = new ArrayList<Integer>();
		List<ListItems> members = new ArrayList<ListItems>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {


            Date dt = null;
            String title = null;
            // An unparseable date leaves dt null.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            try {
                title = cursor.getString(cursor.getColumnIndex("date"));
                // Shortens the stored "dd/MM/yyyy HH:mm" text to day, month and the last two year
                // digits: "05/03/2015 10:30" becomes "05/03/" + "15" = "05/03/15".
                String titleTmp = title.substring(0,6);
                titleTmp += title.substring(8,10);
                title = titleTmp;
                // The full text is parsed separately, so dateRef keeps the whole date and time
                // while the title shows the short form.
                dt = sdf.parse(cursor.getString(cursor.getColumnIndex("date")));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (calendarImg == null) {calendarImg = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.calendario);}
            ListItems item = new ListItems(title,"",calendarImg,"");

            item.dateRef = dt;
			members.add(item);

			cursor.moveToNext(); 
		}
		return members;
	}

	/**
	 * The index is ignored; the id alone chooses the analysis to edit.
	 */
	@Override
	public void CallElement(int nIndex, int idToUpdate) {
        UpdateElement( idToUpdate);
	}


    public boolean IsComplexList(){return true;}

    /**
     * Adds one header per registry test and, under its name, that test's analyses. It returns a
     * matrix where membersMatrix[i][j] is the id of child j under header i, and membersID holds
     * the same ids flattened in header order. For example, pH with two analyses and NO3 with one
     * give rows of length 2 and 1.
     */
    @Override
    public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {

        membersID = new ArrayList<Integer>();

        DbTestRegistry dbT = new DbTestRegistry(mainActivity);
        dbT.open();
        Cursor ct = dbT.fetchAllTestsRegistry();
        // The outer array is sized to the registry count and each row to its analysis count, so
        // index and item stay within the cursors.
        membersMatrix = new int[ct.getCount()][];
        ct.moveToFirst();
        int index = 0;
        while (!ct.isAfterLast()) {
            listDataHeader.add(ct.getString(ct.getColumnIndex("name")));
            List<String> listTest = new ArrayList<String>();

            DbWaterAnalysis dbW = new DbWaterAnalysis(mainActivity);
            dbW.open();
            Cursor cw = dbW.fetchWaterAnalysisByTest( ct.getInt(ct.getColumnIndex("_id")));
            membersMatrix[index] = new int[cw.getCount()];
            cw.moveToFirst();
            int item = 0;
            while (!cw.isAfterLast()) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String date = "";
                try {
                    Date dt = sdf.parse(cw.getString(cw.getColumnIndex("date")));
                    // Parsing and formatting with the same pattern normalises the date, and parse
                    // ignores any trailing time text. On failure date stays "", so the title reads
                    // "Analisi del : 7.0".
                    date = (String) DateFormat.format("dd/MM/yyyy", dt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                double value = cw.getDouble(cw.getColumnIndex("value"));
                String sTitle = "Analisi del " + date + ": " + String.valueOf(value);
                int nID = cw.getInt(cw.getColumnIndex("_id"));

                listTest.add(sTitle);
                membersID.add(nID);
                membersMatrix[index][item ] = nID;

                item++;
                cw.moveToNext();
            }
            cw.close();
            dbW.close();
            // Children are keyed by header text, so two tests with the same name share one key,
            // and the later list replaces the earlier.
            listDataChild.put(listDataHeader.get(index), listTest); // Header, Child data
            index++;
            ct.moveToNext();
        }
        ct.close();
        dbT.close();

        return membersMatrix;
    }
}

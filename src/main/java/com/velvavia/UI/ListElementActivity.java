/*
 * Shows one list of elements in one of two modes, picked by the "token" int extra: a tank picker
 * that opens TatticsActivity for the tapped tank, or water analyses filtered to the date passed in
 * the "dt" extra. onCreate sets up the toolbar, reads the extras and creates the matching list
 * instance in IList, and onResume then builds the rows through CreateListItem. CreateListItem
 * keeps membersId the same length and order as the adapter rows. Every click and context-menu
 * handler therefore turns a row position into an element id with membersId.get(position) and hands
 * that id to IList.
 */
package com.velvavia.UI;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvavia.ADAPTER.ListAdapter;
import com.velvavia.ADAPTER.ListAdapterTest;
import com.velvavia.ADAPTER.ListItems;
import com.velvavia.LIST.ListInstance;
import com.velvavia.LIST.ListWaterAnalysisInstance;
import com.velvavia.UTIL.UtilConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListElementActivity extends ActionBarActivity{
	
	Cursor cursor;
	ListInstance IList = new ListInstance();
	ListView listItems;
	boolean ListComplex =false;
	/**
	 * Element ids in row order, refilled by each CreateListItem call; -1 marks a row that has no
	 * element.
	 */
	ArrayList< Integer> membersId;
	int nSel = -1;
	/**
	 * Date filter for water-analysis rows; stays null when the "dt" extra fails to parse.
	 */
	Date dt;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_list_element);
				
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar);
        setTitle("VelvaVia");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				return;				
			}
		});
     	toolbar.setSubtitleTextColor (Color.WHITE);
		
		
		//Creo la lista degli elementi
		listItems = (ListView)findViewById(R.id.listItems);

		Bundle bundle = getIntent().getExtras();
		nSel = bundle.getInt("token");
		if(nSel == UtilConst.nTatticsActivity)
		{
			toolbar.setSubtitle( getResources().getString(R.string.title_activity_fish_tank).toString());
			setTitle(R.string.title_activity_fish_tank);	
			// The tactics mode lists tanks, so it builds the fish-tank list instance rather than
			// one for its own token.
			IList.CreateInstance(UtilConst.nFishTankActivity, this);
		}
		else if (nSel == UtilConst.nWaterAnalysisActivity){
			toolbar.setSubtitle( getResources().getString(R.string.title_activity_water_analysis).toString());
			setTitle(R.string.title_activity_water_analysis);
			IList.CreateInstance(UtilConst.nWaterAnalysisActivity, this);
		    String dateSel=bundle.getString("dt");
		    // The pattern must match the one the sender used to format "dt"; a mismatch lands in
		    // the catch below and leaves dt null.
		    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		    try{
		      dt=sdf.parse(dateSel);
		    }
		    catch(ParseException ex){
		    	 ex.printStackTrace();
		    	
		    }
		}
		registerForContextMenu(listItems);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Built on every resume, so a new or edited analysis shows up when the list comes back.
		CreateListItem();
	}
	
   @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(nSel == UtilConst.nWaterAnalysisActivity){
          // Only the water-analysis mode fills a context menu; in tactics mode a long press adds
          // no items.
          IList.CreateContextMenu(menu);
        }
    }
   

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();

		int nPosition = info.position;
		// The long-pressed row position indexes membersId, which CreateListItem keeps aligned with
		// the adapter rows.
		int nElement = membersId.get(nPosition);
		// Item id 1 edits, 2 deletes, and 3 or more is passed to CallElement with the element id;
		// delete and the other actions rebuild the list so membersId matches the new rows.
		if(menuItemIndex == 1){
			IList.UpdateElement(nElement);
		}
		else if (menuItemIndex == 2){
			IList.DeleteElement(nElement);
			CreateListItem();
		}
		else if(menuItemIndex >=3){
			IList.CallElement(menuItemIndex, nElement);
			CreateListItem();
		}
		return true;
	}
	

	
	private void CreateListItem() {
		ListComplex = IList.IsComplexList();
		//Riempio la lista
		List members2 = null;
		if(nSel == UtilConst.nTatticsActivity)
		{
			members2 = IList.CreateList2();
			// Ids are fetched right after the rows from the same instance, so both lists match in
			// length before the extra row is added.
			membersId = IList.GetListId();
			// A yellow prompt row is appended last with id -1. Adding -1 to membersId keeps the
			// two lists aligned, and the click handler skips negative ids, so tapping this row
			// does nothing.
			String sTitle = "SELEZIONA LA VASCA";
			String sSub = "Dopo la selezione potrai impostare la tattica della vasca";
			Bitmap bmpNew = BitmapFactory.decodeResource(getResources(), R.drawable.launcher);
			ListItems item = new ListItems(sTitle, sSub, bmpNew,"");
			item.colorBack = Color.YELLOW ;
			item.allert = true;
			members2.add(item);
			membersId.add(-1);
		}
		else if (nSel == UtilConst.nWaterAnalysisActivity){
		
			ListWaterAnalysisInstance AList  = (ListWaterAnalysisInstance)IList.ListElement;
			// The filter must be set before CreateList so that only analyses for the chosen date
			// are built.
			AList.dateFilter = dt;

			members2=AList.CreateList();
			membersId=AList.GetListId();
		}

		// Complex lists use rowtest for water analysis and roweasy otherwise; simple lists use the
		// row layout.
		if(ListComplex)
		{
		  if(nSel == UtilConst.nWaterAnalysisActivity){
			listItems.setAdapter(new ListAdapterTest(this, R.layout.rowtest, members2));
		  }
		  else{
		    listItems.setAdapter(new ListAdapter(this, R.layout.roweasy, members2));
		  }	
		}
		else
		{
			listItems.setAdapter(new ListAdapter(this, R.layout.row, members2));
		}
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) 
			{
				int id;
				
				id = membersId.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("id", id);
	
    			if(id >=0 ){
    			
					if(nSel == UtilConst.nTatticsActivity)
					{
						Intent form_intent = new Intent(getApplicationContext(), com.velvavia.UI.TatticsActivity.class);
				        form_intent.putExtras(bundle);
				        startActivityForResult(form_intent,  0);
					}
					else if (nSel == UtilConst.nWaterAnalysisActivity){
						IList.UpdateElement(id);
					}
    			}
			}
				
			
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if(nSel == UtilConst.nWaterAnalysisActivity){
			// Group, item id and order are all 1; id 1 is what onOptionsItemSelected treats as
			// New.
			menu.add(1, 1, 1, "New").setIcon(R.drawable.add).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);	
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean bRet = false;
		int nId = item.getItemId();
		switch (nId) {
		
			case 1:
				// After creating the item, execution runs on into case 2 and finishes this
				// activity, returning to the screen that opened it.
				IList.CreateNewItem();
				//su save rimando aventialla lista
			case 2:
				 finish();
				 break;

			default:
	
			break;
		}
		
		
		return bRet;
}
	
	
}

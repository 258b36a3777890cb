/*
 * Shows the elements of one section, picked by the "position" argument, in one of three layouts:
 * an expandable tree in linear1, a plain or control-panel list in linear2, or an image grid beside
 * a help list in linear3. onCreateView runs first: it reads the section, inflates and finds the
 * views, creates the list instance in IList, records the section through DbOptions and builds the
 * rows. onActivityCreated then uses the same inflated view to install the toolbar, register
 * context menus and pass the section's option index to IList. onResume builds the rows again. Row
 * positions map to element ids through membersId, and tree positions map through membersMatrix.
 */
package com.velvavia.UI;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvavia.ADAPTER.ExpandableListAdapter;
import com.velvavia.ADAPTER.ImageElementAdapter;
import com.velvavia.ADAPTER.ListAdapter;
import com.velvavia.ADAPTER.ListAdapterPanel;
import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbOptions;
import com.velvavia.LIST.ListInstance;
import com.velvavia.UTIL.UtilConst;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Fragment that shows the list of items of the selected section
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public  class  ListElementFragment extends android.app.Fragment {

  private SimpleCursorAdapter dataAdapter;
  Cursor cursor;
  ListInstance IList = new ListInstance();
  boolean ListComplex =false;
  /**
   * Element ids in the same order as the rows built by the latest non-tree CreateListItem; tree
   * mode leaves it unchanged.
   */
  ArrayList< Integer> membersId;
  /**
   * Tree-mode ids indexed by group position, then child position, as returned by CreateTreeView.
   */
  int[][] membersMatrix;
  private ListView listView;
  public boolean noLoad;
  
  Toolbar toolbar;
  View view;
  private Context ctx;
  ListView listHelp;
  ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    /**
     * Section code read from the "position" argument; 0 is replaced by 1 before use.
     */
    int nTypeActivity;
    LinearLayout linear1;
    LinearLayout linear2;
    LinearLayout linear3;
    GridView gridElement;
    ListView ListV;
    
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
	  // view is assigned in onCreateView, which the framework calls before onActivityCreated, so
	  // this lookup finds the inflated layout.
	  toolbar = (Toolbar) view.findViewById(R.id.toolbar);

      // Sets the Toolbar to act as the ActionBar for this Activity window.
      // Make sure the toolbar exists in the activity and is not null
	    ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
	    toolbar.setNavigationIcon(R.drawable.back);
	    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VelvaVia act = (VelvaVia)getActivity();
				act.nActiveSelected = UtilConst.selHomePageActivity;
				Fragment fragment = new HomePageActivity();
				FragmentManager fragmentManager = act.getFragmentManager();
				// Back swaps the home page into R.id.main instead of popping the back stack, and
				// it needs the host activity to be VelvaVia.
				fragmentManager.beginTransaction().replace(R.id.main, fragment).commit();	
			}
		});
	    setHasOptionsMenu(true);
	    toolbar.setSubtitleTextColor (Color.WHITE);
	    // Both the list and the grid get long-press menus; onCreateContextMenu filters them by
	    // view id.
	    registerForContextMenu(ListV);
	    registerForContextMenu(gridElement);
	    
	    // Each block below sets a subtitle and passes a one-element list with an option index to
	    // SetOptions. For example, nWaterAnalysisActivity gives the water-analysis subtitle and
	    // the list [6].
	    ArrayList<Integer> items = new ArrayList<Integer>();
	    if(nTypeActivity == UtilConst.nFishTankActivity){
    	    toolbar.setSubtitle(R.string.title_activity_fish_tank);
    	    items.add(0);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nTestRegistryActivity){
    	    toolbar.setSubtitle(R.string.title_activity_test_registry);    
    	    items.add(1);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nEquipmentActivity){
    	    toolbar.setSubtitle(R.string.title_activity_equipment);    
    	    items.add(2);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nFamilyActivity){
    	    toolbar.setSubtitle(R.string.title_activity_family);
    	    items.add(3);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nTechiqueActivity){
    	    toolbar.setSubtitle(R.string.title_activity_technique);
    	    items.add(4);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nMaintanceActivity){
    	    toolbar.setSubtitle(R.string.title_activity_maintance);
    	    items.add(5);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nWaterAnalysisActivity){
    	    toolbar.setSubtitle(R.string.title_activity_water_analysis);
    	    items.add(6);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nWaterChangeActivity){
    	    toolbar.setSubtitle(R.string.title_activity_water_change);
    	    items.add(7);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nFishActivity){
    	    toolbar.setSubtitle(R.string.title_activity_fish);
    	    items.add(8);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nInvertebratesActivity){
    	    toolbar.setSubtitle(R.string.title_activity_invertebrates);
    	    items.add(9);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nTatticsActivity){
    	    toolbar.setSubtitle(R.string.title_activity_tattics);
    	    items.add(10);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nTechiqueDisactiveActivity){
    	    toolbar.setSubtitle(R.string.title_activity_techniqueDisactive);
    	    items.add(11);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nFishDeathActivity){
    	    toolbar.setSubtitle(R.string.title_activity_fishDeath);
    	    items.add(12);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nInvertebratesDeathActivity){
    	    toolbar.setSubtitle(R.string.title_activity_invertebratesDeath);
    	    items.add(13);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nSymptomsActivity){
    	    toolbar.setSubtitle(R.string.title_activity_symptoms);
    	    items.add(14);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nDiseasesActivity){
    	    toolbar.setSubtitle(R.string.title_activity_diseases);
    	    items.add(15);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nDayHospitalActivity){
    	    toolbar.setSubtitle(R.string.title_activity_day_hospital);
    	    items.add(16);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nDiaryActivity){
    	    toolbar.setSubtitle(R.string.title_activity_diary);
    	    items.add(17);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nStatsActivity){
    	    toolbar.setSubtitle(R.string.title_activity_stats);
    	    items.add(18);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nPlantsActivity){
    	    toolbar.setSubtitle(R.string.title_activity_plant);
    	    items.add(19);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nPlantsDeathActivity){
    	    toolbar.setSubtitle(R.string.title_activity_plantdeath);
    	    items.add(20);
    	    IList.SetOptions(items);
	    }
	    if(nTypeActivity == UtilConst.nControlPanelActivity){
    	    toolbar.setSubtitle(R.string.title_activity_panelcontrol);
    	    items.add(20);
    	    IList.SetOptions(items);
	    }
       
	    super.onActivityCreated(savedInstanceState);
  }
  
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
  
    // The creator must put a "position" int in the fragment arguments, since getArguments() is
    // read directly.
    nTypeActivity = getArguments().getInt("position");
    view = inflater.inflate(R.layout.fragment_layout, container, false);
    SettingSelectedItem();
    gridElement = (GridView) view.findViewById(R.id.gridElement);
    ListV =      (ListView) view.findViewById(R.id.listView);
    listHelp =   (ListView) view.findViewById(R.id.listView2);
    	
    expListView = (ExpandableListView) view.findViewById(R.id.expListView);
    
    linear1 = (LinearLayout) view.findViewById(R.id.linear1);
    linear2 = (LinearLayout) view.findViewById(R.id.linear2);
    linear3 = (LinearLayout) view.findViewById(R.id.linear3);
    setHasOptionsMenu(true);
    getActivity().setTitle("VelvaVia");
    
    // Section 0 is treated as section 1 here and in everything later, including the subtitle
    // checks in onActivityCreated.
    if(nTypeActivity==0)
    	nTypeActivity=1;
    IList.CreateInstance(nTypeActivity, getActivity());    
    
    
    // The section is saved through DbOptions, which is opened just for this call and closed right
    // after.
    DbOptions dbOpt = new DbOptions(getActivity());
    dbOpt.open();
    dbOpt.updatePositionOptions(nTypeActivity);
    dbOpt.close();

    
    DbOptions dbO = new DbOptions(getActivity());

    dbO.open();
    dbO.updatePositionOptions(nTypeActivity);
    dbO.close();
    
 
    // Rows are built here once, and again in onResume.
    CreateListItem();
    return view;
  }
  
  private void SettingSelectedItem() {
  }

  private void CreateListItem() {
  	ListComplex = IList.IsComplexList();
  	
  	// Tree mode shows only linear1. CreateTreeView fills the empty header list and child map
  	// passed in, and returns the id matrix that matches them.
  	if(IList.IsTreeList()){
  	    linear1.setVisibility(View.VISIBLE);
  	    linear2.setVisibility(View.GONE);
  	    linear3.setVisibility(View.GONE);
  		listDataHeader = new ArrayList<String>();
      listDataChild = new HashMap<String, List<String>>();
      membersMatrix = IList.CreateTreeView(listDataHeader,listDataChild);
      listAdapter = new ExpandableListAdapter(view.getContext(), listDataHeader, listDataChild);
    
      // setting list adapter
      expListView.setAdapter(listAdapter);
      expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {              
          @Override
          public boolean onChildClick(ExpandableListView parent, View v,
                        int groupPosition, int childPosition, long id) {
          	// For example, tapping the third child of the second group reads membersMatrix[1][2].
          	int idItem = membersMatrix[groupPosition][childPosition];
          	IList.UpdateElement(idItem);
          	SettingSelectedItem();
          	// Returning false leaves the click unconsumed.
          	return false;
          }
      });
  	}
  	else{
  	//riempio la lista
  	List members2= IList.CreateList2();
  	ctx =  getActivity();
  	// Ids are taken right after CreateList2, so their order matches members2.
  	membersId = IList.GetListId();
  	// A simple list goes into ListV with the row layout. Complex lists use the panel adapter for
  	// the control panel, and the grid with a help list for every other section.
  	if(!ListComplex)
			{
  		    linear1.setVisibility(View.GONE);
  		    linear2.setVisibility(View.VISIBLE);
  		    linear3.setVisibility(View.GONE);
				ListV.setAdapter(new ListAdapter(ctx, R.layout.row, members2));

			}
			else
			{
				if(nTypeActivity == UtilConst.nControlPanelActivity){
						  linear1.setVisibility(View.GONE);
		  		    linear2.setVisibility(View.VISIBLE);
		  		    linear3.setVisibility(View.GONE);
					ListV.setAdapter(new ListAdapterPanel(ctx, R.layout.rowpanel, members2));
				}
				else{
				  linear1.setVisibility(View.GONE);
  		    linear2.setVisibility(View.GONE);
  		    linear3.setVisibility(View.VISIBLE);
				// The help list comes from a separate CreateListHelp call, and its rows have no
				// entries in membersId.
				List membersHelp = IList.CreateListHelp();
				listHelp.setAdapter(new ListAdapter(ctx, R.layout.roweasy, membersHelp));
				// The grid shows the same members2 whose ids sit in membersId.
				gridElement.setAdapter(new ImageElementAdapter(ctx, R.layout.activity_imagelist_element, members2));
				}
		}
		
		// Both listeners are attached in every non-tree case, including when their view is hidden.
		gridElement.setOnItemClickListener(new AdapterView.OnItemClickListener() 
							{
								
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
											{
				                    // The tapped item is read from the grid adapter because
				                    // water-analysis cells are handled by their dateRef, not by an
				                    // id.
				                    ListItems Item = (ListItems)gridElement.getItemAtPosition(arg2);
				                    if(Item!=null){
				                    	int id;
				                	   // Water-analysis cells open ListElementActivity for that
				                	   // cell's date, formatted with the pattern that activity
				                	   // parses. It is started from the host activity with request
				                	   // code 1, so any result goes to the activity, not to this
				                	   // fragment.
				                	   if(nTypeActivity == UtilConst.nWaterAnalysisActivity){
				                	     Bundle bundle = new Bundle();
					                	   bundle.putInt("token", UtilConst.nWaterAnalysisActivity);
					                	   SimpleDateFormat parser=new SimpleDateFormat("dd/MM/yyyy HH:mm");
					                	   bundle.putString("dt",parser.format(Item.dateRef));
					                	   Intent form_intent = new Intent(getActivity().getApplicationContext(), com.velvavia.UI.ListElementActivity.class);
					     				   form_intent.putExtras(bundle);
					     		           getActivity().startActivityForResult(form_intent, 1);
					     		    	   
					                	}
					                	else{
					                	 // Every other section updates the tapped element in
					                	 // place.
					                	 id = membersId.get(arg2);  
							    			IList.UpdateElement(id);
						                 }
				                       	SettingSelectedItem();
				                    }
									return;
						      	}
			});
		
			ListV.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				{
			    int id;
    
                // The row position indexes membersId, which matches the ListV rows built above.
                id = membersId.get(arg2);  
    			IList.UpdateElement(id);

       			SettingSelectedItem();
		      	
			}
			});

  }
}


	
 

  
	@Override
public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	// Only list and grid rows that carry an id get the menu; the expandable tree has no context
	// menu, and the water-analysis date cells keep no ids.
	if(v.getId()==R.id.listView || v.getId()==R.id.gridElement){
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// With three ids, a long press on position 3 or later shows no menu.
		if (info.position < membersId.size())
			IList.CreateContextMenu(menu);
	}
}

	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();

		int nPosition = info.position;
		// Id 1 edits, 2 deletes, and 3 or more goes to CallElement. The last two rebuild the rows
		// so that membersId stays aligned.
		int nElement = membersId.get(nPosition);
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

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

  	// The control panel and stats sections get no Add item; id 10 is handled as a new element
  	// below.
  	if(nTypeActivity != UtilConst.nControlPanelActivity && nTypeActivity != UtilConst.nStatsActivity)
		{
			menu.add(10, 10, 10, "Add").setIcon(R.drawable.add).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		super.onCreateOptionsMenu(menu, inflater);
		return;
	}
	        
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
  boolean bRet = true;
  
  int nId = item.getItemId();
  Bundle bundle;
	 Intent form_intent;
  // Ids 7 and 8 open the tutorial and options screens, 9 swaps the home page into R.id.main, and
  // 10 creates a new element.
  switch (nId) {
  	case 7:
  		bundle = new Bundle();
   
  		form_intent = new Intent(getActivity().getApplicationContext(), TutorialActivity.class);
  		form_intent.putExtras(bundle);
  		startActivityForResult(form_intent,  0);
  		break;
  	case 8:
  		bundle = new Bundle();
   
  		form_intent = new Intent(getActivity().getApplicationContext(), OptionsActivity.class);
  		form_intent.putExtras(bundle);
  		startActivityForResult(form_intent,  0);
  		break;
  	case 9:
      // Unlike the toolbar back button, this path leaves nActiveSelected unchanged.
      VelvaVia act = (VelvaVia)getActivity();
			Fragment fragment = new HomePageActivity();
		
			FragmentManager fragmentManager = act.getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.main, fragment).commit();	
			break;
  
  	case 10:
  		IList.CreateNewItem();
  		break;

   default:
   break;

  }
  
  
  return bRet;
}
  
  @Override
  public void onResume(){
	super.onResume();
	 // Rebuilding here makes the rows reflect the current data each time the fragment resumes.
	 CreateListItem();
  }
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}
  
  
}

/*
 * Picks one IListElement implementation from an activity type code, then forwards every list, menu
 * and edit request to it. CreateInstance(int, Activity) must run first: it sets ListElement and
 * hands it the activity, and until then every forwarding method dereferences a null field. The
 * archive type codes reuse the class of their live counterpart and switch it with
 * SetArchive(true), so one class serves both the current and the dead or inactive records. Delete
 * and update requests with a negative id are dropped here before they reach the element.
 */
package com.velvavia.LIST;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;

import com.velvavia.UTIL.UtilConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListInstance
{
	/**
	 * Set by CreateInstance and null until then, so callers must create the instance before making
	 * any other call.
	 */
	public IListElement ListElement;
	
	public ListInstance()
	{
		
	}

	public boolean IsTreeList()
	{
		return ListElement.IsTreeList();
	}
	
	public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String,List<String>> listDataChild)
	{
		return ListElement.CreateTreeView(listDataHeader, listDataChild);
	}
	
	public ArrayList<String> CreateList()
	{
		return ListElement.CreateList();
	}
	
	public List CreateList2()
	{
		return ListElement.CreateList2();
	}
	
	public List CreateListHelp()
	{
		return ListElement.CreateListHelp();
	}
	
	public ArrayList<Integer> GetListId()
	{
		return ListElement.GetListId();
	}
	
	public void SetOptions(ArrayList<Integer> option)
	{
		ListElement.SetOptions(option);
	}
	
	/**
	 * Maps nType to an element through a chain of equality tests; the first match wins and any
	 * code not listed falls to the final branch. Example: nFishDeathActivity builds a
	 * ListFishInstance and sets its archive flag, while nFishActivity builds the same class and
	 * leaves the flag at its default.
	 */
	public void CreateInstance(int nType, Activity act)
	{
		if(nType == UtilConst.nFishTankActivity)
		{
			ListElement = new ListFishTankInstance();
		}		
		else if(nType == UtilConst.nTestRegistryActivity)
		{
			ListElement = new ListTestRegistryInstance();
		}	
		else if(nType == UtilConst.nEquipmentActivity)
		{
			ListElement = new ListEquipmentInstance();
		}
		else if(nType == UtilConst.nFamilyActivity)
		{
			ListElement = new ListFamilyInstance();
		}
		else if(nType == UtilConst.nTechiqueActivity)
		{
			ListElement = new ListTechniqueInstance();
		}
		else if(nType == UtilConst.nMaintanceActivity)
		{
			ListElement = new ListMaintanceInstance();
		}
		else if(nType == UtilConst.nWaterAnalysisActivity)
		{
			ListElement = new ListWaterAnalysisInstance();
		}
		else if(nType == UtilConst.nWaterChangeActivity)
		{
			ListElement = new ListWaterChangeInstance();
		}
		else if(nType == UtilConst.nFishActivity)
		{
			ListElement = new ListFishInstance();
		}
		else if(nType == UtilConst.nInvertebratesActivity)
		{
			ListElement = new ListInvertebratesInstance();
		}
		else if(nType == UtilConst.nTechiqueDisactiveActivity)
		{
			ListElement = new ListTechniqueInstance();
			// The archive flag is set right after construction; the element reads it later, when
			// it builds its list.
			ListElement.SetArchive(true);

		}
		else if(nType == UtilConst.nFishDeathActivity)
		{
			ListElement = new ListFishInstance();
			ListElement.SetArchive(true);

		}
		else if(nType == UtilConst.nInvertebratesDeathActivity)
		{
			ListElement = new ListInvertebratesInstance();
			ListElement.SetArchive(true);

		}
		else if(nType == UtilConst.nSymptomsActivity)
		{
			ListElement = new ListSymptomsIstance();
		}
		else if(nType == UtilConst.nDiseasesActivity)
		{
			ListElement = new ListDiseasesInstance();
		}
		else if(nType == UtilConst.nDayHospitalActivity)
		{
			ListElement = new ListDayHospitalInstance();
		}
		else if(nType == UtilConst.nDiaryActivity)
		{
			ListElement = new ListDiaryInstance();
		}
		else if(nType == UtilConst.nStatsActivity)
		{
			ListElement = new ListStatsInstance();
		}
		else if(nType == UtilConst.nPlantsActivity)
		{
			ListElement = new ListPlantsInstance();
		}
		else if(nType == UtilConst.nPlantsDeathActivity)
		{
			ListElement = new ListPlantsInstance();
			ListElement.SetArchive(true);
		}else if(nType == UtilConst.nControlPanelActivity)
		{
				ListElement = new ListControlPanelInstance();
		}
		else
		{
			// Unknown type codes still get a fish list, so ListElement is never null once this
			// method returns.
			ListElement = new ListFishInstance();
		}
		
		// Runs once after the branch, so whichever element was chosen receives the activity it
		// uses for resources, databases and starting forms.
		ListElement.SetActivity(act);		
	}
	
	public void CreateInstance(int nType, Fragment act)
	{
		
	}
	
	public void CreateContextMenu(ContextMenu menu)
	{
		ListElement.CreateContextMenu(menu);
	}

	/**
	 * Negative ids are ignored. Some lists append a help row whose id is -1, so selecting that row
	 * never reaches the element's delete.
	 */
	public void DeleteElement(int idToDelete) 
	{
		if(idToDelete >= 0) {
			ListElement.DeleteElement(idToDelete);
		}

	}

	/**
	 * Same guard as DeleteElement: an id below zero, such as the -1 of a help row, opens no edit
	 * form.
	 */
	public void UpdateElement(int idToUpdate) 
	{
		if(idToUpdate >= 0) {
			ListElement.UpdateElement(idToUpdate);
		}

	}
	
	/**
	 * No id check here; the element decides how to treat the index and the id.
	 */
	public void CallElement(int nIndex, int idToUpdate) 
	{
		ListElement.CallElement(nIndex, idToUpdate);


	}
	
	public void CreateOptionsMenu(Menu menu)
	{
		ListElement.CreateOptionsMenu(menu);
	}
	
	public void CreateNewItem()
	{
		ListElement.CreateNewItem();
	}

	public boolean IsComplexList()
	{
		return ListElement.IsComplexList();
	}
}

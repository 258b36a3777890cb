/*
 * Declares the contract each list source meets: it takes its host through SetActivity, builds rows
 * through CreateList, CreateList2 or the help list CreateListHelp, reports through IsTreeList and
 * IsComplexList which row shape it uses, fills menus, and acts on records by id, with GetListId
 * giving the ids behind the built rows.
 */
package com.velvavia.LIST;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface IListElement {
	public List CreateList2();
	public void CallElement(int nIndex, int idToUpdate);
	public int[][] CreateTreeView(List<String> listCategory, HashMap<String, List<String>> subCategories);
	public boolean IsTreeList();
	public boolean IsComplexList();
	public ArrayList<String> CreateList();
	public List CreateListHelp();
	public ContextMenu CreateContextMenu(ContextMenu menu);
	public void CreateNewItem();
	public void CreateOptionsMenu(Menu menu);
	public void DeleteElement(int idToDelete);
	public void UpdateElement(int idToUpdate);
	public void SetActivity(Activity act);
	public void SetActivity(Fragment act);
	public void SetOptions(ArrayList<Integer> option);
	public void SetArchive(boolean bArchive);
	public ArrayList<Integer> GetListId();
}

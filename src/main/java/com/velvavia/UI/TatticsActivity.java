/*
 * Shows a full-screen BallBounce view for one fish tank chosen by the "id" extra. onCreate looks
 * the tank up and finishes at once when it does not exist. Otherwise it records the tank in
 * UtilConst.nSelecetdFishTank and fixes the orientation from the tank's landscape column. The menu
 * offers Reset, which is forwarded to the view, and Back, which finishes.
 */
package com.velvavia.UI;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.velvavia.DB.DbFishTank;
import com.velvavia.UTIL.UtilConst;

public class TatticsActivity extends ActionBarActivity {

	BallBounce view;
	
	int nIdFT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nIdFT = getIntent().getExtras().getInt("id");
		DbFishTank dbFT=new DbFishTank(this);
		dbFT.open();
		Cursor cs=dbFT.fetchFishTanksByFilter(nIdFT);
		cs.moveToFirst();
		if(cs.getCount()==0)
		{
			// Unknown fish tank: nothing to show
			cs.close();
			dbFT.close();
			finish();
			return;
		}
		// Stored only after the tank is found; a missing id finishes above without changing it.
		UtilConst.nSelecetdFishTank=nIdFT;
		view = new BallBounce(this);
		// A landscape value of 1 selects the horizontal layout and locks landscape; any other
		// value, such as 0, gives portrait.
		if(cs.getInt(cs.getColumnIndex("landscape"))==1)
		{
			view.bHorz=true;
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		}
		else
		{
			view.bHorz=false;
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		cs.close();
		dbFT.close();
		setContentView(view);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item0 = menu.add(0, 0, 0, "Reset");
		{
			item0.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		MenuItem item1 = menu.add(1, 1, 1, "Back");
		{
			item1.setIcon(R.drawable.back);
			item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		boolean bRet = false;
		switch (id) {
		case 0:
			view.Reset();
			break;
			
		case 1:
			finish();
			break;
		}
		return bRet;
	}
}

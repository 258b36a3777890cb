/*
 * Lists the tutorial topics and plays the video for a tapped topic in the standalone YouTube
 * player. onCreate builds six title/detail rows from string resources. The click listener matches
 * the tapped row's title back to those same resources to pick a number from 1 to 6 for CallVideo.
 * CallVideo is static and starts the player through meAct, the last created instance, which
 * onCreate sets and onDestroy clears.
 */
package com.velvavia.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.velvavia.ADAPTER.ListAdapter;
import com.velvavia.ADAPTER.ListItems;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends ActionBarActivity {

	ListView listTutorial;
	/**
	 * Static so that the static CallVideo can start activities. It holds the last created instance
	 * and is cleared when that instance is destroyed.
	 */
	static Activity meAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("VelvaVia"); 
		toolbar.setSubtitle(getResources().getString(R.string.title_activity_tutorial).toString());
		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.setSubtitleTextColor(Color.WHITE);
		// Set before any row can be tapped, because CallVideo reads meAct to build and start the
		// intent.
		meAct = this;
		listTutorial = (ListView) findViewById(R.id.listTutorial);

		List<ListItems> members = new ArrayList<ListItems>();
		String sTitle = getResources().getString(R.string.Nav);
		String detail = getResources().getString(R.string.NavDes);
		// Each row carries a title and a description; the last two arguments are passed as null
		// and an empty string.
		ListItems e1 = new ListItems(sTitle, detail, null, "");
		members.add(e1);

		sTitle = getResources().getString(R.string.Create);
		detail = getResources().getString(R.string.CreateDes);
		e1 = new ListItems(sTitle, detail, null, "");
		members.add(e1);
			
		sTitle = getResources().getString(R.string.Edit);
		detail = getResources().getString(R.string.EditDes);
		e1 = new ListItems(sTitle, detail, null, "");
		members.add(e1);
		
		sTitle = getResources().getString(R.string.Del);
		detail = getResources().getString(R.string.DelDes);
		e1 = new ListItems(sTitle, detail, null, "");
		members.add(e1);

		sTitle = getResources().getString(R.string.CreateDis);
		detail = getResources().getString(R.string.CreateDisDes);
		e1 = new ListItems(sTitle, detail, null, "");
		members.add(e1);

		sTitle = getResources().getString(R.string.FindDis);
		detail = getResources().getString(R.string.FindDisDes);
		e1 = new ListItems(sTitle, detail, null, "");
		members.add(e1);
		
		
		final ListAdapter adapter = new ListAdapter(this, R.layout.row,
				members);

		listTutorial.setAdapter(adapter);
		listTutorial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				ListItems item = (ListItems) listTutorial.getItemAtPosition(position);

				// Titles are compared with freshly loaded resource strings, so the choice does not
				// depend on row order; a title matching none starts nothing. Example: tapping the
				// Edit row calls CallVideo(3).
				if (getResources().getString(R.string.Nav).equals(item.getTitle())) {
					CallVideo(1);
				} else if (getResources().getString(R.string.Create).equals(item.getTitle())) {
					CallVideo(2);
				} else if (getResources().getString(R.string.Edit).equals(item.getTitle())) {
					CallVideo(3);
				} else if (getResources().getString(R.string.Del).equals(item.getTitle())) {
					CallVideo(4);
				} else if (getResources().getString(R.string.CreateDis).equals(item.getTitle())) {
					CallVideo(5);
				} else if (getResources().getString(R.string.FindDis).equals(item.getTitle())) {
					CallVideo(6);
				}
			}
		});
	}

	/**
	 * Builds the player intent for the video assigned to a number from 1 to 6, each built with the
	 * same key argument, and starts it from meAct. The click handler passes only those six values.
	 */
	public static void CallVideo(int nVideo){
		Intent intent = null;
		switch(nVideo){
		case 1:{
			intent = YouTubeStandalonePlayer.createVideoIntent(meAct, "YOUR_YOUTUBE_API_KEY", "T7-JA6LmJOc");
			break;
		}
		case 2:{
			intent = YouTubeStandalonePlayer.createVideoIntent(meAct, "YOUR_YOUTUBE_API_KEY", "ox4gltqDkM8");
			break;
		}
		case 3:{
			intent = YouTubeStandalonePlayer.createVideoIntent(meAct, "YOUR_YOUTUBE_API_KEY", "xwZYxaDL-iA");
			break;
		}
		case 4:{
			intent = YouTubeStandalonePlayer.createVideoIntent(meAct, "YOUR_YOUTUBE_API_KEY", "PMoDiYs9mEw");
			break;
		}
		case 5:{
			intent = YouTubeStandalonePlayer.createVideoIntent(meAct, "YOUR_YOUTUBE_API_KEY", "Jh56bcA3m3o");
			break;
		}
		case 6:{
			intent = YouTubeStandalonePlayer.createVideoIntent(meAct, "YOUR_YOUTUBE_API_KEY", "PW7wSj8io4Y");
			break;
		}
		}
		meAct.startActivity(intent);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onBackPressed() {
	   // Back closes the activity directly.
	   finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only while it still points at this instance, so a newer
		// instance created in the meantime keeps its own.
		if (meAct == this) meAct = null;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu selection finishes the activity and reports the item as not handled.
		boolean bRet = false;
	    finish();
		return bRet;
	}
}

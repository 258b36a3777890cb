/*
 * Hosts the app's main screen: a navigation drawer whose rows swap fragments into R.id.main, with
 * one row starting a separate activity instead. On creation it reads the options row to offer an
 * e-mail backup when auto-backup is due, and to show a release note once for each newer
 * versionCode. It then updates launch counters that may open a rate-the-app dialog. The back key
 * first returns to the home fragment; from the home page it exits, showing an interstitial ad
 * first when a network is available. nActiveSelected links drawer selection to back handling, and
 * the static act field links onCreate to the static Backup.
 */
package com.velvavia.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velvavia.ADAPTER.NsMenuAdapter;
import com.velvavia.ADAPTER.NsMenuItemModel;
import com.velvavia.DB.DbOptions;
import com.velvavia.DB.DbUtility;
import com.velvavia.UTIL.UtilConst;
import com.velvavia.UTIL.UtilMessage;
import com.velvavia.UTIL.UtilWeb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class VelvaVia extends ActionBarActivity implements View.OnClickListener  {
    private static final String APP_TITLE = "VelvaVia";
    private static final String APP_PNAME = "com.velvavia.UI";

    /**
     * Both this and the launch threshold below must be met before app_launched opens the rate
     * dialog.
     */
    private static final int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private static final int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches

    // The drawer components
    DrawerLayout oceanDrawer;
    /**
     * Rows come from the adapter built in _initMenu, and each click is routed through
     * DrawerItemClickListener.
     */
    ListView oceanDrawerList;

    // Drawer title and drawer open and close state
    ActionBarDrawerToggle oceanDrawerToggle;

    // position in the menu
    int pos = 1;
    /**
     * Holds the drawer position last chosen, or the home-page constant after a back press;
     * onBackPressed compares it with UtilConst.selHomePageActivity to choose between returning
     * home and exiting.
     */
    int nActiveSelected = 0;

    /**
     * Static so the static Backup can reach a Context; onCreate assigns it just before showing the
     * backup prompt, and Backup depends on that order.
     */
    static Activity act;
    InterstitialAd mInterstitialAd;
    /**
     * Progress dialog shown while the exit ad loads; the ad listener dismisses it on load or on
     * failure.
     */
    ProgressDialog dialog;

    /**
     * Kept because inside the anonymous AdListener `this` names the listener, not the activity
     * that ExitProgram needs.
     */
    Activity current;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls here and in _initMenu.
        setContentView(R.layout.activity_ocean_life);

        // -----------------------------------------
        // Initializes activity layout and load menu
        // -----------------------------------------
        oceanDrawer = (DrawerLayout)findViewById(R.id.drawer);

        // The shadow is drawn at the start edge, the same edge _initMenu uses when it opens the
        // drawer.
        oceanDrawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // load menu item
        _initMenu();

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        oceanDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                oceanDrawer,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer open - description for accessibility */
                R.drawable.ic_drawer  /* nav drawer close - description for accessibility */
        );
        // Registering the toggle as the drawer listener lets it follow open and close events.
        oceanDrawer.setDrawerListener(oceanDrawerToggle);

        DbOptions dbOpt = new DbOptions(this);
        // The database must be open before fetchOptions; the cursor and database stay open until
        // the end of onCreate, because both the backup check and the version check read the same
        // row.
        dbOpt.open();

        // read options
        Cursor cs = dbOpt.fetchOptions();
        // Only the first row is read, so all settings are taken from that single row.
        cs.moveToFirst();

        Date dt = null;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // Read as the time of the last backup; a null value leaves dt null.
        String sDate = cs.getString(cs.getColumnIndex("date"));

        if (sDate != null)
        {
            try {
                dt = sdf.parse(sDate);

            } catch (ParseException e) {
                // A value that fails to parse also leaves dt null, which the auto-backup check
                // below treats as no backup ever made.
                e.printStackTrace();
            }
        }

        boolean bBK = false;

        //auto-backup -> need to do backup to ask if user want to do now
        if (cs.getInt(cs.getColumnIndex("autoBackup")) == 1){
            Date now = Calendar.getInstance().getTime();

            // With no recorded date, a backup is due at once.
            if (dt == null)
                bBK = true;
            else {
                long lMs = now.getTime() - dt.getTime();
                // toDays truncates, so a gap of 7 days and 23 hours counts as 7.
                long lDay = TimeUnit.MILLISECONDS.toDays(lMs);

                // The comparison is strict: with backupDay 7, a gap of 7 whole days does not
                // prompt, and a gap of 8 does.
                if (lDay > cs.getInt(cs.getColumnIndex("backupDay")))
                    bBK = true;
            }

            if (bBK){
                // need to execute backup ?
                act = this;

                // The prompt does not block; onCreate keeps running, and the backup runs later
                // only if the user agrees.
                AlertDialog.Builder dlgAlert 	= new AlertDialog.Builder(this);

                dlgAlert.setMessage(getString(R.string.goBackup));
                dlgAlert.setTitle(APP_TITLE);

                dlgAlert.setPositiveButton(getString(R.string.no), null);
                // The button labelled with R.string.no is a positive button with no listener, so
                // it only dismisses; the button labelled with R.string.yes runs Backup.
                dlgAlert.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Backup();
                    }
                });


                dlgAlert.setCancelable(true);
                dlgAlert.create().show();

            }
        }

        //get info version
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // versionCode of the installed package, compared below with the value stored in the
        // options row.
        int version = pInfo.versionCode;

        // extra1 stores the last versionCode the release note was shown for. For example, stored
        // 17 and installed 18 shows the note and saves 18, so the next launch on 18 shows nothing.
        int nVers = cs.getInt(cs.getColumnIndex("extra1"));

        if(nVers < version){
            // write message for new latest version
            UtilMessage.Message(this, R.string.Release18);

            //update version of the app
            dbOpt.updateExtra1Options(version);
        }

        cs.close();
        dbOpt.close();

        // Runs after the options database is closed; it only touches SharedPreferences.
        app_launched(this);
    }

    @Override
    public void onBackPressed() {

        // The first back press from any other section returns to the home fragment instead of
        // leaving.
        if (nActiveSelected != UtilConst.selHomePageActivity){
            // --------------------
            // back to home page
            // --------------------
            nActiveSelected = UtilConst.selHomePageActivity;
            Fragment fragment = new HomePageActivity();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.main, fragment).commit();
        }
        else
        // ----------------------------------------------
        // ask if over closing the program + ad
        // ----------------------------------------------
        // if network not available, close program
            if (!UtilWeb.isNetworkAvailable(VelvaVia.this))
                UtilMessage.ExitProgram(this);
            else{
                // Progress bar Dialog
                dialog = ProgressDialog.show(this, getResources().getString(R.string.wait), getResources().getString(R.string.closeProgram), true);

                current = this;

                // A new InterstitialAd is built on each exit attempt from the home page.
                // requestNewInterstitial starts loading it, and the listener set below decides
                // what happens next.
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                requestNewInterstitial();

                // The progress dialog stays up until the ad loads or fails to. Closing the ad,
                // or a failed load, ends the program.
                mInterstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        // Exit waits until the user closes the ad.
                        UtilMessage.ExitProgram(current);
                    };
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        dialog.dismiss();
                        UtilMessage.ExitProgram(current);
                    }
                    @Override
                    public void onAdLoaded() {
                        // The ad is shown before the progress dialog is dismissed; exit then
                        // happens in onAdClosed.
                        displayInterstitial();
                        dialog.dismiss();
                    }
                });
            }
    }

    public void displayInterstitial() {
        // The guard keeps show from being called on an ad that isLoaded does not report as ready.
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }

    private void beginPlayingGame() {
    }

    private void requestNewInterstitial() {
        // A default request with no targeting extras.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Static, so it works through act rather than this, and it must only run after onCreate has
     * set act. It records the current time as the backup date, creates the backup file, then
     * offers to mail that file.
     */
    static final void Backup(){
        DbOptions dbOpt = new DbOptions(act);
        dbOpt.open();

        // read options
        Cursor cs = dbOpt.fetchOptions();
        cs.moveToFirst();

        Calendar cd = Calendar.getInstance();
        Date now = cd.getTime();

        // Writing the date first restarts the day count used by onCreate's auto-backup check, even
        // if the user then cancels the chooser.
        dbOpt.updateDateOptions(now);

        String fileBK = DbUtility.Backup(act);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        // The recipient list holds the single address taken from the backupMail column of the
        // options row.
        String[] mStrings = {cs.getString(cs.getColumnIndex("backupMail"))};
        intent.putExtra(Intent.EXTRA_EMAIL, mStrings);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Backup");
        intent.putExtra(Intent.EXTRA_TEXT, "Backup");

        Uri URI = Uri.parse("file://" + fileBK);
        intent.putExtra(Intent.EXTRA_STREAM, URI);

        // The chooser lets the user pick any app that handles ACTION_SEND for this type.
        act.startActivity(Intent.createChooser(intent, "E-Mail"));

        // The cursor stays open until here because backupMail is read from it while the intent is
        // built.
        cs.close();
        dbOpt.close();
    }

    /**
     * Builds the drawer: one home item, then sections that each start with a header and continue
     * with their items. The order of the addItem and addHeader calls fixes the positions that
     * selectItem later compares with UtilConst values and passes on as Token. Adding or reordering
     * rows therefore changes which section a position opens.
     */
    private void _initMenu(){
        NsMenuItemModel mItem;
        NsMenuAdapter mAdapter = new NsMenuAdapter(this);

        mItem = new NsMenuItemModel(R.string.itemMenu0, R.drawable.home, true);
        mAdapter.addItem(mItem);


        mAdapter.addHeader(R.string.header1);

        mItem = new NsMenuItemModel(R.string.itemMenu22, R.drawable.controllo,true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu1, R.drawable.vasca,true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu2, R.drawable.test, true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu3, R.drawable.attrezzatura, true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu4, R.drawable.famiglia, true);
        mAdapter.addItem(mItem);

        mAdapter.addHeader(R.string.header2);

        mItem = new NsMenuItemModel(R.string.itemMenu5, R.drawable.tecnica, true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu6, R.drawable.manutenzione, true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu7, R.drawable.analisi, true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu8, R.drawable.acqua, true);
        mAdapter.addItem(mItem);

        mAdapter.addHeader(R.string.header3);

        mItem = new NsMenuItemModel(R.string.itemMenu9, R.drawable.pesci,true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu10, R.drawable.invertebrati,true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu20, R.drawable.piante,true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu19, R.drawable.tattics,true);
        mAdapter.addItem(mItem);

        mAdapter.addHeader(R.string.header4);

        mItem = new NsMenuItemModel(R.string.itemMenu11, R.drawable.oldtecnica,true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu12, R.drawable.oldpesci,true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu13, R.drawable.oldinvertebrati,true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu21, R.drawable.piantedecedute,true);
        mAdapter.addItem(mItem);

        mAdapter.addHeader(R.string.header5);

        mItem = new NsMenuItemModel(R.string.itemMenu14, R.drawable.sintomi, true);
        mAdapter.addItem(mItem);

        mItem = new NsMenuItemModel(R.string.itemMenu15, R.drawable.malattie, true);
        mAdapter.addItem(mItem);
        mItem = new NsMenuItemModel(R.string.itemMenu16, R.drawable.dayhospital, true);
        mAdapter.addItem(mItem);

        mAdapter.addHeader(R.string.header6);

        mItem = new NsMenuItemModel(R.string.itemMenu17, R.drawable.calendario, true);
        mAdapter.addItem(mItem);

        mItem = new NsMenuItemModel(R.string.itemMenu18, R.drawable.statschart, true);
        mAdapter.addItem(mItem);

        oceanDrawerList = (ListView)findViewById(R.id.drawer_list);
        oceanDrawerList.setAdapter(mAdapter);
        // Clicks go to the inner listener, which uses the activity's drawer fields and
        // nActiveSelected.
        oceanDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        Bundle args = new Bundle();
        int nType = 1;

        DbOptions dbOpt = new DbOptions(this);
        dbOpt.open();

        // read options
        Cursor cs = dbOpt.fetchOptions();
        cs.moveToFirst();

        // pos is set to the home-page constant here, so the check below holds and the home
        // fragment fills R.id.main at start-up; the options cursor opened above does not change
        // that.
        pos = UtilConst.selHomePageActivity;

        cs.close();
        dbOpt.close();

        if (pos == UtilConst.selHomePageActivity){
            // first position => home-page
            Fragment fragment = new HomePageActivity();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.main, fragment).commit();
        }
        else {


            Fragment fragment = new ListElementFragment();
            args.putInt("Token", nType);
            args.putInt("position", pos);
            fragment.setArguments(args);

            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.main, fragment).commit();

            oceanDrawer.openDrawer(Gravity.START);
        }
    }

    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position correct
            oceanDrawerList.setItemChecked(position, true);
            selectItem(position);

            // The drawer is closed after the selection, whichever branch selectItem took.
            oceanDrawer.closeDrawer(oceanDrawerList);
        }

        /**
         * Routes a drawer position. The home constant loads HomePageActivity, and nTatticsActivity
         * starts ListElementActivity with a "token" extra. Any other position loads
         * ListElementFragment, passing the position as both "Token" and "position".
         * nActiveSelected is updated first so that onBackPressed sees the new section.
         */
        public void selectItem(int position) {
            Bundle args = new Bundle();
            int nType = position;

            nActiveSelected = nType;


            if (nType == UtilConst.selHomePageActivity){
                // --------------------
                // back to home page
                // --------------------
                Fragment fragment = new HomePageActivity();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.main, fragment).commit();
            }
            else
                if (nType == UtilConst.nTatticsActivity) {
                    Bundle bundle = new Bundle();
                    // The activity gets the key "token" in lower case, while the fragment
                    // arguments below use "Token"; each receiver must read the matching spelling.
                    bundle.putInt("token", UtilConst.nTatticsActivity);

                    Intent form_intent = new Intent(getApplicationContext(), ListElementActivity.class);
                    form_intent.putExtras(bundle);
                    //Start the list element activity with the added data
                    startActivityForResult(form_intent, 0);
                } else {
                    Fragment fragment = new ListElementFragment();
                    args.putInt("Token", nType);
                    args.putInt("position", position);
                    fragment.setArguments(args);
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main, fragment).commit();
                }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing added leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        oceanDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        oceanDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Counts launches in the "apprater" preferences and opens the rate dialog once both thresholds
     * are met. Once "dontshowagain" is set, it returns before any counting or prompting.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 is the default, meaning no first launch has been recorded, so this launch's time
        // becomes the starting point.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, which is three days and fits in an int.
            // Once both conditions hold, every later launch prompts again until "dontshowagain" is
            // set.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // The dialog does not block, so the counter updates are committed below straight
                // away. The same editor is handed to the dialog for its "No thanks" button.
                showRateDialog(mContext, editor);
            }
        }

        editor.commit();
    }

    /**
     * Builds a one-column GridLayout in code with four rows: the message, rate, remind later and
     * no thanks. Each of the three buttons dismisses the dialog.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle(mContext.getString(R.string.rate_title).toString());

        GridLayout ll = new GridLayout(mContext);

        TextView tv = new TextView(mContext);
        tv.setText(mContext.getString(R.string.rate_message).toString());
        tv.setWidth(800);
        tv.setPadding(20, 40, 20, 50);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        GridLayout.LayoutParams pm = new GridLayout.LayoutParams();
        pm.columnSpec = GridLayout.spec(0);
        pm.rowSpec = GridLayout.spec(0);
        ll.addView(tv, pm);

        Button b1 = new Button(mContext);
        b1.setText(mContext.getString(R.string.rate_title).toString());
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page through the market: scheme with APP_PNAME as the package
                // id. No flag is written, so a later launch can prompt again.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                dialog.dismiss();
            }
        });

        b1.setWidth(800);
        b1.setGravity(Gravity.CENTER_HORIZONTAL);

        GridLayout.LayoutParams pm1 = new GridLayout.LayoutParams();
        pm1.columnSpec = GridLayout.spec(0);
        pm1.rowSpec = GridLayout.spec(1);
        ll.addView(b1, pm1);

        Button b2 = new Button(mContext);
        b2.setText(mContext.getString(R.string.rate_remind).toString());
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; the counters still meet the thresholds, so the next launch shows
                // the dialog again.
                dialog.dismiss();
            }
        });

        GridLayout.LayoutParams pm2 = new GridLayout.LayoutParams();
        pm2.columnSpec = GridLayout.spec(0);
        pm2.rowSpec = GridLayout.spec(2);

        b2.setWidth(800);
        b2.setGravity(Gravity.CENTER_HORIZONTAL);

        ll.addView(b2, pm2);
        Button b3 = new Button(mContext);
        b3.setText(mContext.getString(R.string.rate_Nothanks).toString());
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null editor the button only dismisses. From app_launched it is the editor
                // already committed there, and committing it again stores the flag that stops
                // future prompts.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        b3.setWidth(800);
        b3.setGravity(Gravity.CENTER_HORIZONTAL);

        GridLayout.LayoutParams pm3 = new GridLayout.LayoutParams();
        pm3.columnSpec = GridLayout.spec(0);
        pm3.rowSpec = GridLayout.spec(3);

        ll.addView(b3, pm3);

        dialog.setContentView(ll);
        dialog.show();
    }

    @Override
    public void onClick(View v) {

    }
}

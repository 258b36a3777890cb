/*
 * Home screen fragment built from a grid of image tiles, each leading to one section of the app.
 * onCreateView inflates the layout, makes this fragment the click listener of every tile, stores
 * the home screen as the current position through DbOptions and installs the toolbar. onClick maps
 * the tapped tile's view id to a UtilConst section code. Most codes are shown by replacing the
 * host's main container with a ListElementFragment, while four tiles open a separate activity or a
 * message and return early. The host activity must be a VelvaVia and an ActionBarActivity for the
 * casts to succeed.
 */
package com.velvavia.UI;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvavia.DB.DbOptions;
import com.velvavia.UTIL.UtilConst;
import com.velvavia.UTIL.UtilMessage;

public class HomePageActivity extends Fragment implements View.OnClickListener {

    /**
     * Tiles of the home grid. They are bound in onCreateView and used only there to attach this
     * fragment as their click listener, since onClick dispatches on the clicked view's id, not on
     * these fields.
     */
    ImageView imgFishTank, imgTest, imgFamily, imgEquipment, imgTechnique, imgMaintance;
    ImageView imgWaterAnalysis, imgWaterChange, imgFish,imgInvertebrates,
            imgFishDeath,imgInvertebratesDeath,imgTechniqueOld,imgSympt,
            imgDiseases,imgDH,imgDiary,imgStats,imgTutorial,imgInfo,imgOption,imgTattics,imgPlantsDeath;
    ImageView imgPlants,imgControlPanel;
    /**
     * Root of the inflated layout, kept so the tiles and the toolbar can be looked up from it.
     */
    View view;


    /**
     * Enabling the options menu is what lets the host route action bar item clicks to
     * onOptionsItemSelected below.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_home_page, container, false);

        // This title is replaced by the literal set after the toolbar is installed, so the literal
        // is what stays shown.
        getActivity().setTitle(R.string.itemMenu0);

        // Each id looked up here must exist in activity_home_page, because every result is
        // dereferenced without a null check when its listener is attached below.
        imgFishTank=(ImageView)view.findViewById(R.id.imgFishTank);
        imgTest=(ImageView)view.findViewById(R.id.imgTest);
        imgFamily=(ImageView)view.findViewById(R.id.imgFamily);
        imgEquipment=(ImageView)view.findViewById(R.id.imgEquipment);
        imgTechnique=(ImageView)view.findViewById(R.id.imgTechnique);
        imgMaintance=(ImageView)view.findViewById(R.id.imgMaintance);
        imgWaterAnalysis=(ImageView)view.findViewById(R.id.imgWaterAnalysis);
        imgWaterChange=(ImageView)view.findViewById(R.id.imgWaterChange);
        imgFish=(ImageView)view.findViewById(R.id.imgFish);
        imgInvertebrates=(ImageView)view.findViewById(R.id.imgInvertebrates);
        imgFishDeath=(ImageView)view.findViewById(R.id.imgFishDeath);
        imgInvertebratesDeath=(ImageView)view.findViewById(R.id.imgInvertebratesDeath);
        imgTechniqueOld=(ImageView)view.findViewById(R.id.imgTechniqueOld);
        imgSympt=(ImageView)view.findViewById(R.id.imgSympt);
        imgDiseases=(ImageView)view.findViewById(R.id.imgDiseases);
        imgDH=(ImageView)view.findViewById(R.id.imgDH);
        imgDiary=(ImageView)view.findViewById(R.id.imgDiary);
        imgStats=(ImageView)view.findViewById(R.id.imgStats);
        imgTutorial=(ImageView)view.findViewById(R.id.imgTutorial);
        imgInfo=(ImageView)view.findViewById(R.id.imgInfo);
        imgOption=(ImageView)view.findViewById(R.id.imgOption);
        imgTattics=(ImageView)view.findViewById(R.id.imgTattics);
        imgPlants=(ImageView)view.findViewById(R.id.imgPlants);
        imgPlantsDeath=(ImageView)view.findViewById(R.id.imgPlantsDeath);
        imgControlPanel=(ImageView)view.findViewById(R.id.imgControlPanel);

        // Registering this fragment on every tile sends all taps into the single onClick switch.
        imgFishTank.setOnClickListener(this);
        imgTest.setOnClickListener(this);
        imgFamily.setOnClickListener(this);
        imgEquipment.setOnClickListener(this);
        imgTechnique.setOnClickListener(this);
        imgMaintance.setOnClickListener(this);
        imgWaterAnalysis.setOnClickListener(this);
        imgWaterChange.setOnClickListener(this);
        imgFish.setOnClickListener(this);
        imgInvertebrates.setOnClickListener(this);
        imgFishDeath.setOnClickListener(this);
        imgInvertebratesDeath.setOnClickListener(this);
        imgTechniqueOld.setOnClickListener(this);
        imgSympt.setOnClickListener(this);
        imgDiseases.setOnClickListener(this);
        imgDH.setOnClickListener(this);
        imgDiary.setOnClickListener(this);
        imgStats.setOnClickListener(this);
        imgTutorial.setOnClickListener(this);
        imgInfo.setOnClickListener(this);
        imgOption.setOnClickListener(this);
        imgTattics.setOnClickListener(this);
        imgPlants.setOnClickListener(this);
        imgPlantsDeath.setOnClickListener(this);
        imgControlPanel.setOnClickListener(this);

        // Saves the home screen code as the stored position; the store is opened before the update
        // and closed right after, so each call pairs open with close.
        DbOptions dbO=new DbOptions(getActivity());
        dbO.open();
        dbO.updatePositionOptions(UtilConst.selHomePageActivity);
        dbO.close();

        // The cast requires the host to be an ActionBarActivity. The toolbar lives in this
        // fragment's layout, so it is set as support action bar each time the view is created.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        getActivity().setTitle("HomePage");


        return view;
    }

    /**
     * The settings item is consumed by returning true but triggers no action; any other item is
     * passed on to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks a section code from the tile id. For example, tapping imgFish sets nActivity to
     * UtilConst.nFishActivity, breaks out of the switch, and that code is then handed to a new
     * ListElementFragment.
     */
    @Override public void onClick(View v) {
        // -1 means no section matched; it is also what the default branch sets.
        int nActivity = -1;


        switch (v.getId()) {
            case (R.id.imgFishTank):
                nActivity = UtilConst.nFishTankActivity;
                break;
            case (R.id.imgControlPanel):
                nActivity = UtilConst.nControlPanelActivity;
                break;
            case (R.id.imgTest):
                nActivity = UtilConst.nTestRegistryActivity;
                break;
            case (R.id.imgFamily):
                nActivity = UtilConst.nFamilyActivity;
                break;
            case (R.id.imgEquipment):
                nActivity = UtilConst.nEquipmentActivity;
                break;
            case (R.id.imgTechnique):
                nActivity = UtilConst.nTechiqueActivity;
                break;
            case (R.id.imgMaintance):
                nActivity = UtilConst.nMaintanceActivity;
                break;
            case (R.id.imgWaterAnalysis):
                nActivity = UtilConst.nWaterAnalysisActivity;
                break;
            case (R.id.imgWaterChange):
                nActivity = UtilConst.nWaterChangeActivity;
                break;
            case (R.id.imgFish):
                nActivity = UtilConst.nFishActivity;
                break;
            case (R.id.imgInvertebrates):
                nActivity = UtilConst.nInvertebratesActivity;
                break;
            case (R.id.imgPlants):
                nActivity = UtilConst.nPlantsActivity;
                break;
            case (R.id.imgTattics):
                // This tile opens ListElementActivity directly instead of swapping fragments,
                // passing its section code under the lowercase key "token" and returning before
                // the fragment code below.
                Bundle bundle = new Bundle();
                bundle.putInt("token", UtilConst.nTatticsActivity);
                Intent form_intent = new Intent(getActivity().getApplicationContext(), com.velvavia.UI.ListElementActivity.class);
                form_intent.putExtras(bundle);
                startActivityForResult(form_intent, 0);
                return;
            case (R.id.imgFishDeath):
                nActivity = UtilConst.nFishDeathActivity;
                break;
            case (R.id.imgInvertebratesDeath):
                nActivity = UtilConst.nInvertebratesDeathActivity;
                break;
            case (R.id.imgPlantsDeath):
                nActivity = UtilConst.nPlantsDeathActivity;
                break;
            case (R.id.imgTechniqueOld):
                nActivity = UtilConst.nTechiqueDisactiveActivity;
                break;
            case (R.id.imgSympt):
                nActivity = UtilConst.nSymptomsActivity;
                break;
            case (R.id.imgDiseases):
                nActivity = UtilConst.nDiseasesActivity;
                break;
            case (R.id.imgDH):
                nActivity = UtilConst.nDayHospitalActivity;
                break;
            case (R.id.imgDiary):
                nActivity = UtilConst.nDiaryActivity;
                break;
            case (R.id.imgStats):
                nActivity = UtilConst.nStatsActivity;
                break;
            case (R.id.imgTutorial):
                // Tutorial and options open their activities with empty extras and request code 0,
                // then return so the main container is left unchanged.
                Bundle bundle1 = new Bundle();
                Intent form_intent1 = new Intent(getActivity().getApplicationContext(), com.velvavia.UI.TutorialActivity.class);
                form_intent1.putExtras(bundle1);
                startActivityForResult(form_intent1, 0);
                return;
            case (R.id.imgOption):
                Bundle bundle2 = new Bundle();
                Intent form_intent2 = new Intent(getActivity().getApplicationContext(), com.velvavia.UI.OptionsActivity.class);
                form_intent2.putExtras(bundle2);
                startActivityForResult(form_intent2, 0);
                return;
            case (R.id.imgInfo):
                // The info tile only shows a message and returns, so the current screen stays in
                // place.
                UtilMessage.Message(getActivity(),R.string.Release18);
                return;
            default:
                nActivity=-1;
                break;
        }

        // Show the list for the selected section in the main container
        VelvaVia act=(VelvaVia) getActivity();
        Bundle args = new Bundle();
        // nType is always 1 here and is passed to the fragment under "Token", while the section
        // code goes under "position".
        int nType=1;
        // The chosen section is recorded in three places: on the host as nActiveSelected, in the
        // fragment's nTypeActivity field, and in its arguments.
        act.nActiveSelected=nActivity;

        ListElementFragment fragment = new ListElementFragment();
        fragment.nTypeActivity = nActivity;
        args.putInt("Token", nType);
        args.putInt("position", nActivity);
        fragment.setArguments(args);

        // replace removes this home fragment from R.id.main. The transaction is not added to the
        // back stack, so Back does not bring it back through the fragment manager.
        FragmentManager fragmentManager=act.getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.main, fragment).commit();

    }


}

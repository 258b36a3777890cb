/*
 * Holds app-wide static ints: a selected fish tank, a numeric code per activity, and each
 * activity's position in a selection list, plus two one-letter type strings. The fields are
 * public, static and not final, so any class can read or change them at run time. The two number
 * series are separate: nWaterChangeActivity is 11 while selWaterChangeActivity is 9, so a value
 * from one series cannot stand in for the other.
 */
package com.velvavia.UTIL;

public class UtilConst {

    /**
     * Starts at 0 and is shared by every class that reads it; any of them can overwrite it.
     */
    public static int nSelecetdFishTank = 0;

    /**
     * The codes are not a dense range: 7, 12, 17, 22 and 26 are skipped, so they cannot serve as
     * positions.
     */
    public static int nHomePageActivity = 1;
    public static int nControlPanelActivity = 2;
    public static int nFishTankActivity = 3;
    public static int nTestRegistryActivity = 4;
    public static int nEquipmentActivity = 5;
    public static int nFamilyActivity = 6;
    public static int nTechiqueActivity = 8;
    public static int nMaintanceActivity = 9;
    public static int nWaterAnalysisActivity = 10;
    public static int nWaterChangeActivity = 11;
    public static int nFishActivity = 13;
    public static int nInvertebratesActivity = 14;
    public static int nPlantsActivity = 15;
    public static int nTatticsActivity = 16;
    public static int nTechiqueDisactiveActivity = 18;
    public static int nFishDeathActivity = 19;
    public static int nInvertebratesDeathActivity = 20;
    public static int nPlantsDeathActivity = 21;
    public static int nSymptomsActivity = 23;
    public static int nDiseasesActivity = 24;
    public static int nDayHospitalActivity = 25;
    public static int nDiaryActivity = 27;
    public static int nStatsActivity = 28;

    //Position of the select index of each activity
    public static int selHomePageActivity = 0;
    /**
     * Positions run from 0 to 23 without gaps; selOptionsActivity has no matching code in the
     * series above.
     */
    public static int selControlPanelActivity = 1;
    public static int selFishTankActivity = 2;
    public static int selTestActivity = 3;
    public static int selEquipmentActivity = 4;
    public static int selFamilyActivity = 5;
    public static int selTechniqueActivity = 6;
    public static int selMaintenanceActivity = 7;
    public static int selWaterAnalysisActivity = 8;
    public static int selWaterChangeActivity = 9;
    public static int selFishActivity = 10;
    public static int selInvertebratesActivity = 11;
    public static int selPlantsActivity = 12;
    public static int selTatticsActivity = 13;
    public static int selTechniqueDisactiveActivity = 14;
    public static int selFishDeathActivity = 15;
    public static int selInvertebratesDeathActivity = 16;
    public static int selPlantsDeathActivity = 17;
    public static int selSymptomsActivity = 18;
    public static int selDiseasesActivity = 19;
    public static int selDayHospitalActivity = 20;
    public static int selDiaryActivity = 21;
    public static int selOptionsActivity = 22;
    public static int selStatsActivity = 23;

    /**
     * Stored as the one-character strings "I" and "P".
     */
    public static String type_Invertebrates = "I";
    public static String type_Plants = "P";


}

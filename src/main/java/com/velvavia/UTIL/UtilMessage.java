/*
 * Shows the app's standard modal dialogs over a given activity, each titled "VelvaVia" and
 * cancelable. Each method returns bRet right after show(), which does not wait for the user, so
 * the return value says nothing about the answer; outcomes happen only in the click listeners.
 * Nothing here changes bRet from true.
 */
package com.velvavia.UTIL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velvavia.UI.R;

public class UtilMessage {
    /**
     * Package-visible and not final, so other classes in this package could change what every
     * method returns.
     */
    static boolean bRet=true;

    public static boolean ExitProgram(Activity mainActivity) {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mainActivity);
        dlgAlert.setMessage(mainActivity.getString(R.string.exitProgram));
        dlgAlert.setTitle("VelvaVia");
        // "No" sits on the positive button with a null listener, which only dismisses; "yes" on
        // the negative button does the closing.
        dlgAlert.setPositiveButton(mainActivity.getString(R.string.no), null);
        dlgAlert.setNegativeButton(mainActivity.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mainActivity.finish();
                        // System.exit(0) ends the whole process, not just this activity.
                        System.exit(0);
                    }
                });
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
        return bRet;
    }

    public static boolean ConfirmClose(Activity mainActivity) {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mainActivity);
        dlgAlert.setMessage(mainActivity.getString(R.string.close));
        dlgAlert.setTitle("VelvaVia");
        dlgAlert.setPositiveButton(mainActivity.getString(R.string.no), null);
        dlgAlert.setNegativeButton(mainActivity.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike ExitProgram, only this activity is finished and the process keeps
                        // running.
                        mainActivity.finish();
                    }
                });
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
        return bRet;
    }

    public static boolean NoDelete(Activity mainActivity) {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mainActivity);
        dlgAlert.setMessage(mainActivity.getString(R.string.noDelete));
        dlgAlert.setTitle("VelvaVia");
        // The single "yes" button only dismisses the dialog.
        dlgAlert.setPositiveButton(mainActivity.getString(R.string.yes), null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
        return bRet;
    }

    public static boolean Message(Activity mainActivity, int idMessage) {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mainActivity);
        // idMessage must be a string resource id; getString throws Resources.NotFoundException for
        // an unknown id.
        dlgAlert.setMessage(mainActivity.getString(idMessage));
        dlgAlert.setTitle("VelvaVia");
        dlgAlert.setPositiveButton(mainActivity.getString(R.string.yes), null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
        return bRet;
    }
}

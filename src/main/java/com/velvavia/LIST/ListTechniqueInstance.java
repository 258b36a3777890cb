/*
 * Lists technique records, titling each one with the names of its linked fish tank and equipment.
 * Edit, delete and create actions go to TechniqueActivity or DbTechnique. SetArchive chooses the
 * query CreateList2 runs: fetchAllTechniques when the flag is false and
 * fetchAllTechniquesDisactive when it is true. For each row, CreateList2 looks up the two names
 * through DbFishTank and DbEquipment using the row's idFishTank and idEquipment. It uses the row's
 * picture blob or a shared default image, and stores the row _id in membersID at the same
 * position. IsComplexList reports true for this list.
 */
package com.velvavia.LIST;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;

import com.velvavia.ADAPTER.ListItems;
import com.velvavia.DB.DbEquipment;
import com.velvavia.DB.DbFishTank;
import com.velvavia.DB.DbTechnique;
import com.velvavia.UI.R;
import com.velvavia.UI.TechniqueActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListTechniqueInstance implements IListElement {

    Activity mainActivity;
    int nSeason;
    Cursor cursor;
    /**
     * Ids that line up with the items from CreateList2. It is null until a build runs, and
     * CreateListHelp sets it to an empty list.
     */
    ArrayList<Integer> membersID;
    DbTechnique dbTec;
    List<String> members, membersF;
    List<Integer> membersIDEquipment, membersIDFishTank;
    /**
     * Static, so every instance shares one decoded default bitmap for items that have no picture.
     * It is decoded the first time it is needed and then kept for the life of the class.
     */
    static Bitmap imageBase = null;
    /**
     * Starts false, so active techniques are listed unless SetArchive(true) is called before
     * CreateList2.
     */
    boolean bArchive = false;

    @Override
    public void SetActivity(Activity act) {
        mainActivity = act;
    }

    @Override
    public void SetActivity(Fragment act) {
    }

    @Override
    public void SetArchive(boolean bArc) {
        bArchive = bArc;
    }

    @Override
    public boolean IsTreeList() {
        return false;
    }

    @Override
    public void SetOptions(ArrayList<Integer> option) {
    }

    @Override
    public boolean IsComplexList() {
        return true;
    }

    @Override
    public ArrayList<String> CreateList() {

        return null;
    }

    @Override
    public ArrayList<Integer> GetListId() {

        return membersID;
    }

    @Override
    public ContextMenu CreateContextMenu(ContextMenu menu) {
        // The edit entry uses 1 as its group, id and order, and the delete entry uses 2 for all
        // three.
        menu.add(1, 1, 1, R.string.editTechnique);
        menu.add(2, 2, 2, R.string.delTechnique);
        return null;
    }

    @Override
    public void DeleteElement(int idToDelete) {
        // Opens a new helper on each call; the id is a row _id taken from membersID, not a list
        // position.
        dbTec = new DbTechnique(mainActivity);
        dbTec.open();
        dbTec.deleteTechnique(idToDelete, mainActivity);
    }

    @Override
    public void UpdateElement(int idToUpdate) {
        // Sends the row id under "Token" with request code 1; CreateNewItem sends 0 under the same
        // key.
        Bundle bundle = new Bundle();
        bundle.putInt("Token", idToUpdate);
        Intent form_intent = new Intent(mainActivity.getApplicationContext(), TechniqueActivity.class);
        form_intent.putExtras(bundle);
        mainActivity.startActivityForResult(form_intent, 1);
    }

    @Override
    public void CreateOptionsMenu(Menu menu) {
        menu.add(R.string.newTechnique);
    }

    @Override
    public void CreateNewItem() {
        Bundle bundle = new Bundle();
        bundle.putInt("Token", 0);
        Intent form_intent = new Intent(mainActivity.getApplicationContext(), TechniqueActivity.class);
        form_intent.putExtras(bundle);
        mainActivity.startActivityForResult(form_intent, 1);
    }

    @Override
    public List CreateListHelp() {
        // Returns a single help item, but membersID is set to an empty list, so the item has no
        // matching id.
        membersID = new ArrayList<>();
        List members = new ArrayList<>();
        String detail, sTitle, sSub;

        sTitle = mainActivity.getResources().getString(R.string.zeroTecniqueTitle);
        sSub = mainActivity.getResources().getString(R.string.zeroTecniqueSub);
        detail = mainActivity.getResources().getString(R.string.zeroTecniqueDetail);
        Bitmap bmpNew = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.launcher);
        ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
        item.colorBack = Color.YELLOW;
        item.allert = true;
        members.add(item);

        return members;
    }

    @Override
    public List CreateList2() {
        dbTec = new DbTechnique(mainActivity);
        dbTec.open();
        // The archive flag chooses between the two queries; both results are read the same way
        // below.
        if (!bArchive)
            cursor = dbTec.fetchAllTechniques();
        else
            cursor = dbTec.fetchAllTechniquesDisactive();
        membersID = new ArrayList<>();
        List members = new ArrayList<>();
        String sTitle, sSub, detail, urlImage;
        int nID;

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            nID = cursor.getInt(cursor.getColumnIndex("_id"));
            // A new DbFishTank and DbEquipment are opened and closed for every technique row, so n
            // techniques cause n lookups in each table.
            DbFishTank DbFT = new DbFishTank(mainActivity);
            DbFT.open();
            Cursor cFT = DbFT.fetchFishTanksByFilter(cursor.getInt(cursor.getColumnIndex("idFishTank")));
            cFT.moveToFirst();

            DbEquipment DbE = new DbEquipment(mainActivity);
            DbE.open();
            Cursor cE = DbE.fetchEquipmentByFilter(cursor.getInt(cursor.getColumnIndex("idEquipment")));
            cE.moveToFirst();
            sTitle = "";

            // The title is set only when both lookups find a row. If either linked record is
            // missing, the title stays empty. Example: tank "A" and equipment "B" give "A - B".
            if (cFT.getCount() > 0 && cE.getCount() > 0) {
                sTitle = cFT.getString(cFT.getColumnIndex("name"));
                sTitle += " - " + cE.getString(cE.getColumnIndex("name"));
            }

            // Both cursors and both helpers are closed inside the loop, before the next row opens
            // new ones.
            cFT.close();
            cE.close();
            DbFT.close();
            DbE.close();

            urlImage = cursor.getString(cursor.getColumnIndex("urlImage"));
            detail = cursor.getString(cursor.getColumnIndex("description"));
            // Model and brand are joined with " - ". Java string concatenation writes a null
            // column as the text "null".
            sSub = cursor.getString(cursor.getColumnIndex("model"));
            sSub += " - " + cursor.getString(cursor.getColumnIndex("brand"));

            byte[] picture = cursor.getBlob(cursor.getColumnIndex("picture"));
            Bitmap bmpNew;
            // A non-null blob is decoded in full from offset 0 to its length; BitmapFactory
            // returns null if the bytes are not an image it can decode.
            if (picture != null)
                bmpNew = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            else {
                // Shared default image, decoded once
                if (imageBase == null)
                    imageBase = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.tecnica);
                // Every item without a picture shares this one Bitmap object rather than a copy.
                bmpNew = imageBase;
            }

            ListItems item = new ListItems(sTitle, sSub, bmpNew, detail);
            // urlImage is not a constructor argument, so it is set on the item after it is built.
            item.urlImage = urlImage;
            members.add(item);
            membersID.add(nID);
            cursor.moveToNext();
        }
        // The main cursor and helper are closed only after the loop, because the loop reads from
        // the cursor on every pass.
        cursor.close();
        dbTec.close();

        return members;
    }

    @Override
    public void CallElement(int nIndex, int idToUpdate) {
        // nIndex is ignored; the id alone chooses the technique to edit.
        UpdateElement(idToUpdate);
    }

    @Override
    public int[][] CreateTreeView(List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        // A fixed 10 by 10 array of zeros; IsTreeList returns false here.
        return new int[10][10];
    }
}

/*
 * Mutable row of SymptAdapter holding the symptom and disease ids, the display name, and a bSet
 * flag that the adapter's checkbox updates in place.
 */
package com.velvavia.ADAPTER;

public class SymptAdapterItem {

    public String  sName;
    public int     idSymptoms;
    public int     idDiseases;
    public boolean bSet;

    public SymptAdapterItem(int idSymptoms, int nIDDiseases, String sName, boolean bSet) {
        super();

        this.sName = sName;
        this.idSymptoms = idSymptoms;
        this.idDiseases = nIDDiseases;
        this.bSet = bSet;
    }

}

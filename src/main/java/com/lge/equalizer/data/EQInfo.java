/*
 * Describes one equalizer entry: its type (custom or preset), a stored integer value, a name and
 * per-band values. The band array is kept by reference, so the array passed in, the one returned
 * by getAllBandValues and the one changed by setBandValue are all the same array.
 */
package com.lge.equalizer.data;

public class EQInfo {

    /**
     * MyEqualizerDBHelper passes this as the stored value of every custom entry it builds from the
     * provider.
     */
    public static final int SELECTED_EQUALIZER_DB_CUSTOMEQ = 100;

    public static final int TYPE_CUSTOM_EQ = 0;
    public static final int TYPE_PRESET_EQ = 1;

    private int mType;
    private int mDBValue;

    private String mName;
    private int[] mBandVals;

    public EQInfo(int type, int dBValue, String name, int[] bandVals) {
        mType = type;
        mDBValue = dBValue;
        mName = name;
        mBandVals = bandVals;
    }

    public int getEQType() {
        return mType;
    }

    public int getDBValue() {
        return mDBValue;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getBandValue(int idx) {
        return mBandVals[idx];
    }

    public void setBandValue(int idx, int value) {
        mBandVals[idx] = value;
    }

    public int[] getAllBandValues() {
        return mBandVals;
    }

    public void setAllBandValues(int values[]) {
        mBandVals = values;
    }
}

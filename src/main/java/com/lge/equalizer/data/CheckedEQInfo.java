/*
 * Holds an equalizer name together with a checked flag and, optionally, the CheckBox view tied to
 * it. The two-argument constructor leaves the view null until setCheckBox is called.
 */
package com.lge.equalizer.data;

import android.widget.CheckBox;

public class CheckedEQInfo {

    private boolean mIsChecked;
    private String mEQName;
    private CheckBox mCheckBox = null;

    public CheckedEQInfo(String newName, boolean isChecked) {
        mIsChecked = isChecked;
        mEQName = newName;
    }

    public CheckedEQInfo(String newName, CheckBox checkBox, boolean isChecked) {
        mIsChecked = isChecked;
        mCheckBox = checkBox;
        mEQName = newName;
    }

    /**
     * Only stores the flag; the checked state of the attached CheckBox is not touched here.
     */
    public void setChecked(boolean checked) {
        this.mIsChecked = checked;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setEQName(String name) {
        this.mEQName = name;
    }

    public String getEQName() {
        return mEQName;
    }

    public void setCheckBox(CheckBox chb) {
        this.mCheckBox = chb;
    }

    public CheckBox getCheckBox() {
        return this.mCheckBox;
    }
}

/*
 * Declares three argument-less void callbacks: onRename, onReset and onDelete.
 */
package com.lge.equalizer;

public interface IMyEQEditInfo {

    public void onRename();

    public void onReset();

    public void onDelete();

}

/*
 * Field-for-field copy of one engine StoreData, used to save and restore AC state.
 */
package com.pridaza.IRKit;

public class ACStoreDataItem {
    public int mode;
    public int value;
    public String state;
}

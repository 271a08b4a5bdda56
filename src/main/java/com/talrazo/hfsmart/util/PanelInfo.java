/*
 * Holds one row of panel_dev_tab; the constructor sets id, MAC and name, leaving shut time, task
 * time and state null.
 */
package com.talrazo.hfsmart.util;

public class PanelInfo {
    //panel_dev_tab
    public String PANEL_ID;
    public String PANEL_MAC;
    public String PANEL_NAME;
    public String PANEL_SHUT_TIME;
    public String PANEL_TASK_TIME;
    public String PANEL_STATE;

    public PanelInfo(String PANEL_ID, String PANEL_MAC, String PANEL_NAME) {
        this.PANEL_ID = PANEL_ID;
        this.PANEL_MAC = PANEL_MAC;
        this.PANEL_NAME = PANEL_NAME;
    }
}

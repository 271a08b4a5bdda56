/*
 * Plain holder of a remote model's name, machine model, country and release time, set directly or
 * through the four-argument constructor.
 */
package com.pridaza.IRKit;

public class ModelItem {

    public String model;
    public String machineModel;
    public String country;
    public String releaseTime;

    public ModelItem() {
    }

    public ModelItem(String model_, String machineModel_, String country_, String releaseTime_) {
        model = model_;
        machineModel = machineModel_;
        country = country_;
        releaseTime = releaseTime_;
    }
}

/*
 * Plain holder of a key's id, location name and display name.
 */
package com.pridaza.IRKit;

public class KeyItem {

    public String keyId;
    public String locationName;
    public String name;

    public KeyItem() {
    }

    public KeyItem(String keyId_, String keyLocation_, String keyName_) {
        keyId = keyId_;
        locationName = keyLocation_;
        name = keyName_;
    }
}

/*
 * Callback that receives raw discovery data bytes along with a length.
 */
package com.pridaza.wifi2ir;

public interface IDiscoverDataReceived {
    public void onDiscoverDataReceived(byte[] data, int length);
}

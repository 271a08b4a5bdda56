package com.pridaza.IRKit;

/**
 * Marker shared by the SDK's classes and the app's blaster (MyHW); the SDK writes its result codes
 * as literals, so no member is read from here.
 */
public interface ConstValue {
}

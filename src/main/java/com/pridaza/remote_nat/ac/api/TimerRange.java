/*
 * Timer limits as low, up and step integers, each zero by default.
 */
package com.pridaza.remote_nat.ac.api;

public class TimerRange {
    public int low=0;
    public int up=0;
    public int step=0;
}

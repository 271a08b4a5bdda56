/*
 * Plain data holder for a weekly electricity amount keyed by year, week, day and MAC string, with
 * an extra int week value stored alongside the text week.
 */
package com.talrazo.hfsmart.info;

public class ElectricWeekInfo {
    
    public String ELECTRIC_WEEK_YEAR;
    public String ELECTRIC_WEEK_WEEK;
    public String ELECTRIC_WEEK_DAY;
    public String ELECTRIC_WEEK_MAC;
    public float ELECTRIC_WEEK_NUM;
    /**
     * Kept separate from the String ELECTRIC_WEEK_WEEK; the constructor takes both and stores them
     * independently, with no check that they agree.
     */
    public int ELECTRIC_WEEK_WEEK_INFO;
    
    
    
    public ElectricWeekInfo()
    {
        super();
    }
    
    // the month argument is accepted but not stored
    public ElectricWeekInfo(String ELECTRIC_WEEK_YEAR, String ELECTRIC_WEEK_MONTH, String ELECTRIC_WEEK_DAY,
            String ELECTRIC_WEEK_WEEK, String ELECTRIC_WEEK_MAC, float ELECTRIC_WEEK_NUM, int ELECTRIC_WEEK_WEEK_INFO)
    {
        super();
        this.ELECTRIC_WEEK_DAY = ELECTRIC_WEEK_DAY;
        this.ELECTRIC_WEEK_MAC = ELECTRIC_WEEK_MAC;
        this.ELECTRIC_WEEK_NUM = ELECTRIC_WEEK_NUM;
        this.ELECTRIC_WEEK_WEEK = ELECTRIC_WEEK_WEEK;
        this.ELECTRIC_WEEK_WEEK_INFO = ELECTRIC_WEEK_WEEK_INFO;
        this.ELECTRIC_WEEK_YEAR = ELECTRIC_WEEK_YEAR;
    }

}

/*
 * Plain data holder for an electricity amount keyed by year, month, day, hour and MAC string, with
 * every key stored as a String and the amount as a float.
 */
package com.talrazo.hfsmart.info;

public class ElectricDayInfo {
    
    public String ELECTRIC_DAY_YEAR;
    public String ELECTRIC_DAY_MONTH;
    public String ELECTRIC_DAY_DAY;
    public String ELECTRIC_DAY_HOUR;
    public String ELECTRIC_DAY_MAC;
    public float ELECTRIC_DAY_NUM;
    /**
     * Neither constructor sets this field, so it stays null until code assigns it directly.
     */
    public String ELECTRIC_DAY_YEAR_MONTH_DAY;
    
    
    
    public ElectricDayInfo()
    {
        super();
    }
    
    public ElectricDayInfo(String ELECTRIC_DAY_YEAR, String ELECTRIC_DAY_MONTH, String ELECTRIC_DAY_DAY,
            String ELECTRIC_DAY_HOUR, String ELECTRIC_DAY_MAC, float ELECTRIC_DAY_NUM)
    {
        super();
        this.ELECTRIC_DAY_DAY = ELECTRIC_DAY_DAY;
        this.ELECTRIC_DAY_HOUR = ELECTRIC_DAY_HOUR;
        this.ELECTRIC_DAY_MAC = ELECTRIC_DAY_MAC;
        this.ELECTRIC_DAY_MONTH = ELECTRIC_DAY_MONTH;
        this.ELECTRIC_DAY_YEAR = ELECTRIC_DAY_YEAR;
        this.ELECTRIC_DAY_NUM = ELECTRIC_DAY_NUM;
    }

}

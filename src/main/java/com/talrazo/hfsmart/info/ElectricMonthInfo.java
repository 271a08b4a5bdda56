/*
 * Plain data holder for an electricity amount keyed by year, month, day and MAC string, with every
 * key stored as a String and the amount as a float.
 */
package com.talrazo.hfsmart.info;

public class ElectricMonthInfo {
    
    public String ELECTRIC_MONTH_YEAR;
    public String ELECTRIC_MONTH_MONTH;
    public String ELECTRIC_MONTH_DAY;
    public String ELECTRIC_MONTH_MAC;
    public float ELECTRIC_MONTH_NUM;
    
    
    /**
     * Leaves every field null or 0 for callers that fill the public fields one by one.
     */
    public ElectricMonthInfo()
    {
        super();
    }
    
    public ElectricMonthInfo(String ELECTRIC_MONTH_YEAR, String ELECTRIC_MONTH_MONTH, String ELECTRIC_MONTH_DAY,
            String ELECTRIC_MONTH_MAC, float ELECTRIC_MONTH_NUM)
    {
        super();
        this.ELECTRIC_MONTH_DAY = ELECTRIC_MONTH_DAY;
        this.ELECTRIC_MONTH_MAC = ELECTRIC_MONTH_MAC;
        this.ELECTRIC_MONTH_MONTH = ELECTRIC_MONTH_MONTH;
        this.ELECTRIC_MONTH_NUM = ELECTRIC_MONTH_NUM;
        this.ELECTRIC_MONTH_YEAR = ELECTRIC_MONTH_YEAR;
    }

}

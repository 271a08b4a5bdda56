/*
 * Plain data holder for an electricity amount keyed by year, month and MAC string, with the amount
 * stored as a float.
 */
package com.talrazo.hfsmart.info;

public class ElectricYearInfo {
    
    public String ELECTRIC_YEAR_YEAR;
    public String ELECTRIC_YEAR_MONTH;
    public String ELECTRIC_YEAR_MAC;
    /**
     * Defaults to 0.0f when the no-argument constructor is used.
     */
    public float ELECTRIC_YEAR_NUM;
    
    
    public ElectricYearInfo()
    {
        super();
    }
    
    public ElectricYearInfo(String ELECTRIC_YEAR_YEAR, String ELECTRIC_YEAR_MONTH,
            String ELECTRIC_YEAR_MAC, float ELECTRIC_YEAR_NUM)
    {
        super();
        this.ELECTRIC_YEAR_MAC = ELECTRIC_YEAR_MAC;
        this.ELECTRIC_YEAR_MONTH = ELECTRIC_YEAR_MONTH;
        this.ELECTRIC_YEAR_NUM = ELECTRIC_YEAR_NUM;
        this.ELECTRIC_YEAR_YEAR = ELECTRIC_YEAR_YEAR;
    }

}

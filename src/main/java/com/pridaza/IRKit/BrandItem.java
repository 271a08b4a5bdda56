package com.pridaza.IRKit;

/**
 * One brand entry. locationName comes from BRAND and name from BRAND_EN.
 */
public class BrandItem {
	/*
	 * 	   BRAND_ID: "5",
			BRAND: "airpoc",
			BRAND_EN: "airpoc",
			
	 * 
	 */
	public String brandId;
	public String locationName;
	public String name;	// this is english name

	public BrandItem() {
	}
	public BrandItem(String _brandId, String _locationName, String _name) {
		brandId = _brandId;
		locationName = _locationName;
		name = _name;
	}
	

}

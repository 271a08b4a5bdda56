/*
 * Brand entry that also carries a category id, filled by voice search from make_type_id.
 */
package com.pridaza.IRKit;

public class BrandItemEx extends BrandItem {
	/*
	  
	  	make_id:1
		make_name:ACER
		make_name_en:ACER
		make_type_id:4
	 * 
	 */
	public String typeId;
	public BrandItemEx(String _brandId, String _locationName, String _name, String _typeId) {
		super(_brandId, _locationName, _name);
		typeId = _typeId;
	}	
	public BrandItemEx() {
	}
}

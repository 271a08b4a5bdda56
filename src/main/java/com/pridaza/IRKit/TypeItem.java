package com.pridaza.IRKit;

/**
 * The Class of the content returned from the voice search API
 */
public class TypeItem {
	/** Type ID of the type defined by the voice search server. */
	public	String	typeId;
	
	/** local name of the type. */
	public	String	locationName;
	
	/** English name of the type. */
	public	String	name;
	
	/**
	 * Instantiates a new type item.
	 */
	public TypeItem() {}
	
	/**
	 * Instantiates a new TypeItem Object
	 * @param typeId Type ID defined by the voice search server
	 * @param locationName   local name of the type
	 * @param name           English name of the type
	 */
	public TypeItem( String typeId, String locationName, String name ) {
		// Fields are stored as given; nulls are not checked.
		this.typeId = typeId;
		this.locationName = locationName;
		this.name = name;		
	}
}

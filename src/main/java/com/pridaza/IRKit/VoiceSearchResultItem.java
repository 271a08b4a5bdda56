package com.pridaza.IRKit;

/**
 * The Class VoiceSearchResultItem
 */
public class VoiceSearchResultItem {
	/** The type item. */
	public TypeItem typeItem;
	
	/** The brand item. */
	public BrandItemEx brandItem;
	
	/** The key item. */
	public KeyItem keyItem;
	
	/**
	 * Instantiates a new voice search result item.
	 *
	 * @param typeItem the type item
	 * @param brandItem the brand item
	 * @param keyItem the key item
	 */
	public VoiceSearchResultItem( TypeItem typeItem, BrandItemEx brandItem, KeyItem keyItem )
	{
		// References are stored as given, with no copies made.
		this.typeItem = typeItem;
		this.brandItem = brandItem;
		this.keyItem = keyItem;
	}
	
	/**
	 * Instantiates a new voice search result item.
	 */
	public VoiceSearchResultItem() {}
}

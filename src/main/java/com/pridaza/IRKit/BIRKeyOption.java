/*
 * Pairs a key's selectable options with the chosen index. The constructor never sets enable, so it
 * stays false.
 */
package com.pridaza.IRKit;

public class BIRKeyOption {

	/**
	 * Current selected option
	 */
	public int currentOption;
	public boolean enable;
	/**
	 * Available selectable options
	 */
	public String[] options;
	
	public BIRKeyOption(int _currentOtpion, String[] _options)
	{
		currentOption = _currentOtpion;
		options =  _options;
	}
	
}

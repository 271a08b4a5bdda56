/*
 * GUIFeature subclass carrying the raw integer display code that ACEng maps onto displayType.
 */
package com.pridaza.remote_nat.ac.engine;

import com.pridaza.remote_nat.ac.api.GUIFeature;

class GUIDisplayF_xxx extends GUIFeature{
	public int idisplayType=0;
	
}

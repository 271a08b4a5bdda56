package com.pridaza.wifi2ir.MTK;

class MTKConstants {
	// For UDP passthrough 
	public static final int UDP_PASSTHROUGH_LOCAL_PORT = 7683;
	public static final int UDP_PASSTHROUGH_REMOTE_PORT = 7682;
	
	// For TCP passthrough
	public static final int TCP_PASSTHROUGH_LOCAL_PORT = 7681;
	public static final int TCP_PASSTHROUGH_REMOTE_PORT = 7681;
	
	// For UDP device search
	public static final int UDP_DISCOVER_LOCAL_PORT = 7683;
	public static final int UDP_DISCOVER_REMOTE_PORT = 7682;
}

/*
 * Fetch outcome: an error code, or a path with error 0.
 */
package com.pridaza.IRKit;

class FileFatchResult {
	public int error;
	public String path;
	FileFatchResult() {	
	}
	FileFatchResult(int err) {
		error = err;
	}
	FileFatchResult(String s) {
		error = 0;
		path = s;
	}
}

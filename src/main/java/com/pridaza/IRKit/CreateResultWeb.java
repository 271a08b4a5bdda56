/*
 * Holds a parsed object with error 0, or just an error code; the default is 1000.
 */
package com.pridaza.IRKit;

class CreateResultWeb {
	public Object obj;
	public int error;
	public CreateResultWeb(int err) {
		error = err;
	}
	public CreateResultWeb(Object object) {
		obj = object;
		error = 0;
	}	
	public CreateResultWeb() {
		error = 1000;
	}	
}

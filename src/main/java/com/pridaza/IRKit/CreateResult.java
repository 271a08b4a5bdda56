/*
 * Holds a created remote or an error code; success sets 0, no-argument construction 1000.
 */
package com.pridaza.IRKit;

class CreateResult implements ConstValue {
	BIRRemote		remote;
	int				error;
	public CreateResult(int err) {
		error = err;
	}
	public CreateResult(BIRRemote irk) {
		remote = irk;
		error = 0;
	}	
	public CreateResult() {
		error = 1000;
	}
}

/*
 * Holds a user's uid, sid and uname; uid starts at 0.
 */
package com.soldevel.passport.sdk;

public class SDKTxwyPassportInfo {
	public int uid;
	public String sid;
	public String uname;
	public SDKTxwyPassportInfo() {
	    this.uid = 0;
	}
}

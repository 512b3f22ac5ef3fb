// Stand-in for Umeng social share (outside code): what was shared.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public String content;
}

/*
 * Holds an immutable order record that travels to the payment screen as a Serializable intent
 * extra. toString renders it as a URL-encoded query in the fixed order subject, username, gameid,
 * srvid, mark, and a null field gives an empty value such as "username=".
 */
package com.mh.sdk.platform;

import com.mh.sdk.util.MHHttpClient;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 订单：toString() 即充值页面的查询串
 */
public class MHOrderEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String subject;
	private String username;
	private String gameid;
	private String srvid;
	private String mark;

	public MHOrderEntity(String subject, String username, String gameid, String srvid, String mark) {
		this.subject = subject;
		this.username = username;
		this.gameid = gameid;
		this.srvid = srvid;
		this.mark = mark;
	}

	public String getSubject() {
		return subject;
	}

	public String getUsername() {
		return username;
	}

	public String getGameid() {
		return gameid;
	}

	public String getSrvid() {
		return srvid;
	}

	public String getMark() {
		return mark;
	}

	@Override
	public String toString() {
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("subject", subject);
		param.put("username", username);
		param.put("gameid", gameid);
		param.put("srvid", srvid);
		param.put("mark", mark);
		// buildParam encodes each key and value; for example, subject "a b" becomes subject=a+b.
		return MHHttpClient.buildParam(param);
	}
}

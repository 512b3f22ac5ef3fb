/*
 * Reads the merchant order id and the response code from a payment XML document. Both start as ""
 * and keep that value when their tag is missing or parsing fails.
 */
package com.mh.sdk.bean;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

/**
 * 银联订单及支付结果的 XML：订单号 merchantOrderId，结果码 respCode（"0000" 为成功）
 */
public class UPPayBean {
	private String merchantOrderId = "";
	private String respCode = "";

	public void xmlParseObject(byte[] xml) {
		try {
			// The bytes are decoded as UTF-8 before parsing; every Java platform must support
			// UTF-8.
			xmlParseObject(new String(xml, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void xmlParseObject(String xml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// Visits every event up to END_DOCUMENT but looks only at start tags, so a tag that
			// appears again later overwrites the earlier value.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("merchantOrderId".equals(parser.getName())) {
					// nextText reads the element's text and moves to its end tag; an element with
					// a child element inside throws XmlPullParserException, which ends the parse.
					merchantOrderId = parser.nextText();
				} else if ("respCode".equals(parser.getName())) {
					respCode = parser.nextText();
				}
			}
		} catch (XmlPullParserException e) {
			// Errors are only logged; fields read before the error keep their values.
			Log.e("com.mh.sdk", "bad xml: " + e);
		} catch (IOException e) {
			Log.e("com.mh.sdk", "bad xml: " + e);
		}
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getRespCode() {
		return respCode;
	}
}

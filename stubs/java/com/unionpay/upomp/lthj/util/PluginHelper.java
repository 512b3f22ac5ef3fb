// Stand-in for UnionPay's mobile payment plugin launcher (outside code: a payment service). Called
// members only. The plugin is started for a result with the order XML (extra "xml") and answers
// the launching activity's onActivityResult with its result XML (extra "xml": the order's
// merchantOrderId and a respCode, "0000" when paid). This one takes no money: its answer is
// unpaid unless a test has called payNext().
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginHelper {
	public static final String ACTION = "com.unionpay.upomp.lthj.plugin.PAY";
	public static final int REQUEST_CODE = 10;
	private static final String UNPAID = "9999";
	private static boolean paidNext;

	public static void LaunchPlugin(final Activity activity, Bundle bundle) {
		final Intent intent = new Intent(ACTION).putExtras(bundle);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	/** The result the plugin hands back for the launch it was started with. */
	public static synchronized Intent result(Intent launch) {
		String order = new String(launch.getByteArrayExtra("xml"), StandardCharsets.UTF_8);
		Matcher id = Pattern.compile("<merchantOrderId>(.*?)</merchantOrderId>").matcher(order);
		String code = paidNext ? "0000" : UNPAID;
		paidNext = false;
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><merchantOrderId>" + (id.find() ? id.group(1) : "")
				+ "</merchantOrderId><respCode>" + code + "</respCode></upomp>";
		return new Intent().putExtra("xml", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** A test's call: the next result reports the order paid. */
	public static synchronized void payNext() {
		paidNext = true;
	}
}

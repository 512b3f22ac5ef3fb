// Stand-in for the pay server at CometOptions.getPayHost(), which can't be had here.
// Google Play pay: /srv/getorder.ashx gives an order id for a signed-in player's purchase;
// /pay/googleplay/callback.ashx takes the store's receipt of a purchase that carries such an order
// id (the purchase's developer payload) and credits that order once. It holds no store key, so it
// does not check the receipt's signature (the app checks it before it submits).
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class PayServer implements StandInServers.Site {
	/** Order id -> the purchase token that paid it ("" while unpaid). */
	private final Map<String, String> orders = new HashMap<String, String>();

	public boolean serves(String host) {
		return Arrays.asList("i.site-a.example", "pay.site-b.example", "i.site-c.example", "i.site-d.example").contains(host);
	}

	public synchronized void handle(HttpExchange exchange, String host, String path, Map<String, String> params) throws IOException {
		JSONObject answer;
		try {
			if (path.equals("/srv/getorder.ashx")) {
				answer = order(params);
			} else if (path.equals("/pay/googleplay/callback.ashx")) {
				answer = receipt(params.get("receipt"));
			} else {
				StandInServers.reply(exchange, 404, "text/plain", "no such end point");
				return;
			}
		} catch (JSONException e) {
			answer = fail("bad receipt");
		}
		StandInServers.reply(exchange, 200, "application/json", answer.toString());
	}

	private JSONObject order(Map<String, String> p) {
		if (!"47".equals(p.get("paytype"))) return fail("unknown pay type");
		if (isEmpty(p.get("gameId")) || isEmpty(p.get("serverId"))) return fail("no such game server");
		if (isEmpty(p.get("passportid")) || p.get("passportid").equals("0")) return fail("not signed in");
		try {
			if (!(Double.parseDouble(p.get("amount")) > 0) || isEmpty(p.get("currency"))) return fail("bad amount");
		} catch (RuntimeException e) {
			return fail("bad amount");
		}
		String id = String.format("GP%08d", orders.size() + 1);
		orders.put(id, "");
		return new JSONObject(Map.of("ret", 0, "Msg", id));
	}

	private JSONObject receipt(String receipt) throws JSONException {
		JSONObject purchase = new JSONObject(new JSONObject(receipt).getString("INAPP_PURCHASE_DATA"));
		String id = new JSONObject(purchase.getString("developerPayload")).getString("orderid");
		String token = purchase.getString("purchaseToken");
		if (!orders.containsKey(id)) return fail("no such order");
		if (purchase.getInt("purchaseState") != 0) return fail("not paid");
		// The same purchase sent again (not consumed after it was credited) is answered as credited.
		if (!orders.get(id).isEmpty() && !orders.get(id).equals(token)) return fail("order already paid");
		orders.put(id, token);
		return new JSONObject(Map.of("ret", 0, "msg", "ok"));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static JSONObject fail(String msg) {
		return new JSONObject(Map.of("ret", 1, "msg", msg));
	}
}

// Stand-in for the MH account and pay servers, which can't be had here.
// Account (p.soldevel.com): /api/login, /api/register and /api/user (by sid) answer JSON
// {"code":0,"uid":..,"username":..} or {"code":1,"msg":..}; they take the app's appid and sign
// (md5 of the query before "&sign=" followed by the app key). /api/third is the third-party
// page's last step: it signs in the device's third-party user and sends the browser to
// /api_third_signin?sid=... . Pay (pay.example): /pay/cupmobile/order.ashx makes a UnionPay
// order and answers its XML. Users live in memory; one sample account: mhplayer / mh123456.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class MhServer implements StandInServers.Site {
	/** The app registered here: the manifest's TXWY_APP_ID and TXWY_APP_KEY. */
	private static final Map<String, String> APP_KEYS = Collections.singletonMap("130014", "jjzs-app-key");

	private final Map<String, String[]> users = new HashMap<String, String[]>(); // name -> {uid, name, password}
	private final Map<String, String[]> sessions = new HashMap<String, String[]>(); // sid -> user
	private int nextUid = 10001;
	private int nextOrder = 1;

	MhServer() {
		addUser("mhplayer", "mh123456");
	}

	public boolean serves(String host) {
		return Arrays.asList("p.soldevel.com", "i.soldevel.com", "pay.example").contains(host);
	}

	public synchronized void handle(HttpExchange exchange, String host, String path, Map<String, String> params) throws IOException {
		if ("p.soldevel.com".equals(host) && "/api/third".equals(path)) {
			String key = params.getOrDefault("t", "") + ":" + params.get("device_id");
			String[] user = users.containsKey(key) ? users.get(key) : addUser(key, null);
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, user);
			exchange.getResponseHeaders().set("Location", "http://p.soldevel.com/api_third_signin?sid=" + sid);
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		} else if ("p.soldevel.com".equals(host) && path.startsWith("/api/")) {
			StandInServers.reply(exchange, 200, "application/json", account(path.substring(5), params,
					exchange.getRequestURI().getRawQuery()));
		} else if ("pay.example".equals(host) && "/pay/cupmobile/order.ashx".equals(path)) {
			order(exchange, params);
		} else {
			StandInServers.reply(exchange, 404, "text/plain", "no such end point");
		}
	}

	private String account(String action, Map<String, String> params, String query) {
		String key = APP_KEYS.get(params.get("appid"));
		int at = query == null ? -1 : query.lastIndexOf("&sign=");
		if (key == null || at < 0 || !md5(query.substring(0, at) + key).equals(params.get("sign"))) {
			return failure("签名错误");
		}
		String name = params.get("username");
		String password = params.get("password");
		String[] user;
		if ("login".equals(action)) {
			user = users.get(name);
			if (user == null || user[2] == null || !user[2].equals(password)) {
				return failure("用户名或密码错误");
			}
		} else if ("register".equals(action)) {
			if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
				return failure("用户名和密码不能为空");
			}
			if (users.containsKey(name)) {
				return failure("用户名已存在");
			}
			user = addUser(name, password);
		} else if ("user".equals(action)) {
			user = sessions.get(params.get("sid"));
			if (user == null) {
				return failure("登录已失效,请重新登录");
			}
		} else {
			return failure("no such end point");
		}
		return "{\"code\":0,\"uid\":\"" + user[0] + "\",\"username\":\"" + json(user[1]) + "\"}";
	}

	/** A new user; a third-party user (no password) is named after its uid. */
	private String[] addUser(String key, String password) {
		String uid = String.valueOf(nextUid++);
		String[] user = {uid, password == null ? "guest" + uid : key, password};
		users.put(key, user);
		return user;
	}

	private void order(HttpExchange exchange, Map<String, String> params) throws IOException {
		String username = params.get("username");
		BigDecimal fee;
		try {
			fee = new BigDecimal(params.get("totalfee"));
		} catch (RuntimeException e) {
			fee = BigDecimal.ZERO;
		}
		if (username == null || username.isEmpty() || fee.signum() <= 0) {
			StandInServers.reply(exchange, 400, "text/plain", "bad order");
			return;
		}
		String orderId = String.format("MH%08d", nextOrder++);
		StandInServers.reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp>"
				+ "<merchantOrderId>" + orderId + "</merchantOrderId><merchantOrderAmt>" + fee.toPlainString()
				+ "</merchantOrderAmt></upomp>");
	}

	private static String failure(String msg) {
		return "{\"code\":1,\"msg\":\"" + json(msg) + "\"}";
	}

	private static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

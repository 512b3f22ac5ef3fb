// Stand-in for the passport (account) server at CometOptions.getHost(), which can't be had here.
// It keeps accounts in memory, checks passwords and issues sids. The client posts forms and reads
// {"ret":0,"uid":..,"sid":..,"uname":..,"third_pay":1}, or {"ret":N,"msg":..} on a refusal:
//   /api/signin    username, password
//   /api/signup    username, password: a new account
//   /api/sid       sid: the account that a third-party sign-in page signed in
//   /api/facebook  fbid; /api/google  account: the account bound to that outside user (made at first)
// The third-party sign-in page /api/third?type=.. asks for the user's id on that site; its answer
// /api/third_callback?type=..&openid=.. leads to /api_third_signin?sid=.., where the app takes over.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class PassportServer implements StandInServers.Site {
	private static class Account {
		final int uid;
		final String name;
		final String password;

		Account(int uid, String name, String password) {
			this.uid = uid;
			this.name = name;
			this.password = password;
		}
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> sids = new HashMap<String, Account>();
	private int nextUid = 10001;

	public boolean serves(String host) {
		return Arrays.asList("www.account-a.example", "p.site-b.example", "www.account-c.example", "p.site-d.example").contains(host);
	}

	public synchronized void handle(HttpExchange exchange, String host, String path, Map<String, String> params) throws IOException {
		String name = params.get("username");
		String password = params.get("password");
		try {
			if (path.equals("/api/signin")) {
				Account account = accounts.get(name);
				if (account == null || account.password == null || !account.password.equals(password)) {
					refuse(exchange, 1, "wrong user name or password");
				} else {
					signedIn(exchange, account, newSid(account));
				}
			} else if (path.equals("/api/signup")) {
				// outside users' accounts are named type:id, which no signup name can be
				if (name == null || !name.matches("[A-Za-z0-9_.@-]+") || password == null || password.isEmpty()) {
					refuse(exchange, 2, "user name or password not allowed");
				} else if (accounts.containsKey(name)) {
					refuse(exchange, 3, "user name taken");
				} else {
					Account account = new Account(nextUid++, name, password);
					accounts.put(name, account);
					signedIn(exchange, account, newSid(account));
				}
			} else if (path.equals("/api/sid")) {
				Account account = sids.get(params.get("sid"));
				if (account == null) {
					refuse(exchange, 4, "unknown sid");
				} else {
					signedIn(exchange, account, params.get("sid"));
				}
			} else if (path.equals("/api/facebook") && params.get("fbid") != null) {
				Account account = outsideUser("facebook", params.get("fbid"));
				signedIn(exchange, account, newSid(account));
			} else if (path.equals("/api/google") && params.get("account") != null) {
				Account account = outsideUser("google", params.get("account"));
				signedIn(exchange, account, newSid(account));
			} else if (path.equals("/api/third") && params.get("type") != null) {
				String type = params.get("type").replaceAll("[^a-z]", "");
				StandInServers.reply(exchange, 200, "text/html", "<html><body><form action=\"/api/third_callback\">"
						+ "<input type=\"hidden\" name=\"type\" value=\"" + type + "\"/>"
						+ type + " id: <input name=\"openid\"/><input type=\"submit\"/></form></body></html>");
			} else if (path.equals("/api/third_callback") && params.get("type") != null && params.get("openid") != null) {
				Account account = outsideUser(params.get("type"), params.get("openid"));
				exchange.getResponseHeaders().set("Location", "http://" + host + "/api_third_signin?sid=" + newSid(account));
				StandInServers.reply(exchange, 302, "text/plain", "signed in");
			} else {
				StandInServers.reply(exchange, 404, "text/plain", "no such end point");
			}
		} catch (JSONException e) {
			StandInServers.reply(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private Account outsideUser(String type, String id) {
		String name = type + ":" + id;
		Account account = accounts.get(name);
		if (account == null) {
			account = new Account(nextUid++, name, null);
			accounts.put(name, account);
		}
		return account;
	}

	private String newSid(Account account) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sids.put(sid, account);
		return sid;
	}

	private static void signedIn(HttpExchange exchange, Account account, String sid) throws IOException, JSONException {
		JSONObject answer = new JSONObject().put("ret", 0).put("uid", account.uid).put("sid", sid)
				.put("uname", account.name).put("third_pay", 1);
		StandInServers.reply(exchange, 200, "application/json", answer.toString());
	}

	private static void refuse(HttpExchange exchange, int ret, String msg) throws IOException, JSONException {
		StandInServers.reply(exchange, 200, "application/json", new JSONObject().put("ret", ret).put("msg", msg).toString());
	}
}

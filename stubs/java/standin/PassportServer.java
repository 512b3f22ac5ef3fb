// Stand-in for the passport (account) server at CometOptions.getHost(), which can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

class PassportServer implements StandInServers.Site {
	public boolean serves(String host) {
		return Arrays.asList("www.account-a.example", "p.site-b.example", "www.account-c.example", "p.site-d.example").contains(host);
	}

	public void handle(HttpExchange exchange, String host, String path, Map<String, String> params) throws IOException {
		StandInServers.reply(exchange, 404, "text/plain", "no such end point");
	}
}

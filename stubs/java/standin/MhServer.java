// Stand-in for the MH account and pay servers, which can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

class MhServer implements StandInServers.Site {
	public boolean serves(String host) {
		return Arrays.asList("p.soldevel.com", "i.soldevel.com", "pay.example").contains(host);
	}

	public void handle(HttpExchange exchange, String host, String path, Map<String, String> params) throws IOException {
		StandInServers.reply(exchange, 404, "text/plain", "no such end point");
	}
}

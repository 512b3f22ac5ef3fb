// Stand-in for the pay server at CometOptions.getPayHost(), which can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

class PayServer implements StandInServers.Site {
	public boolean serves(String host) {
		return Arrays.asList("i.site-a.example", "pay.site-b.example", "i.site-c.example", "i.site-d.example").contains(host);
	}

	public void handle(HttpExchange exchange, String host, String path, Map<String, String> params) throws IOException {
		StandInServers.reply(exchange, 404, "text/plain", "no such end point");
	}
}

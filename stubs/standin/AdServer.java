/*
 * Part of the stand-in server (see StandInServer): answers the launcher shell's ad server, ads.example.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class AdServer {
	void handle(HttpExchange exchange) throws IOException {
		StandInServer.reply(exchange, 404, new byte[0]);
	}
}

/*
 * Part of the stand-in server (see StandInServer): answers the game's cloud API that IvyCloud calls.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class CloudServer {
	void handle(HttpExchange exchange) throws IOException {
		StandInServer.reply(exchange, 404, new byte[0]);
	}
}

/*
 * Part of the stand-in server (see StandInServer): answers the notice server (notify.example) and the settings server (adconf.example).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class NoticeServer {
	void handle(HttpExchange exchange) throws IOException {
		StandInServer.reply(exchange, 404, new byte[0]);
	}
}

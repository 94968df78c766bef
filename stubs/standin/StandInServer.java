/*
 * Stand-in for the servers the project talks to: the game's cloud API (IvyCloud), the launcher
 * shell's ad server (ads.example) and the notice and settings servers (notify.example,
 * adconf.example). One HttpServer on a loopback port answers all of them; requests for the named
 * hosts arrive through the JVM's proxy settings (http.proxyHost/http.proxyPort), which start()
 * points at this server, and every other request is the cloud API's.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer implements HttpHandler {
	private static HttpServer server;

	final CloudServer cloud = new CloudServer();
	final AdServer ads = new AdServer();
	final NoticeServer notices = new NoticeServer();

	/** Starts the server once and points the JVM's HTTP proxy at it; answers its base URL. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new StandInServer());
			server.start();
			System.setProperty("http.proxyHost", server.getAddress().getHostString());
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		try {
			if (host.equals("ads.example")) {
				ads.handle(exchange);
			} else if (host.equals("notify.example") || host.equals("adconf.example")) {
				notices.handle(exchange);
			} else {
				cloud.handle(exchange);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, e.toString().getBytes("UTF-8"));
		}
	}

	static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Parses a form or query string (a=1&b=2) into its decoded fields. */
	static Map<String, String> form(String data) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (data == null) {
			return fields;
		}
		for (String pair : data.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return fields;
	}

	/** A PNG picture of one solid colour, the servers' placeholder art. */
	static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < width * height; i++) {
			image.setRGB(i % width, i / width, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}

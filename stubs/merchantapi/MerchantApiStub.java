/*
 * Stand-in for the merchant web service that VerificationUtil posts to, for tests and tries on
 * this machine. The merchant (licence) check always refuses. Uploaded measurements are kept and
 * printed. Start it with: java stubs/merchantapi/MerchantApiStub.java PORT
 * and point the library at it with -Dryfit.api.url=http://127.0.0.1:PORT/api
 */
package merchantapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MerchantApiStub {

	/** Each form value "parameter" received, in order of arrival. */
	public final List<String> parameters = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public MerchantApiStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String answer = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			if (path.endsWith("/checkMerchant.htm"))
				answer = "{\"code\":\"000000\",\"isOK\":\"0\",\"msg\":\"merchant refused\"}";
			else if (path.endsWith("/bodyScale/submit_data.htm"))
				answer = "{\"code\":\"000000\",\"msg\":\"received\"}";
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (pair.startsWith("parameter=")) {
				String parameter = URLDecoder.decode(pair.substring(10), StandardCharsets.UTF_8);
				parameters.add(parameter);
				System.out.println(path + " " + parameter);
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		new MerchantApiStub(port);
		System.out.println("listening on http://127.0.0.1:" + port + "/api");
	}
}

/*
 * Serves a fixed pseudo-random 200,000-byte body over HTTP on a free loopback port and honours a
 * Range header of the form bytes=start-end. Tests steer the next response through the volatile
 * public fields, which the server thread reads on each request. Afterwards they check the Range
 * headers recorded in ranges.
 */
package com.zalnefen.union;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: serves one file on 127.0.0.1 with Range support; can cut the next ranged response short, send it slowly or answer 404. */
public class RangeServer implements HttpHandler {
	public final byte[] body = new byte[200_000];
	public final List<String> ranges = new CopyOnWriteArrayList<String>();
	public volatile int cutAfter = -1;
	public volatile int delayPerKb = 0;
	/** Answers 404 with a small page instead of the file. */
	public volatile boolean missing;
	private final HttpServer server;

	public RangeServer() throws IOException {
		// Seed 7 gives the same bytes on every run.
		new Random(7).nextBytes(body);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		// A request without a Range header is recorded as the string "null".
		ranges.add(String.valueOf(range));
		if (missing) {
			exchange.sendResponseHeaders(404, 330);
			exchange.getResponseBody().write(new byte[330]);
			exchange.close();
			return;
		}
		int start = 0, end = body.length - 1;
		if (range != null) {
			// Both ends must be given: bytes=1000-1999 gives start 1000, end 1999 and length 1000.
			String[] parts = range.substring("bytes=".length()).split("-");
			start = Integer.parseInt(parts[0]);
			end = Integer.parseInt(parts[1]);
		}
		int length = end - start + 1;
		// The header announces the whole range even when cutAfter then sends less, so the client
		// sees a short body.
		exchange.sendResponseHeaders(range != null ? 206 : 200, length);
		OutputStream out = exchange.getResponseBody();
		int limit = length;
		if (range != null && cutAfter >= 0) {
			limit = Math.min(cutAfter, length);
			// The cut applies to one ranged response only.
			cutAfter = -1;
		}
		try {
			for (int off = 0; off < limit; off += 1024) {
				out.write(body, start + off, Math.min(1024, limit - off));
				out.flush();
				if (delayPerKb > 0) {
					Thread.sleep(delayPerKb);
				}
			}
		} catch (Exception e) {
			// the client went away
		}
		exchange.close();
	}
}

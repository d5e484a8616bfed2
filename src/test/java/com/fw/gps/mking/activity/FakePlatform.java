/*
 * Serves canned replies to WebService in tests. The server binds the host and port of
 * R.string.web_service_url, takes the path after the slash as the method name, logs each request
 * and answers 200 with that method's body. waitFor also runs the main looper, so replies posted
 * there reach the listeners.
 */
package com.fw.gps.mking.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fw.gps.mking.R;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

/**
 * A loopback server at the app's R.string.web_service_url: it answers each method with the body
 * set in replies and records every request as "method?decoded query".
 */
class FakePlatform implements Closeable {
	/**
	 * Read on the server's thread while tests write it, hence a concurrent map; a method with no
	 * entry gets an empty body.
	 */
	final Map<String, String> replies = new ConcurrentHashMap<>();
	final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	FakePlatform() throws IOException {
		URL base = new URL(RuntimeEnvironment.getApplication().getString(R.string.web_service_url));
		server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		server.createContext("/", exchange -> {
			String method = exchange.getRequestURI().getPath().substring(1);
			// getQuery returns the query already decoded, so tests can match "DeviceID=7" as plain
			// text.
			requests.add(method + "?" + exchange.getRequestURI().getQuery());
			byte[] body = replies.getOrDefault(method, "").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	List<String> requests(String method) {
		// Matching on the method plus "?" keeps one method name from matching a longer name that
		// starts with it.
		return requests.stream().filter(r -> r.startsWith(method + "?")).collect(Collectors.toList());
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/** Runs the main looper until the condition holds; fails after 30 seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		// Checked once more after the deadline, so a failure reports the unmet condition.
		assertTrue("condition not met in 30 s", condition.getAsBoolean());
	}
}

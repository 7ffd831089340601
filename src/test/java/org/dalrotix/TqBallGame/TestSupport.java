package org.dalrotix.TqBallGame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.TqBallGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public final class TestSupport {
	/** Forgets the native calls recorded so far and the FileProvider roots of earlier tests' folders. */
	public static void fresh() {
		ShadowTqCocosHelper.calls.clear();
		// FileProvider keeps one set of path roots per authority here. Each test gets new folders,
		// so a kept entry would still point at an earlier test's.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	/** Starts the program as the launcher does, with no native calls recorded yet. */
	public static TqBallGameActivity startGame() {
		fresh();
		return Robolectric.buildActivity(TqBallGameActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, while worker threads go on; fails after about 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		for (int tries = 0; ; tries++) {
			// Runs the tasks posted to the main thread before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// 500 tries with 20 ms sleeps is about 10 s, plus the time spent idling the looper.
			if (tries == 500)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A file server on 127.0.0.1 for the given paths; any other path is 404. */
	public static HttpServer serve(Map<String, byte[]> files) throws Exception {
		// Port 0 lets the system choose a free port, and url reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}

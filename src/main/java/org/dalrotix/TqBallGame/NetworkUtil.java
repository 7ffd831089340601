package org.dalrotix.TqBallGame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

	/**
	 * GETs url on a worker thread and sends message what to handler with the body as the Bundle
	 * string "result". A failed request sends nothing.
	 */
	public static void sendWxAPI(final Handler handler, final String url, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// For an HTTP error status getInputStream throws, so nothing is sent.
					InputStream in = conn.getInputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0; )
						body.write(buf, 0, n);
					in.close();
					conn.disconnect();

					Bundle data = new Bundle();
					// Decoded as UTF-8 whatever charset the server declares.
					data.putString("result", body.toString("UTF-8"));
					Message msg = handler.obtainMessage(what);
					msg.setData(data);
					// Delivered on the handler's thread. On any exception no message is sent, so
					// the caller gets no reply.
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}

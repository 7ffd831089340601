/*
 * urlDownloadToFile streams an HTTP response into a file in 4096-byte reads on the caller's
 * thread. It posts sizes to the given handler, which UpdateApk and DownloadOfficialApk read as
 * messages 11 and 12.
 */
package org.dalrotix.TqBallGame;

import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.dalrotix.TpsForMobile.Constants;

public class NetworkManager {

	public NetworkManager(Context context) {
	}

	/*
	 * 在调用线程中下载url到filePath：消息11带总大小(kb)，消息12带已下载大小(kb)；
	 * Constants.STOP_DOWNLOAD被设置时提前停止。只有完整写完文件才返回true。
	 */
	public boolean urlDownloadToFile(Context context, String url, String filePath, Handler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 30 seconds, for connecting and for each wait between reads.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			// -1 when the server sends no length; 11 then carries 0 because -1 / 1024 is 0.
			int total = conn.getContentLength();
			handler.obtainMessage(11, total / 1024, 0).sendToTarget();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(filePath);
			byte[] buf = new byte[4096];
			int len, down = 0;
			try {
				while ((len = in.read(buf)) != -1) {
					// Checked after each read and before writing, so a stop leaves the last read
					// chunk unwritten and returns false.
					if (Constants.STOP_DOWNLOAD)
						return false;
					out.write(buf, 0, len);
					down += len;
					// One message per chunk; for 10000 bytes the values are 4, 8 and 9 kb.
					handler.obtainMessage(12, down / 1024, 0).sendToTarget();
				}
			} finally {
				// Runs on every exit from the loop, including the stop return, so both streams are
				// closed.
				out.close();
				in.close();
			}
			// Example: total 10000 and down 10000 gives true; an unknown length counts as success
			// once the stream ends.
			return total < 0 || down == total;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}

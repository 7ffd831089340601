/*
 * Stand-in for the JPush SDK's local notification: it holds what it is set to.
 */
package cn.jpush.android.data;

public class JPushLocalNotification {
	public long builderId;
	public String content;
	public long notificationId;
	public long broadcastTime;

	public void setBuilderId(long id) {
		builderId = id;
	}

	public void setContent(String text) {
		content = text;
	}

	public void setNotificationId(long id) {
		notificationId = id;
	}

	public void setBroadcastTime(long time) {
		broadcastTime = time;
	}
}

package org.dalrotix.TqBallGame;

/**
 * One user of a social platform, as FaceBookFunc keeps the signed-in user and the friends.
 */
public class SocialUserInfo {
	public String userId;
	public String userName;

	/**
	 * Only the ID and name are stored; the other arguments are dropped.
	 */
	public SocialUserInfo(int _platform, String _userId, String _userName, String _imageUrl, int _gender, boolean _isLike, boolean _isLogin) {
		userId = _userId;
		userName = _userName;
	}
}

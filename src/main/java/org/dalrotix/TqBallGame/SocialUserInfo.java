package org.dalrotix.TqBallGame;

/**
 * One user of a social platform, as FaceBookFunc keeps the signed-in user and the friends.
 */
public class SocialUserInfo {
	public int platform;
	public String userId;
	public String userName;
	public String imageUrl;
	public int gender;
	public boolean isLike;
	public boolean isLogin;

	public SocialUserInfo(int _platform, String _userId, String _userName, String _imageUrl, int _gender, boolean _isLike, boolean _isLogin) {
		platform = _platform;
		userId = _userId;
		userName = _userName;
		imageUrl = _imageUrl;
		gender = _gender;
		isLike = _isLike;
		isLogin = _isLogin;
	}
}

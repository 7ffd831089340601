/*
 * Wraps the Facebook SDK for login, sharing and friend lookup, and hands results to the game
 * through TqCocosHelper callbacks. One shared instance holds a CallbackManager. Login and share
 * both go through registerAccessToken, which acts at once when a token and profile are already
 * present and otherwise starts a login. That login's result arrives only after the hosting
 * activity forwards onActivityResult. Share arguments are parked in fields so they survive that
 * login round trip. The profile read by loginRequest and the friends read by getFriendLists are
 * cached in myInfo and SocialInfoMap, which getFacebookCurSocialLoginInfo and getSocialUserInfo
 * read later.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookFunc {
	
	/**
	 * Tags telling registerAccessToken whether to continue with the profile request or with
	 * sharing.
	 */
	final private int facebook_login_tag = 101;
	final private int facebook_share_tag = 102;
	private Activity activity = null;
	private AccessToken token = null;
	private Profile profile = null;
	private CallbackManager callbackManager = null;
	
	private static FaceBookFunc fbInstance = null;
	private String share_title;
	private String share_str;
	private String share_url;
	private String share_locImage;
	private String share_imageUrl;
	private int share_shareType;
	/**
	 * Comma-separated friend ids from the last getFriendLists reply.
	 */
	private String friendsList = "";
	
	private SocialUserInfo myInfo = null;
	/**
	 * Friend info keyed by user id, filled by getFriendLists; entries are added or replaced but
	 * never removed, so ids from earlier replies stay.
	 */
	private Map SocialInfoMap = new HashMap();
	private String socialUid;
	
	
	FaceBookFunc(Activity _activity)
	{
		activity = _activity;
	}
	
	/**
	 * The first caller's activity is kept and later calls ignore their argument; callbackManager
	 * is created only here, so an instance built directly with the constructor has none.
	 */
	public static FaceBookFunc getFBInstance(Activity _activity)
	{
		if(fbInstance == null)
		{
			fbInstance = new FaceBookFunc(_activity);
			fbInstance.callbackManager = CallbackManager.Factory.create();
		}
		return fbInstance;
	}
	
	public void loginByFacebook(boolean isForcedManual)
	{
		// With false, the stored session is cleared first, so registerAccessToken finds no token
		// and shows the login screen; true reuses a live session.
		if(!isForcedManual)
		{
			AccessToken.setCurrentAccessToken(null);
			Profile.setCurrentProfile(null);
		}
		
		registerAccessToken(facebook_login_tag);
	}
	
	public void shareByFacebook(int _shareType, String _title, String _str, String _url, String _locImage , String _imageUrl)
	{
		share_title = _title;
		share_str = _str;
		share_url = _url;
		share_locImage = _locImage;
		share_imageUrl = _imageUrl;
		share_shareType = _shareType;
		
		registerAccessToken(facebook_share_tag);
	}
	
	private void registerAccessToken(final int tag)
	{
		token = AccessToken.getCurrentAccessToken();
		profile = Profile.getCurrentProfile();
		
		if(token != null && profile != null)
		{
			if(tag == facebook_login_tag)
				loginRequest();
			else 
				shareInFaceBook(share_shareType,share_title,share_str,share_url,share_locImage,share_imageUrl);
		} 
		else
		{
			// A callback is registered on each call that lacks a session; the captured tag makes
			// the same login result lead to either the profile request or the share.
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() 
			{	
				@Override public void onSuccess(LoginResult loginResult) 
				{
					// Only the token is stored here; the profile field keeps whatever was read
					// before the login.
					token = loginResult.getAccessToken();
					if(tag == facebook_login_tag)
						loginRequest();
					else
						shareInFaceBook(share_shareType,share_title,share_str,share_url,share_locImage,share_imageUrl);
				}
				@Override public void onError(com.facebook.FacebookException ex) 
				{
					ex.printStackTrace();
					// Failure and cancel report an empty id and name with gender 0 and the reason
					// in the last argument; success in loginRequest passes an empty reason.
					TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_Facebook,"","",0,ex.getMessage());
				}
				@Override public void onCancel()
				{
					TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_Facebook,"","",0,"Cancel");
				}
			});
			
            // Opens the login UI; the outcome comes back through callbackManager once
            // onActivityResult is forwarded.
            LoginManager.getInstance().logInWithReadPermissions(activity,  Arrays.asList("public_profile","user_friends",""));
		}
	}
	
	private void loginRequest()
	{
		GraphRequest request = GraphRequest.newMeRequest(token,new GraphRequest.GraphJSONObjectCallback() 
		{
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) 
			{
				// The callback's object can be null, so the response body is used instead; with
				// neither, the game is not notified.
				if(object == null)
					object = response.getJSONObject();
				
				if(object == null)
					return;
				
				try 
				{
					// Gender codes are -1 unknown, 0 male and 1 female; when the package name
					// equals the fixed id below, gender is 0 whatever the profile says.
					int _gender = -1;

					if(activity.getPackageName().equals("org.dalrotix.TpsForMobile_google"))
					{
						_gender = 0;
					}
					else if(object.optString("gender").equals("male"))
					{
						_gender = 0;
					}
					else if(object.optString("gender").equals("female"))
					{
						_gender = 1;
					}
					
					String _userName = object.getString("name");
					String _userId = object.getString("id");

					// Underscores, at signs and spaces are stripped, e.g. "Ann Lee_2" becomes
					// "AnnLee2".
					_userName = _userName.replace("_","");
					_userName = _userName.replace("@","");
					_userName = _userName.replace(" ","");
					
					//检查是否已点赞 "Top Pool" 主页
					boolean isLikeTopPool = false;
					// Looks for a liked page whose name equals the fixed string exactly; a JSON
					// error during the scan leaves the flag false.
					JSONObject likeJson = object.optJSONObject("likes");
					JSONArray likeArr = null;
					if(likeJson != null)
						likeArr = likeJson.optJSONArray("data");
					if(likeArr != null)
					{
						try{
							for(int idx = 0 ; idx < likeArr.length() ; idx++)
							{
								JSONObject eachFriendInfo = likeArr.getJSONObject(idx);
								if(eachFriendInfo.getString("name").compareTo("Top Pool") == 0)
								{
									isLikeTopPool = true;
									break;
								}
							}
							
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					
					// Cached so getFacebookCurSocialLoginInfo can answer for the current user
					// without another request.
					myInfo = new SocialUserInfo(UtilityHelper.Platform_Facebook,_userId,_userName,"",_gender,isLikeTopPool, true);
					
					TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_Facebook,_userId,_userName,_gender,"");
				}
				catch (JSONException e) 
				{ 
					e.printStackTrace();
				}
			}
		});
		
        Bundle parameters = new Bundle();
        // Likes, capped at 50 entries, are requested only when the package name differs from the
        // fixed id; otherwise the likes scan finds nothing and the flag stays false.
        if(activity.getPackageName().equals("org.dalrotix.TpsForMobile_google"))
        	parameters.putString("fields", "id,name,gender,email");
        else
        	parameters.putString("fields", "id,name,gender,email,likes.limit(50)");
        request.setParameters(parameters);
		request.executeAsync();
	}
	
	/**
	 * Never returns null: an unknown id yields a placeholder with empty fields and the last flag
	 * false.
	 */
	public SocialUserInfo getSocialUserInfo(String strUserID)
	{
		SocialUserInfo pFriendInfo = (SocialUserInfo) SocialInfoMap.get(strUserID);
        if(pFriendInfo == null)
        	pFriendInfo = new SocialUserInfo(UtilityHelper.Platform_Facebook,"","","",0,false,false);
        return pFriendInfo;
	}
	
	private void shareInFaceBook(int _shareType,String _title,String _str,String _url,String _locImage,String _imageUrl)
	{
		// Type 1 shares a photo decoded from a local path, and an empty path or an undecodable
		// file shows nothing; type 2 shares the link; other types do nothing.
		if(_shareType == 1)
		{
			Bitmap _bitmap_file = null;
			if(!_locImage.isEmpty())
				_bitmap_file = BitmapFactory.decodeFile(_locImage);
			
			if(_bitmap_file!=null)
			{
				SharePhoto photo = new SharePhoto.Builder().setBitmap(_bitmap_file).build();
				
				SharePhotoContent content = new SharePhotoContent.Builder()
			    .addPhoto(photo)
			    .build();
	
				ShareDialog shareDialog = new ShareDialog(activity);
				// Share outcomes are received but ignored, so the game is not told whether sharing
				// happened.
				shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
				{
					@Override
					public void onSuccess(Sharer.Result result) {
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
					}
					
				});
				shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
			}
		}
		else if(_shareType == 2)
		{
			ShareLinkContent content = new ShareLinkContent.Builder()
			 .setContentUrl(Uri.parse(_url))
			.build();
			ShareDialog shareDialog = new ShareDialog(activity);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
			{
				@Override
				public void onError(FacebookException error) 
				{
					error.printStackTrace();
				}
			    
				@Override
			    public void onSuccess(Sharer.Result result) {
				}
				@Override
				public void onCancel() {
				}
			});
			
			shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
		}
	}
	
	public String getAccessToken()
	{
		return AccessToken.getCurrentAccessToken().getToken();
	}
	
	public void getFriendLists(String _socialUid)
	{
		socialUid = _socialUid;
		// Uses the SDK's current token rather than the token field; the requested friends list is
		// capped at 50 entries.
		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),new GraphRequest.GraphJSONObjectCallback() 
		{
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) 
			{
				if(object != null)
				{
					// Reset for each reply; ids are appended with a trailing comma, e.g. two
					// friends give "11,22,".
					friendsList = "";
					JSONObject friendObj = null;
					JSONArray friendArr = null;
					try
					{
						friendObj = object.getJSONObject("friends");
					}catch (JSONException e)
					{
						e.printStackTrace();
					}
					if(friendObj != null)
						friendArr = friendObj.optJSONArray("data");
					if(friendArr != null)
					{
						try{
							// A JSON error stops the loop, but the friends read up to that point
							// are still reported below.
							for(int idx = 0 ; idx < friendArr.length() ; idx++)
							{
								JSONObject eachFriendInfo = friendArr.getJSONObject(idx);
								
								friendsList += eachFriendInfo.getString("id");
								friendsList += ",";

								int _gender = -1;

								if(activity.getPackageName().equals("org.dalrotix.TpsForMobile_google"))
								{
									_gender = 0;
								}
								else if(eachFriendInfo.optString("gender").equals("male"))
								{
									_gender = 0;
								}
								else if(eachFriendInfo.optString("gender").equals("female"))
								{
									_gender = 1;
								}
								
								SocialUserInfo _menberInfo = new SocialUserInfo(UtilityHelper.Platform_Facebook,
										eachFriendInfo.getString("id"),
										eachFriendInfo.getString("name"),
										"",
										_gender,
										false,
										true);

								SocialInfoMap.put( eachFriendInfo.getString("id"), _menberInfo);
							}
							
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					
					TqCocosHelper.GetSocialFriendsListCallBack(UtilityHelper.Platform_Facebook, socialUid, friendsList);
				}
				else
				{
					// With no reply object, the game receives an empty list for the same
					// socialUid.
					TqCocosHelper.GetSocialFriendsListCallBack(UtilityHelper.Platform_Facebook, socialUid, "");
				}
			}
		});
		
        Bundle parameters = new Bundle();
        if(activity.getPackageName().equals("org.dalrotix.TpsForMobile_google"))
        	parameters.putString("fields", "friends.limit(50){id,name,gender}");
        else
        	parameters.putString("fields", "friends.limit(50){id,gender,email,name}");
        request.setParameters(parameters);
		request.executeAsync();
	}
	
	/**
	 * Must be called from the host activity's onActivityResult; otherwise login and share
	 * callbacks never fire.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		//fb
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public String getFacebookCurSocialLoginInfo(String _socialUserID,int _type)
	{
		String strUserInfo = "";

		token = AccessToken.getCurrentAccessToken();
		profile = Profile.getCurrentProfile();
		
		if(token == null || profile == null)
		{
			return strUserInfo;
		}
		
		SocialUserInfo _userInfo;
		// An empty id or the current user's own id selects myInfo; any other id is looked up in
		// the friend cache.
		if( _socialUserID.length() == 0 || (null != myInfo && _socialUserID.equals(myInfo.userId)) )//如果此时传进来的userid为空，默认是自己的帐户
		{
			_userInfo = myInfo;
		}
		else
		{
			_userInfo = (SocialUserInfo)SocialInfoMap.get(_socialUserID);
		}

		if(null != _userInfo)
		{
			// Type 0 gives the id, 1 the name and 2 the fixed "1" marking a login; any other type,
			// an unknown user or a missing session gives "".
			switch (_type) 
			{
			case 0:// userid
				strUserInfo = _userInfo.userId;
				break;
			case 1:// username
				strUserInfo = _userInfo.userName;
				break;
			case 2:// logintag flag
				strUserInfo = "1";
				break;
			default:
				break;
			}
			return strUserInfo;
		}
		return strUserInfo;
	}
}

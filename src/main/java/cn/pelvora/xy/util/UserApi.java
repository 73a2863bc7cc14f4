/*
 * Wraps the app's server HTTP endpoints as static calls that share one AsyncHttpClient and the
 * stored account. Each call builds a URL from a path with buildUrl. Most calls first add uid, sign
 * and timestamp for that path, then post or get asynchronously, and the supplied handler receives
 * the result. Calls taking a list of name/value maps instead block on the calling thread and
 * return the response body as a string. Login, register, signIn and checkUpdate send no signature
 * fields.
 */
package cn.pelvora.xy.util;

import cn.pelvora.chat.MainApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

public final class UserApi {
	/**
	 * One client for the whole process; every asynchronous call and both blocking helpers send
	 * through it.
	 */
	private static AsyncHttpClient client;
	/**
	 * Read on each signed call, so it must hold the current uid and app secret before any signed
	 * method runs.
	 */
	private static AppPreferences accountStore;

	static {
		client = new AsyncHttpClient();
		accountStore = AppPreferences.getInstance(MainApplication
				.getInstance());
		// Every request carries this fixed desktop-browser User-Agent instead of the library
		// default.
		client.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
	}

	public static void addComment(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/comments/add";
		// Signing must happen before the post because it adds fields to the same params object
		// that is then sent.
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void addFriend(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/friend/add";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void addMucroom(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/mucroom/add";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void addRecommend(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/recommend/add";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void addTrend(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/trends/add";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void addTrendFavorite(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/trends/fav/add";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void addTrendWithImage(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/trends/addbyimg";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	/**
	 * Builds serverUrl + "/client" + path + "/v21"; for "/user/login" that is serverUrl followed
	 * by "/client/user/login/v21". The "/client" prefix and server URL are not part of what the
	 * signing helpers sign.
	 */
	private static String buildUrl(String path) {
		StringBuilder builder = new StringBuilder();
		builder.append(AppConfig.serverUrl);
		builder.append("/client");
		builder.append(path);
		builder.append("/v21");
		return builder.toString();
	}

	public static void changePassword(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/changepwd";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void checkUpdate(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Unsigned, so it can run before any account is stored.
		String path = "/checkupdate";
		client.get(buildUrl(path), params, responseHandler);
	}

	public static void deleteFriend(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/friend/delete";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	public static void deleteMucroom(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/mucroom/delete";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void deleteTrend(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/trends/delete";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	/**
	 * Blocks until the server answers; returns an empty string when the status is not 200 or the
	 * request throws.
	 */
	public static String getMessages(ArrayList<HashMap<String, String>> params) {
		String path = "/user/getmsg";
		addSignFields(path, params);
		return postForm(buildUrl(path), params);
	}

	public static void getMucroomDetail(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/mucroom/detail";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	public static void getTrendDetail(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/trends/detail";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	public static void joinMucroom(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/mucroom/joinroom";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void listComments(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/comments/list";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	/**
	 * Picks the endpoint from type: 1 friends, 3 byhome, 4 bylocation, 10 byhand; any other value,
	 * such as 2 or 0, also falls back to byhome.
	 */
	public static void listFindResults(int type, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path;
		switch (type) {
		case 1:
			path = "/user/find/list/friends";
			break;
		case 3:
			path = "/user/find/list/byhome";
			break;
		case 4:
			path = "/user/find/list/bylocation";
			break;
		case 10:
			path = "/user/find/list/byhand";
			break;
		default:
			path = "/user/find/list/byhome";
		}

		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	/**
	 * Same blocking contract as getMessages: the body on status 200, otherwise an empty string.
	 */
	public static String listJoinedRooms(ArrayList<HashMap<String, String>> params) {
		String path = "/user/mucroom/list/joinroom";
		addSignFields(path, params);
		return postForm(buildUrl(path), params);
	}

	public static void listMucroomMembers(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/mucroom/list/members";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	public static void listMucrooms(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/mucroom/list";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	public static String listUserFriends(ArrayList<HashMap<String, String>> params) {
		String path = "/user/friend/list/user";
		addSignFields(path, params);
		return postForm(buildUrl(path), params);
	}

	public static void listTrends(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/trends/list";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	public static void listUserTrends(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/trends/list/user";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	/**
	 * Sent without uid, sign or timestamp, since the account store may not yet hold a uid or
	 * secret.
	 */
	public static void login(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/login";
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void modifyAddress(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/profile/addr/modify";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void modifyFriendRemark(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/friend/modifyremark";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void modifyHome(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/profile/home/modify";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void modifyMucroomProfile(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/mucroom/profile/modify";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void modifyNickname(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/nickname/modify";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void modifyProfile(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/profile/modify";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void quitMucroom(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/mucroom/quitroom";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void queryResources(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/res/query";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	/**
	 * Unsigned, like login.
	 */
	public static void register(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/regedit";
		client.post(buildUrl(path), params, responseHandler);
	}

	/**
	 * Uses the same endpoint path as joinMucroom, but blocks and returns the body string instead
	 * of using a handler.
	 */
	public static String requestJoinMucroom(ArrayList<HashMap<String, String>> params) {
		String path = "/user/mucroom/joinroom";
		addSignFields(path, params);
		return postForm(buildUrl(path), params);
	}

	public static void signIn(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Unsigned, like login and register.
		String path = "/sign";
		client.post(buildUrl(path), params, responseHandler);
	}

	/**
	 * The list gets the three signing fields appended before the file part is added by
	 * postFormWithFile.
	 */
	public static String uploadChatFile(ArrayList<HashMap<String, String>> params, File file) {
		String path = "/user/chat/upload/file";
		addSignFields(path, params);
		return postFormWithFile(buildUrl(path), params, file);
	}

	public static String uploadChatImage(ArrayList<HashMap<String, String>> params, File file) {
		String path = "/user/chat/upload/image";
		addSignFields(path, params);
		return postFormWithFile(buildUrl(path), params, file);
	}

	public static void updateAvatar(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/avatar/update";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void updateMucroomAvatar(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/mucroom/avatar/update";
		addSignParams(path, params);
		client.post(buildUrl(path), params, responseHandler);
	}

	public static void updateShake(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/shake/update";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	public static void viewProfileByUserId(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/user/find/profile/view/byuserid";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}

	public static String viewProfile(ArrayList<HashMap<String, String>> params) {
		// Same endpoint as viewProfileByUserId, as a blocking call that returns the body string.
		String path = "/user/find/profile/view/byuserid";
		addSignFields(path, params);
		return postForm(buildUrl(path), params);
	}

	public static void viewResource(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		String path = "/res/view";
		addSignParams(path, params);
		client.get(buildUrl(path), params, responseHandler);
	}
	
	// Adds uid, sign and timestamp to the request parameters
	private static void addSignParams(String path, RequestParams params) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		String apiUrl = path + "/v21";
		
		String sign = CoreTool.a(String.valueOf(accountStore.getUid()),
				timestamp, apiUrl, accountStore.getAppSecret());
		// put replaces any uid, sign or timestamp the caller already set, so these three always
		// reflect the stored account.
		params.put("uid", String.valueOf(accountStore.getUid()));
		params.put("sign", sign);
		params.put("timestamp", timestamp);
	}
	
	// Adds uid, sign and timestamp as name/value form fields
	private static void addSignFields(String path, ArrayList<HashMap<String, String>> params) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		String apiUrl = path + "/v21";
		
		String sign = CoreTool.a(String.valueOf(accountStore.getUid()),
				timestamp, apiUrl, accountStore.getAppSecret());
		
		// A new map per field is required; reusing one map would make all three list entries point
		// to the same object.
		HashMap<String, String> field = new HashMap<String, String>();
		field.put("name", "uid");
		field.put("value", String.valueOf(accountStore.getUid()));
		params.add(field);
		
		field = new HashMap<String, String>();
		field.put("name", "sign");
		field.put("value", sign);
		params.add(field);
		
		field = new HashMap<String, String>();
		field.put("name", "timestamp");
		field.put("value", timestamp);
		params.add(field);
	}
	
	 /**
	  * Sends every list entry as a UTF-8 text part named by its "name" key, using the shared
	  * client's HttpClient synchronously on the calling thread. A null or empty list sends an
	  * empty multipart body. The result is the UTF-8 body only for status 200; any other status or
	  * any exception yields an empty string, so callers cannot tell a failure from an empty reply.
	  */
	 private static String postForm(String url, ArrayList<HashMap<String, String>> params) {
	    String response = "";
	    try {
	        HttpPost httpPost = new HttpPost(url);
	        MultipartEntity reqEntity = new MultipartEntity();
	        if(params != null && params.size() > 0){
	            for(int i = 0; i < params.size(); i++){
	            	// Each map must contain both "name" and "value"; entries built by
	            	// addSignFields satisfy this.
	            	reqEntity.addPart(params.get(i).get("name"), new StringBody(params.get(i).get("value"), Charset.forName("utf-8")));
	            }
	        }
	        httpPost.setEntity(reqEntity);
	        HttpResponse httpResponse = client.getHttpClient().execute(httpPost);
	        HttpEntity resEntity = httpResponse.getEntity(); 
	        int statusCode = httpResponse.getStatusLine().getStatusCode();
	        if(statusCode == 200){
	        	response = EntityUtils.toString(resEntity, "utf-8");
	        }
	        // Aborting after the body is read releases the connection for reuse by the shared
	        // client.
	        if (httpPost != null) {
	              httpPost.abort();
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return response;
	}
	 
	/**
	 * Same contract as postForm, plus an optional part named "file"; a null or absent file is
	 * skipped silently and the text fields are still posted.
	 */
	private static String postFormWithFile(String url, ArrayList<HashMap<String, String>> params, File file) {
		 String response = "";
		 try {
		     HttpPost httpPost = new HttpPost(url); // 定义HttpPost对象，并设置路径
		     MultipartEntity reqEntity = new MultipartEntity(); // 实例化一个MultipartEntity
		     if(params != null && params.size() > 0){
		         for(int i = 0; i < params.size(); i++){
		             reqEntity.addPart(params.get(i).get("name"), new StringBody(params.get(i).get("value"), Charset.forName("utf-8"))); // 将非文件的参数每一个单独初始化成一个ContentBody，并添加进reqEntity的实例中。
		         }
		     }
		     // exists() is checked so a missing path sends the form without a file instead of
		     // failing inside the request.
		     if(file != null && file.exists()){
		         reqEntity.addPart("file", new FileBody(file)); // 文件参数的ContentBody，并且名字是"file"          
		     }
		     httpPost.setEntity(reqEntity); // 最后将实例化好的reqEntity添加进httpPost实例中。
		     HttpResponse httpResponse = client.getHttpClient().execute(httpPost); // 最后执行请求并且得到httpResponse对象。
		     HttpEntity resEntity = httpResponse.getEntity(); // 得到从后台返回的response。
		     int statusCode = httpResponse.getStatusLine().getStatusCode();
		     if(statusCode == 200){
		         response = EntityUtils.toString(resEntity, "utf-8");
		     }
		     if (httpPost != null) {
		           httpPost.abort();
		     }
		 } catch (Exception e) {
		    e.printStackTrace();
		 }
		 return response;
		}
}

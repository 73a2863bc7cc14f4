/*
 * Processes the login server's JSON reply. On success it decrypts the "userinfo" payload with a
 * PasswordCipher built from CoreTool.getString(5), copies account and profile fields into the
 * session, and queues friend and group-room sync tasks, plus an optional welcome-message task, on
 * the application's ioExecutor. It then opens MainTabActivity and finishes the login screen. A
 * failure callback, a null reply, an empty payload or any exception closes the progress dialog and
 * shows the failure toast; a false "success" shows the server's "message".
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelvora.xy.task.FriendSyncTask;
import cn.pelvora.xy.task.MucRoomSyncTask;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.PasswordCipher;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class LoginResponseHandler extends JsonHttpResponseHandler {

    /**
     * Login screen; its activity field is the context for toasts and sync tasks, and
     * WelcomeMsgRunnable reaches addWelcomeMessage through this field.
     */
    final LoginActivity activity;
	private final ProgressDialog dialog;
	private final String userId;
	/**
	 * Password as entered; it is stored unchanged as "userpwd" and, when remembered, as
	 * "last_userpwd".
	 */
	private final String password;
	
	LoginResponseHandler(LoginActivity activity, ProgressDialog dialog, String userId, String password) {
        this.activity = activity;
		this.dialog = dialog;
		this.userId = userId;
		this.password = password;
	}
	
	@Override
	public void onFailure(Throwable exception, String result) {
		Toast.makeText(this.activity.activity, "登陆失败~~~", Toast.LENGTH_SHORT).show();
		dialog.cancel();
		Logger.logDebug("LoginActivity", "onFailure exception=" + exception + " result=" + result);
	}

	@Override
	public void onFailure(Throwable exception, JSONObject errorResponse) {
		Toast.makeText(this.activity.activity, "登陆失败~~~", Toast.LENGTH_SHORT).show();
		dialog.cancel();
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			// Closed before any branch so the dialog is gone whatever follows, including the
			// catch.
			dialog.cancel();

			if (response == null) {
				Toast.makeText(this.activity.activity, "登陆失败~~~", Toast.LENGTH_SHORT).show();
				return;
			} else {

				// getBoolean throws if "success" is missing, which ends in the catch's failure
				// toast.
				if (response.getBoolean("success")) {

					final String userInfoJson = response.getString("userinfo");

					if (TextUtils.isEmpty(userInfoJson)) {
						Toast.makeText(this.activity.activity, "登陆失败~~~", Toast.LENGTH_SHORT).show();
						return;
					}

					final PasswordCipher cipher = new PasswordCipher(CoreTool.getString(5));
					// The payload is an encrypted string holding JSON. "appsecret" and "uid" are
					// required: if one is missing, the exception reaches the catch, and only the
					// values stored before it remain.
					final JSONObject userInfo = new JSONObject(cipher.decrypt(userInfoJson));
					this.activity.session.put("appsecret", userInfo.getString("appsecret"));
					this.activity.session.put("uid", userInfo.getLong("uid"));
					this.activity.session.put("userid", this.userId);
					this.activity.session.put("haslogin", true);

					// Optional text fields are written only when present and non-empty, so an
					// absent field leaves any earlier session value in place.
					if (userInfo.has("nickname") && !TextUtils.isEmpty(userInfo.getString("nickname"))) {
						this.activity.session.put("nickname", userInfo.getString("nickname"));
					}

					if (userInfo.has("avatar") && !TextUtils.isEmpty(userInfo.getString("avatar"))) {
						this.activity.session.put("avatar", userInfo.getString("avatar"));
					}

					this.activity.session.put("userpwd", this.password);
					
					// isNull also skips a JSON null; getInt then needs a number or a numeric
					// string, or the catch reports failure.
					if (!userInfo.isNull("gender") && !TextUtils.isEmpty(userInfo.getString("gender"))) {
						this.activity.session.put("gender", userInfo.getInt("gender"));
					}
					
					if (!userInfo.isNull("age") && !TextUtils.isEmpty(userInfo.getString("age"))) {
						this.activity.session.put("age", userInfo.getInt("age"));
					}
					
					if (userInfo.has("signature") && !TextUtils.isEmpty(userInfo.getString("signature"))) {
						this.activity.session.put("signature", userInfo.getString("signature"));
					}
					
					// Joins the present, non-empty parts with single spaces, e.g. addr1 "A" and
					// addr3 "C" give "A C". The separator goes before parts 2 and 3, so addr2 "B"
					// alone gives " B". The result is always stored, even when empty.
					StringBuffer addr = new StringBuffer();
					if (userInfo.has("addr1") && !TextUtils.isEmpty(userInfo.getString("addr1"))) {
						addr.append(userInfo.getString("addr1"));
					}
					if (userInfo.has("addr2") && !TextUtils.isEmpty(userInfo.getString("addr2"))) {
						addr.append(" ");
						addr.append(userInfo.getString("addr2"));
					}
					if (userInfo.has("addr3") && !TextUtils.isEmpty(userInfo.getString("addr3"))) {
						addr.append(" ");
						addr.append(userInfo.getString("addr3"));
					}
					this.activity.session.put("addr", addr.toString());
					
					// Built the same way as addr, but stored only after marriage is handled.
					StringBuffer home = new StringBuffer();
					if (userInfo.has("home1") && !TextUtils.isEmpty(userInfo.getString("home1"))) {
						home.append(userInfo.getString("home1"));
					}
					if (userInfo.has("home2") && !TextUtils.isEmpty(userInfo.getString("home2"))) {
						home.append(" ");
						home.append(userInfo.getString("home2"));
					}
					if (userInfo.has("home3") && !TextUtils.isEmpty(userInfo.getString("home3"))) {
						home.append(" ");
						home.append(userInfo.getString("home3"));
					}
					
					if (!userInfo.isNull("marriage") && !TextUtils.isEmpty(userInfo.getString("marriage"))) {
						this.activity.session.put("marriage", userInfo.getInt("marriage"));
					}
					
					this.activity.session.put("home", home.toString());
					this.activity.session.put("last_username", this.userId);
					
					if (this.activity.session.isRemember()) {
						this.activity.session.put("last_userpwd", this.password);
					}
					
					// Both syncs are only queued on the background executor; the screen switch
					// below does not wait for them.
					this.activity.application.ioExecutor.submit(new FriendSyncTask(this.activity.activity));
					this.activity.application.ioExecutor.submit(new MucRoomSyncTask(this.activity.activity));
					
					String welcomemsg = "";
					if (userInfo.has("welcomemsg")) {
						welcomemsg = userInfo.getString("welcomemsg");
					}
					if(!TextUtils.isEmpty(welcomemsg)) {
						// Queued only for a non-empty "welcomemsg"; the runnable calls
						// addWelcomeMessage on the executor's thread.
						this.activity.application.ioExecutor.submit(new WelcomeMsgRunnable(this , welcomemsg));
					}
					
					Intent intent = new Intent();
					intent.setClass(this.activity.activity, MainTabActivity.class);
					// startActivity and overridePendingTransition go through the LoginActivity
					// itself, while finish goes through its activity field.
					this.activity.startActivity(intent);
					this.activity.activity.finish();
					this.activity.overridePendingTransition(R.anim.push_left_in,
	                        R.anim.push_left_out);

				} else {
					// This toast uses the LoginActivity itself as its context, unlike the others.
					Toast.makeText(this.activity, response.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.activity.activity, "登陆失败~~~", Toast.LENGTH_SHORT).show();
		}
    }
}

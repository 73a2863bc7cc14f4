/*
 * Login screen. onCreate fills in the last user name and, when remember is on, the stored password
 * after decrypting it with PasswordCipher. The login click validates the user id and password and
 * encrypts the password with a cipher built from the same key source. It then posts the user id,
 * the password and a sign value through UserApi.login, and hands the encrypted form to
 * LoginResponseHandler. Register opens RegeditActivity and finishes this screen. The back key
 * needs two presses within 2000 ms to close all tracked activities.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

public class LoginActivity extends Activity implements View.OnClickListener {

	LoginActivity activity;
	AppPreferences session;
	MainApplication application = MainApplication.getInstance();
	CheckBox rememberCheckBox;
	private View rememberLayout;
	private EditText usernameInput;
	private EditText passwordInput;
	private Button loginButton;
	private Button registerButton;
	/**
	 * Time of the last back press that showed the hint. It starts at 0, so the first press always
	 * just shows the hint.
	 */
	private long lastBackPressTime = 0;

	// Saves the welcome message from the system account, then notifies and broadcasts it.
	void addWelcomeMessage(String text) {
		// Forwards to RegeditActivity.addInitialMessage using the key "init_login".
		RegeditActivity.addInitialMessage(session, "init_login", text);
	}

	@Override
	public void onClick(View v) {
		final Intent intent;
		switch (v.getId()) {
		case R.id.login:
			String userId = usernameInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(this, "请输入乡遇号~~~", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码~~~", Toast.LENGTH_SHORT).show();
			} else {
				String dbPwd;
				try {
					// Built from the same CoreTool.getString(6) key that onCreate uses to decrypt.
					// dbPwd only goes to LoginResponseHandler; the request itself carries
					// password.
					dbPwd = new PasswordCipher(CoreTool.getString(6)).encrypt(password);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "登陆失败~~~", Toast.LENGTH_SHORT).show();
					return;
				}
				ProgressDialog pd = ProgressDialog.show(activity, "",
						getString(R.string.login_progress), true, true);
				pd.show();
				RequestParams rp = new RequestParams();
				rp.put("userid", userId);
				rp.put("password", password);
				// sign is CoreTool.a applied to the password.
				rp.put("sign", CoreTool.a(password));
				UserApi.login(rp, new LoginResponseHandler(activity, pd, userId, dbPwd));
			}
			break;
		case R.id.register:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(activity, RegeditActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_trans_in, R.anim.anim_trans_out);
			// Finishing after the start means this screen is not left on the back stack behind
			// registration.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		activity = this;

		session = AppPreferences.getInstance(this);

		usernameInput = (EditText) findViewById(R.id.edit_username);
		passwordInput = (EditText) findViewById(R.id.edit_password);
		rememberCheckBox = (CheckBox) findViewById(R.id.checkbox_remember);
		rememberLayout = findViewById(R.id.checkbox_remember_ly);
		rememberLayout.setOnClickListener(new RememberToggleListener(this));
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.register);
		registerButton.setOnClickListener(this);

		usernameInput.setText(session.getLastUsername());
		rememberCheckBox.setChecked(session.isRemember());
		// Decryption runs only when remember is on and a stored value exists. If it fails, the
		// error is printed and the field is left empty.
		if (session.isRemember() && !TextUtils.isEmpty(session.getLastUserpwd())) {
			try {
				passwordInput.setText(new PasswordCipher(CoreTool.getString(6)).decrypt(session.getLastUserpwd()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ActivityTracker.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			// Example: the first press compared with 0 exceeds 2000 ms and shows the hint. A
			// second press 1500 ms later calls finishAll. A press 2500 ms later shows the hint
			// again and restarts the timer.
			if ((currentTime - lastBackPressTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = currentTime;
			} else {
				ActivityTracker.finishAll();
			}
			// Returning true consumes every back press, so the activity never finishes through the
			// default handling.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}

/*
 * Lets the signed-in user change the password. onCreate binds the back button and a
 * ChangePwdSubmitListener to the view. submitChange validates the three inputs and, if they pass,
 * posts userid, old password and new password through UserApi.changePassword. ChangePwdHandler
 * receives the progress dialog and the new password. The activity adds itself to ActivityTracker
 * in onCreate and removes itself in onDestroy.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

/**
 * 修改密码
 */
public class ChangePwdActivity extends Activity {

	/**
	 * After onCreate, self and activity both point to this instance; the static submitChange
	 * reaches its Context through self.
	 */
	ChangePwdActivity self;
	ChangePwdActivity activity;
	AppPreferences session;

	private Button backButton;
	private Button submitButton;
	private EditText passwordInput;
	private EditText newPasswordInput;
	private EditText confirmInput;

	/**
	 * 校验输入并提交新密码
	 */
	static void submitChange(ChangePwdActivity activity) {
		// Values are trimmed, so surrounding spaces never count toward the length rule. The checks
		// run in a fixed order (network, empty old password, empty new password, length,
		// mismatch), and only the first one that fails shows a toast.
		String password = activity.passwordInput.getText().toString().trim();
		String newPassword = activity.newPasswordInput.getText().toString().trim();
		String confirm = activity.confirmInput.getText().toString().trim();
		if (!activity.session.isNetworkAvailable()) {
			Toast.makeText(activity.self, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(activity.self, "请输入原密码~~~", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(activity.self, "请输入新密码~~~", Toast.LENGTH_SHORT).show();
		} else if (newPassword.length() < 6 || newPassword.length() > 20) {
			Toast.makeText(activity.self, "密码可使用英文、数字或下划线，6~20个字，换一个吧~~~", Toast.LENGTH_SHORT).show();
		} else if (!newPassword.equals(confirm)) {
			Toast.makeText(activity.self, "两次输入密码不一致~~~", Toast.LENGTH_SHORT).show();
		} else {
			// The two true arguments make the dialog indeterminate and cancelable. It is passed to
			// ChangePwdHandler together with the new password.
			ProgressDialog pd = ProgressDialog.show(activity.self, "", "正在修改密码，请稍后...", true, true);
			pd.show();
			RequestParams rp = new RequestParams();
			rp.put("userid", activity.session.getUserId());
			rp.put("oldpassword", password);
			rp.put("newpassword", newPassword);
			UserApi.changePassword(rp, new ChangePwdHandler(activity, pd, newPassword));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed, so the close animation applies to this finishing
		// transition.
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		self = this;
		activity = this;
		session = AppPreferences.getInstance(this);

		backButton = (Button) findViewById(R.id.backmain_btn);
		backButton.setOnClickListener(new BackClickListener(this));
		passwordInput = (EditText) findViewById(R.id.edit_password);
		newPasswordInput = (EditText) findViewById(R.id.edit_newpassword);
		confirmInput = (EditText) findViewById(R.id.edit_newpassword2);
		submitButton = (Button) findViewById(R.id.save_btn);
		submitButton.setOnClickListener(new ChangePwdSubmitListener(this));

		// Paired with removeActivity in onDestroy.
		ActivityTracker.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}
}

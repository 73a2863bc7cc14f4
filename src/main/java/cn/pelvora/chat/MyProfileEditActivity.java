/*
 * Edits one profile field, picked by the "type" extra as nickname, sign or age, and sends the new
 * value to the server. onCreate reads the extras and sets the title, hint, length limit and input
 * type to suit the field. It then fills in the current value and gives the back and save buttons
 * listener objects built with this activity. saveProfile checks the network and the input, shows a
 * cancelable progress dialog, and passes the request to UserApi with a response handler that
 * receives the dialog and the trimmed value.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

/**
 * 个人资料编辑(昵称、年龄、签名)
 */
public class MyProfileEditActivity extends Activity {
	/**
	 * onCreate sets both fields to this same instance; static saveProfile uses context for its
	 * toasts and dialogs.
	 */
	MyProfileEditActivity context;
	MyProfileEditActivity activity;
	private Button backButton;
	private Button saveButton;
	private TextView titleView;

	EditText inputView;
	TextView hintView;
	AppPreferences settings;
	/**
	 * editType decides the screen set-up and the nickname branch. fieldName is copied from it and
	 * is sent as the field name for every other type.
	 */
	String editType;
	String fieldName;

	/**
	 * 提交修改
	 */
	static void saveProfile(MyProfileEditActivity activity) {
		if (!activity.settings.isNetworkAvailable()) {
			Toast.makeText(activity.context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
			return;
		}
		// The value is trimmed, so a nickname made only of spaces counts as empty and is refused.
		String value = activity.inputView.getText().toString().trim();
		if ("nickname".equals(activity.editType)) {
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(activity.context, "请输入昵称~~~", Toast.LENGTH_SHORT).show();
				return;
			}
			ProgressDialog loadingDialog = ProgressDialog.show(activity.context, "", "正在修改，请稍后...", true, true);
			loadingDialog.show();
			RequestParams params = new RequestParams();
			params.put("userid", activity.settings.getUserId());
			params.put("nickname", value);
			// Nicknames go to their own endpoint with only userid and nickname. The handler also
			// receives the dialog and the value that was sent.
			UserApi.modifyNickname(params, new MyProfileNicknameResponseHandler(activity, loadingDialog, value));
		} else {
			// Only age has its format checked: one to three digits. "25" passes, while "", "2a" or
			// "1000" are refused. A sign may be empty.
			if ("age".equals(activity.fieldName) && !value.matches("[0-9]{1,3}")) {
				Toast.makeText(activity.context, "请输入正确的年龄~~~", Toast.LENGTH_SHORT).show();
				return;
			}
			ProgressDialog loadingDialog = ProgressDialog.show(activity.context, "", "正在修改，请稍后...", true, true);
			loadingDialog.show();
			RequestParams params = new RequestParams();
			params.put("userid", activity.settings.getUserId());
			params.put("field", activity.fieldName);
			params.put("value", value);
			UserApi.modifyProfile(params, new MyProfileFieldResponseHandler(activity, loadingDialog, value));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		context.finish();
		context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		settings = AppPreferences.getInstance(this);
		setContentView(R.layout.myprofile_edit_layout);
		ActivityTracker.addActivity(this);

		backButton = (Button) findViewById(R.id.backmain_btn);
		saveButton = (Button) findViewById(R.id.save_btn);
		titleView = (TextView) findViewById(R.id.title_txt);
		inputView = (EditText) findViewById(R.id.edit_content);
		hintView = (TextView) findViewById(R.id.wordcount);

		String content = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			editType = bundle.getString("type");
			content = bundle.getString("content");
		}
		fieldName = editType;

		// The watcher is added before the setText below, so it also sees the filled-in content.
		inputView.addTextChangedListener(new MyProfileEditTextWatcher(this));
		if ("nickname".equals(editType)) {
			titleView.setText("设置昵称");
			inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			inputView.setHint("输入昵称");
		} else if ("sign".equals(editType)) {
			titleView.setText("设置个性签名");
			inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			inputView.setHint("输入个性签名");
		} else if ("age".equals(editType)) {
			titleView.setText("设置年龄");
			inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
			inputView.setHint("输入年龄");
		}
		// A missing bundle or content leaves the box empty. An unknown type gets no filter, hint
		// or title.
		inputView.setText(content == null ? "" : content);

		backButton.setOnClickListener(new MyProfileEditBackListener(this));
		saveButton.setOnClickListener(new MyProfileEditSaveListener(this));
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}
}

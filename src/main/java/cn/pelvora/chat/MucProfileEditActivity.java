/*
 * Edits one text field of a group, its name or its description, chosen by the "type" extra.
 * onCreate reads the type, group id and current value, prefills the input and sets a length limit.
 * saveProfile posts the new value with the user and group ids over HTTP and passes the entered
 * text and progress dialog to MucProfileEditSaveHandler.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

/**
 * 群资料更新
 */
public class MucProfileEditActivity extends Activity {
	MucProfileEditActivity context;
	private Button backButton;
	private Button saveButton;
	private TextView titleView;
	
	TextView inputView;
	TextView hintView;
	AppPreferences userSession;
	/**
	 * Current value from the launching screen; used only to prefill the input.
	 */
	private String originalContent;
	String editType;
	String mucId;

	/**
	 * 提交修改后的群组名称或简介
	 */
	void saveProfile() {
		if (!userSession.isNetworkAvailable()) {
			Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			String content = inputView.getText().toString();
			// An empty name is rejected before any request, but an empty description is sent.
			if ("mucname".equals(editType) && TextUtils.isEmpty(content)) {
				Toast.makeText(context, "群组名称必须输入~~~", Toast.LENGTH_SHORT).show();
			} else {
				ProgressDialog loadingDialog = ProgressDialog.show(context, "", "正在修改，请稍后...", true, true);
				loadingDialog.show();
				RequestParams params = new RequestParams();
				params.put("userid", userSession.getUserId());
				params.put("mucid", mucId);
				// Only the field that matches editType is sent; any other type posts just the user
				// and group ids.
				if ("mucname".equals(editType)) {
					params.put("name", content);
				} else if ("description".equals(editType)) {
					params.put("description", content);
				}
				UserApi.modifyMucroomProfile(params, new MucProfileEditSaveHandler(context, loadingDialog, content));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		context.finish();
		context.overridePendingTransition(R.anim.push_out_to_left,R.anim.push_out_to_right);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		userSession = AppPreferences.getInstance(this);
		setContentView(R.layout.activity_profile_edit);
		ActivityTracker.addActivity(this);
		
		backButton = (Button) findViewById(R.id.back_button);
		saveButton = (Button) findViewById(R.id.save_button);
		inputView = (TextView) findViewById(R.id.input);
		hintView = (TextView) findViewById(R.id.hint);
		titleView = (TextView) findViewById(R.id.title);
		inputView.addTextChangedListener(new MucProfileEditTextWatcher(context));
		backButton.setOnClickListener(new MucProfileEditBackListener(context));
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			editType = bundle.getString("type");
			mucId = bundle.getString("mucid");
			originalContent = bundle.getString("content");
		}
		
		// The name is limited to 20 characters and the description to 100; any other type gets the
		// 20 limit, with no title, prefill or hint.
		if ("mucname".equals(editType)) {
			titleView.setText("设置群组名称");
			inputView.setText(originalContent);
			InputFilter[] filters = { new InputFilter.LengthFilter(20) };
			inputView.setFilters(filters);
			inputView.setHint("输入群组名称");
		} else if ("description".equals(editType)) {
			titleView.setText("设置群组简介");
			inputView.setText(originalContent);
			InputFilter[] filters = { new InputFilter.LengthFilter(100) };
			inputView.setFilters(filters);
			inputView.setHint("输入群组简介");
		} else {
			InputFilter[] filters = { new InputFilter.LengthFilter(20) };
			inputView.setFilters(filters);
		}
		saveButton.setOnClickListener(new MucProfileEditSaveListener(context));
	}
	
	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}
}

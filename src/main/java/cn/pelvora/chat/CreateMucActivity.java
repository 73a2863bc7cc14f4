/*
 * Form for creating a group chat room. submitForm sends the name, description and category inputs,
 * together with the user's stored latitude, longitude and address, through UserApi.addMucroom.
 * CreateMucResponseHandler receives the reply along with the progress dialog. onCreate binds the
 * back and create buttons to listener classes, and pressing back finishes the screen with a slide
 * animation.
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
 * 创建群组
 */
public class CreateMucActivity extends Activity {
	CreateMucActivity activity;
	AppPreferences session;
	private Button backButton;
	private Button submitButton;
	EditText nameEdit;
	EditText descriptionEdit;
	EditText categoryEdit;

	/**
	 * 提交创建群组的请求，成功后由CreateMucResponseHandler加入群组
	 */
	static void submitForm(CreateMucActivity activity) {
		// Only the name is required. Its check runs before the network check, so an empty name is
		// reported even when offline.
		String name = activity.nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(activity.activity, "群组名称必须输入~~~", Toast.LENGTH_SHORT).show();
		} else if (!activity.session.isNetworkAvailable()) {
			Toast.makeText(activity.activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			// The two true arguments make the dialog indeterminate and cancelable.
			ProgressDialog dialog = ProgressDialog.show(activity.activity, "", "正在创建，请稍后...", true, true);
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("userid", activity.session.getUserId());
			params.put("name", name);
			// Description and category are trimmed and sent even when empty.
			params.put("description", activity.descriptionEdit.getText().toString().trim());
			params.put("category", activity.categoryEdit.getText().toString().trim());
			// The location comes from the last values saved in AppPreferences, not from a new fix.
			// String.valueOf turns the numbers into form strings.
			params.put("lat", String.valueOf(activity.session.getLatestLat()));
			params.put("lon", String.valueOf(activity.session.getLatestLon()));
			params.put("location", activity.session.getAddr());
			UserApi.addMucroom(params, new CreateMucResponseHandler(activity, dialog));
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; finish() followed by overridePendingTransition gives
		// the slide-out animation instead.
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_muc);
		activity = this;
		session = AppPreferences.getInstance(this);
		backButton = (Button) findViewById(R.id.back_button);
		submitButton = (Button) findViewById(R.id.create_button);
		nameEdit = (EditText) findViewById(R.id.edit_name);
		descriptionEdit = (EditText) findViewById(R.id.edit_description);
		categoryEdit = (EditText) findViewById(R.id.edit_category);
		backButton.setOnClickListener(new CreateMucBackListener(this));
		submitButton.setOnClickListener(new CreateMucSubmitListener(this));
		// Paired with removeActivity in onDestroy.
		ActivityTracker.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}
}

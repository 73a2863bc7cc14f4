/*
 * Handles the server reply to changing a single personal profile field. On a true "success" flag
 * it stores the new gender or marriage code in the profile and refreshes that field's label, then
 * shows a success toast. Every failure shows a failure toast. The progress dialog is dismissed
 * first on success and on every failure path.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

/**
 * 个人属性修改
 */
final class MyProfileFieldUpdateHandler extends JsonHttpResponseHandler {
	final MyProfileActivity activity;

	private final ProgressDialog dialog;
	/**
	 * The view id that names which field was edited; it is compared against the two profile view
	 * ids.
	 */
	private final int fieldId;
	/**
	 * The new value as a string code, parsed to an integer only after the server confirms the
	 * change.
	 */
	private final String value;

	MyProfileFieldUpdateHandler(MyProfileActivity activity, ProgressDialog dialog, int fieldId,
			String value) {
		this.activity = activity;
		this.dialog = dialog;
		this.fieldId = fieldId;
		this.value = value;
	}

	@Override
	public final void onFailure(Throwable exception, String result) {
		Toast.makeText(activity.context, "修改失败~~~", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		Logger.logDebug("MyProfileActivity", "onFailure exception="
				+ exception + " result=" + result);
	}

	@Override
	public final void onFailure(Throwable exception, JSONObject result) {
		Toast.makeText(activity.context, "修改失败~~~", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	@Override
	public final void onSuccess(JSONObject jresult) {
		try {
			dialog.dismiss();
			if (jresult == null) {
				Toast.makeText(activity.context, "修改失败~~~", Toast.LENGTH_SHORT).show();
			} else if (jresult.has("success")
					&& jresult.getBoolean("success")) {
				// A value of "2" stores gender 2 and shows "女". Code 1 shows "男", and any other
				// code shows the not-set label.
				if (R.id.my_profile_gender == fieldId) {
					activity.profile.putValue("gender", ParseUtil.parseInteger(value));
					if (activity.profile.getGender() == 1) {
						activity.genderView.setText("男");
					} else if (activity.profile.getGender() == 2) {
						activity.genderView.setText("女");
					} else {
						activity.genderView.setText("未设置");
					}
				} else if (R.id.my_profile_marriage == fieldId) {
					activity.profile.putValue("marriage", ParseUtil.parseInteger(value));
					if (activity.profile.getMarriage() == 1) {
						activity.marriageView.setText("是");
					} else if (activity.profile.getMarriage() == 2) {
						activity.marriageView.setText("否");
					} else {
						activity.marriageView.setText("未设置");
					}
				}
				// A fieldId matching neither branch still gets the success toast but changes
				// nothing.
				Toast.makeText(activity.context, "修改成功~~~", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.context, "修改失败~~~", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity.context, "修改失败~~~", Toast.LENGTH_SHORT).show();
		}
	}
}

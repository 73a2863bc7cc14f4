package cn.pelvora.chat;

import android.content.DialogInterface;

/**
 * Turns a choice in the gender dialog into a profile field update.
 */
final class MyProfileGenderListener implements DialogInterface.OnClickListener {
	final MyProfileActivity activity;

	MyProfileGenderListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Item 0 sends code "1" and item 1 sends "2", the codes MyProfileFieldUpdateHandler maps
		// to labels. Other indices only dismiss the dialog.
		if (which == 0) {
			MyProfileActivity.updateField(activity, R.id.my_profile_gender, "1");
		} else if (1 == which) {
			MyProfileActivity.updateField(activity, R.id.my_profile_gender, "2");
		}
		dialog.dismiss();
	}
}

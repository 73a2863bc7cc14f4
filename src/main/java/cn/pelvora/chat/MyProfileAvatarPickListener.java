/*
 * Handles the personal avatar source dialog. Item 0 opens a gallery image picker and item 1 opens
 * the camera aimed at a fixed file. Each returns to the activity under request code 1 or 2.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.pelvora.xy.util.Logger;

import java.io.File;

/**
 * 头像选择Dialog的监听器,选择图片和拍照.
 */
final class MyProfileAvatarPickListener implements
		DialogInterface.OnClickListener {
	final MyProfileActivity activity;

	MyProfileAvatarPickListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Logger.logDebug("MyProfileActivity", "which=" + which);
		switch (which) {
		case 0:
			Intent intent = new Intent();
			// 如何限制图片的大小?
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intent, 1);
			break;

		case 1:
			// Every camera capture reuses this one file in the app image folder.
			File avatarFile = new File(MainApplication.getInstance().storageDirs.getImagePath(), "/pickavatar.jpg");
			try {
				// A failed create is ignored. The exists check decides whether the camera starts.
				avatarFile.createNewFile();
			} catch (Exception exception) {
			}
			if (avatarFile.exists()) {
				Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
				intent2.putExtra("output", Uri.fromFile(avatarFile));
				// The path is set before the camera starts, so it is already there when request
				// code 2 returns.
				activity.photoPath = avatarFile.getAbsolutePath();
				activity.startActivityForResult(intent2, 2);
			}
			break;
		}
		dialog.dismiss();
	}
}

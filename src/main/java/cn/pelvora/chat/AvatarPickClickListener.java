/*
 * Handles the two-item avatar source dialog on the group profile screen. Item 0 opens a gallery
 * image picker and item 1 opens the camera aimed at a fixed file. Each returns its result to the
 * activity under its own request code, 1 or 2.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.pelvora.xy.util.Logger;

import java.io.File;

/**
 * 选择图片
 */
final class AvatarPickClickListener implements DialogInterface.OnClickListener {
	final MucProfileActivity activity;

	AvatarPickClickListener(MucProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Logger.logDebug("MucProfileActivity", "which=" + which);
		switch (which) {
		case 0:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intent, 1);
			break;

		case 1:
			// Every camera capture reuses this one file in the app image folder.
			File avatarFile = new File(MainApplication.getInstance().storageDirs.getImagePath(), "/pickavatar.jpg");
			try {
				// A failed create is ignored. The exists check below decides whether the camera is
				// launched at all.
				avatarFile.createNewFile();
			} catch (Exception exception) {
			}
			if (avatarFile.exists()) {
				Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
				intent2.putExtra("output", Uri.fromFile(avatarFile));
				// The path is set on the activity before the camera starts, so it is already there
				// when request code 2 returns.
				activity.photoPath = avatarFile.getAbsolutePath();
				activity.startActivityForResult(intent2, 2);
			}
			break;
		}
		dialog.dismiss();
	}
}

/*
 * Handles the picture-source dialog on a chat screen. Choice 0 opens an image picker with request
 * code 100. Choice 1 creates a new file in the image directory and starts the camera with request
 * code 101, writing into that file. The dialog is dismissed after any choice.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.path.PathManager;

import java.io.File;

/**
 * 聊天界面选择图片来源：0 图库选择，1 相机拍摄
 */
final class ImagePickDialogListener implements DialogInterface.OnClickListener {
	final ChatInputActivity activity;

	ImagePickDialogListener(ChatInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Logger.logDebug("ChattingActivity", "which=" + which);
		switch (which) {
		case 0:
			Intent pickIntent = new Intent();
			pickIntent.setType("image/*");
			pickIntent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(pickIntent, 100);
			break;
		case 1:
			// The directory is ensured before the file is built. Each capture gets its own file,
			// pick_<millis>.jpg, unlike the single chatbg.jpg used by CameraClickListener.
			File file = new File(PathManager.ensureDirectory(MainApplication.getInstance().storageDirs.getImagePath()),
					"pick_" + System.currentTimeMillis() + ".jpg");
			try {
				// Creation errors are ignored, and the exists() check decides whether the camera
				// starts.
				file.createNewFile();
			} catch (Exception e) {
			}
			if (file.exists()) {
				Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				captureIntent.putExtra("output", Uri.fromFile(file));
				// The path is stored on the shared ChatInputActivity before launch, so it can be
				// read when the result returns.
				activity.photoPath = file.getAbsolutePath();
				activity.startActivityForResult(captureIntent, 101);
			}
			break;
		// Any other value does nothing, but the dialog is still dismissed below.
		default:
			break;
		}
		dialog.dismiss();
	}
}

/*
 * Starts the camera to take a chat background photo, writing it into the fixed file chatbg.jpg in
 * the app's image directory. It records that path on MsgBgSettingActivity and launches the capture
 * with request code 101.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * 拍一张照片作为聊天背景
 */
final class CameraClickListener implements android.view.View.OnClickListener {
    final MsgBgSettingActivity activity;

    CameraClickListener(MsgBgSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        File bgFile = new File(MainApplication.getInstance().storageDirs.getImagePath(), "chatbg.jpg");
        // A failure to create the file is swallowed. The exists() check below then decides whether
        // the camera is launched, so an already existing chatbg.jpg is reused as the output
        // target.
        try {
            bgFile.createNewFile();
        } catch (Exception exception) {
        }
        if (bgFile.exists()) {
            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", Uri.fromFile(bgFile));
            // photoPath is set before startActivityForResult, so it is already in place when the
            // result comes back.
            this.activity.photoPath = bgFile.getAbsolutePath();
            this.activity.startActivityForResult(intent, 101);
        }
    }
}

/*
 * Opens a content picker for any image type, using ACTION_GET_CONTENT and request code 100, so the
 * user can choose a chat background in MsgBgSettingActivity.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

/**
 * 从图库选择聊天背景
 */
final class GalleryClickListener implements android.view.View.OnClickListener {
    final MsgBgSettingActivity activity;

    GalleryClickListener(MsgBgSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.activity.startActivityForResult(intent, 100);
    }
}

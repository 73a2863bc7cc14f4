/*
 * Lets the user choose the chat background and shows whether the default background is in use. A
 * result for request code 100 is turned from a content URI into a file path. Any non-empty path is
 * then saved as chatBgPath, the default checkbox is cleared, and two broadcast actions are sent so
 * listeners can refresh. The checkbox starts checked exactly when no path is stored.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.download.StringUtils;

public class MsgBgSettingActivity extends Activity {

    private Button backButton;

    AppPreferences settings;
    MsgBgSettingActivity self;

    CheckBox defaultBgCheckBox;

    private View cameraView;
    private View defaultBgView;
    private View galleryView;

    String photoPath;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.logDebug("MsgBgSettingActivity", "resultCode = " + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    int column = cursor.getColumnIndex(Images.Media.DATA);
                    photoPath = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;
                    cursor.close();
                }
            }

            // One toast is shown when a path was stored and a different one when the path is
            // empty.
            if (!TextUtils.isEmpty(photoPath)) {
                defaultBgCheckBox.setChecked(false);
                settings.save("chatBgPath", photoPath);

                Intent intent = new Intent();
                // Two separate actions are broadcast, so each kind of receiver can reload the
                // background.
                intent.setAction("cn.pelvora.xy.chat.msgbg_change");
                sendBroadcast(intent);
                sendBroadcast(new Intent("cn.pelvora.xy.chat.mucmsgbg_change"));

                Toast.makeText(self, "\u8bbe\u7f6e\u6210\u529f~~~", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(self, "\u672a\u9009\u62e9\u56fe\u7247~~~", Toast.LENGTH_SHORT).show();
            }
        }
        Logger.logDebug("MsgBgSettingActivity", "mPhotopath=" + photoPath);
    }

    @Override
    public void onBackPressed() {
        // finish follows super, and the slide transition is set after finish so that it replaces
        // the default exit animation.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        settings = AppPreferences.getInstance(this);
        setContentView(R.layout.activity_msgbgsetting);

        // Registration here is paired with removal in onDestroy.
        ActivityTracker.addActivity(this);

        backButton = (Button)findViewById(R.id.and_groups_menu_back);
        backButton.setOnClickListener(new MsgBgSettingBackListener(this));

        cameraView = findViewById(R.id.msg_bg_setting_camera);
        defaultBgView = findViewById(R.id.msg_bg_setting_default);
        galleryView = findViewById(R.id.msg_bg_setting_gallery);

        defaultBgCheckBox = (CheckBox)findViewById(R.id.msg_bg_settings_checkbox);

        cameraView.setOnClickListener(new CameraClickListener(this));
        defaultBgView.setOnClickListener(new MsgBgToggleListener(this));
        galleryView.setOnClickListener(new GalleryClickListener(this));

        // An empty or null stored path means the default background is active.
        if (StringUtils.isEmpty(settings.getChatBgPath())) {
            defaultBgCheckBox.setChecked(true);
        } else {
            defaultBgCheckBox.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.removeActivity(this);
        super.onDestroy();
    }

}

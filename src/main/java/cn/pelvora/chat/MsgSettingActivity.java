/*
 * Shows the message notification preferences as checkboxes and attaches a toggle listener to each
 * row. onCreate reads the stored flags once. The checkbox in the sound row reflects the notice
 * flag, the vibrate row's checkbox reflects the voice flag, and the light row's checkbox reflects
 * the vibrator flag. The preview checkbox is cleared when the stream type is 1 and checked for any
 * other value.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;

public class MsgSettingActivity extends Activity {
	
	private Button		backButton;
	
	AppPreferences		settings;
	MsgSettingActivity	self;
	
	CheckBox			soundCheckBox;
	CheckBox			vibrateCheckBox;
	CheckBox			lightCheckBox;
	CheckBox			previewCheckBox;
	
	private View		soundView;
	private View		vibrateView;
	private View		lightView;
	private View		previewView;

    @Override
    public void onBackPressed() {
    	// Same back handling as the background screen: finish, then slide out to the right.
    	super.onBackPressed();
    	this.finish();
    	overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	self = this;
    	settings = AppPreferences.getInstance(this);
		setContentView(R.layout.activity_msgsetting);
		
		ActivityTracker.addActivity(this);				
		
		backButton = (Button) findViewById(R.id.and_groups_menu_back);
		backButton.setOnClickListener(new MsgSettingBackListener(this));
		
		soundView = findViewById(R.id.msg_settings_sound);
		vibrateView = findViewById(R.id.msg_settings_vibrate);
		lightView = findViewById(R.id.msg_settings_light);
		previewView = findViewById(R.id.msg_settings_preview);
		
		soundCheckBox = (CheckBox) findViewById(R.id.msg_settings_sound_checkbox);
		vibrateCheckBox = (CheckBox) findViewById(R.id.msg_settings_vibrate_checkbox);
		lightCheckBox = (CheckBox) findViewById(R.id.msg_settings_light_checkbox);		
		previewCheckBox = (CheckBox) findViewById(R.id.msg_settings_preview_checkbox);		
					
		// Each row gets its own listener instance holding this activity; the background row gets a
		// separate listener as well.
		soundView.setOnClickListener(new MsgNoticeToggleListener(this));
		vibrateView.setOnClickListener(new MsgVoiceToggleListener(this));
		lightView.setOnClickListener(new MsgVibratorToggleListener(this));
		previewView.setOnClickListener(new StreamTypeToggleListener(this));
		findViewById(R.id.msg_settings_bg).setOnClickListener(new MsgBgOpenListener(this));

		if (settings.isMsgNotice()){
			soundCheckBox.setChecked(true);
		}else {
			soundCheckBox.setChecked(false);
		}
		
		if (settings.isMsgVoice()){
			vibrateCheckBox.setChecked(true);
		}else {
			vibrateCheckBox.setChecked(false);
		}
		
		if (settings.isMsgVibrator()){
			lightCheckBox.setChecked(true);
		}else {
			lightCheckBox.setChecked(false);
		}	
		
		 // A stream type of 1 unchecks preview; 0, 2 or any other value checks it.
		 if (1 == settings.getStreamType()) {
			 previewCheckBox.setChecked(false);
         } else {
        	 previewCheckBox.setChecked(true);
         }
		
		
	}

	@Override
	protected void onDestroy() {
		// Removal pairs with addActivity in onCreate.
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}
	
}

/*
 * Abstract base that holds the input state shared by the one-to-one and group chat screens.
 * ImagePickDialogListener writes photoPath here before it launches the camera.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.ExpressionUtil;

/**
 * 单聊与群聊界面共用的部分：输入框、表情、底部面板、图片选择
 */
abstract class ChatInputActivity extends Activity {
	/**
	 * Settings shared with the chat subclasses.
	 */
	AppPreferences settings;
	// 输入框
	EditText inputEdit;
	// 底部面板（表情、图片）
	View recordView;
	// 选择或拍摄的图片路径
	String photoPath;
	// 表情资源
	int[] emojiIds = ExpressionUtil.getExpressionResIds();
}

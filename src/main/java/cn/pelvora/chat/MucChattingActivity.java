/*
 * Runs one group chat screen. It loads stored history page by page into the list adapter, and it
 * sends text, voice and image messages through AsyncTaskRunner, each with its own success and
 * error callback. handleMessage turns numeric codes into view changes. Codes 21–24 find a
 * message's progress bar and state icon by the tags "uploading_pb_<id>" and "state_iv_<id>", keyed
 * by the "msgid" long in the message bundle. onCreate reads the group id, registers a receiver for
 * the group-message broadcast actions and stores the id in MainApplication.userId; onDestroy
 * unregisters the receiver and resets that field. The input bar switches between text and voice
 * layouts, and the emoji pager is built each time it is opened.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.adapter.IconTextAdapter;
import cn.pelvora.xy.adapter.ImageGridAdapter;
import cn.pelvora.xy.adapter.MucChatListAdapter;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.model.TagInfo;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.AsyncTaskRunner;
import cn.pelvora.xy.util.ExpressionUtil;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.download.StringUtils;
import cn.pelvora.xy.view.ChatListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MucChattingActivity extends ChatInputActivity implements Handler.Callback, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private TextView titleText;
	private Button backButton;
	protected ChatListView chatList;
	protected MucChatListAdapter chatAdapter;
	Handler handler;
	public Vibrator vibrator;
	Dialog imageDialog;
	private View dialogView;
	private ImageView dialogImage;
	public String mucId;
	public String mucName;
	MucChattingActivity activity;
	/**
	 * Row count of a full history page; a shorter page means no older messages remain.
	 */
	private final int pageSize = 15;
	/**
	 * Next history page to fetch, starting at 1; it advances only after a full page and goes back
	 * to 1 through resetPage.
	 */
	int page = 1;
	private ImageButton profileButton;
	GridView expressionGrid;
	View expressionPanel;
	private ImageButton modeButton;
	Button recordButton;
	// 游标布局
	RelativeLayout dotsLayout;
	private LinearLayout textInputLayout;
	private LinearLayout recordLayout;
	private ViewPager expressionPager;
	private ImageButton emojiButton;
	IconTextAdapter expressionAdapter;
	// 点击发送
	Button sendButton;
	private MucMessageReceiver receiver;

	/**
	 * Page 1 replaces the adapter contents, and later pages are prepended so older history appears
	 * above. With 15 rows returned, page moves to the next number; with 7 rows, page stays put and
	 * the loading footer is hidden so no further load is offered.
	 */
	final void loadMessages() {
		List msgs = ChatRepository.getGroupChatMsgPage(mucId, page);
		if (page == 1) {
			chatAdapter.clearMessages();
			chatAdapter.addMessages(msgs);
		} else
			chatAdapter.prependMessages(msgs);

		int size = msgs.size();
		if (size >= pageSize)
			++page;
		else {
			chatList.hideLoadingFooter();
		}

		chatAdapter.notifyDataSetChanged();
		chatList.markLoadPending();
		// page is tested after the increment above, so a full first load (15 rows, page now 2)
		// also selects row 14. A short first load leaves page at 1 and skips this.
		if (page > 1 && size > 5)
		    chatList.setSelection(size - 1);
	}

	/**
	 * Shows a toast and sends nothing when offline; otherwise the voice file and its duration go
	 * to MucVoiceMsgTask, and the result goes to the voice success or error callback.
	 */
	void sendVoiceMessage(File voiceFile, long duration) {
		if (!settings.isNetworkAvailable()) {
			Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else
			AsyncTaskRunner.execute(new MucVoiceMsgTask(this, voiceFile, duration),
					new MucVoiceSendSuccessCallback(this), new MucVoiceSendErrorCallback(this));
	}

	void sendTextMessage(String text) {
		if (!settings.isNetworkAvailable()) {
			Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			// Send is made unclickable before the task starts, so a second tap cannot queue the
			// same text while it runs; onCreate also starts it unclickable.
			sendButton.setClickable(false);
			AsyncTaskRunner.execute(new GroupTextMsgBuilder(this, text),
					new MucSendSuccessCallback(this), new MucSendErrorCallback(this));
		}
	}

	final void scrollToBottom() {
		// Selects position getCount(), the end of the list, so the newest message is shown.
		chatList.setSelection(chatAdapter.getCount());
	}

	void resetPage() {
		page = 1;
	}

	void showImageSourceDialog() {
		// The listener gets the chosen index: 0 for the gallery item, 1 for the camera item.
		new AlertDialog.Builder(activity).setTitle("选择图片来源")
				.setItems(new String[] { "图库选择", "相机拍摄" }, new ImagePickDialogListener(this))
				.create().show();
	}

	/* 响应handler发消息 */
	@Override
	public boolean handleMessage(Message msg) {
		// Return value is false for every code, so the Handler's own handleMessage still runs
		// after this callback.
		switch (msg.what) {
		case 11:
			Toast.makeText(activity, R.string.chatting_voice_alert,
					Toast.LENGTH_SHORT).show();
			break;
		case 12:
			// Code 12 carries an Integer level in obj; the dialog image must hold a
			// LevelListDrawable, or the cast fails.
			int level = (Integer) msg.obj;
			LevelListDrawable imageDrawble = (LevelListDrawable) dialogImage
					.getDrawable();
			imageDrawble.setLevel(level);
			break;
		case 21:
			long pId = msg.getData().getLong("msgid");
			// A missing or non-positive msgid is ignored. If the progress bar for this message is
			// not in the list yet, the adapter is refreshed and the list scrolled down so the row
			// gets built.
			if (pId > 0) {
				ProgressBar uploadingPb = (ProgressBar) chatList
						.findViewWithTag("uploading_pb_" + pId);
				ImageView downloadIv = (ImageView) chatList
						.findViewWithTag("state_iv_" + pId);
				if (uploadingPb != null) {
					if (uploadingPb.getVisibility() != View.VISIBLE)
						uploadingPb.setVisibility(View.VISIBLE);
				} else {
					chatAdapter.notifyDataSetChanged();
					scrollToBottom();
				}
				if (downloadIv != null && downloadIv.getVisibility() == View.VISIBLE)
					downloadIv.setVisibility(View.GONE);
			}
			break;
		case 22:
			long failId = msg.getData().getLong("msgid");
			if (failId > 0) {
				ProgressBar progressBar = (ProgressBar) chatList
						.findViewWithTag("uploading_pb_" + failId);
				ImageView stateIv = (ImageView) chatList
						.findViewWithTag("state_iv_" + failId);
				if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
					progressBar.setVisibility(View.GONE);
				if (stateIv != null) {
					// Code 22 marks a send failure: the spinner is hidden and the state icon shows
					// the resend drawable.
					stateIv.setBackgroundResource(R.drawable.msg_state_failed_resend);
					if (stateIv.getVisibility() != View.VISIBLE)
						stateIv.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 23: {
			long succId = msg.getData().getLong("msgid");
			if (succId > 0) {
				Logger.logDebug("MucChattingActivity", "sendok msgid=" + succId);
				ProgressBar progressBar = (ProgressBar) chatList
						.findViewWithTag("uploading_pb_" + succId);
				ImageView stateIv = (ImageView) chatList
						.findViewWithTag("state_iv_" + succId);
				if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
					progressBar.setVisibility(View.GONE);
				// Code 23 is a confirmed send, so both the spinner and the state icon are hidden.
				if (stateIv != null && stateIv.getVisibility() == View.VISIBLE)
					stateIv.setVisibility(View.GONE);
			}
			break;
		}

		case 24: {
			long readId = msg.getData().getLong("msgid");
			if (readId > 0) {
				ProgressBar uploadingPb = (ProgressBar) chatList
						.findViewWithTag("uploading_pb_" + readId);
				ImageView downloadIv = (ImageView) chatList
						.findViewWithTag("state_iv_" + readId);
				if (uploadingPb != null && uploadingPb.getVisibility() == View.VISIBLE)
					uploadingPb.setVisibility(View.GONE);
				if (downloadIv != null) {
					// Code 24 hides the spinner and shows the plain failed drawable, unlike the
					// resend drawable used for code 22.
					downloadIv.setBackgroundResource(R.drawable.msg_state_failed);
					if (downloadIv.getVisibility() != View.VISIBLE)
						downloadIv.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	public void hideSoftinput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the input field's window token; the view argument is not used.
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logDebug("MucChattingActivity", "resultCode = " + resultCode);
		if (resultCode == RESULT_OK) {
			// Request 100 returns a content URI. It is resolved to a file path through the
			// MediaStore DATA column, and the path is null if the column is absent or the cursor
			// is empty. For other request codes, photoPath keeps the value it held before the
			// result arrived.
			if (requestCode == 100) {
				Uri originalUri = data.getData(); // 获得图片的uri
				Cursor cursor = getContentResolver().query(originalUri, null, null, null,
						null);
				if (cursor != null) {
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// 最后根据索引值获取图片BITMAP路径
					photoPath = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;
					cursor.close();
				}
			}
			// An empty or null path shows "no image selected"; a path is only uploaded when the
			// network is up.
			if (!TextUtils.isEmpty(photoPath)) {
				if (!settings.isNetworkAvailable()) {
					Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
				} else
					AsyncTaskRunner.execute(new ImageMsgBuilder(this),
							new MucImageSendSuccessCallback(this), new MucImageSendErrorCallback(this));
			} else {
				Toast.makeText(activity, "未选择图片~~~", Toast.LENGTH_SHORT).show();
			}
		}
		Logger.logDebug("MucChattingActivity", "mPhotopath=" + photoPath);

	}

	@Override
	public void onBackPressed() {
		// The first back press only closes the record overlay. The next one stops audio playback
		// and closes the screen with the slide animation.
		if (recordView.getVisibility() == View.VISIBLE)
			recordView.setVisibility(View.GONE);
		else {
			chatAdapter.stopAudioPlay();
			activity.finish();
			activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		setContentView(R.layout.activity_muc_message);
		LayoutInflater inflater = getLayoutInflater();
		activity = this;
		settings = AppPreferences.getInstance(this);
		Bundle extras = getIntent().getExtras();
		// Stays false without extras, and then mucId and mucName stay null as well.
		boolean clearUnread = false;
		if (extras != null) {
			mucId = extras.getString("mucid");
			mucName = extras.getString("name");
			clearUnread = extras.getBoolean("clearunread", false);
		}
		titleText = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back);
		profileButton = (ImageButton) findViewById(R.id.set);
		chatList = (ChatListView) findViewById(R.id.chat_list);
		sendButton = (Button) findViewById(R.id.send);
		inputEdit = (EditText) findViewById(R.id.input);
		chatAdapter = new MucChatListAdapter(this);
		backButton.setOnClickListener(new MucChattingBackListener(this));
		profileButton.setOnClickListener(new MucProfileClickListener(this));
		titleText.setText(mucName);
		chatList.setOnItemClickListener(this);
		chatList.setOnItemLongClickListener(this);
		chatList.setAdapter(chatAdapter);
		chatList.setOnLoadMoreListener(new MucChattingLayoutListener(this));
		emojiButton = (ImageButton) findViewById(R.id.expression);
		emojiButton.setOnClickListener(new MucInputModeClickListener(this));
		recordButton = (Button) findViewById(R.id.fab);
		recordButton.setOnTouchListener(new MucVoiceTouchListener(this));
		dialogView = inflater.inflate(R.layout.chatting_imagetextview_for_dialog, null);
		imageDialog = new Dialog(this, R.style.dialog);
		imageDialog.setContentView(dialogView);
		dialogImage = (ImageView) dialogView.findViewById(R.id.filetextview_for_dialog_image);

		recordView = findViewById(R.id.record);
		expressionGrid = (GridView) findViewById(R.id.expression_tab);
		expressionAdapter = new IconTextAdapter(activity);
		// Two panel entries, expression and picture. setCount is given drawable resource ids here,
		// which the adapter draws as icons.
		List<TagInfo> mTagInfos = new ArrayList<TagInfo>();
		TagInfo taginfo = new TagInfo();
		taginfo.setCount(R.drawable.app_panel_expression_icon);
		taginfo.setName("表情");
		mTagInfos.add(taginfo);
		taginfo = new TagInfo();
		taginfo.setCount(R.drawable.app_panel_pic_icon);
		taginfo.setName("图片");
		mTagInfos.add(taginfo);
		expressionAdapter.addItems(mTagInfos);
		expressionGrid.setAdapter(expressionAdapter);
		expressionPanel = findViewById(R.id.expression_panel);
		expressionGrid.setOnItemClickListener(new MucPanelItemClickListener(this));
		dotsLayout = (RelativeLayout) findViewById(R.id.dotslayout);
		textInputLayout = (LinearLayout) findViewById(R.id.text_input);
		recordLayout = (LinearLayout) findViewById(R.id.record_input);
		expressionPager = (ViewPager) findViewById(R.id.expression_pager);
		modeButton = (ImageButton) findViewById(R.id.mode);
		modeButton.setOnClickListener(new MucRecordClickListener(this));
		inputEdit.setOnClickListener(new MucHidePanelClickListener(this));
		inputEdit.addTextChangedListener(new MucInputTextWatcher(this));
		inputEdit.setOnFocusChangeListener(new MucInputFocusListener(this));
		// A stored background path that no longer decodes is cleared, so later launches do not try
		// it again.
		if (!StringUtils.isEmpty(settings.getChatBgPath())) {
			Drawable d = Drawable.createFromPath(settings.getChatBgPath());
			if (d != null)
				chatList.setBackgroundDrawable(d);
			else
				settings.saveString("chatBgPath", "");
		}
		// Runs after the adapter is attached and mucId is read, because the first page query needs
		// both.
		loadMessages();
		vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		receiver = new MucMessageReceiver(this);
		IntentFilter filter = new IntentFilter("cn.pelvora.xy.chat.mucmsg_recv");
		filter.addAction("cn.pelvora.xy.chat.mucmsg_send");
		filter.addAction("cn.pelvora.xy.chat.mucmsg_sending");
		filter.addAction("cn.pelvora.xy.chat.mucmsg_send_ok");
		filter.addAction("cn.pelvora.xy.chat.mucmsg_send_fail");
		filter.addAction("cn.pelvora.xy.chat.mucmsg_file_downloaded");
		filter.addAction("cn.pelvora.xy.chat.mucmsgbg_change");
		// Registered here and unregistered in onDestroy; the seven actions cover received,
		// sending, sent, failed, downloaded and background-change events.
		registerReceiver(receiver, filter);

		sendButton.setOnClickListener(new MucSendClickListener(this));
		ActivityTracker.addActivity(this);
		sendButton.setClickable(false);
		// Shared app-wide field that holds the open group id while this screen lives; onDestroy
		// sets it back to an empty string.
		MainApplication.getInstance().userId = mucId;
		if (clearUnread) {
			// The read broadcast goes out only when the repository reports that the unread count
			// was cleared.
			if (ChatRepository.clearUnreadCount(mucId, (short) 3)) {
				Intent intent = new Intent();
				intent.setAction("cn.pelvora.xy.chat.mucmsg_read");
				sendBroadcast(intent);
			}
		}

	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		unregisterReceiver(receiver);
		MainApplication.getInstance().userId = "";
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	public void openRecordWindow(View view) {
		InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard first, so the voice layout is not covered.
		if (imManager.isActive())
			imManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		if (recordView.getVisibility() == View.VISIBLE)
			recordView.setVisibility(View.GONE);
		// Toggles the input mode. Text mode visible switches to the record layout; otherwise text
		// input returns and the keyboard is requested again.
		if (textInputLayout.getVisibility() == View.VISIBLE) {
			modeButton.setImageResource(R.drawable.chatting_setmode_msg_btn_selector);
			textInputLayout.setVisibility(View.GONE);
			recordLayout.setVisibility(View.VISIBLE);

		} else {
			modeButton.setImageResource(R.drawable.chatting_setmode_voice_btn_selector);
			textInputLayout.setVisibility(View.VISIBLE);
			recordLayout.setVisibility(View.GONE);
			imManager.showSoftInput(inputEdit, 0);
		}

	}

	public void showExpressionWindow(View view) {
		hideSoftinput(view);
		int wwidth = getWindowManager().getDefaultDisplay().getWidth();
		Bitmap topBmp = BitmapFactory.decodeResource(getResources(), R.drawable.expressiondefault);
		int eWidth = topBmp.getWidth();
		int eHeight = topBmp.getHeight();
		// Columns fit the screen width but are capped at 7, with 5 rows per page. A 720-pixel
		// screen and a 90-pixel icon give 8, so 7 columns and 35 per page are used. For 109 emojis
		// that gives 109/35 = 3 with 4 left over, so 4 pages.
		int columns = (wwidth / eWidth) > 7 ?
				7 : (wwidth / eWidth);
		int pageItemCount = columns * 5;
		// 表情总数
		int total = 109;
		int rem = total % pageItemCount;
		int pageCount = (rem == 0) ? total / pageItemCount : total / pageItemCount + 1;
		List<View> viewList = new ArrayList<View>();
		for (int i = 0; i < pageCount; ++i) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.activity_grid_expression, null);
			GridView mgridview = (GridView) layout
					.findViewById(R.id.expression_gridview_layout_gridview);
			mgridview.setNumColumns(columns);
			mgridview.setAdapter(new ImageGridAdapter(i, pageItemCount, emojiIds, inflater));
			mgridview.setOnItemClickListener(new EmojiItemClickListener(this, i, pageItemCount));
			// 添加到数据list中，作为viewpagerAdapter的数据
			viewList.add(layout);
		}
		// Cleared first, so reopening the panel does not stack a second row of dots.
		dotsLayout.removeAllViews();
		for (int i = 0; i < pageCount; ++i) {
			ImageView dotImage = new ImageView(this);
			// Dot i gets id i+1, so the RIGHT_OF i rule below places each dot after the previous
			// one.
			dotImage.setId(i + 1);
			if (i == 0)
				dotImage.setBackgroundResource(R.drawable.pageswitch_bar_focused);
			else
				dotImage.setBackgroundResource(R.drawable.pageswitch_bar_defaulted);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.bottomMargin = 20;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			if (i != 0) {
				params.addRule(RelativeLayout.ALIGN_TOP, i);
				params.addRule(RelativeLayout.RIGHT_OF, i);
			}
			dotsLayout.addView(dotImage, params);
		}
		EmojiPagerAdapter mPageAdapter = new EmojiPagerAdapter(this, viewList);
		expressionPager.setAdapter(mPageAdapter);
		expressionPager.setOnPageChangeListener(new MucPageChangeListener(this));
		// INVISIBLE rather than GONE keeps the grid's space while the emoji panel is shown.
		expressionGrid.setVisibility(View.INVISIBLE);
		expressionPanel.setVisibility(View.VISIBLE);
		scrollToBottom();
	}

}

/*
 * Shows one stored user action record, chosen by the long "id" extra, and lets the user answer it.
 * onCreate loads the record through ChatRepository, fills in the sender's nickname, relative time,
 * content and avatar, then uses the record's type and flag to pick which of the agree/reject
 * buttons, status label or trend button appear. The agree and reject buttons open a note dialog
 * whose confirm button goes to a listener holding this activity and the text field. The static
 * agree and reject methods send an XMPP event message to the sender, store the new flag, broadcast
 * the modify action and replace the buttons with the status label.
 */
package cn.pelvora.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.UserActionInfo;
import cn.pelvora.xy.task.XmppPacketSendTask;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.util.ParseUtil;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.xmpp.XmppManager;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jivesoftware.smack.packet.Message;

public class UserActionDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Built in onCreate: the default header image stands in for an empty or failed avatar, with
	 * memory and disc caching on.
	 */
	private DisplayImageOptions imageOptions;
    protected ImageLoader imageLoader=ImageLoader.getInstance();
	
	private Button backButton;
	/**
	 * Set to this in onCreate so listeners and navigation calls can reach the activity.
	 */
	private UserActionDetailActivity self;
	private TextView nickNameView;
	private ImageView avatarView;
	/**
	 * Package-private, like the other fields without a modifier, so the static agree/reject
	 * methods can hide these buttons and show statusText.
	 */
	Button agreeButton;
	Button rejectButton;
	private Button trendButton;
	TextView statusText;
	private TextView timeText;
	private TextView contentText;
	
	/**
	 * Stays null when the intent has no extras, in which case onCreate loads nothing.
	 */
	private Long actionId;
	
	/**
	 * Null until onCreate finds the record; agree, reject and the trend click all read it.
	 */
	UserActionInfo actionInfo;
	AppPreferences userSession;
	
	// 同意入群申请或入群邀请，并通知对方
	static void agree(UserActionDetailActivity activity, String s) {
		// Only types 11 and 21 are handled; for any other type the method returns without sending,
		// saving or changing the screen.
		if (11 == activity.actionType.shortValue()) {
			Message message = new Message(XmppManager.getJid(activity.actionInfo.getFromuser()), Message.Type.chat);
			message.setProperty("type", "event");
			message.setProperty("eventType", "agreeJoinMuc");
			message.setProperty("mucid", activity.actionInfo.getMucid());
			message.setProperty("nickname", activity.userSession.getNickname());
			message.setProperty("mucname", activity.actionInfo.getMucname());
			message.setProperty("mucowner", String.valueOf(activity.actionInfo.getMucowner()));
			message.setProperty("avatar", activity.userSession.getAvatar());
			// An empty or null note is replaced with "无", so the message body is never empty.
			if (TextUtils.isEmpty(s)) {
				message.setBody("无");
			} else {
				message.setBody(s);
			}
			XmppManager.getInstance().execute(new XmppPacketSendTask(message));
			// Flag 1 is the value onCreate later reads to show the "已同意" label instead of the
			// buttons when the record is reopened.
			activity.actionInfo.setFlag((short) 1);
			ChatRepository.updateUserActionInfo(activity.actionInfo);
			Intent intent = new Intent();
			// This is the action UserActionInfoListActivity registers for, so an open list reloads
			// and reflects the new flag.
			intent.setAction("cn.pelvora.xy.useraction.modify");
			activity.sendBroadcast(intent);
			activity.agreeButton.setVisibility(View.INVISIBLE);
			activity.rejectButton.setVisibility(View.INVISIBLE);
			activity.statusText.setText("已同意");
			activity.statusText.setVisibility(View.VISIBLE);
		} else if (21 == activity.actionType.shortValue()) {
			Message message = new Message(XmppManager.getJid(activity.actionInfo.getFromuser()), Message.Type.chat);
			message.setProperty("type", "event");
			message.setProperty("eventType", "agreeInviteJoinMuc");
			message.setProperty("mucid", activity.actionInfo.getMucid());
			message.setProperty("nickname", activity.userSession.getNickname());
			message.setProperty("mucname", activity.actionInfo.getMucname());
			message.setProperty("mucowner", String.valueOf(activity.actionInfo.getMucowner()));
			message.setProperty("avatar", activity.userSession.getAvatar());
			if (TextUtils.isEmpty(s)) {
				message.setBody("无");
			} else {
				message.setBody(s);
			}
			XmppManager.getInstance().execute(new XmppPacketSendTask(message));
			activity.actionInfo.setFlag((short) 1);
			ChatRepository.updateUserActionInfo(activity.actionInfo);
			Intent intent = new Intent();
			intent.setAction("cn.pelvora.xy.useraction.modify");
			activity.sendBroadcast(intent);
			activity.agreeButton.setVisibility(View.INVISIBLE);
			activity.rejectButton.setVisibility(View.INVISIBLE);
			activity.statusText.setText("已同意");
			activity.statusText.setVisibility(View.VISIBLE);
			// Only type 21 also asks the server to join the room, with the current user id and the
			// record's mucid. When the network is unavailable this request is skipped while the
			// flag stays 1 and the message is still queued.
			String mucid = activity.actionInfo.getMucid();
			if (activity.userSession.isNetworkAvailable()) {
				RequestParams params = new RequestParams();
				params.put("userid", activity.userSession.getUserId());
				params.put("mucid", mucid);
				UserApi.joinMucroom(params, new UserActionJoinMucResponseHandler(activity, mucid));
			}
		}
	}
	
	// 拒绝入群申请或入群邀请，并通知对方
	static void reject(UserActionDetailActivity activity, String s) {
		// Mirrors agree with the reject event names and flag 2, which onCreate maps to the "已拒绝"
		// label; neither type makes a server call here.
		if (11 == activity.actionType.shortValue()) {
			Message message = new Message(XmppManager.getJid(activity.actionInfo.getFromuser()), Message.Type.chat);
			message.setProperty("type", "event");
			message.setProperty("eventType", "rejectJoinMuc");
			message.setProperty("mucid", activity.actionInfo.getMucid());
			message.setProperty("nickname", activity.userSession.getNickname());
			message.setProperty("mucname", activity.actionInfo.getMucname());
			message.setProperty("mucowner", String.valueOf(activity.actionInfo.getMucowner()));
			message.setProperty("avatar", activity.userSession.getAvatar());
			if (TextUtils.isEmpty(s)) {
				message.setBody("无");
			} else {
				message.setBody(s);
			}
			XmppManager.getInstance().execute(new XmppPacketSendTask(message));
			activity.actionInfo.setFlag((short) 2);
			ChatRepository.updateUserActionInfo(activity.actionInfo);
			Intent intent = new Intent();
			intent.setAction("cn.pelvora.xy.useraction.modify");
			activity.sendBroadcast(intent);
			activity.agreeButton.setVisibility(View.INVISIBLE);
			activity.rejectButton.setVisibility(View.INVISIBLE);
			activity.statusText.setText("已拒绝");
			activity.statusText.setVisibility(View.VISIBLE);
		} else if (21 == activity.actionType.shortValue()) {
			Message message = new Message(XmppManager.getJid(activity.actionInfo.getFromuser()), Message.Type.chat);
			message.setProperty("type", "event");
			message.setProperty("eventType", "rejectInviteJoinMuc");
			message.setProperty("mucid", activity.actionInfo.getMucid());
			message.setProperty("nickname", activity.userSession.getNickname());
			message.setProperty("mucname", activity.actionInfo.getMucname());
			message.setProperty("mucowner", String.valueOf(activity.actionInfo.getMucowner()));
			message.setProperty("avatar", activity.userSession.getAvatar());
			if (TextUtils.isEmpty(s)) {
				message.setBody("无");
			} else {
				message.setBody(s);
			}
			XmppManager.getInstance().execute(new XmppPacketSendTask(message));
			activity.actionInfo.setFlag((short) 2);
			ChatRepository.updateUserActionInfo(activity.actionInfo);
			Intent intent = new Intent();
			intent.setAction("cn.pelvora.xy.useraction.modify");
			activity.sendBroadcast(intent);
			activity.agreeButton.setVisibility(View.INVISIBLE);
			activity.rejectButton.setVisibility(View.INVISIBLE);
			activity.statusText.setText("已拒绝");
			activity.statusText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    public void onBackPressed() {
		// Finishes with the slide-back animation rather than calling the default back handling.
		self.finish();
		self.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
	
	/**
	 * Copied from the loaded record in onCreate and read by agree and reject to choose the event
	 * type.
	 */
	Short actionType;
	private Short actionFlag;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_person_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.useraction_agree:
			// A new field is made for each tap, so the note starts empty; it is passed to the
			// listener, which reads the typed text.
			EditText agreeEdit = new EditText(this);
			agreeEdit.setFocusable(true);
			agreeEdit.setHint("说点什么吧~~");
			agreeEdit.setMaxLines(2);
			AlertDialog.Builder agreeDialog =new AlertDialog.Builder(this);
			agreeDialog.setView(agreeEdit)
					.setNegativeButton("取消", null);
			agreeDialog.setPositiveButton("确定",new UserActionDetailAgreeListener(this, agreeEdit));
			agreeDialog.show();
			break;
		case R.id.useraction_reject:
			EditText rejectEdit = new EditText(this);
			rejectEdit.setFocusable(true);
			rejectEdit.setHint("说点什么吧~~");
			rejectEdit.setMaxLines(2);
			AlertDialog.Builder rejectDialog =new AlertDialog.Builder(this);
			rejectDialog.setView(rejectEdit)
					.setNegativeButton("取消", null);
			rejectDialog.setPositiveButton("确定",new UserActionDetailRejectListener(this, rejectEdit));
			rejectDialog.show();
			break;
		case R.id.useraction_trend:
			// The record's mucid is parsed to a long and sent as the trend detail id; an empty
			// mucid makes the tap do nothing.
			if(!TextUtils.isEmpty(actionInfo.getMucid())){
				Intent shuoshuo=new Intent(Intent.ACTION_VIEW);
				shuoshuo.setClass(self, UserTrendDetailActivity.class);
				shuoshuo.putExtra("id", ParseUtil.parseLong(actionInfo.getMucid()));
				self.startActivity(shuoshuo);
				self.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_person);
		userSession = AppPreferences.getInstance(this);
		self=this;
		// RGB_565 stores two bytes per pixel instead of four, halving the memory used by the
		// avatar bitmap.
		imageOptions=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_header_img)
		.showImageOnFail(R.drawable.default_header_img)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		backButton=(Button)findViewById(R.id.chat_person_back);
		nickNameView=(TextView)findViewById(R.id.chat_person_name);
		
		statusText=(TextView)findViewById(R.id.chat_personinfo_status);
		timeText=(TextView)findViewById(R.id.chat_personinfo_time);
		contentText=(TextView)findViewById(R.id.chat_personinfo_content);
		
		avatarView=(ImageView)findViewById(R.id.chat_personImg);
		agreeButton=(Button)findViewById(R.id.useraction_agree);
		trendButton = (Button)findViewById(R.id.useraction_trend);
		backButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		rejectButton=(Button)findViewById(R.id.useraction_reject);
		rejectButton.setOnClickListener(this);
		trendButton.setOnClickListener(this);
		// Registered with the tracker here and removed in onDestroy, so the two calls must stay
		// paired.
		ActivityTracker.addActivity(this);

		
		Bundle data = getIntent().getExtras();
		if (data != null) {
			// getLong returns 0 for a missing key, and the check below treats 0 as no record.
			actionId = data.getLong("id");
		}
		// 请求信息
		try {
			// Any exception while loading or binding is caught and ignored, leaving whatever views
			// were already filled.
			if(actionId!=null&&actionId>0){
				// When offline only a toast appears and the record is never loaded, so the buttons
				// keep their layout visibility and actionInfo stays null.
				if (!userSession.isNetworkAvailable()) {
					Toast.makeText(self, "网络未连接~~~", Toast.LENGTH_SHORT).show();
				}else{
					actionInfo = ChatRepository.getUserActionInfo(actionId);
					if(actionInfo!=null){
						timeText.setText(DateUtil.formatRelativeTime(actionInfo.getCreatetime()));
						nickNameView.setText(actionInfo.getFromnick());
						contentText.setText(actionInfo.getContent());
						String fromavatar=actionInfo.getFromavatar();
						//头像
						if(TextUtils.isEmpty(fromavatar)){
							avatarView.setImageResource(R.drawable.default_header_img);
						}else{
							// A small variant is requested by appending "_s" plus the lowercased
							// extension, from the last dot on; for example "abc.PNG" becomes
							// "abc.PNG_s.png". A URL with no dot is used unchanged.
							if(fromavatar.contains(".")){
								String postfix=fromavatar.substring(fromavatar.lastIndexOf("."));
				                postfix=postfix.toLowerCase(AppConfig.locale);
								imageLoader.displayImage(fromavatar+"_s"+postfix,avatarView,imageOptions);
							}else{
								imageLoader.displayImage(fromavatar,avatarView,imageOptions);
							}
						}
						
						// For types 11 and 21, flag 0 shows both answer buttons while flags 1 and
						// 2 show the matching status label; any other flag shows neither. Types
						// 41, 42 and 43 show only the trend button.
						actionType=actionInfo.getType();
						actionFlag=actionInfo.getFlag();
						// 入群申请需要有同意和拒绝按钮
						if(11==actionType.shortValue()){
							// 未处理
							if(actionFlag.shortValue()==0){
								agreeButton.setVisibility(View.VISIBLE);
								rejectButton.setVisibility(View.VISIBLE);
							}else if(1==actionFlag.shortValue()){
								statusText.setText("已同意");
								statusText.setVisibility(View.VISIBLE);
							}else if(2==actionFlag.shortValue()){
								statusText.setText("已拒绝");
								statusText.setVisibility(View.VISIBLE);
							}
						}else if(21==actionType.shortValue()){
							// 同意和拒绝
							// 未处理
							if(actionFlag.shortValue()==0){
								agreeButton.setVisibility(View.VISIBLE);
								rejectButton.setVisibility(View.VISIBLE);
							}else if(1==actionFlag.shortValue()){
								statusText.setText("已同意");
								statusText.setVisibility(View.VISIBLE);
							}else if(2==actionFlag.shortValue()){
								statusText.setText("已拒绝");
								statusText.setVisibility(View.VISIBLE);
							}
						}else if(41==actionType.shortValue()
								||42==actionType.shortValue()
								||43==actionType.shortValue()){
							trendButton.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removed from the tracker before the superclass teardown, matching the add in onCreate.
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

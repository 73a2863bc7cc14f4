/*
 * Shows a chat group's profile and runs the actions on it. onCreate reads the group id from the
 * intent, fills the screen from a locally cached JSON copy through showMucInfo, then requests
 * fresh details over HTTP. showMucInfo also stores the name, owner, description and avatar URL
 * that later clicks reuse. onClick routes the screen's buttons: chatting, inviting, the member
 * list, join request and dissolve reason dialogs, leaving, and owner-only edits of avatar, name
 * and description. Avatar changes pass through onActivityResult, where a picked or captured image
 * is cropped, saved as a JPEG and uploaded.
 */
package cn.pelvora.chat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.DissolveMucTask;
import cn.pelvora.xy.task.ExitMucTask;
import cn.pelvora.xy.task.XmppPacketSendTask;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群资料信息界面
 */
public class MucProfileActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Points at this activity; set in onCreate and handed to the listener and handler objects so
	 * they can call back into it.
	 */
	MucProfileActivity context;
	private MucProfileEditReceiver mucProfileReceiver;
	
	private Button backButton;
	TextView nameView;
	private TextView idView;
	private TextView memberCountView;
	TextView descriptionView;
	ImageView avatarView;
	ProgressBar loadingBar;
	private View editAvatarView;
	private View editNameView;
	private View editDescriptionView;
	private View memberListView;
	
	/**
	 * Group id from the launching intent's "mucid" extra; an empty value stops onCreate before any
	 * loading or receiver registration.
	 */
	String mucId;
	Button chatButton;
	Button applyButton;
	Button quitButton;
	Button dissolveButton;
	Button inviteButton;
	
	AppPreferences userSession;
	DisplayImageOptions displayOptions;
	/**
	 * Owner user id from the group details; null until showMucInfo runs, so the owner-only edit
	 * branches in onClick do nothing before then.
	 */
	String owner;
	String mucName;
	String avatarUrl;
	String description;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Path of the image that request code 2 crops; kept across activity recreation through
	 * onSaveInstanceState and onCreate.
	 */
	String photoPath;
	/**
	 * Single fixed file that each cropped avatar overwrites before it is uploaded.
	 */
	private final String avatarFilePath = MainApplication.getInstance().storageDirs.getImagePath()+ "mucavatar.jpg";
	
	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void startCrop(Uri uri) {
		// 图片裁剪页面的处理
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks a crop activity for a square 150 by 150 crop, returned inline as a bitmap under the
		// "data" extra.
		intent.setDataAndType(uri, "image/*");
		// 发送裁剪信号
		intent.putExtra("crop", "true");
		// X方向上的比例
		intent.putExtra("aspectX", 1);
		// Y方向上的比例
		intent.putExtra("aspectY", 1);
		// 裁剪区的宽

		intent.putExtra("outputX", 150);
		// 裁剪区的高
		intent.putExtra("outputY", 150);
		// 是否将数据保留在Bitmap中返回
		intent.putExtra("return-data", true);


		// Request code 3 sends the crop result to the save and upload branch of onActivityResult.
		startActivityForResult(intent, 3);
	}

	/**
	 * 向群主发送加群申请
	 * 
	 * @param reason 申请附言，为空时发送“无”
	 */
	void sendJoinRequest(String reason) {
		// Needs both device network and a live XMPP connection; if either is missing, the same
		// toast shows and nothing is sent.
		if(!userSession.isNetworkAvailable()){
			Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else if(!XmppManager.getInstance().isConnected()){
			Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			// The request goes to the owner as a chat message, with the group fields carried as
			// message properties; it relies on owner and mucName already set by showMucInfo.
			Message message = new Message(XmppManager.toJid(owner), Message.Type.chat);
			message.setProperty("type", "event");
			message.setProperty("eventType", "reqJoinMuc");
			message.setProperty("mucid", mucId);
			message.setProperty("mucowner", owner);
			message.setProperty("mucname", mucName);
			message.setProperty("nickname", userSession.getNickname());
			message.setProperty("avatar", userSession.getAvatar());
			if(TextUtils.isEmpty(reason)){
				message.setBody("无");
			} else {
				message.setBody(reason);
			}
			// The toast shows as soon as the task is handed to the XMPP manager, without waiting
			// for its result.
			XmppManager.getInstance().submitCallback(new XmppPacketSendTask(message));
			Toast.makeText(context, "加入请求已发送~~~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the header from one group JSON object and keeps name, owner, description and avatar
	 * URL in fields for later clicks. Any missing key throws JSONException, leaving the views
	 * after that point unset.
	 */
	void showMucInfo(JSONObject jsonObject) throws JSONException{
		mucName = jsonObject.getString("name");
		owner = jsonObject.getString("mucowner");
		nameView.setText(mucName);
		idView.setText(mucId);
		description = jsonObject.getString("description");
		descriptionView.setText(description);
		avatarUrl = jsonObject.getString("avatar");
		String maxusers = jsonObject.getString("maxusers");
		String usercount = jsonObject.getString("usercount");
		// The count shows as used/max, e.g. usercount "12" and maxusers "200" give "12/200"; if
		// either is empty, the view is left unchanged.
		if(!TextUtils.isEmpty(maxusers) && !TextUtils.isEmpty(usercount)){
			memberCountView.setText(usercount + "/" + maxusers);
		}
		// Only groups that have an avatar URL get the click listener on the avatar.
		if(TextUtils.isEmpty(avatarUrl)){
			avatarView.setImageResource(R.drawable.f_group);
		} else {
			avatarView.setOnClickListener(new MucAvatarClickListener(context));
			if(avatarUrl.contains(".")){
				String suffix = avatarUrl.substring(avatarUrl.lastIndexOf(".")).toLowerCase(AppConfig.locale);
				imageLoader.displayImage(avatarUrl + "_s" + suffix, avatarView, displayOptions);
			} else {
				imageLoader.displayImage(avatarUrl, avatarView, displayOptions);
			}
		}
	}

	/**
	 * 解散群组
	 * 
	 * @param reason 解散原因
	 */
	void dissolveMuc(String reason) {
		// Dissolution is sent two ways: an XMPP DissolveMucTask carrying the reason, and an HTTP
		// delete request whose reply goes to MucDissolveResponseHandler together with the progress
		// dialog.
		if(!userSession.isNetworkAvailable()){
			Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			final ProgressDialog loadingDialog = ProgressDialog.show(context, "", "正在解散，请稍后...", true, true);
			loadingDialog.show();
			XmppManager.getInstance().submitCallback(new DissolveMucTask(mucId, mucName, reason));
			RequestParams params = new RequestParams();
			params.put("mucid", mucId);
			params.put("userid", userSession.getUserId());
			UserApi.deleteMucroom(params, new MucDissolveResponseHandler(context, loadingDialog));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		Logger.logDebug("MucProfileActivity", "resultCode = " + resultCode);
		// Results that are not RESULT_OK skip all handling and go straight to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 1 resolves the returned content URI to a file path through MediaStore's DATA
			// column and stores it in photoPath, which becomes null if the row or column is
			// missing. The URI itself is what gets cropped.
			case 1:
				Cursor cursor = getContentResolver().query(data.getData(),
						null, null, null, null);
				if (cursor != null) {
					int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					photoPath = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;

					cursor.close();
				}
				startCrop(data.getData());
				break;
			// Code 2 crops the file already named by photoPath and ignores the returned intent's
			// data.
			case 2:
				startCrop(Uri.fromFile(new File(photoPath)));
				break;
			// Code 3 writes the cropped bitmap as a JPEG at quality 80 to avatarFilePath, then
			// uploads it as "file" along with the user and group ids.
			case 3:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap photo = extras.getParcelable("data");
						// Write errors are only printed; the upload still goes ahead if a file
						// exists at the path.
						try {
							FileOutputStream out = new FileOutputStream( new File(avatarFilePath));
							photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
							out.flush();
							out.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 提交到服务器。
						if(!userSession.isNetworkAvailable()){
							Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
						} else {
							final ProgressDialog loadingDialog = ProgressDialog.show(context, "", "正在保存头像...", true, true);
							loadingDialog.show();
							RequestParams params = new RequestParams();
							params.put("userid", userSession.getUserId());
							params.put("mucid", mucId);
							File file;
							if (!TextUtils.isEmpty(avatarFilePath)) {
								file = new File(avatarFilePath);
							} else {
								file = null;
							}
							// A missing file or a failing put shows a save-failed toast, closes
							// the dialog and breaks out of the switch, so no request is sent.
							if (file != null && file.exists()) {
								try {
									params.put("file", file);
								} catch (FileNotFoundException e) {
									Toast.makeText(context, "保存失败~~~", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
									loadingDialog.dismiss();
									break;
								}
							} else {
								Toast.makeText(context, "保存失败~~~", Toast.LENGTH_SHORT).show();
								loadingDialog.dismiss();
								break;
							}
							// The dialog is handed to MucAvatarUploadHandler along with the upload
							// reply.
							UserApi.updateMucroomAvatar(params, new MucAvatarUploadHandler(context, loadingDialog));
						}
					}
				}
				break;
			}
			Logger.logDebug("MucProfileActivity", "mPhotopath=" + photoPath);
		}

		// super runs for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		context.finish();
		context.overridePendingTransition(R.anim.push_out_to_left,R.anim.push_out_to_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			overridePendingTransition(R.anim.push_out_to_left,R.anim.push_out_to_right);
			break;
		// Opens the group chat with the id and the displayed name, then finishes this screen so it
		// is no longer on the back stack.
		case R.id.btn_chat:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(context, MucChattingActivity.class);
			intent.putExtra("mucid", mucId);
			intent.putExtra("name", nameView.getText().toString());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_in_to_left,R.anim.push_in_to_right);
			break;
		case R.id.btn_apply:
			final EditText input = new EditText(this);
			input.setFocusable(true);
			input.setHint("说点什么吧~~");
			input.setMaxLines(2);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(input).setNegativeButton("取消", null);
			// On confirm, the dialog's text field is passed to MucJoinRequestListener.
			builder.setPositiveButton("确定", new MucJoinRequestListener(context,input));
			builder.show();
			break;
		// The btn_dissolve id leaves the group: it queues an XMPP ExitMucTask and sends an HTTP
		// quit request, passing the dialog to MucDeleteResponseHandler.
		case R.id.btn_dissolve:
			if(!userSession.isNetworkAvailable()){
				Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
			} else {
				final ProgressDialog loadingDialog = ProgressDialog.show(context, "", "请稍后...", true, true);
				loadingDialog.show();
				XmppManager.getInstance().submitCallback(new ExitMucTask(mucId));
				RequestParams params = new RequestParams();
				params.put("mucid", mucId);
				params.put("userid", userSession.getUserId());
				UserApi.quitMucroom(params, new MucDeleteResponseHandler(context, loadingDialog));
			}
			break;
		// The btn_quit id opens a reason dialog whose confirm goes to MucDissolveClickListener.
		case R.id.btn_quit:
			final EditText et = new EditText(this);
			et.setFocusable(true);
			et.setHint("说点什么吧~~");
			et.setMaxLines(2);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setView(et).setNegativeButton("取消", null);
			builder2.setPositiveButton("确定", new MucDissolveClickListener(context,et));
			builder2.show();
			break;
		case R.id.btn_invite:
			// 打开邀请列表选择邀请对象
			Intent inviteIntent = new Intent(Intent.ACTION_VIEW);
			inviteIntent.setClass(context, SelectContactActivity.class);
			// The "type" extra tells SelectContactActivity to pick contacts for this group's
			// invite.
			inviteIntent.putExtra("type", "selectForMucInvite");
			inviteIntent.putExtra("mucid", mucId);
			inviteIntent.putExtra("mucowner", owner);
			inviteIntent.putExtra("mucname", nameView.getText().toString());
			startActivity(inviteIntent);
			overridePendingTransition(R.anim.push_in_to_left,R.anim.push_in_to_right);
			break;
		case R.id.edit_avatar:
			// If the viewer is not the owner, or the details have not loaded yet, the click does
			// nothing.
			if(owner != null && owner.equals(userSession.getUserId())){
				// 客户自己的群才可以设置
				AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
				builder1.setTitle("选择图片来源")
						.setItems(new String[] { "图库选择", "相机拍摄" },
								new AvatarPickClickListener(context)).create()
						.show();
			}
			break;
		case R.id.edit_mucname:
			if(owner != null && owner.equals(userSession.getUserId())){
				// 客户自己的群才可以设置
				Intent nameIntent = new Intent(Intent.ACTION_VIEW);
				nameIntent.setClass(context, MucProfileEditActivity.class);
				nameIntent.putExtra("type", "mucname");
				nameIntent.putExtra("mucid", mucId);
				// The current value prefills the editor in MucProfileEditActivity.
				nameIntent.putExtra("content", mucName);
				startActivity(nameIntent);
				overridePendingTransition(R.anim.push_in_to_left,R.anim.push_in_to_right);
			}
			break;
		case R.id.edit_description:
			if(owner != null && owner.equals(userSession.getUserId())){
				// 客户自己的群才可以设置
				Intent desIntent = new Intent(Intent.ACTION_VIEW);
				desIntent.setClass(context, MucProfileEditActivity.class);
				desIntent.putExtra("type", "description");
				desIntent.putExtra("mucid", mucId);
				desIntent.putExtra("content", description);
				startActivity(desIntent);
				overridePendingTransition(R.anim.push_in_to_left,R.anim.push_in_to_right);
			}
			break;
		case R.id.edit_memberlist:
			// The member list is open to any viewer and receives the owner id.
			Intent memIntent = new Intent(Intent.ACTION_VIEW);
			memIntent.setClass(context, MucMemberListActivity.class);
			memIntent.putExtra("mucid", mucId);
			memIntent.putExtra("mucowner", owner);
			startActivity(memIntent);
			overridePendingTransition(R.anim.push_in_to_left,R.anim.push_in_to_right);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// photoPath is restored before anything else, so a camera result that arrives after
		// recreation still finds its file.
		if (savedInstanceState != null)
			photoPath = savedInstanceState.getString("photoPath");
		setContentView(R.layout.activity_muc_profile);
		userSession = AppPreferences.getInstance(this);
				
		context = this;
		// Falls back to the group placeholder for empty URLs and load failures, caches in memory
		// and on disk, and decodes as RGB_565.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.f_group)
		.showImageOnFail(R.drawable.f_group)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		backButton = (Button) findViewById(R.id.back_button);
		nameView = (TextView) findViewById(R.id.name);
		idView = (TextView) findViewById(R.id.muc_id);
		memberCountView = (TextView) findViewById(R.id.member_count);
		descriptionView = (TextView) findViewById(R.id.description);
		avatarView = (ImageView) findViewById(R.id.icon);
		chatButton = (Button) findViewById(R.id.btn_chat);
		inviteButton = (Button) findViewById(R.id.btn_invite);
		editAvatarView = findViewById(R.id.edit_avatar);
		editNameView = findViewById(R.id.edit_mucname);
		editDescriptionView = findViewById(R.id.edit_description);
		memberListView = findViewById(R.id.edit_memberlist);
		
		editAvatarView.setOnClickListener(this);
		editNameView.setOnClickListener(this);
		memberListView.setOnClickListener(this);
		editDescriptionView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		// The btn_dissolve view is stored as quitButton and btn_quit as dissolveButton; onClick
		// dispatches by view id, not by field.
		applyButton = (Button) findViewById(R.id.btn_apply);
		applyButton.setOnClickListener(this);
		quitButton = (Button) findViewById(R.id.btn_dissolve);
		quitButton.setOnClickListener(this);
		dissolveButton = (Button) findViewById(R.id.btn_quit);
		dissolveButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		loadingBar.setVisibility(View.VISIBLE);
		ActivityTracker.addActivity(this);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mucId = bundle.getString("mucid");
		}
		// Without a group id the spinner hides, and nothing is fetched or registered.
		if( TextUtils.isEmpty(mucId) ){
			loadingBar.setVisibility(View.INVISIBLE);
			Toast.makeText(context, "获取失败~~~", Toast.LENGTH_SHORT).show();
		} else {
			mucProfileReceiver = new MucProfileEditReceiver(context);
			// The receiver listens only for the group profile edit action.
			IntentFilter filter = new IntentFilter("cn.pelvora.xy.muc.profile.edit");
			registerReceiver(mucProfileReceiver, filter);
			// 先从数据库中找。
			String tableId = "muc_"+mucId;
			// The cache key is "muc_" plus the id, e.g. "muc_1001", looked up with type 5. A row
			// without a "mucid" value is ignored, and bad JSON is only printed.
			try {
				ComponentCacheInfo component = BaseBiz.findComponentCacheInfo(tableId, (short) 5);
				if(component!=null){
					JSONObject jsonObject = new JSONObject(component.getValue());
					if(!jsonObject.isNull("mucid")){
						showMucInfo(jsonObject);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Cached data stays on screen while fresh details are requested; with no network the
			// spinner hides and only the cache is shown.
			if(!userSession.isNetworkAvailable()){
				loadingBar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
			} else {
				loadingBar.setVisibility(View.VISIBLE);
				RequestParams params = new RequestParams();
				params.put("userid", userSession.getUserId());
				params.put("mucid", mucId);
				// MucProfileResponseHandler receives the detail reply.
				UserApi.getMucroomDetail(params, new MucProfileResponseHandler(context));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// 没有群号时未注册广播接收器
		if (mucProfileReceiver != null) {
			unregisterReceiver(mucProfileReceiver);
		}
		// Pairs with the addActivity call in onCreate.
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
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机拍摄期间界面可能被重建
		outState.putString("photoPath", photoPath);
	}
}

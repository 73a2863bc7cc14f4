/*
 * Shows the detail screen of one chat group (a MUC) and runs the group actions from it. onCreate
 * reads the "mucid" extra and first binds any cached JSON through bindDetail. It then asks the
 * backend for fresh detail, and UserMucDetailResponseHandler receives the reply. bindDetail is the
 * only shown method that fills mucName, ownerId, description and avatarUrl, so sendJoinRequest and
 * the invite button need it to have run first. onClick sends each button to one action. Chat and
 * invite open another activity and close this one. Join and dissolve first ask for text in a
 * dialog, whose listener gets this activity and the EditText. Quit and dissolve each submit an
 * XMPP task and a backend request side by side, and a ProgressDialog goes to the response handler.
 */
package cn.pelvora.chat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.xy.task.DissolveMucTask;
import cn.pelvora.xy.task.ExitMucTask;
import cn.pelvora.xy.task.XmppPacketSendTask;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.xmpp.XmppManager;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMucDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate and used as the Context for Toasts, dialogs and Intents.
	 */
	UserMucDetailActivity context;
	AppPreferences session;
	ProgressBar progressBar;
	private Button backButton;
	private TextView nameView;
	private TextView mucIdView;
	private TextView descriptionView;
	private ImageView avatarView;
	Button chatButton;
	Button joinButton;
	Button quitButton;
	Button dissolveButton;
	Button inviteButton;
	String mucId;
	String mucName;
	/**
	 * The owner's user id, taken from the detail JSON; it is null until bindDetail has run.
	 */
	String ownerId;

	String avatarUrl;
	String description;
	
	private DisplayImageOptions imageOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

	// Sends a join request for this group to its owner
	void sendJoinRequest(String reason) {
		// Two separate conditions show the same toast: the device has no network, or the XMPP
		// connection is down.
		if (!session.isNetworkAvailable()) {
			Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else if (!XmppManager.getInstance().isConnected()) {
			Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			// The request goes to the owner's JID as a one-to-one chat message, not to the group.
			// Its properties name the event and carry the group and the requester's nickname and
			// avatar.
			Message message = new Message(XmppManager.toJid(ownerId), Message.Type.chat);
			message.setProperty("type", "event");
			message.setProperty("eventType", "reqJoinMuc");
			message.setProperty("mucid", mucId);
			message.setProperty("mucowner", ownerId);
			message.setProperty("mucname", mucName);
			message.setProperty("nickname", session.getNickname());
			message.setProperty("avatar", session.getAvatar());
			// An empty or null reason is replaced by a fixed body text, so the body is never
			// empty.
			if (TextUtils.isEmpty(reason)) {
				message.setBody("无");
			} else {
				message.setBody(reason);
			}
			// The send is only queued on XmppManager. The toast after it confirms the submission,
			// not delivery.
			XmppManager.getInstance().submitCallback(new XmppPacketSendTask(message));
			Toast.makeText(context, "加入请求已发送~~~", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * getString throws JSONException when a key is missing. A partial object stops binding
     * partway, and the fields and views set before the missing key keep their new values. The
     * onCreate caller catches this exception.
     */
    final void bindDetail(JSONObject jsonRet) throws JSONException {
		mucName = jsonRet.getString("name");
		ownerId = jsonRet.getString("mucowner");

		nameView.setText(mucName);
		mucIdView.setText("群组号："+jsonRet.getString("mucid"));
		
		description = jsonRet.getString("description");
		descriptionView.setText(description);

        avatarUrl = jsonRet.getString("avatar");
        if (TextUtils.isEmpty(avatarUrl))
            avatarView.setImageResource(R.drawable.default_muc_avatar);
        else {
            if (avatarUrl.contains(".")) {
                int lastDotPos = avatarUrl.lastIndexOf(".");
                String remixUrl = avatarUrl.substring(lastDotPos).toLowerCase(AppConfig.locale);
                imageLoader.displayImage(avatarUrl + "_s" + remixUrl, avatarView, imageOptions);
            } else {
                imageLoader.displayImage(avatarUrl, avatarView, imageOptions);
            }
        }
	}

	// Dissolves the group on the XMPP server and on the backend
	void dissolveMuc(String reason) {
		if (!session.isNetworkAvailable()) {
			Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is indeterminate and can be cancelled. The response handler is the only
			// other holder of it.
			final ProgressDialog pd = ProgressDialog.show(context, "", "正在解散，请稍后...", true, true);
			pd.show();
			// The XMPP dissolve task and the backend delete request start independently, and
			// neither waits for the other.
			XmppManager.getInstance().submitCallback(new DissolveMucTask(mucId, mucName, reason));
			RequestParams params = new RequestParams();
			params.put("mucid", mucId);
			params.put("userid", session.getUserId());
			UserApi.deleteMucroom(params, new UserMucDisbandResponseHandler(this, pd));
		}
	}

	@Override
	public void onBackPressed() {
		// The back key closes the screen with the same zoom animation as the on-screen back
		// button.
		context.finish();
		context.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		// The group name comes from the view, so it is empty if no detail has been bound yet. This
		// screen is closed after the chat opens.
		case R.id.profile_chat_button:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(context, MucChattingActivity.class);
			intent.putExtra("mucid", mucId);
			intent.putExtra("name", nameView.getText().toString());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.zoomshow, R.anim.zoom_hide_exit);
			break;
		case R.id.muc_profile_join_button:
		{
			// Holds the optional join reason, limited to two lines. The listener reads it when the
			// user confirms.
			final EditText editText = new EditText(this);
			editText.setFocusable(true);
			editText.setHint("说点什么吧~~");
			editText.setMaxLines(2);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        alertDialog.setView(editText).setNegativeButton("取消", null);
	        alertDialog.setPositiveButton("确定", new UserMucDetailJoinListener(this, editText));
	        alertDialog.show();
		}
			break;
		// The button with this id is the one stored as dissolveButton. Its dialog text becomes the
		// dissolve reason through UserMucDetailDissolveListener.
		case R.id.muc_profile_rename_button:
		{
			final EditText editText = new EditText(this);
			editText.setFocusable(true);
			editText.setHint("说点什么吧~~");
			editText.setMaxLines(2);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        alertDialog.setView(editText).setNegativeButton("取消", null);
	        alertDialog.setPositiveButton("确定", new UserMucDetailDissolveListener(this, editText));
	        alertDialog.show();
		}
			break;
		case R.id.muc_profile_invite_button:
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
			intent2.setClass(context, SelectContactActivity.class);
			intent2.putExtra("type", "selectForMucInvite");
			intent2.putExtra("mucid", mucId);
			// The contact picker gets the group id, owner and name. ownerId is null if bindDetail
			// has not run.
			intent2.putExtra("mucowner", ownerId);
			intent2.putExtra("mucname", nameView.getText().toString());
			startActivity(intent2);
			finish();
			overridePendingTransition(R.anim.zoomshow, R.anim.zoom_hide_exit);
			break;
        case R.id.muc_profile_quit_button:
        {
            if (!session.isNetworkAvailable()) {
                Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
            } else {
                final ProgressDialog pd = ProgressDialog.show(context, "", "请稍后...", true, true);
                pd.show();
                // As with dissolving, the XMPP exit task and the backend quit request are issued
                // in parallel, with no order between them.
                XmppManager.getInstance().submitCallback(new ExitMucTask(mucId));
                RequestParams params = new RequestParams();
                params.put("mucid", mucId);
                params.put("userid", session.getUserId());
                UserApi.quitMucroom(params, new UserMucQuitResponseHandler(this, pd));
            }
        }
            break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.muc_profile_view);
		session = AppPreferences.getInstance(this);
		
		context = this;
		
		// An empty or failed avatar URL shows the default group image. Loaded images are cached in
		// memory and on disk as RGB_565, which uses two bytes per pixel.
		imageOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.default_muc_avatar)
        .showImageOnFail(R.drawable.default_muc_avatar)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		backButton = (Button) findViewById(R.id.back_button);
		nameView = (TextView) findViewById(R.id.muc_profile_name);
		mucIdView = (TextView) findViewById(R.id.profile_mucid);
		descriptionView = (TextView) findViewById(R.id.profile_description);
		avatarView = (ImageView) findViewById(R.id.muc_profile_avatar);
		
		chatButton = (Button)findViewById(R.id.profile_chat_button);
		inviteButton = (Button) findViewById(R.id.muc_profile_invite_button);
		backButton.setOnClickListener(this);
		
		chatButton.setOnClickListener(this);
		joinButton = (Button) findViewById(R.id.muc_profile_join_button);
		joinButton.setOnClickListener(this);
		
		quitButton = (Button)findViewById(R.id.muc_profile_quit_button);
		quitButton.setOnClickListener(this);
		
		dissolveButton = (Button) findViewById(R.id.muc_profile_rename_button);
		dissolveButton.setOnClickListener(this);
		
		inviteButton.setOnClickListener(this);
		
		progressBar.setVisibility(View.VISIBLE);
		// Registers this screen with ActivityTracker; onDestroy removes it.
		ActivityTracker.addActivity(this);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mucId = extras.getString("mucid");
		}
		
		// Without a group id nothing is loaded. The buttons stay wired and would act with a null
		// mucId.
		if(TextUtils.isEmpty(mucId)){
			progressBar.setVisibility(View.INVISIBLE);
			Toast.makeText(context, "获取失败~~~", Toast.LENGTH_SHORT).show();
		}
		else{
			//bind from cache:
			try {
				// The cache key is "muc_" plus the id, with kind 5. Cached data is bound only when
				// it has a non-null "mucid", so stale detail can show before the network reply
				// comes.
				ComponentCacheInfo cacheInfo = BaseBiz.findComponentCacheInfo("muc_"+mucId, (short)5);
				if(cacheInfo!=null){
					JSONObject jsonRet = new JSONObject(cacheInfo.getValue());
					if(!jsonRet.isNull("mucid")){
						bindDetail(jsonRet);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (!session.isNetworkAvailable()) {
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
			} else {
				progressBar.setVisibility(View.VISIBLE);
				RequestParams params = new RequestParams();
				params.put("userid", session.getUserId());
				params.put("mucid", mucId);
				// The progress bar stays visible, and the handler gets this activity to bind the
				// reply.
				UserApi.getMucroomDetail(params, new UserMucDetailResponseHandler(this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * onPause and onResume only call the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}

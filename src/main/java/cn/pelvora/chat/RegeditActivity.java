/*
 * Registration screen that checks the nickname, password and confirmation locally before sending a
 * register request with device identifiers through UserApi.register. The response handler gets the
 * progress dialog and the password. The login button switches to LoginActivity and finishes this
 * screen. A second back press within two seconds closes every activity known to ActivityTracker.
 * addInitialMessage is a static helper that saves a message from a fixed system account for the
 * current user and, when saving yields a nickname, stores it for display and broadcasts it.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.model.ChatMessage;
import cn.pelvora.xy.xmpp.IncomingMessageStore;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.regex.Pattern;

public class RegeditActivity extends Activity implements View.OnClickListener {

	RegeditActivity activity;
	private TextView hintText;
	private Button registerButton;
	private TextView nicknameInput;
	private EditText passwordInput,confirmInput;
	private Button loginButton;
	/**
	 * Starting at 0 means the first back press always shows the exit hint, since the current time
	 * is far more than 2000 ms past zero.
	 */
	private long lastBackPressTime = 0;
	MainApplication app = MainApplication.getInstance();
	AppPreferences session;

	// Saves a message from the system account for the new user, then notifies and broadcasts it.
	static void addInitialMessage(AppPreferences session, String msgid, String text) {
		ChatMsg msg = new ChatMsg();
		msg.setMsg(text);
		msg.setFlag((short) 2);
		msg.setUsername("xiangyu");
		msg.setType((short) 1);
		msg.setOwner(session.getUserId());
		msg.setMsgtime(new Date());
		msg.setMsgid(msgid);
		// The returned nickname gates the rest: when it is null or empty, the message is saved but
		// neither stored nor broadcast.
		String nickname = ChatRepository.saveChatMessage(msg);
		Logger.logDebug(RegeditActivity.class.getName(), "_nickname=" + nickname);
		if (!TextUtils.isEmpty(nickname)) {
			try {
				IncomingMessageStore.storeMessage(new ChatMessage("u_" + "xiangyu", nickname, msg.getMsg()));
				Intent intent = new Intent();
				intent.setAction("cn.pelvora.xy.chat.msg_recv");
				intent.putExtra("msg", msg);
				MainApplication.getInstance().sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		final Intent intent;
		// A fresh buffer per click, so each branch appends exactly one message to an empty buffer.
		StringBuffer sb = new StringBuffer();
		final ProgressDialog pd;
		switch (v.getId()) {
		case R.id.regedit_registe_btn:
			
			final String nickname=nicknameInput.getText().toString().trim();
			String password=passwordInput.getText().toString().trim();
			String confirm=confirmInput.getText().toString().trim();
			
	        if(TextUtils.isEmpty(nickname)){
	        	Toast.makeText(this, sb.append("请输入昵称~~~"), Toast.LENGTH_SHORT).show();
	        }else if (nickname.startsWith("admin")||nickname.startsWith("sys")||nickname.startsWith("root")) {
	        	Toast.makeText(this, sb.append("昵称不可用，换一个吧~~~"), Toast.LENGTH_SHORT).show();  
			}else if(!Pattern.compile("^[a-zA-Z0-9\u4E00-\u9FA5]{2,20}$").matcher(nickname).matches()){
				Toast.makeText(this, sb.append("昵称可使用英文、数字或中文，2~20个字，换一个吧~~~"), Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(password)){
	        	Toast.makeText(this, sb.append("请输入密码~~~"), Toast.LENGTH_SHORT).show();
	        }else if(password.length()<6||password.length()>20){
	        	Toast.makeText(this, sb.append("密码可使用英文、数字或下划线，6~20个字，换一个吧~~~"), Toast.LENGTH_SHORT).show();
	        }else if(!confirm.equals(password)){
	        	Toast.makeText(this, sb.append("两次输入密码不一致~~~"), Toast.LENGTH_SHORT).show();
	        }else{
				 pd=ProgressDialog.show(activity,
						 "", "正在注册账户，请稍后...",true,true);
				 pd.show();
				// The sign is computed from the password and sent alongside it.
				String sign=CoreTool.a(password);
				RequestParams rp=new RequestParams();
				rp.put("sign",sign);
				rp.put("password",password);
				rp.put("nickname",nickname);	
				rp.put("market",MainApplication.marketChannel);		
				rp.put("imsi", session.getImsi());		
				rp.put("imei",session.getImei());
				rp.put("mobile",session.getMobile());
				
				
				UserApi.register(rp,new RegisterResponseHandler(activity,pd,password));
				
	        }
			
			
		   break;
		case R.id.regedit_longin_btn:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(activity, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_trans_in, R.anim.anim_trans_out);
			// Finishing removes this screen from the back stack, so back from the login screen
			// does not return here.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.regedit);
		activity = this;
		
		session = AppPreferences.getInstance(this);
		
		loginButton=(Button)findViewById(R.id.regedit_longin_btn);
		loginButton.setOnClickListener(this);
		registerButton=(Button)findViewById(R.id.regedit_registe_btn);
		registerButton.setOnClickListener(this);
		hintText=(TextView)findViewById(R.id.regedit_hint);
		nicknameInput=(TextView)findViewById(R.id.regedit_nickname_et);
		passwordInput=(EditText)findViewById(R.id.regedit_password_et);
		confirmInput=(EditText)findViewById(R.id.regedit_password_confirm_et);
		
		ActivityTracker.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			// With presses at 10000 ms and 11500 ms, the 1500 ms gap is within 2000, so everything
			// closes; a gap of 2500 shows the hint again and resets the timestamp.
			if ((currentTime - lastBackPressTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
				lastBackPressTime = currentTime;
			} else {
				ActivityTracker.finishAll();
			}
			// The back key is consumed in both branches, so the default back handling never runs
			// on this screen.
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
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

/*
 * Lets the user write a recommendation of at most 100 characters and post it. onCreate binds the
 * views, attaches a text watcher, a close listener on the back button and a submit listener.
 * submitRecommend checks the network and for non-empty text, shows a cancelable progress dialog,
 * and sends the user id and content through UserApi.addRecommend, whose handler gets that dialog.
 * The activity registers with ActivityTracker on create and unregisters on destroy.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

public class RecommendEditActivity extends Activity{
	
	/**
	 * Set to this in onCreate so the listeners and the response handler share one reference to the
	 * screen.
	 */
	RecommendEditActivity activity;
	private Button backButton;
	private Button submitButton;
	TextView contentEdit,titleView;
	AppPreferences session;

	// Checks the network and the input, then posts the recommendation text.
	void submitRecommend(){
		if(!session.isNetworkAvailable()){
			Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		}else{
			String content=contentEdit.getText().toString();
			if(TextUtils.isEmpty(content)){
				Toast.makeText(activity, "必须输入~~~", Toast.LENGTH_SHORT).show();
			}else{
				// The dialog is indeterminate and cancelable, and is passed to the handler, which
				// owns it from here on.
				ProgressDialog pd=ProgressDialog.show(activity,
						"", "正在提交，请稍后...",true,true);
				pd.show();
				RequestParams rp=new RequestParams();
				rp.put("userid",session.getUserId());
				rp.put("content",content);
				UserApi.addRecommend(rp,new RecommendEditResponseHandler(activity,pd));
			}
		}
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// After super.onBackPressed the activity is finishing, and the right-slide transition is
		// applied to its exit.
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity=this;
		session = AppPreferences.getInstance(this);
		setContentView(R.layout.recommend_edit_layout);
		
		ActivityTracker.addActivity(this);
		
		backButton=(Button)findViewById(R.id.common_header_left_btn);
		submitButton=(Button)findViewById(R.id.common_header_right_btn);
		contentEdit=(TextView)findViewById(R.id.et_sendmessage);
		titleView=(TextView)findViewById(R.id.common_header_title_txt);
		contentEdit.addTextChangedListener(new RecommendEditTextWatcher(activity));
		
		backButton.setOnClickListener(new RecommendEditCloseListener(activity));
		
		// The length filter rejects input past 100 characters as it is typed, so submitted content
		// never exceeds that.
		contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		
		submitButton.setOnClickListener(new RecommendEditSubmitListener(activity));
		
	}
	

	@Override
	protected void onDestroy() {
		
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}
	
	
	
}

/*
 * Handles the server reply to a nickname change started from MyProfileEditActivity. Each callback
 * dismisses the progress dialog. Any failure callback, a null reply, or a reply whose success flag
 * is missing or false shows a failure toast. On success, the nickname is put into the activity's
 * settings before the success toast, and the screen finishes with the back-in/out transition.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class MyProfileNicknameResponseHandler extends JsonHttpResponseHandler {
	
	final MyProfileEditActivity activity;
    
    private final ProgressDialog dialog;
    
    private final String value;

    MyProfileNicknameResponseHandler(MyProfileEditActivity activity, ProgressDialog dialog, String value){
    	this.activity = activity;
        this.dialog = dialog;
        this.value = value;
    }
    
    @Override
    public final void onFailure(Throwable error, String result){
    	Toast.makeText(activity.activity, "修改失败~~~", Toast.LENGTH_SHORT).show();
    	dialog.dismiss();
    	Logger.logDebug("MyProfileEditActivity", "onFailure exception=" + error + " result=" + result);
    }
    
    @Override
    public final void onFailure(Throwable error, JSONObject jresult){
    	Toast.makeText(activity.activity, "修改失败~~~", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
    
    @Override
    public final void onSuccess(JSONObject jresult){
        try{
        	dialog.dismiss();
            if(jresult == null) {
            	Toast.makeText(activity.activity, "修改失败~~~", Toast.LENGTH_SHORT).show();
                return;
            }
            if(jresult.has("success") && jresult.getBoolean("success")){
            	// Settings change only after the server confirms success, so a rejected or failed
            	// request leaves the stored nickname as it was.
            	activity.settings.put("nickname", value);
            	Toast.makeText(activity.activity, "修改成功~~~", Toast.LENGTH_SHORT).show();
            	activity.activity.finish();
            	activity.activity.overridePendingTransition(R.anim.page_back_in, R.anim.page_out);
            }else{
            	Toast.makeText(activity.activity, "修改失败~~~", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity.activity, "修改失败~~~", Toast.LENGTH_SHORT).show();
        }
    }

}

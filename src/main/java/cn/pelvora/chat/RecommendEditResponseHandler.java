/*
 * Handles the server reply to a recommendation submitted from RecommendEditActivity. Each callback
 * dismisses the progress dialog. The only outcome that shows the success toast and closes the
 * editor with the back transition is a JSON reply whose success value is true. Everything else
 * shows the submit-failed toast, and no other part of the reply body is read.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class RecommendEditResponseHandler extends JsonHttpResponseHandler {
	
	final RecommendEditActivity activity;
    
    private final ProgressDialog dialog;

    RecommendEditResponseHandler(RecommendEditActivity activity, ProgressDialog dialog){
    	this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onFailure(Throwable error, String result){
    	Toast.makeText(activity.activity, "提交失败~~~", Toast.LENGTH_SHORT).show();
    	dialog.dismiss();
    	Logger.logDebug("RecommendEditActivity", "onFailure exception=" + error + " result=" + result);
    }
    
    @Override
    public final void onFailure(Throwable error, JSONObject jresult){
    	Toast.makeText(activity.activity, "提交失败~~~", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
    
    @Override
    public final void onSuccess(JSONObject jresult){
        try{
        	dialog.dismiss();
            if(jresult == null) {
            	Toast.makeText(activity.activity, "提交失败~~~", Toast.LENGTH_SHORT).show();
                return;
            }
            // A missing success key is treated the same as false. An exception while reading it or
            // while closing the screen is printed, and the catch shows the failure toast.
            if(jresult.has("success") && jresult.getBoolean("success")){
            	Toast.makeText(activity.activity, "提交成功~~~", Toast.LENGTH_SHORT).show();
            	activity.activity.finish();
            	activity.activity.overridePendingTransition(R.anim.page_back_in, R.anim.page_out);
            }else{
            	Toast.makeText(activity.activity, "提交失败~~~", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity.activity, "提交失败~~~", Toast.LENGTH_SHORT).show();
        }
    }

}

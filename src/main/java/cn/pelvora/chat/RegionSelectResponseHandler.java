/*
 * Handles the server reply to saving a region chosen in RegionSelectActivity. Both failure
 * callbacks, a null reply, and a reply without a true success flag dismiss the dialog and show a
 * save-failed toast. On success, the application's cached regionArray is cleared. If the reply
 * then carries a non-empty addr, that value is stored under home or addr, depending on the
 * activity's type, and the screen closes.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class RegionSelectResponseHandler extends JsonHttpResponseHandler {
	
	final RegionSelectActivity activity;
	
	private final ProgressDialog dialog;

	RegionSelectResponseHandler(RegionSelectActivity activity, ProgressDialog dialog){
    	this.activity = activity;
    	this.dialog = dialog;
    }
	
	@Override
	public final void onFailure(Throwable error, String result){
	    dialog.dismiss();
	    Toast.makeText(activity.activity, "保存失败~~", Toast.LENGTH_SHORT).show();
	    Logger.logDebug("RegionSelectActivity", "onFailure exception=" + error + " result=" + result);
	}
	
	@Override
	public final void onFailure(Throwable error, JSONObject jresult){
	    dialog.dismiss();
	    Toast.makeText(activity.activity, "保存失败~~", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void onSuccess(JSONObject jresult){
	    try{
	        dialog.dismiss();
	        if(jresult == null){
	            Toast.makeText(activity.activity, "保存失败~~", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        if(jresult.has("success") && jresult.getBoolean("success")){
	            // This is cleared on every confirmed save, before the addr check, so it happens
	            // even when the reply has no usable addr.
	            activity.app.regionArray = null;
	            if(jresult.has("addr")){
	                String addr = jresult.getString("addr");
	                // If success is true but addr is missing or empty, nothing is stored, no toast
	                // is shown, and the screen stays open.
	                if(!TextUtils.isEmpty(addr)){
	                    // Only a type equal to "home" stores under home. Any other type, including
	                    // null, stores under addr.
	                    if("home".equals(activity.type)){
	                        activity.prefs.put("home", addr);
	                    } else{
	                        activity.prefs.put("addr", addr);
	                    }
	                    activity.finish();
	                    activity.overridePendingTransition(R.anim.page_back_in, R.anim.page_out);
	                }
	            }
	        } else{
	            Toast.makeText(activity.activity, "保存失败~~", Toast.LENGTH_SHORT).show();
	        }
	    }catch(Exception ex){
	        ex.printStackTrace();
	        Toast.makeText(activity.activity, "保存失败~~", Toast.LENGTH_SHORT).show();
	    }
	}

}

/*
 * Fills ResourceDetailActivity from the server's resource reply and chooses which download control
 * to show. Both failure callbacks only hide the loading view. On success, the resource fields are
 * copied onto the activity, the size is formatted, the icon is loaded through ImageLoader, and the
 * description is set. The download, cancel, open and receiver handlers all hash
 * activity.resourceUrl with MD5, and this reply is what sets that URL.
 */
package cn.pelvora.chat;

import android.view.View;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.Md5Util;
import cn.pelvora.xy.util.path.PathManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import org.json.JSONObject;

final class ResourceDetailInfoResponseHandler extends JsonHttpResponseHandler {
	
	final ResourceDetailActivity activity;

    ResourceDetailInfoResponseHandler(ResourceDetailActivity activity){
    	this.activity = activity;
    }
    
    @Override
    public final void onFailure(Throwable error, String result){
    	activity.loadingView.setVisibility(View.INVISIBLE);
    	Logger.logDebug("ResourceDetailActivity", "onFailure exception=" + error + " result=" + result);
    }
    @Override
    public final void onFailure(Throwable error, JSONObject jresult){
    	activity.loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSuccess(JSONObject jresult) {
    	Logger.logDebug("ResourceDetailActivity", "jresult=" + jresult);
    	activity.loadingView.setVisibility(View.INVISIBLE);
        // The loading view is hidden before the null check, so it also disappears for a null
        // reply.
        if(jresult == null)return;
        try{
            if(jresult.has("success") && jresult.getBoolean("success")){
            	// All six fields are read without has() checks. A missing one throws, and the
            	// exception is only printed, leaving the fields read before it assigned and the
            	// views unchanged.
            	activity.resourceUrl = jresult.getString("resurl");
            	activity.iconUrl = jresult.getString("iconurl");
            	activity.type = jresult.getInt("type");
            	activity.title = jresult.getString("title");
            	activity.desc = jresult.getString("desc");
            	activity.size = jresult.getLong("size");
            	activity.titleView.setText(activity.title);
            	PathManager storageDirs = MainApplication.getInstance().storageDirs;
            	long size = activity.size;
            	// human-readable size in B/K/M/G with two decimals
            	DecimalFormat format = new DecimalFormat("#.00");
            	String sizeText;
            	// For example, 1536 bytes is not below 1024 but is below 1048576, so 1536/1024.0 =
            	// 1.5 displays as 1.50K. A size of 0 displays as .00B because #.00 has no required
            	// integer digit.
            	if(size < 1024L){
            		sizeText = format.format((double) size) + "B";
            	} else if(size < 1048576L){
            		sizeText = format.format(size / 1024.0) + "K";
            	} else if(size < 1073741824L){
            		sizeText = format.format(size / 1048576.0) + "M";
            	} else{
            		sizeText = format.format(size / 1073741824.0) + "G";
            	}
            	activity.sizeView.setText(sizeText);
            	ImageLoader.getInstance().displayImage(activity.iconUrl, activity.iconView);
            	activity.descView.setText(activity.desc);
            	String md5key = Md5Util.md5(activity.resourceUrl);
            	// A running download takes precedence over a finished one. When neither map holds
            	// the key, only the download button is visible.
            	if(MainApplication.getInstance().runningDownloads.containsKey(md5key)){
            		activity.openButton.setVisibility(View.INVISIBLE);
                    activity.downloadingView.setVisibility(View.VISIBLE);
                    activity.downloadButton.setVisibility(View.INVISIBLE);
            	} else if(MainApplication.getInstance().finishedDownloads.containsKey(md5key)){
            		activity.openButton.setVisibility(View.VISIBLE);
                    activity.downloadingView.setVisibility(View.INVISIBLE);
                    activity.downloadButton.setVisibility(View.INVISIBLE);
            	} else{
            		activity.openButton.setVisibility(View.INVISIBLE);
                    activity.downloadingView.setVisibility(View.INVISIBLE);
                    activity.downloadButton.setVisibility(View.VISIBLE);
            	}
            	
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
}

/*
 * Listens for the download-complete broadcast. When the finished download matches this screen's
 * resource, it shows the open button and hides the downloading view and the download button.
 */
package cn.pelvora.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.pelvora.xy.util.Md5Util;

final class ResourceDetailDownloadReceiver extends BroadcastReceiver {
	
	final ResourceDetailActivity activity;

	ResourceDetailDownloadReceiver(ResourceDetailActivity activity){
    	this.activity = activity;
    }
  
    public final void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        // Other actions are ignored. The extras must carry md5key, which is compared against the
        // MD5 of the current resource URL.
        if("cn.pelvora.xy.download_complete".equals(action)){
            Bundle extras = intent.getExtras();
            if(extras != null){
                String md5key = extras.getString("md5key");
                String currentMd5key = Md5Util.md5(activity.resourceUrl);
                // This comparison means a completion for some other download does not change this
                // screen's buttons.
                if(currentMd5key.equals(md5key)){
                	activity.openButton.setVisibility(View.VISIBLE);
                    activity.downloadingView.setVisibility(View.INVISIBLE);
                    activity.downloadButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}

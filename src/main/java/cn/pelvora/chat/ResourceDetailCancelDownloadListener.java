/*
 * On click, hides the progress bar, the cancel button and the downloading view, shows the download
 * button again, and then asks the download helper to remove the running download.
 */
package cn.pelvora.chat;

import android.view.View;

import cn.pelvora.xy.util.Md5Util;

final class ResourceDetailCancelDownloadListener implements View.OnClickListener {
	
	final ResourceDetailActivity activity;

    ResourceDetailCancelDownloadListener(ResourceDetailActivity activity){
    	this.activity = activity;
    }
    
    public final void onClick(View view){
    	activity.progressBar.setVisibility(View.INVISIBLE);
    	activity.cancelButton.setVisibility(View.INVISIBLE);
    	activity.downloadingView.setVisibility(View.INVISIBLE);
    	activity.downloadButton.setVisibility(View.VISIBLE);
        // Running downloads are keyed by the MD5 of the resource URL. Only a stored id greater
        // than 0 is passed to removeDownloads.
        String md5key = Md5Util.md5(activity.resourceUrl);
        Long downloadId = (Long)MainApplication.getInstance().runningDownloads.get(md5key);
        if(downloadId != null && (downloadId.longValue() > 0)){
        	activity.downloadHelper.removeDownloads(new long[]{downloadId.longValue()});
        }
    }
}

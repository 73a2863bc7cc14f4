/*
 * Starts downloading the shown resource into the subdirectory for its type, names the file after
 * its title, and records the returned id in runningDownloads under the MD5 of the URL.
 */
package cn.pelvora.chat;

import android.view.View;

import cn.pelvora.xy.util.Md5Util;
import cn.pelvora.xy.util.path.PathManager;

final class ResourceDetailDownloadListener implements View.OnClickListener {
	
	final ResourceDetailActivity activity;

    ResourceDetailDownloadListener(ResourceDetailActivity activity){
    	this.activity = activity;
    }
    
    public final void onClick(View view){
    	String storage_dir = PathManager.getSubDirectory(activity.type);
        String md5key = Md5Util.md5(activity.resourceUrl);
        // The extension keeps its dot. For example, .../file.apk gives .apk, and a title of Demo
        // then gives Demo.apk. A URL with no dot makes substring(-1) throw.
        String extension = activity.resourceUrl.substring(activity.resourceUrl.lastIndexOf("."));
        String filename = new StringBuilder().append(activity.title).append(extension).toString();
        long id = activity.downloadHelper.startDownload(activity.resourceUrl, activity.title, new StringBuilder().append("正在下载").append(activity.title).append("...").toString(), storage_dir, filename);
        // An id of 0 or below leaves both runningDownloads and the buttons unchanged.
        if(id > 0){
        	MainApplication.getInstance().runningDownloads.put(md5key, Long.valueOf(id));
        	activity.downloadingView.setVisibility(View.VISIBLE);
        	activity.downloadButton.setVisibility(View.INVISIBLE);
        	activity.openButton.setVisibility(View.INVISIBLE);
        }
    }
}

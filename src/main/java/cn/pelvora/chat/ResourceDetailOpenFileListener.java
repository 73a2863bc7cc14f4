/*
 * Opens a finished download in an external viewer. The download id is looked up in
 * finishedDownloads by the MD5 of the URL, its DownloadInfo is fetched, and an ACTION_VIEW intent
 * is built from the local URI and media type.
 */
package cn.pelvora.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.pelvora.xy.model.DownloadInfo;
import cn.pelvora.xy.util.Md5Util;

final class ResourceDetailOpenFileListener implements View.OnClickListener {
	
	final ResourceDetailActivity activity;

    ResourceDetailOpenFileListener(ResourceDetailActivity activity){
    	this.activity = activity;
    }
    
    public final void onClick(View view){
    	String md5key = Md5Util.md5(activity.resourceUrl);
        Long downloadId = (Long)MainApplication.getInstance().finishedDownloads.get(md5key);
        // A missing id and a null DownloadInfo both show the same file-not-found toast and stop.
        if(downloadId == null){
            Toast.makeText(activity.activity, "打开失败，文件不存在~~", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadInfo info = activity.downloadHelper.getDownloadInfo(downloadId);
        if(info == null){
            Toast.makeText(activity.activity, "打开失败，文件不存在~~", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(info.getLocalUri());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, info.getMediaType());
        try {
            // The viewer is started for a result with request code 1. If no installed app handles
            // the type, the ActivityNotFoundException is turned into a toast.
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.activity, "打开失败，没有可以打开此文件的应用~~", Toast.LENGTH_SHORT).show();
        }
    }
}

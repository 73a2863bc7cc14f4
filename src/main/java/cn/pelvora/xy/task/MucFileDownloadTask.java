/*
 * Does the group-chat version of the file download. It fetches the archive at a GroupChatMsg URL
 * over HTTP into the download directory and extracts its first entry. On success it stores the
 * extracted path with download status 1, removes the archive and broadcasts the message under the
 * mucmsg_file_downloaded action. A null message, a non-network URL or any exception leaves the row
 * untouched.
 */
package cn.pelvora.xy.task;

import android.content.Intent;
import android.webkit.URLUtil;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ZipUtils;
import cn.pelvora.xy.util.download.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class MucFileDownloadTask extends Thread {

	private GroupChatMsg groupChatMsg;

	public MucFileDownloadTask(GroupChatMsg groupChatMsg) {
		this.groupChatMsg = groupChatMsg;
	}

	@Override
	public final void run() {
		HttpURLConnection httpConn = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try {
			if (groupChatMsg == null) {
				return;
			}
			if (URLUtil.isNetworkUrl(groupChatMsg.getUrl())) {
				Logger.logDebug(MucFileDownloadTask.class.getSimpleName(),
						"groupChatMsg.getUrl()=" + groupChatMsg.getUrl());
				// The name is taken after the last slash, so a URL ending in /img/b.zip is saved
				// as b.zip in the download directory, replacing any file of that name.
				String filName = groupChatMsg.getUrl().substring(
						groupChatMsg.getUrl().lastIndexOf("/") + 1);
				Logger.logDebug(MucFileDownloadTask.class.getSimpleName(),
						"filName=" + filName);
				String downloadDir = MainApplication.getInstance().storageDirs
						.getDownloadDir();
				String filePath = downloadDir + filName;
				File chatFile = new File(filePath);
				chatFile.createNewFile();
				URL uri = new URL(groupChatMsg.getUrl());
				httpConn = (HttpURLConnection) uri.openConnection();
				// 设置连接超时为15秒
				httpConn.setConnectTimeout(15000);
				// 设置请求方法
				httpConn.setRequestMethod("GET");
				httpConn.setReadTimeout(30000);
				httpConn.setAllowUserInteraction(true);

				fos = new FileOutputStream(chatFile);
				byte[] buf = new byte[2048];
				bis = new BufferedInputStream(httpConn.getInputStream());
				int size = 0;
				// Data is copied in 2048-byte chunks, and each write uses the count actually read.
				// For example, a 5000-byte body is written as 2048, 2048 and 904 bytes before read
				// returns -1.
				while ((size = bis.read(buf)) != -1) {
					fos.write(buf, 0, size);
				}
				// The streams are closed first so the archive on disk is complete when ZipUtils
				// reads it.
				bis.close();
				fos.close();
				// 解压缩文件
				String filePath2 = ZipUtils
						.unzipFirstEntry(
								chatFile.getAbsolutePath(),
								downloadDir);
				// Without an extracted path nothing is updated and the archive stays on disk.
				if (!StringUtils.isEmpty(filePath2)) {
					// 更新数据库
					groupChatMsg.setDownstatus((short) 1);
					groupChatMsg.setLocaluri(filePath2);
					ChatRepository.updateGroupChatMessage(groupChatMsg);

					// The archive is removed only after the database holds the extracted path.
					if (chatFile.exists()) {
						chatFile.delete();
					}
					// 刷新UI，提示文件下载成功，可以点击打开。
					Intent i = new Intent();
					i.setAction("cn.pelvora.xy.chat.mucmsg_file_downloaded");
					i.putExtra("msg", groupChatMsg);
					MainApplication.getInstance().sendBroadcast(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleanup runs on every exit path; a failure while closing is printed and does not
			// change what was already saved.
			if (httpConn != null) {
				httpConn.disconnect();
			}
			try {
				if (bis != null) {
					bis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

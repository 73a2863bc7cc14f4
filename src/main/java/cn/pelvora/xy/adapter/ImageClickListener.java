/*
 * Opens ImageActivity for an image message when its picture is tapped, handing over the URL
 * captured when the row was bound.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.ImageActivity;

/** 单击图片查看大图 */
final class ImageClickListener implements View.OnClickListener {
	final MucChatListAdapter adapter;
	private final String url;

	ImageClickListener(MucChatListAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setClass(adapter.activity, ImageActivity.class);
		// The extra carries the URL without the _s thumbnail suffix that the adapter adds for the
		// list, so the viewer gets the message's own address.
		intent.putExtra("imgurl", url);
		adapter.activity.startActivity(intent);
	}

}

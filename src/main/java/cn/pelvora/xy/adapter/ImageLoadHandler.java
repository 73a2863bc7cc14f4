/*
 * Handler bound to a ChatListAdapter that restores a chat bubble's static background for messages
 * whose what is 1. obj carries the ImageView and arg1 the mode: mode 2 chooses the right-side
 * drawable and any other mode the left-side one. A null view and every other what value are
 * ignored.
 */
package cn.pelvora.xy.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.pelvora.chat.R;

final class ImageLoadHandler extends Handler {
    final ChatListAdapter owner;

    ImageLoadHandler(ChatListAdapter chatListAdapter) {
        owner = chatListAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 1: {
                 	ImageView imageView = (ImageView) msg.obj;
            		int imageMode = msg.arg1;
            		if (imageView != null) {
            		    if (imageMode == 2) {
            				imageView.setBackgroundResource(R.drawable.fromright);
                        } else {
                            imageView.setBackgroundResource(R.drawable.fromleft);
                        }
            		}
                break;
            }
        }
    }
}

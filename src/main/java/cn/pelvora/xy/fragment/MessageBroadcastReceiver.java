/*
 * Reloads MessageFragment's session list for chat broadcasts: messages received, sent or read, for
 * both the plain and the "muc" actions, and session updates. Every matching action leads to the
 * same loadData call.
 */
package cn.pelvora.xy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MessageBroadcastReceiver extends BroadcastReceiver {
    final MessageFragment fragment;

    MessageBroadcastReceiver(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The literal is compared first, so a null action matches nothing and is ignored.
        if ("cn.pelvora.xy.chat.msg_recv".equals(intent.getAction())
                || "cn.pelvora.xy.chat.mucmsg_recv".equals(intent
                        .getAction())) {
            fragment.loadData();
        } else if ("cn.pelvora.xy.chat.msg_send".equals(intent
            .getAction())
                || "cn.pelvora.xy.chat.mucmsg_send".equals(intent
                    .getAction())) {
            fragment.loadData();
        } else if ("cn.pelvora.xy.chat.msg_read".equals(intent
            .getAction())
                || "cn.pelvora.xy.chat.mucmsg_read".equals(intent
                    .getAction())) {
            fragment.loadData();
        } else if("cn.pelvora.xy.chat.session_update".equals(intent
            .getAction())){
            fragment.loadData();
        }
    }
}

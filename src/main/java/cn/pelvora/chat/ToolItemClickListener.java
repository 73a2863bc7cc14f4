/*
 * Item click handler for the tool grid that reads the tapped item's TagInfo and dispatches on its
 * count, which is compared against drawable resource ids.
 */
package cn.pelvora.chat;

import android.view.View;
import android.widget.AdapterView;

import cn.pelvora.xy.model.TagInfo;

final class ToolItemClickListener implements AdapterView.OnItemClickListener {
    final ChattingActivity activity;

    ToolItemClickListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        TagInfo info = (TagInfo) activity.toolAdapter.getItem(position);
        if (info == null) return;
        // The expression drawable opens the expression window and the tagitem_xicai drawable opens
        // the image source dialog; other values are ignored.
        switch (info.getCount()) {
            case R.drawable.selector_chat_express:
                activity.showExpressionWindow(view);
                break;
            case R.drawable.tagitem_xicai:
                activity.showImageSourceDialog();
                break;
        }
    }
}

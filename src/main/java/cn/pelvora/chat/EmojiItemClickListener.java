/*
 * Inserts the clicked emoji into the chat input. It maps the grid position on one page to a global
 * index into the activity's emojiIds, then wraps the decoded image in an ImageSpan over a "[aN]"
 * text token. It also hides the recording view.
 */
package cn.pelvora.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

final class EmojiItemClickListener implements AdapterView.OnItemClickListener {

    final ChatInputActivity activity;
    private final int columns;
    private final int page;

    EmojiItemClickListener(ChatInputActivity activity, int page, int columns) {
        this.activity = activity;
        this.page = page;
        this.columns = columns;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Global index across pages: with columns = 20, position 3 on page 2 gives 2*20+3 = 43.
        int pos = this.page * this.columns + position;
        int resId = this.activity.emojiIds[pos];
        Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), resId);
        ImageSpan span = new ImageSpan(this.activity, bitmap);

        // The token is 1-based, so index 43 becomes "[a44]"; the span covers the whole token, so
        // the text keeps the code while the image is drawn.
        String cs = "[a" + (pos + 1) + "]";
        SpannableString ss = new SpannableString(cs);
        ss.setSpan(span, 0, cs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.activity.inputEdit.append(ss);
        this.activity.recordView.setVisibility(View.GONE);
    }
}

/*
 * Turns a tap in one emoji grid page of UserTrendEditActivity into an image span added to the end
 * of its content input.
 */
package cn.pelvora.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

final class ExpressionItemClickListener implements AdapterView.OnItemClickListener {

    final UserTrendEditActivity activity;
    private final int page;
    private final int pageSize;

    ExpressionItemClickListener(UserTrendEditActivity activity, int page, int pageSize) {
        this.activity = activity;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Global emoji index. Example: page 2 with 35 per page and position 3 gives 73, so the
        // image is expressionResIds[73] and the text is "[a74]".
        int pos = this.page * this.pageSize + position;
        int resId = this.activity.expressionResIds[pos];
        Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), resId);
        ImageSpan span = new ImageSpan(this.activity.self, bitmap);

        String cs = "[a" + (pos + 1) + "]";
        SpannableString ss = new SpannableString(cs);
        // The span covers the whole token, so the input keeps the code text while showing the
        // image in its place.
        ss.setSpan(span, 0, cs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.activity.contentInput.append(ss);
    }
}

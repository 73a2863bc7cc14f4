/*
 * Send button of the comment box: it rejects empty input with a toast and otherwise hands the text
 * to TrendsFragment.publishComment.
 */
package cn.pelvora.xy.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class CommentSendListener implements View.OnClickListener {
    final TrendsFragment fragment;

    CommentSendListener(TrendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // isEmpty is true for null or zero-length text only, so input made only of spaces is still
        // sent.
        if (TextUtils.isEmpty(fragment.commentView.getInputText())) {
            Toast.makeText(fragment.activity, "说点什么吧~~", Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.publishComment(fragment.commentView.getInputText()
            .toString());
    }
}

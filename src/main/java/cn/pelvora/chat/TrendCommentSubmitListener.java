/*
 * Checks the comment box before posting. Empty input shows a prompt toast and returns; otherwise
 * the text goes to postComment. Whitespace-only text is not treated as empty.
 */
package cn.pelvora.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class TrendCommentSubmitListener
  implements View.OnClickListener
{
  final UserTrendDetailActivity activity;

  TrendCommentSubmitListener(UserTrendDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (TextUtils.isEmpty(activity.commentView.getInputText()))
    {
      Toast.makeText(activity.activity, "说点什么吧~~", Toast.LENGTH_SHORT).show();
      return;
    }
    activity.postComment(activity.commentView.getInputText().toString());
  }
}

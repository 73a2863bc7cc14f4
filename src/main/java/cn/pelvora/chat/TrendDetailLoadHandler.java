/*
 * Fills the trend detail screen from the server's reply. It copies the trend's author, text,
 * image, counts and time into activity fields, renders the text with expressions, and loads the
 * avatar and any photo. It shows at most five comments. It also attaches the author and photo
 * click listeners, which read the fields set here, and the loading bar is hidden on every path.
 */
package cn.pelvora.chat;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import cn.pelvora.xy.model.Comment;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.ExpressionUtil;
import cn.pelvora.xy.util.ListViewUtil;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class TrendDetailLoadHandler extends JsonHttpResponseHandler
{
  final UserTrendDetailActivity activity;

  TrendDetailLoadHandler(UserTrendDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    activity.loadingBar.setVisibility(View.INVISIBLE);
    activity.emptyLayout.setVisibility(View.VISIBLE);
    Logger.logDebug("UserTrendDetailActivity", "onFailure exception=" + paramThrowable + " result=" + paramString);
  }

  @Override
  public final void onFailure(Throwable paramThrowable, JSONObject paramJSONObject)
  {
    activity.loadingBar.setVisibility(View.INVISIBLE);
    activity.emptyLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onSuccess(JSONObject paramJSONObject)
  {
    if (paramJSONObject == null)
    {
      activity.loadingBar.setVisibility(View.INVISIBLE);
      activity.emptyLayout.setVisibility(View.VISIBLE);
      return;
    }
    try
    {
      if (paramJSONObject.has("success"))
      {
        if (paramJSONObject.getBoolean("success"))
        {
          // The comment input is made visible before the trend is parsed. If the trend key is
          // missing, getJSONObject throws into the catch and the input stays shown.
          activity.commentView.setVisibility(View.VISIBLE);
          JSONObject trend = paramJSONObject.getJSONObject("trend");
          if (trend != null)
          {
            activity.userId = trend.getString("userid");
            activity.content = trend.getString("content");
            activity.nickname = trend.getString("nickname");
            activity.avatarUrl = trend.getString("avatar");
            activity.imageUrl = trend.getString("imgurl");
            // getInt and getString throw on a missing key, so any absent trend field aborts the
            // rest of the method through the catch.
            activity.commentCount = trend.getInt("comments");
            activity.likeCount = trend.getInt("favs");
            activity.createTime = trend.getString("createtime");
            activity.nameView.setText(activity.nickname);
            activity.timeView.setText(activity.createTime);
            SpannableString localSpannableString = ExpressionUtil.buildExpressionText(activity.activity, activity.content);
            activity.contentView.setText(localSpannableString);
            activity.commentCountView.setText("评论 " + activity.commentCount);
            activity.likeCountView.setText("赞 " + activity.likeCount);
            if (!TextUtils.isEmpty(activity.avatarUrl))
            {
              // The thumbnail suffix is appended after the whole URL rather than before the
              // extension. For example, face.PNG becomes face.PNG_s.png, because the extension
              // taken from the last dot is lowercased and added again.
              if (activity.avatarUrl.contains("."))
              {
                int lastDotPos = activity.avatarUrl.lastIndexOf(".");
                String extension = activity.avatarUrl.substring(lastDotPos).toLowerCase(AppConfig.locale);
                activity.imageLoader.displayImage(activity.avatarUrl + "_s" + extension, activity.avatarView, activity.defaultImageOptions);
              }
              else
              {
                activity.imageLoader.displayImage(activity.avatarUrl, activity.avatarView, activity.defaultImageOptions);
              }
            }
            else
              activity.avatarView.setBackgroundResource(2130837816);
            // Attached only after userId was assigned above, so the author listener always reads
            // this trend's author.
            activity.avatarView.setOnClickListener(new TrendAuthorClickListener(this));
            // The photo view is only made visible when an image URL exists; it is not hidden here
            // when the URL is absent.
            if (!TextUtils.isEmpty(activity.imageUrl))
            {
              activity.photoView.setVisibility(View.VISIBLE);
              activity.imageLoader.displayImage(activity.imageUrl, activity.photoView, activity.photoImageOptions);
              activity.photoView.setOnClickListener(new TrendImageClickListener(this));
            }
          }
          JSONArray localJSONArray = paramJSONObject.getJSONArray("comments");
          if (localJSONArray != null)
          {
            ArrayList localArrayList = new ArrayList();
            // only the first five comments are shown here
            for (int j = 0; (j < localJSONArray.length()) && (j != 5); j++)
            {
              JSONObject localJSONObject2 = localJSONArray.getJSONObject(j);
              Comment localComment = new Comment(localJSONObject2);
              localArrayList.add(localComment);
            }
            // More than five comments reveals the load-more button; for example, 6 shows it while
            // exactly 5 does not. Nothing here hides it again.
            if (localJSONArray.length() > 5)
              activity.loadMoreButton.setVisibility(View.VISIBLE);
            // The adapter is cleared and refilled only when at least one comment exists, so an
            // empty array leaves earlier comments in place.
            if (localArrayList.size() > 0)
            {
              activity.commentAdapter.clear();
              activity.commentAdapter.addItems(localArrayList);
              activity.commentAdapter.notifyDataSetChanged();
              // The list height is computed from its children, so this call has to follow the data
              // change above.
              ListViewUtil.setListViewHeightByChildren(activity.commentList);
            }
          }
        }
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      activity.loadingBar.setVisibility(View.INVISIBLE);
      activity.emptyLayout.setVisibility(View.VISIBLE);
    }
  }
}

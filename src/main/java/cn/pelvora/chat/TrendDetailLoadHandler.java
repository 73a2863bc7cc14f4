package cn.pelvora.chat;

import android.text.SpannableString;
import android.text.TextUtils;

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
    activity.loadingBar.setVisibility(4);
    activity.emptyLayout.setVisibility(0);
    Logger.logDebug("UserTrendDetailActivity", "onFailure exception=" + paramThrowable + " result=" + paramString);
  }

  @Override
  public final void onFailure(Throwable paramThrowable, JSONObject paramJSONObject)
  {
    activity.loadingBar.setVisibility(4);
    activity.emptyLayout.setVisibility(0);
  }

  @Override
  public final void onSuccess(JSONObject paramJSONObject)
  {
    if (paramJSONObject == null)
    {
      activity.loadingBar.setVisibility(4);
      activity.emptyLayout.setVisibility(0);
      return;
    }
    try
    {
      boolean bool1 = paramJSONObject.has("success");
      if (bool1)
      {
        boolean bool2 = paramJSONObject.getBoolean("success");
        if (bool2)
        {
          activity.commentView.setVisibility(0);
          JSONObject localJSONObject1 = paramJSONObject.getJSONObject("trend");
          if (localJSONObject1 != null)
          {
            activity.content = localJSONObject1.getString("userid");
            activity.imageUrl = localJSONObject1.getString("content");
            activity.avatarUrl = localJSONObject1.getString("nickname");
            activity.nickname = localJSONObject1.getString("avatar");
            activity.createTime = localJSONObject1.getString("imgurl");
            activity.pageIndex = localJSONObject1.getInt("comments");
            activity.pageCount = localJSONObject1.getInt("favs");
            activity.location = localJSONObject1.getString("createtime");
            activity.nameView.setText(activity.avatarUrl);
            activity.timeView.setText(activity.location);
            SpannableString localSpannableString = ExpressionUtil.buildExpressionText(activity.activity, activity.imageUrl);
            activity.contentView.setText(localSpannableString);
            activity.commentCountView.setText("评论 " + activity.pageIndex);
            activity.likeCountView.setText("赞 " + activity.pageCount);
            if (!TextUtils.isEmpty(activity.nickname))
            {
              if (activity.nickname.contains("."))
              {
                int i = activity.nickname.lastIndexOf(".");
                String str = activity.nickname.substring(i).toLowerCase(AppConfig.locale);
                activity.imageLoader.displayImage(activity.nickname + "_s" + str, activity.avatarView, activity.defaultImageOptions);
              }
              else
              {
                activity.imageLoader.displayImage(activity.nickname, activity.avatarView, activity.defaultImageOptions);
              }
            }
            else
              activity.avatarView.setBackgroundResource(2130837816);
            activity.avatarView.setOnClickListener(new TrendAuthorClickListener(this));
            if (!TextUtils.isEmpty(activity.createTime))
            {
              activity.photoView.setVisibility(0);
              activity.imageLoader.displayImage(activity.createTime, activity.photoView, activity.photoImageOptions);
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
            if (localJSONArray.length() > 5)
              activity.loadMoreButton.setVisibility(0);
            if (localArrayList.size() > 0)
            {
              activity.commentAdapter.clear();
              activity.commentAdapter.addItems(localArrayList);
              activity.commentAdapter.notifyDataSetChanged();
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
      activity.loadingBar.setVisibility(4);
      activity.emptyLayout.setVisibility(0);
    }
  }
}

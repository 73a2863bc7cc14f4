/*
 * Turns a page of comments from the server into Comment items for the comments list. Page 1
 * replaces the existing items and stamps lastRefresh; later pages are appended. A page shorter
 * than 10 turns off load-more, and the page counter advances only when items arrive. The refresh
 * and load-more indicators stop on every path.
 */
package cn.pelvora.chat;

import android.view.View;

import cn.pelvora.xy.model.Comment;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

final class TrendCommentsLoadHandler extends JsonHttpResponseHandler
{
  final UserTrendCommentsActivity activity;

  TrendCommentsLoadHandler(UserTrendCommentsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    activity.listView.stopRefresh();
    activity.listView.stopLoadMore();
    activity.progressBar.setVisibility(View.INVISIBLE);
    Logger.logDebug("UserTrendCommentsActivity", "onFailure exception=" + paramThrowable + " result=" + paramString);
  }

  @Override
  public final void onFailure(Throwable paramThrowable, JSONObject paramJSONObject)
  {
    activity.listView.stopRefresh();
    activity.listView.stopLoadMore();
    activity.progressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onSuccess(JSONObject paramJSONObject)
  {
    try
    {
      activity.progressBar.setVisibility(View.INVISIBLE);
      if (paramJSONObject == null)
        return;
      if (!paramJSONObject.has("success"))
        return;
      if (!paramJSONObject.getBoolean("success"))
        return;
      paramJSONObject.put("lastRefreshTime", ParseUtil.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
      JSONArray localJSONArray = paramJSONObject.getJSONArray("comments");
      if (localJSONArray == null)
        return;
      ArrayList localArrayList = new ArrayList();
      for (int i = 0; i < localJSONArray.length(); i++)
        localArrayList.add(new Comment(localJSONArray.getJSONObject(i)));
      if (activity.page == 1)
      {
        activity.lastRefresh = new Date();
        // Fewer than 10 items is taken as the last page. For example, 7 comments turns load-more
        // off, while exactly 10 keeps it on.
        if (localArrayList.size() < 10)
          activity.listView.setPullLoadEnable(false);
        else
          activity.listView.setPullLoadEnable(true);
        // An empty first page keeps the old items instead of clearing the list.
        if ((!activity.adapter.isEmpty()) && (localArrayList.size() > 0))
          activity.adapter.clear();
      }
      else if (localArrayList.size() < 10)
      {
        activity.listView.setPullLoadEnable(false);
      }
      else
      {
        activity.listView.setPullLoadEnable(true);
      }
      if (localArrayList.size() > 0)
      {
        // The page advances only when comments arrived, so an empty reply leaves the next load
        // more asking for the same page.
        activity.page = (1 + activity.page);
        activity.adapter.addItems(localArrayList);
        activity.adapter.notifyDataSetChanged();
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
      activity.listView.stopRefresh();
      activity.listView.stopLoadMore();
    }
  }
}

/*
 * Handles the HTTP response to publishing a trend from UserTrendEditActivity. Both failure
 * callbacks, and any response that lacks a true success flag or fails to parse, show an error
 * toast and dismiss the progress dialog. A response with success true dismisses the dialog,
 * broadcasts the trend-added action and closes the editor with a push-right animation.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

/**
 * 发布动态的结果：成功后通知动态列表刷新并关闭
 */
final class TrendPublishHandler extends JsonHttpResponseHandler
{
  final UserTrendEditActivity activity;
  /**
   * This dialog is shown while the request runs, and each path through the three callbacks
   * dismisses it.
   */
  private final ProgressDialog dialog;

  TrendPublishHandler(UserTrendEditActivity activity, ProgressDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    Toast.makeText(activity.self, "发布失败~~~", Toast.LENGTH_SHORT).show();
    dialog.dismiss();
    Logger.logDebug("UserTrendEditActivity", "onFailure exception=" + paramThrowable + " result=" + paramString);
  }

  @Override
  public final void onFailure(Throwable paramThrowable, JSONObject paramJSONObject)
  {
    Toast.makeText(activity.self, "发布失败~~~", Toast.LENGTH_SHORT).show();
    dialog.dismiss();
  }

  @Override
  public final void onSuccess(JSONObject paramJSONObject)
  {
    try
    {
      // The key has to be present and true; a missing key or false falls through, so
      // {"success":false,"message":"x"} shows the toast x.
      if ((paramJSONObject != null) && (paramJSONObject.has("success")) && (paramJSONObject.getBoolean("success")))
      {
        dialog.dismiss();
        Toast.makeText(activity.self, "发布成功~~~", Toast.LENGTH_SHORT).show();
        // Notifies receivers registered for this action that a trend was added; it is sent before
        // finish, while the activity is still alive.
        activity.sendBroadcast(new Intent("cn.pelvora.xy.trends.add"));
        activity.self.finish();
        activity.self.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        return;
      }
      if ((paramJSONObject != null) && (paramJSONObject.has("message")))
        Toast.makeText(activity.self, paramJSONObject.getString("message"), Toast.LENGTH_SHORT).show();
      else
        Toast.makeText(activity.self, "发布失败~~~", Toast.LENGTH_SHORT).show();
      dialog.dismiss();
    }
    catch (Exception localException)
    {
      // getBoolean or getString throwing JSONException ends up here, for example when success
      // holds a number instead of a boolean.
      localException.printStackTrace();
      Toast.makeText(activity.self, "发布失败~~~", Toast.LENGTH_SHORT).show();
      dialog.dismiss();
    }
  }
}

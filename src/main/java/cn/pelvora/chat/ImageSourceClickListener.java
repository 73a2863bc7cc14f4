/*
 * On click, shows a two-item dialog offering the gallery or the camera as the image source.
 * ImageSourceDialogListener acts on the choice.
 */
package cn.pelvora.chat;

import android.app.AlertDialog;
import android.view.View;

final class ImageSourceClickListener
  implements View.OnClickListener
{
  final UserTrendEditActivity activity;

  ImageSourceClickListener(UserTrendEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    new AlertDialog.Builder(activity.self).setTitle("选择图片来源").setItems(new String[] { "图库选择", "相机拍摄" }, new ImageSourceDialogListener(this)).create().show();
  }
}

/*
 * Acts on the image-source choice. Index 0 starts a content picker for any image type with request
 * code 0. Index 1 creates a new file in the image directory and starts camera capture into it with
 * request code 1. The activity's result handling must tell the two apart by those codes, and for
 * the camera it relies on the photoPath stored here.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.pelvora.xy.util.Logger;

import java.io.File;

final class ImageSourceDialogListener
  implements DialogInterface.OnClickListener
{
  final ImageSourceClickListener owner;

  ImageSourceDialogListener(ImageSourceClickListener imageSourceClickListener)
  {
    owner = imageSourceClickListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Logger.logDebug("UserTrendEditActivity", "which=" + which);
    switch (which)
    {
    case 0:
      Intent pickIntent = new Intent();
      pickIntent.setType("image/*");
      pickIntent.setAction(Intent.ACTION_GET_CONTENT);
      owner.activity.self.startActivityForResult(pickIntent, 0);
      break;
    case 1:
      // The millisecond timestamp in the file name keeps successive captures from overwriting one
      // another.
      File file = new File(MainApplication.getInstance().storageDirs.getImagePath(), "/pick_" + System.currentTimeMillis() + ".jpg");
      try
      {
        file.createNewFile();
      }
      catch (Exception e)
      {
      }
      // If the file could not be created, the ignored exception leads here and the capture is
      // skipped; the dialog is still dismissed below.
      if (file.exists())
      {
        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        captureIntent.putExtra("output", Uri.fromFile(file));
        owner.activity.self.photoPath = file.getAbsolutePath();
        owner.activity.self.startActivityForResult(captureIntent, 1);
      }
      break;
    default:
      break;
    }
    dialog.dismiss();
  }
}

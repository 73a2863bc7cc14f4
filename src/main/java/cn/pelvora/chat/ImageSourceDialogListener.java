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
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Logger.logDebug("UserTrendEditActivity", "which=" + paramInt);
    switch (paramInt)
    {
    case 0:
      Intent localIntent2 = new Intent();
      localIntent2.setType("image/*");
      localIntent2.setAction("android.intent.action.GET_CONTENT");
      owner.activity.self.startActivityForResult(localIntent2, 0);
      break;
    case 1:
      File localFile = new File(MainApplication.getInstance().storageDirs.getImagePath(), "/pick_" + System.currentTimeMillis() + ".jpg");
      try
      {
        localFile.createNewFile();
      }
      catch (Exception localException)
      {
      }
      if (localFile.exists())
      {
        Intent localIntent1 = new Intent("android.media.action.IMAGE_CAPTURE");
        localIntent1.putExtra("output", Uri.fromFile(localFile));
        owner.activity.self.photoPath = localFile.getAbsolutePath();
        owner.activity.self.startActivityForResult(localIntent1, 1);
      }
      break;
    default:
      break;
    }
    paramDialogInterface.dismiss();
  }
}

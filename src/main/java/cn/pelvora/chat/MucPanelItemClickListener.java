/*
 * Handles taps on the panel grid by the item's count value. One value opens the expression window
 * for the tapped view, another opens the image-source dialog, and any other value, or a null item,
 * does nothing.
 */
package cn.pelvora.chat;

import android.view.View;
import android.widget.AdapterView;

import cn.pelvora.xy.model.TagInfo;

final class MucPanelItemClickListener implements AdapterView.OnItemClickListener {
   final MucChattingActivity activity;

   MucPanelItemClickListener(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      TagInfo item = (TagInfo)this.activity.expressionAdapter.getItem(position);
      if(item != null) {
         switch(item.getCount()) {
         case 2130837626:
            this.activity.showExpressionWindow(view);
            return;
         case 2130837630:
        	 this.activity.showImageSourceDialog();
         default:
            return;
         }
      }
   }
}

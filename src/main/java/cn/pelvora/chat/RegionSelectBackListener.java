/*
 * Routes a click on the back control to RegionSelectActivity.navigateBack and holds no state
 * besides the activity reference.
 */
package cn.pelvora.chat;

import android.view.View;

final class RegionSelectBackListener implements View.OnClickListener {
	
	final RegionSelectActivity activity;

	RegionSelectBackListener(RegionSelectActivity activity){
    	this.activity = activity;
    }
    
    public final void onClick(View view){
    	activity.navigateBack();
    }
}

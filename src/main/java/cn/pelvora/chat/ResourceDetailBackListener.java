/*
 * Closes the resource detail screen on click by finishing the wrapped activity and applying the
 * back-in/out page transition.
 */
package cn.pelvora.chat;

import android.view.View;

final class ResourceDetailBackListener implements View.OnClickListener {
	
	final ResourceDetailActivity activity;

    ResourceDetailBackListener(ResourceDetailActivity activity){
    	this.activity = activity;
    }
    
    public final void onClick(View view){
    	activity.activity.finish();
    	activity.activity.overridePendingTransition(R.anim.page_back_in, R.anim.page_out);
    }
}

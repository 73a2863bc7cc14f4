/*
 * Delegates submit clicks to the wrapped activity's submitRecommend method and keeps no state of
 * its own.
 */
package cn.pelvora.chat;

import android.view.View;

final class RecommendEditSubmitListener implements View.OnClickListener {
	
	final RecommendEditActivity activity;

    RecommendEditSubmitListener(RecommendEditActivity activity){
    	this.activity = activity;
    }
    
    public final void onClick(View view){
    	activity.submitRecommend();
    }
}

/*
 * Closes the recommendation editor on click by finishing the wrapped activity and applying the
 * back-in/out page transition.
 */
package cn.pelvora.chat;

import android.view.View;

final class RecommendEditCloseListener implements View.OnClickListener {
	
	final RecommendEditActivity activity;

    RecommendEditCloseListener(RecommendEditActivity activity){
    	this.activity = activity;
    }
    
    public final void onClick(View view){
    	activity.activity.finish();
    	activity.activity.overridePendingTransition(R.anim.page_back_in, R.anim.page_out);
    }
}

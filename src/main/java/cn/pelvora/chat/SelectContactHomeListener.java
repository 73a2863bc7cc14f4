/*
 * Returns to the main tab screen by starting MainTabActivity, applying the back-in/out transition,
 * and then finishing the contact selector. The new screen is started before finish() is called.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class SelectContactHomeListener implements View.OnClickListener {
	
	final SelectContactActivity activity;

	SelectContactHomeListener(SelectContactActivity activity){
    	this.activity = activity;
    }
    
    public final void onClick(View view){
    	Intent intent = new Intent();
        intent.setClass(activity, MainTabActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.page_back_in, R.anim.page_out);
        activity.finish();
    }
}

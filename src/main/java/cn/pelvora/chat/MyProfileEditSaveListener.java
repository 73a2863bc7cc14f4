/*
 * Forwards a click on the save control to the static MyProfileEditActivity.saveProfile, passing
 * the activity this listener was built with.
 */
package cn.pelvora.chat;

import android.view.View;

final class MyProfileEditSaveListener implements View.OnClickListener {
	
	final MyProfileEditActivity activity;

    MyProfileEditSaveListener(MyProfileEditActivity activity){
    	this.activity = activity;
    }
    
	public final void onClick(View view){
		MyProfileEditActivity.saveProfile(activity);
    }
}

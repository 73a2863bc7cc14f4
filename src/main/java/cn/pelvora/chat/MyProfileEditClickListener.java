package cn.pelvora.chat;

import android.view.View;

final class MyProfileEditClickListener implements View.OnClickListener {
	
	final MyProfileEditActivity activity;

    MyProfileEditClickListener(MyProfileEditActivity activity){
    	this.activity = activity;
    }
    
	public final void onClick(View view){
		MyProfileEditActivity.startEdit(activity);
    }
}

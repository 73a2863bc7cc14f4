package cn.pelvora.chat;

import android.view.View;

final class RegionSelectConfirmListener implements View.OnClickListener {
	
	final RegionSelectActivity activity;

	RegionSelectConfirmListener(RegionSelectActivity activity){
    	this.activity = activity;
    }
    
    public final void onClick(View view){
    	activity.navigateBack();
    }
}

/*
 * Keeps a character counter in the activity's titleView in step with the recommendation text. Only
 * onTextChanged does any work.
 */
package cn.pelvora.chat;

import android.text.Editable;
import android.text.TextWatcher;

final class RecommendEditTextWatcher implements TextWatcher {
	
	final RecommendEditActivity activity;

    RecommendEditTextWatcher(RecommendEditActivity activity){
    	this.activity = activity;
    }
	
	public final void afterTextChanged(Editable s){
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after){
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count){
		// Shows the current length over a fixed 100; for example, 37 characters displays "37/100".
		// Nothing here limits the text to 100 characters.
		activity.titleView.setText(new StringBuilder().append(s.length()).append("/100").toString());
	}
}

/*
 * Closes the password-change screen when the back control is tapped, finishing the activity held
 * by ChangePwdActivity and playing the close-transition animations.
 */
package cn.pelvora.chat;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final ChangePwdActivity activity;

    BackClickListener(ChangePwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.activity.finish();
        this.activity.activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
}

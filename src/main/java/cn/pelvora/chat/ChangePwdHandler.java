/*
 * Handles the server's JSON reply to a password change. Both failure callbacks close the progress
 * dialog and show the failure toast. onSuccess acts on the "success" flag: on success it encrypts
 * the new password with a PasswordCipher built from CoreTool.getString(6) and stores it in the
 * session as "userpwd", and also as "last_userpwd" when remember is set. It then closes the screen
 * with the right-slide transition.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.PasswordCipher;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class ChangePwdHandler extends JsonHttpResponseHandler {

    final ChangePwdActivity activity;
    private final ProgressDialog dialog;
    /**
     * Kept in plain form until success, when only the encrypted form is written to the session.
     */
    private final String newPassword;

    ChangePwdHandler(ChangePwdActivity activity, ProgressDialog dialog, String newPassword) {
        this.activity = activity;
        this.dialog = dialog;
        this.newPassword = newPassword;
    }

    @Override
    public final void onFailure(final Throwable cause, final String data) {
        Toast.makeText(this.activity.self, "修改失败~~~", Toast.LENGTH_SHORT).show();
        this.dialog.cancel();
        Logger.logDebug("ChangePwdActivity", "onFailure exception=" + cause + " result=" + data);
    }

    @Override
    public final void onFailure(final Throwable e, final JSONObject data) {
        Toast.makeText(this.activity.self, "修改失败~~~", Toast.LENGTH_SHORT).show();
        this.dialog.cancel();
    }

    @Override
    public final void onSuccess(JSONObject response) {

        try {

            // Closed before any branch, so every outcome below, including an exception, leaves the
            // dialog dismissed.
            this.dialog.cancel();

            if (response != null) {
                // A reply without a "success" key counts as failure and goes to the server-message
                // branch.
                if (response.has("success") && response.getBoolean("success")) {

                    PasswordCipher cipher = new PasswordCipher(CoreTool.getString(6));
                    String dbPwd = cipher.encrypt(this.newPassword);
                    this.activity.session.put("userpwd", dbPwd);
                    
                    if (this.activity.session.isRemember()) {
						this.activity.session.put("last_userpwd", dbPwd);
					}

                    Toast.makeText(this.activity.self, "修改成功~~~", Toast.LENGTH_SHORT).show();

                    this.activity.self.finish();
                    this.activity.self.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                } else {
                    // getString throws if "message" is absent, and the catch below then shows the
                    // generic failure toast instead.
                    Toast.makeText(this.activity.self, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.activity.self, "修改失败~~~", Toast.LENGTH_SHORT).show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity.self, "修改失败~~~", Toast.LENGTH_SHORT).show();
        }
    }
}

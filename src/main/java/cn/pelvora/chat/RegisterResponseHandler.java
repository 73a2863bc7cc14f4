/*
 * Handles the server reply to a registration from RegeditActivity and, on success, fills in the
 * logged-in session. The encrypted userinfo string is decrypted with one PasswordCipher and parsed
 * as JSON, and its fields are copied into the activity's session. The typed password is encrypted
 * with a second cipher and stored under two keys. The address and hometown parts are joined with
 * spaces. A non-empty welcome message is handed to the application's ioExecutor. MainTabActivity
 * is started before this screen finishes. Each callback cancels the progress dialog, and failures
 * show a toast.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.PasswordCipher;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class RegisterResponseHandler extends JsonHttpResponseHandler {
	
	final RegeditActivity activity;
    
    private final ProgressDialog dialog;
    
    /**
     * The password typed at registration. The only use of it here is passing it to encrypt before
     * anything is stored.
     */
    private final String password;

    RegisterResponseHandler(RegeditActivity activity, ProgressDialog dialog, String password){
        this.activity = activity;
        this.dialog = dialog;
        this.password = password;
    }
    
    @Override
    public final void onFailure(Throwable error, String result){
        Toast.makeText(activity.activity, "注册失败~~~", Toast.LENGTH_SHORT).show();
        dialog.cancel();
        Logger.logDebug("RegeditActivity", "onFailure exception=" + error + " result=" + result);
    }
    
    @Override
    public final void onFailure(Throwable error, JSONObject jresult){
        Toast.makeText(activity.activity, "注册失败~~~", Toast.LENGTH_SHORT).show();
        dialog.cancel();
    }

    @Override
    public final void onSuccess(JSONObject jresult){
        try{
            dialog.cancel();
            if(jresult == null) {
                Toast.makeText(activity.activity, "注册失败~~~", Toast.LENGTH_SHORT).show();
                return;
            }
            // Unlike the other handlers, success is read without a has() check. A reply lacking it
            // throws and ends in the catch's generic failure toast.
            if(jresult.getBoolean("success")){
                String userinfo = jresult.getString("userinfo");
                // An empty userinfo shows the failure toast. A missing one makes getString throw,
                // which reaches the same toast through the catch.
                if(!TextUtils.isEmpty(userinfo)){
                    // Decryption uses the cipher built from CoreTool.getString(5). A failure to
                    // decrypt or to parse the result as JSON lands in the catch.
                    PasswordCipher pc = new PasswordCipher(CoreTool.getString(5));
                    String result = pc.decrypt(userinfo);
                    JSONObject jinfo = new JSONObject(result);
                    // appsecret, uid and userid are read without has() checks. A missing one
                    // throws into the catch, and the puts made before it remain in the session.
                    activity.session.put("appsecret", jinfo.getString("appsecret"));
                    activity.session.put("uid", jinfo.getLong("uid"));
                    activity.session.put("userid", jinfo.getString("userid"));
                    activity.session.put("haslogin", true);
                    // Optional fields such as nickname and avatar are copied only when their key
                    // is present and its string value is non-empty.
                    if(jinfo.has("nickname") && !TextUtils.isEmpty(jinfo.getString("nickname"))){
                        activity.session.put("nickname", jinfo.getString("nickname"));
                    }
                    if(jinfo.has("avatar") && !TextUtils.isEmpty(jinfo.getString("avatar"))){
                        activity.session.put("avatar", jinfo.getString("avatar"));
                    }
                    // The second cipher is built from CoreTool.getString(6). The same instance
                    // encrypts the password again for last_userpwd below.
                    PasswordCipher passwordCipher = new PasswordCipher(CoreTool.getString(6));
                    activity.session.put("userpwd", passwordCipher.encrypt(password));
                    // gender and age are checked as strings but stored with getInt, so a
                    // non-numeric value throws into the catch.
                    if(jinfo.has("gender") && !TextUtils.isEmpty(jinfo.getString("gender"))){
                        activity.session.put("gender", jinfo.getInt("gender"));
                    }
                    if(jinfo.has("age") && !TextUtils.isEmpty(jinfo.getString("age"))){
                        activity.session.put("age", jinfo.getInt("age"));
                    }
                    if(jinfo.has("signature") && !TextUtils.isEmpty(jinfo.getString("signature"))){
                        activity.session.put("signature", jinfo.getString("signature"));
                    }
                    // addr is built from addr1 to addr3, with a space before parts 2 and 3 only
                    // when they are present. For example, addr1 "A" with addr3 "C" gives "A C",
                    // and no parts gives an empty string.
                    StringBuffer addrbuf = new StringBuffer();
                    if(jinfo.has("addr1") && !TextUtils.isEmpty(jinfo.getString("addr1"))) addrbuf.append(jinfo.getString("addr1"));
                    if(jinfo.has("addr2") && !TextUtils.isEmpty(jinfo.getString("addr2"))){
                        addrbuf.append(" ");
                        addrbuf.append(jinfo.getString("addr2"));
                    }
                    if(jinfo.has("addr3") && !TextUtils.isEmpty(jinfo.getString("addr3"))){
                        addrbuf.append(" ");
                        addrbuf.append(jinfo.getString("addr3"));
                    }
                    activity.session.put("addr", addrbuf.toString());
                    // The hometown is joined the same way and stored as home. If only home2 "B" is
                    // present, the result is " B" with a leading space.
                    StringBuffer homebuf = new StringBuffer();
                    if(jinfo.has("home1") && !TextUtils.isEmpty(jinfo.getString("home1"))) homebuf.append(jinfo.getString("home1"));
                    if(jinfo.has("home2") && !TextUtils.isEmpty(jinfo.getString("home2"))){
                        homebuf.append(" ");
                        homebuf.append(jinfo.getString("home2"));
                    }
                    if(jinfo.has("home3") && !TextUtils.isEmpty(jinfo.getString("home3"))){
                        homebuf.append(" ");
                        homebuf.append(jinfo.getString("home3"));
                    }
                    // welcomemsg is optional. An absent key becomes the empty string, which skips
                    // the message task below.
                    String welcomemsg = jinfo.has("welcomemsg") ? jinfo.getString("welcomemsg") : "";
                    activity.session.put("home", homebuf.toString());
                    activity.session.put("last_username", jinfo.getString("userid"));
                    activity.session.put("last_userpwd", passwordCipher.encrypt(password));
                    if(!TextUtils.isEmpty(welcomemsg)){
                        // The welcome message is recorded by RegisterWelcomeMessageRunnable on the
                        // application's ioExecutor rather than in this callback.
                        activity.app.ioExecutor.submit(new RegisterWelcomeMessageRunnable(this, welcomemsg));
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity.activity, MainTabActivity.class);
                    // MainTabActivity is started before finish(), and then the forward
                    // page_in/page_back_out transition is applied.
                    activity.startActivity(intent);
                    activity.activity.finish();
                    activity.overridePendingTransition(R.anim.page_in, R.anim.page_back_out);
                } else{
                    Toast.makeText(activity.activity, "注册失败~~~", Toast.LENGTH_SHORT).show();
                }
            }else{
                // When success is false, the server's own message is shown. If the message key is
                // missing, getString throws and the generic toast is shown instead.
                Toast.makeText(activity, jresult.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            Toast.makeText(activity.activity, "注册失败~~~", Toast.LENGTH_SHORT).show();
        }
    }

}

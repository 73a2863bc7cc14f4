/*
 * Handles the server reply to a friend deletion. Every outcome shows a toast and closes the
 * progress dialog, except a failure inside the success callback that happens before the dialog is
 * cancelled. Only a JSON reply with success set to true deletes the friend locally through
 * ChatRepository and removes the selected row from the owning adapter.
 */
package cn.pelvora.xy.adapter;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class DeleteContactHandler extends JsonHttpResponseHandler {

    DeleteContactHandler(ContactListAdapter contactListAdapter, ProgressDialog progressDialog) {
        super();
        this.owner = contactListAdapter;
        this.progressDialog = progressDialog;
    }

    /**
     * Called for a failure whose body is not JSON; it also logs the exception and the raw text.
     */
    @Override
    public final void onFailure(Throwable e, String s) {
        Toast.makeText(owner.activity, "删除失败~~~", Toast.LENGTH_SHORT).show();
        progressDialog.cancel();
        Logger.logDebug("ContactListAdapter", (new StringBuilder("onFailure exception="))
                .append(e).append(" result=").append(s).toString());
    }

    /**
     * Called for a failure with a JSON body, which is not read.
     */
    @Override
    public final void onFailure(Throwable throwable, JSONObject jsonobject) {
        Toast.makeText(owner.activity, "删除失败~~~", Toast.LENGTH_SHORT).show();
        progressDialog.cancel();
    }

    @Override
    public final void onSuccess(JSONObject result) {
        try {
            // The dialog is cancelled first, so it is already closed when the reply is examined.
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(owner.activity, "删除失败~~~", Toast.LENGTH_SHORT).show();
            } else if (result.has("success") && result.getBoolean("success")) {
                Toast.makeText(owner.activity, "删除成功~~~", Toast.LENGTH_SHORT).show();
                ChatRepository.deleteFriendInfo(owner.selectedFriend.getId().longValue());
                // A negative selectedPosition skips row removal, but the list is still refreshed.
                if (owner.selectedPosition >= 0)
                    owner.removeContact(owner.selectedPosition);
                owner.notifyDataSetChanged();
            } else {
                // A reply without success set to true shows the server's message field. If that
                // field is missing, getString throws JSONException and the catch shows the generic
                // failure toast.
                Toast.makeText(owner.activity, result.getString("message"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
            Toast.makeText(owner.activity, "删除失败~~~", Toast.LENGTH_SHORT).show();
        }
    }

    final ContactListAdapter owner;
    private final ProgressDialog progressDialog;
}

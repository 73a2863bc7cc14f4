/*
 * OK button of the remark dialog. It trims the typed remark and rejects empty or over-long input
 * with a toast, keeping the dialog open. Otherwise it hands the remark and the dialog to
 * ContactListAdapter.setRemark.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;

final class RemarkOkListener implements android.content.DialogInterface.OnClickListener {

	final ContactListAdapter adapter;
	private final EditText remarkInput;

	RemarkOkListener(ContactListAdapter adapter, EditText remarkInput) {
		this.adapter = adapter;
		this.remarkInput = remarkInput;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		String remark = this.remarkInput.getText().toString().trim();
		if (TextUtils.isEmpty(remark)) {
			Toast.makeText(this.adapter.activity, "还没输入呢", Toast.LENGTH_SHORT).show();
			// 阻止对话框关闭
			try {
				// Setting the superclass's private mShowing flag to false makes the automatic
				// dismiss after this click leave the dialog on screen. A reflection failure is
				// only printed.
				Field declaredField = dialogInterface.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				declaredField.setAccessible(true);
				declaredField.set(dialogInterface, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TextUtils.getTrimmedLength(remark) >= 20) {
			Toast.makeText(this.adapter.activity, "长度不能超过20个字符",
					Toast.LENGTH_SHORT).show();
			try {
				Field declaredField = dialogInterface.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				declaredField.setAccessible(true);
				declaredField.set(dialogInterface, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The dialog is not closed here; it is handed over together with the remark.
			ContactListAdapter.setRemark(this.adapter, dialogInterface, remark);
		}
	}
}

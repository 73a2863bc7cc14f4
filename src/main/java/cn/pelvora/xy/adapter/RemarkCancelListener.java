/*
 * Cancel button of the remark dialog. By reflection it sets the dialog superclass's mShowing flag
 * back to true, then cancels.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class RemarkCancelListener implements DialogInterface.OnClickListener {

	final ContactListAdapter adapter;

	RemarkCancelListener(ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		// 恢复对话框可关闭
		try {
			// RemarkOkListener may have set mShowing to false to keep the dialog open. It is set
			// back to true first so the cancel below closes the dialog. A reflection failure is
			// only printed.
			Field declaredField = dialogInterface.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			declaredField.setAccessible(true);
			declaredField.set(dialogInterface, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialogInterface.cancel();
	}
}

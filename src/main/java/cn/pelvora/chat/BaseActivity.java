/*
 * Empty Activity subclass that adds nothing to android.app.Activity.
 */
package cn.pelvora.chat;

import android.app.Activity;

public class BaseActivity extends Activity {

}

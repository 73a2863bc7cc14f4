/*
 * Empty FragmentActivity subclass that adds nothing to the support FragmentActivity.
 */
package cn.pelvora.chat;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

}

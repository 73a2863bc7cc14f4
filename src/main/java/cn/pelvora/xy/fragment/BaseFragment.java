/*
 * Base fragment whose back-press hook declines by default, returning false.
 */
package cn.pelvora.xy.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	public boolean handleBackPressed() {
		return false;
	}

}

package cn.pelvora.chat;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting for Robolectric (named in robolectric.properties): its built-in ShadowTabHost puts each tab indicator
 * in the TabHost itself instead of its TabWidget, never selects the first tab and never switches on a tap. These
 * shadows implement nothing, so the framework's own TabHost and TabSpec run, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * The tab spec gets its own empty shadow too, so the framework's TabSpec code builds each
	 * indicator as on a device.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}

/*
 * Per-tab record for MainTabSwitcher: tag, fragment class, args that are always null, and a
 * fragment created on first selection.
 */
package cn.pelvora.chat;

import android.os.Bundle;

import cn.pelvora.xy.fragment.BaseFragment;

final class TabInfo {

	final String tag;
	final Class clss;
	final Bundle args;
	BaseFragment fragment;

	TabInfo(String tag, Class clss) {
		this.tag = tag;
		this.clss = clss;
		this.args = null;
	}
}

/*
 * Gives TabHost an empty zero-sized View for every tab; MainTabSwitcher installs it on each tab
 * spec and shows the real content as fragments in a separate container.
 */
package cn.pelvora.chat;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

final class DummyTabContentFactory implements TabHost.TabContentFactory {
    private Context context;

    DummyTabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public final View createTabContent(final String tag) {
        final View v = new View(context);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}

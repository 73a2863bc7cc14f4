/*
 * Opens an advert's detail page in the in-app web view when the advert view of a TrendsFragment is
 * tapped. The fragment's advType, advId, session and activity are read when the click happens, not
 * when the listener is built.
 */
package cn.pelvora.xy.fragment;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.R;
import cn.pelvora.chat.WebViewActivity;
import cn.pelvora.xy.util.AppConfig;

final class AdvertClickListener implements View.OnClickListener {
    final TrendsFragment fragment;

    AdvertClickListener(TrendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only advert types "1" and "2" act, and both open the same page. Any other value does
        // nothing, and so does null, because equals is called on the literal.
        if("1".equals(fragment.advType))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(fragment.activity, WebViewActivity.class);
            // The advert id and the current user's uid go in as query parameters; for example, id
            // 7 and uid 42 give ".../detail/v21?id=7&uid=42".
            intent.putExtra("url", AppConfig.serverUrl + "/client/advinfo/detail/v21"
                    + "?id=" + fragment.advId
                    + "&uid=" + fragment.session.getUid());
            fragment.activity.startActivity(intent);
            // Runs straight after startActivity so that the slide animation applies to this
            // transition.
            fragment.activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
        }
        else if("2".equals(fragment.advType))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(fragment.activity, WebViewActivity.class);
            intent.putExtra("url", AppConfig.serverUrl + "/client/advinfo/detail/v21"
                    + "?id=" + fragment.advId
                    + "&uid=" + fragment.session.getUid());
            fragment.activity.startActivity(intent);
            fragment.activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
        }
    }
}

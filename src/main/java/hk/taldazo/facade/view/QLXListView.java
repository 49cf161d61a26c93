package hk.taldazo.facade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import hk.taldazo.facade.R;

/**
 * The dialer's pull-to-refresh list: the framework's list (header pulled down to refresh, footer
 * to load more, {@code IXListViewListener}), with both switches set in one call and the header's
 * refresh-time line reachable.
 */
public class QLXListView extends com.velroro.utils.ui.view.QLXListView {

    public QLXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns loading more (the footer) and pulling to refresh (the header) on or off.
     */
    public void setPullLoadEnable(boolean loadEnable, boolean refreshEnable) {
        setPullLoadEnable(loadEnable);
        setPullRefreshEnable(refreshEnable);
    }

    /**
     * The header line that shows when the list was last refreshed.
     */
    public View getHeaderTimeView() {
        return findViewById(R.id.xlistview_header_time);
    }
}

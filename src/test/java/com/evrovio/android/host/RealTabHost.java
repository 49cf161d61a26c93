package com.evrovio.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration, not project code: Robolectric's own TabHost shadow adds the tab indicators to the
 * TabHost instead of its TabWidget. These two shadows have no behaviour of their own, so TabHost runs
 * as Android runs it.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

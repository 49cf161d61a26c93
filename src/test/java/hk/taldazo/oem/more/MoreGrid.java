package hk.taldazo.oem.more;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import hk.taldazo.facade.tab.more.MoreItemBase;
import hk.taldazo.oem.R;
import hk.taldazo.oem.tab.MoreFragmentTab;

import org.robolectric.Robolectric;

/** The More tab's grid, where the user starts the More screens. */
final class MoreGrid {

    private MoreGrid() {
    }

    /** Taps the grid item of that config name on a More tab and returns the screen it starts. */
    static Intent tap(String name) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragmentTab()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) host.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MoreItemBase) grid.getAdapter().getItem(i)).getMoreItemConfig().getName())) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }
}

/*
 * Abstract support-library Fragment whose subclasses must supply a tab name.
 */
package hk.taldazo.facade.tab;

import android.support.v4.app.Fragment;

public abstract class BaseFragmentTab extends Fragment {

	public abstract String getFragmentTabName();

}

/*
 * Shows the conference tab by inflating its layout once and handing the same view back on each
 * onCreateView until onDestroyView releases it. The fragment retains its instance and builds its
 * Configuration in onCreate from the current activity.
 */
package hk.taldazo.facade.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.taldazo.common.log.Log;
import hk.taldazo.facade.R;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.config.ConfigurationImpl;

public class ConferenceFragmentTab extends BaseFragmentTab {
    private final static String TAG     = "ConferenceFragmentTab";

    private final static String TABNAME = "Conference";

    @Override
    public String getFragmentTabName() {
        return TABNAME;
    }

    /**
     * Created in onCreate from the activity the fragment is attached to at that time.
     */
    private Configuration mConfiguration;

    private View             rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()#savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes; rootView is released in onDestroyView
        // so that onCreateView inflates it again with the current activity.
        setRetainInstance(true);
        mConfiguration = new ConfigurationImpl(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView()#savedInstanceState=" + savedInstanceState);
        // A view can have only one parent, so a cached view still inside an old container is
        // detached before it is returned for reuse.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // Inflating with a null parent returns the layout's root view unattached, leaving the
        // caller to add it to the container.
        rootView = inflater.inflate(R.layout.fragment_conference, null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }
}

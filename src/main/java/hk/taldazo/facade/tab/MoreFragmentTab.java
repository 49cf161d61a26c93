/*
 * Shows a grid of configurable entries in a tab and sends each tap to the entry that was tapped.
 * The fragment is retained, and it inflates its layout only once, caching it in rootView and
 * reusing it in later onCreateView calls. On the first inflate it reads the framework config and
 * asks an overridable factory to build the entries. The entries go into mListMoreItem, which
 * MoreAdapter then reads to bind each cell.
 */
package hk.taldazo.facade.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import hk.taldazo.common.log.Log;
import hk.taldazo.facade.R;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.tab.more.IMoreItemFactory;
import hk.taldazo.facade.tab.more.MoreItemBase;
import hk.taldazo.facade.tab.more.MoreItemFactory;

import java.util.ArrayList;
import java.util.List;

public class MoreFragmentTab extends BaseFragmentTab {
    private static final String TABNAME = "More";
    private static final String TAG = "MoreFragmentTab";
    /**
     * Cached content view that is reused on each later onCreateView, so the grid and its entries
     * are built only once per fragment instance.
     */
    private View rootView;
    private Configuration mConfiguration;
    /**
     * Shared with MoreAdapter; it stays null when the config has no entries, and the adapter then
     * reports zero cells.
     */
    private List<MoreItemBase> mListMoreItem;


    @Override
    public String getFragmentTabName() {
        return TABNAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()#savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps rootView and mListMoreItem alive when the activity is
        // recreated, which is what makes the cached-view reuse below possible.
        setRetainInstance(true);
        mConfiguration = new ConfigurationImpl(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView()#savedInstanceState=" + savedInstanceState);
        View contentView;
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned; otherwise the new container's addView would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            contentView = rootView;
        } else {
            contentView = inflater.inflate(R.layout.fragment_more, null);
            FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(getActivity());
            // The grid is set up only when a config exists and lists at least one entry; otherwise
            // the layout is shown without an adapter.
            if (frameworkConfig.getMoreItemConfig() != null
                    && frameworkConfig.getMoreItemConfig().getMoreItemList().size() > 0) {
                mListMoreItem = createMoreItemView(contentView, frameworkConfig.getMoreItemConfig());
            }
            // Runs only after a fresh inflate, not when the cached view is reused.
            onInitView(contentView, savedInstanceState);
            rootView = contentView;
        }
        return contentView;
    }

    protected void onInitView(View contentView, Bundle savedInstanceState) {
    }

    /**
     * Subclasses can override this to supply their own way of building entries from config.
     */
    protected IMoreItemFactory createMoreItemFactory(){
        return new MoreItemFactory(getActivity());
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int i, long id) {
            MoreItemBase morItembase = (MoreItemBase) adapter.getItemAtPosition(i);
            morItembase.onClickView(view);
        }
    };
    private List<MoreItemBase> createMoreItemView(View contentView, FrameworkConfig.MoreItemConfig moreItemConfig) {
        IMoreItemFactory factory = createMoreItemFactory();
        // Assigns the field directly so MoreAdapter sees the list as soon as it is attached below.
        mListMoreItem = new ArrayList<>(moreItemConfig.getMoreItemList().size());
        for (FrameworkConfig.MoreItem moreItem : moreItemConfig.getMoreItemList()) {
            MoreItemBase mi = factory.createMoreItem(moreItem);
            // Entries the factory cannot build are skipped, so five configured entries with one
            // returning null give four cells.
            if(mi != null) {
                mListMoreItem.add(mi);
            }
        }

        GridView gv = (GridView) contentView
                .findViewById(R.id.grid);
        gv.setNumColumns(moreItemConfig.getNumColums());
        gv.setAdapter(new MoreAdapter());
        gv.setOnItemClickListener(itemClickListener);
        return mListMoreItem;
    }

    private class MoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListMoreItem != null ? mListMoreItem.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mListMoreItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when there is no recycled cell to reuse.
                convertView = View.inflate(getActivity(), R.layout.more_item,
                        null);
            }
            MoreItemBase morItembase = mListMoreItem.get(position);
            // Assumes the root of the more_item layout is a TextView.
            TextView tv = (TextView) convertView;
            tv.setText(morItembase.getMoreItemConfig().getTitle());
            // Puts the icon above the title; the zeros mean no drawable on the other sides.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, morItembase.getMoreItemConfig().getIconResId(), 0, 0);
            convertView.setTag(morItembase);

            return convertView;
        }

    }
}

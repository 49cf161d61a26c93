/*
 * Fragment that shows one of three consultation lists (all, replied, unreplied), picked by the
 * INTENTKEY_TYPE argument, with pull-to-refresh and load-more. request maps the type to a Request,
 * and the answer arrives in setConsultions, which replaces the adapter data and stops both list
 * indicators. mCurrentAction records whether the pending request is a refresh or a load-more, and
 * the framework reads it back through isRefreshOrLoad. scrolledBottom adds an end-of-list footer
 * and disables loading more, and refresh takes the footer away again. Tapping a row opens
 * ConsultionDetailActivity with that consultation's ID.
 */
package com.evrovio.android.ui.consultion;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.viewlistener.consultion.ConsultionListFragVListener;
import com.velroro.utils.ListUtils;
import com.velroro.utils.ui.view.QLXListView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ConsultionAdapter;
import com.evrovio.android.ui.common.view.ListBottomView;

import java.util.ArrayList;
import java.util.List;

public class ConsultionListFrag extends BaseFragment implements ConsultionListFragVListener, QLXListView.IXListViewListener, AdapterView.OnItemClickListener {

    public static final String INTENTKEY_TYPE = "INTENTKEY_TYPE";
    public static final int INTENT_TYPE_ALL = 1;
    public static final int INTENT_TYPE_REPLAYED = 2;
    public static final int INTENT_TYPE_UNREPLAY = 3;
    private QLXListView mLvConsultion;
    private ConsultionAdapter mConsultionAdapter;
    /**
     * Set by refresh and onListViewLoadMore just before each request, and read by the framework
     * through isRefreshOrLoad.
     */
    private IViewListener.ListViewAction mCurrentAction = IViewListener.ListViewAction.Refresh;//默认是刷新
    private ListBottomView mListBottomView;//底部提示
    private View mViewRoot;
    private int mIntentType = INTENT_TYPE_ALL;//传递的Type参数用于区分全部 已回复 未回复这三类,默认为1,也就是全部 2-已回复 3-待回复
    private List<Consultion> mConsultions = new ArrayList<>();//展示的内容就是这个

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs arguments to be set; a type other than 1 to 3 makes request send nothing.
        mIntentType = getArguments().getInt(INTENTKEY_TYPE);//给type赋值
        super.onCreate(savedInstanceState);
        mConsultionAdapter = new ConsultionAdapter(null,getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is built once and kept. On later calls it is detached from its old parent,
        // because Android refuses to add a view that already has a parent. The first request is
        // sent only when the view is first built.
        if (mViewRoot == null) {
            mViewRoot = View.inflate(getActivity(), R.layout.frag_consultionlist, null);
            mLvConsultion = (QLXListView) mViewRoot.findViewById(R.id.lv_consultions);
            //设置相关属性
            mLvConsultion.setAdapter(mConsultionAdapter);
            mLvConsultion.setPullRefreshEnable(true);
            mLvConsultion.setPullLoadEnable(true);
            mLvConsultion.setXListViewListener(this);
            mLvConsultion.setOnItemClickListener(this);
            request();
        } else if (mViewRoot.getParent() != null) {
            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }
        return mViewRoot;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The adapter is created in onCreate, so a visibility call that arrives earlier skips the
        // refresh.
        mIntentType = getArguments().getInt(INTENTKEY_TYPE);
        if (isVisibleToUser && mConsultions != null && mConsultionAdapter != null) {
            refresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //根据参数去对应请求数据
    private void request() {
        // Each type maps to one request; an unknown type falls through and nothing is requested.
        if (mIntentType == INTENT_TYPE_ALL) {
            //全部
            requestEvent(Request.ConsultionList_getAlls);
        } else if (mIntentType == INTENT_TYPE_REPLAYED) {
            //已回复
            requestEvent(Request.ConsultionList_getReplayeds);
        } else if (mIntentType == INTENT_TYPE_UNREPLAY) {
            //未回复
            requestEvent(Request.ConsultionList_getUnreplays);
        }
    }

    @Override
    public void showNoneNetworkView() {
        //无网络
    }

    /**
     * The whole list is replaced for refresh and load-more alike. mConsultions keeps the same list
     * so that onItemClick looks up the rows the adapter shows.
     */
    @Override
    public void setConsultions(Request request, List<Consultion> consultions) {
        //为adapter设置数据
        mConsultions = consultions;
        mConsultionAdapter.setConsultions(consultions);
        mLvConsultion.stopLoadMore();
        mLvConsultion.stopRefresh();
    }

    @Override
    public void onListViewRefresh() {
        refresh();
    }

    /**
     * Marks the request as a refresh and removes any end-of-list footer, turning load-more back on
     * so that further pages can be pulled again.
     */
    public void refresh() {
        mCurrentAction = IViewListener.ListViewAction.Refresh;
        if (mListBottomView != null) {
            mLvConsultion.removeFooterView(mListBottomView);
            mLvConsultion.setPullLoadEnable(true);
            mListBottomView = null;
        }
        request();
    }

    @Override
    public void onListViewLoadMore() {
        mCurrentAction = IViewListener.ListViewAction.LoadMore;
        request();
    }

    @Override
    public IViewListener.ListViewAction isRefreshOrLoad() {
        return mCurrentAction;
    }

    /**
     * Called when there is nothing more to load. It disables pull-to-load and adds the footer
     * once; a footer that exists but is detached (footer count 0) is attached again.
     */
    @Override
    public void scrolledBottom() {
        mLvConsultion.setPullLoadEnable(false);
        if (mListBottomView == null) {
            mListBottomView = new ListBottomView(getActivity(), getString(R.string.articlelist_list_bottom_tips));
            mLvConsultion.addFooterView(mListBottomView);
        } else if (mLvConsultion.getFooterViewsCount() == 0) {
            mLvConsultion.addFooterView(mListBottomView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one: position 1 opens mConsultions.get(0), position 3 opens
        // index 2. Position 0 and any position past the data, such as the footer, are ignored.
        if (position - 1 < mConsultions.size() && position - 1 >= 0) {
            if (!ListUtils.isEmpty(mConsultions)) {
                Intent intent = new Intent(getActivity(), ConsultionDetailActivity.class);
                intent.putExtra(ConsultionDetailActivity.INTENT_KEY_CONSULTION_ID, mConsultions.get(position - 1).getId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void stopRefreshOrLoad() {
        mLvConsultion.stopLoadMore();
        mLvConsultion.stopRefresh();
    }
}

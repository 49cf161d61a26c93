package com.evrovio.android.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.viewlistener.order.OrderListFragVListener;
import com.velroro.utils.ListUtils;
import com.velroro.utils.ui.ToastUtil;
import com.velroro.utils.ui.view.QLXListView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.OrderAdapter;
import com.evrovio.android.ui.common.view.ListBottomView;

import java.util.ArrayList;
import java.util.List;

public class OrderListFrag extends BaseFragment implements
		OrderListFragVListener,QLXListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	/**
	 * Argument key holding one of the INTENT_TYPE_ values; setUserVisibleHint reads it, so the
	 * fragment needs arguments.
	 */
	public static final String INTENTKEY_TYPE = "INTENTKEY_TYPE";
	public static final int INTENT_TYPE_ALL = 1;
	public static final int INTENT_TYPE_UNPAY = 2;
	public static final int INTENT_TYPE_UNTREAT = 3;
	public static final int INTENT_TYPE_REFUNDED = 4;
	
	/**
	 * Request code for opening OrderDetailActivity; onActivityResult reloads the local list when
	 * it comes back.
	 */
	private final int REQUESTCODE_ORDER_DETAIL = 1;
	

	private View mViewRoot;
	private OrderAdapter mOrderAdapter;
	private QLXListView mLvOrder;
	
	/**
	 * Starts as Refresh; onListViewRefresh and onListViewLoadMore set it before each request.
	 */
	private IViewListener.ListViewAction mCurrentAction = IViewListener.ListViewAction.Refresh;
	private int mIntentType = INTENT_TYPE_ALL;
	private List<OwnOrder> mOrders = new ArrayList<OwnOrder>();
	
	private ListBottomView mListBottomView,mViewNoData;
	
	private OwnOrder mClickeOrder;
	/**
	 * Blocks a second pay request while one is pending: a pay click clears it, and payResult or
	 * getPayInfoFailed sets it again.
	 */
	private boolean mCanClickPay = true;
	
	private OrderAdapter.OnTodoClickListener mCloseClickListener = new OrderAdapter.OnTodoClickListener() {
		
		@Override
		public void onTodoClick(OwnOrder order) {
			mClickeOrder = order;
			requestEvent(Request.OrderDetail_close);
		}
	};
	
	private OrderAdapter.OnTodoClickListener mCompletedClickListener = new OrderAdapter.OnTodoClickListener() {
		
		@Override
		public void onTodoClick(OwnOrder order) {
			mClickeOrder = order;
			requestEvent(Request.OrderDetail_complete);
		}
	};
	
	private OrderAdapter.OnTodoClickListener mPayClickListener = new OrderAdapter.OnTodoClickListener() {
		
		@Override
		public void onTodoClick(OwnOrder order) {
			if (mCanClickPay) {
				mCanClickPay = false;
				// mPayOrder is the order payResult acts on; mClickeOrder is what getClickOrder
				// returns.
				mPayOrder = order;
				mClickeOrder = order;
				ApplicationCache.getInstance().setPayFromType(2);
				requestEvent(Request.OrderDetail_topay);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mOrderAdapter = new OrderAdapter(null, getActivity());
		mOrderAdapter.setCloseClickListener(mCloseClickListener);
		mOrderAdapter.setCompletedClickListener(mCompletedClickListener);
		mOrderAdapter.setPayClickListener(mPayClickListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The root view is built once and reused, so the list, its adapter and its footers survive
		// the page being recreated; only this first build calls request.
		if (mViewRoot == null) {
			mViewRoot = View.inflate(getActivity(), R.layout.frag_orderlist, null);
			mLvOrder = (QLXListView) mViewRoot.findViewById(R.id.lv_orders);
			mLvOrder.setAdapter(mOrderAdapter);
			mLvOrder.setPullRefreshEnable(true);
			mLvOrder.setPullLoadEnable(true);
			mLvOrder.setXListViewListener(this);
			mLvOrder.setOnItemClickListener(this);
			
			initNoDataFooter();
			
			// request uses mIntentType, which stays INTENT_TYPE_ALL until setUserVisibleHint has
			// read the argument.
			request();
		} else {
			// A page the pager detached has already left its parent.
			ViewGroup parent = (ViewGroup) mViewRoot.getParent();
			if (parent != null) {
				parent.removeView(mViewRoot);
			}
		}

		return mViewRoot;
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Reads the type on every visibility change; when the page becomes visible and the adapter
		// exists, it reloads from local data.
		mIntentType = getArguments().getInt(INTENTKEY_TYPE);
		if (isVisibleToUser && mOrders != null && mOrderAdapter != null) {
			requestLocal();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * A type outside the four known values sends no request.
	 */
	private void request() {
		if (mIntentType == INTENT_TYPE_ALL) {
			requestEvent(Request.OrderList_getAlls);
		} else if (mIntentType == INTENT_TYPE_UNPAY) {
			requestEvent(Request.OrderList_getUnPay);
		} else if (mIntentType == INTENT_TYPE_UNTREAT) {
			requestEvent(Request.OrderList_getUnTreat);
		} else if (mIntentType == INTENT_TYPE_REFUNDED) {
			requestEvent(Request.OrderList_getRefunded);
		}
	}
	
	private void requestLocal() {
		if (mIntentType == INTENT_TYPE_ALL) {
			requestEvent(Request.OrderList_getAlls_local);
		} else if (mIntentType == INTENT_TYPE_UNPAY) {
			requestEvent(Request.OrderList_getUnPay_local);
		} else if (mIntentType == INTENT_TYPE_UNTREAT) {
			requestEvent(Request.OrderList_getUnTreat_local);
		} else if (mIntentType == INTENT_TYPE_REFUNDED) {
			requestEvent(Request.OrderList_getRefunded_local);
		}
	}

	@Override
	public void setOrders(Request request,List<OwnOrder> orders) {
		mOrders = orders;
		mOrderAdapter.setOrders(orders);
		mLvOrder.stopLoadMore();
		mLvOrder.stopRefresh();
	}

	@Override
	public void onListViewRefresh() {
		mCurrentAction = IViewListener.ListViewAction.Refresh;
		// Drops the end-of-list and no-data footers and re-enables loading more, undoing scrolledBottom.
		mLvOrder.removeFooterView(mViewNoData);
		mLvOrder.setPullLoadEnable(true);
		if (mListBottomView != null) {
			mLvOrder.removeFooterView(mListBottomView);
			mListBottomView = null;
		}
		request();
	}

	@Override
	public void onListViewLoadMore() {
		// Load-more sends the same request as refresh; isRefreshOrLoad is how the two answers are
		// told apart.
		mCurrentAction = IViewListener.ListViewAction.LoadMore;
		request();
	}

	@Override
	public IViewListener.ListViewAction isRefreshOrLoad() {
		return mCurrentAction;
	}

	@Override
	public void showNoneNetworkView() {
	}

	@Override
	public void scrolledBottom() {
		// Load-more stays off until the next refresh. An empty list gets the no-data footer;
		// otherwise the end-of-list footer is created on first use, or added back when the list
		// has no footers left.
		mLvOrder.setPullLoadEnable(false);
		if (ListUtils.isEmpty(mOrders)) {
			showNoDataFooter();
		} else if (mListBottomView == null) {
			if (mViewNoData != null) {
				mLvOrder.removeFooterView(mViewNoData);
			}
			mListBottomView = new ListBottomView(getActivity(),
					getString(R.string.articlelist_list_bottom_tips));
			mLvOrder.addFooterView(mListBottomView);
		} else if (mLvOrder.getFooterViewsCount() == 0) {
			mLvOrder.addFooterView(mListBottomView);
		}
	}
	
	private void showNoDataFooter() {
		// Removed first so the no-data footer is never added twice, and the end-of-list footer is
		// taken away so only one shows.
		mLvOrder.removeFooterView(mViewNoData);
		if (mListBottomView != null) {
			mLvOrder.removeFooterView(mListBottomView);
		}
		mLvOrder.addFooterView(mViewNoData);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one, as position 0 is not an order: position 1 opens
		// mOrders.get(0), while position 0 and positions past the list, such as footers, are
		// ignored.
		if (position - 1 < mOrders.size() && position - 1 >= 0
				&& !ListUtils.isEmpty(mOrders)) {
			Intent consultItent = new Intent(getActivity(),
					OrderDetailActivity.class);
			consultItent.putExtra(OrderDetailActivity.INTENT_KEY_ORDER_ID, mOrders
					.get(position - 1).getId());
			startActivityForResult(consultItent, REQUESTCODE_ORDER_DETAIL);
		}
	}
	
	@Override
	public void stopRefreshOrLoad() {
		mLvOrder.stopLoadMore();
		mLvOrder.stopRefresh();
	}
	
	private void initNoDataFooter() {

		mViewNoData = new ListBottomView(getActivity(),
				getString(R.string.ownconsult_nodata));

		int padding = (int) getResources().getDimension(R.dimen.dp_60);
		mViewNoData.setTextPadding(0, padding, 0, 0);
		mViewNoData.setTextColor(getResources().getColor(
				R.color.text_color_light));
		mViewNoData.setTextSize(getResources()
				.getDimension(R.dimen.textSize_m));
		// A transparent background lets the list background show behind the no-data text.
		mViewNoData.setBackgroundColor(0x0);
	}

	@Override
	public OwnOrder getClickOrder() {
		return mClickeOrder;
	}

	@SuppressLint("NewApi")
	@Override
	public void todoResult(long orderID,boolean result) {
		if (mOrders == null) {
			return;
		}
		// index starts at 1 to match list positions, which run one ahead of mOrders (see
		// onItemClick).
		int index = 1;
		for (final OwnOrder order : mOrders) {
			if (orderID == order.getId()) {
				// In a filtered tab the acted-on order is removed, at index - 1 in mOrders.
				// Returning right after the remove stops the for-each loop from going on over the
				// changed list.
				if (mIntentType != INTENT_TYPE_ALL) {
					mOrders.remove(index - 1);
					mOrderAdapter.notifyDataSetChanged();
					if (ListUtils.isEmpty(mOrders)) {
						showNoDataFooter();
					}
					return;
				}
				
				// Turns a list position into a child index among visible rows: for example,
				// position 5 with first visible position 3 is child 2.
				index -= mLvOrder.getFirstVisiblePosition();
				// A row scrolled out of view has no child; the adapter draws it from the order's
				// new status when it shows again.
				if (mLvOrder.getChildAt(index) == null) {
					return;
				}
				
				TextView tvTopay = (TextView) mLvOrder.getChildAt(index).findViewById(R.id.tv_topay);
				TextView tvTodo = (TextView)mLvOrder.getChildAt(index).findViewById(R.id.tv_todo);
				
				// The row's status text and buttons are redrawn from the order's current status,
				// and new click listeners tie the buttons to this order.
				OwnOrder.Status status = order.getStatus();
				((TextView)mLvOrder.getChildAt(index).findViewById(R.id.tv_status)).setText(status.getShow());
				if (status == OwnOrder.Status.UnPay) {
					tvTopay.setVisibility(View.VISIBLE);
					tvTodo.setVisibility(View.VISIBLE);
					tvTodo.setText(getString(R.string.ownorder_closeorder));
					tvTodo.setBackground(getResources().getDrawable(R.drawable.bg_border_lightgrey3));
					tvTodo.setTextColor(getResources().getColor(R.color.text_color_light3));
					tvTodo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if (mCloseClickListener != null) {
								mCloseClickListener.onTodoClick(order);
							}
						}
					});
					tvTopay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if (mPayClickListener != null) {
								mPayClickListener.onTodoClick(order);
							}
						}
					});
				} else if (status == OwnOrder.Status.UnTreat) {
					tvTopay.setVisibility(View.GONE);
					tvTodo.setVisibility(View.VISIBLE);
					tvTodo.setText(getString(R.string.ownorder_completed_treat));
					tvTodo.setBackground(getResources().getDrawable(R.drawable.bg_border_green));
					tvTodo.setTextColor(getResources().getColor(R.color.text_color_green));
					tvTodo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if (mCompletedClickListener != null) {
								mCompletedClickListener.onTodoClick(order);
							}
						}
					});
				} else {
					// Any other status hides both buttons in the row.
					tvTopay.setVisibility(View.GONE);
					tvTodo.setVisibility(View.GONE);
				}
				return;
			}
			index++;
		}
	}

	private OwnOrder mPayOrder;

	@Override
	public OwnOrder getPaySucceedOrder() {
		return mPayOrder;
	}

	@Override
	public void payResult(boolean result) {
		// Set again first, so paying is possible again whatever the result.
		mCanClickPay = true;

		if (result) {
			requestEvent(Request.OrderList_paySucceed);
			todoResult(mPayOrder.getId(), result);
		} else {
			ToastUtil.showShort(getActivity(), getString(R.string.tip_order_pay_failed));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads local data whatever the resultCode, so changes made on the detail screen show in
		// the list.
		if (requestCode == REQUESTCODE_ORDER_DETAIL){
			requestLocal();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void getPayInfoFailed() {
		// A failed pay-info fetch only re-enables the pay button.
		mCanClickPay = true;
	}
}

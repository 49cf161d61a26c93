/*
 * Binds a list of OwnOrder objects to list rows and reuses row views through a ViewHolder kept in
 * each view's tag. Each row shows the order time, the doctor, the charge and the status text. Each
 * row also shows zero, one or two action buttons, chosen by status: UnPay gets close and pay,
 * UnTreat gets complete, and any other status gets none. A button click passes the row's order to
 * the matching listener, read at click time, so a listener set after rows are drawn still receives
 * clicks. setOrders swaps the whole list and asks the view to redraw.
 */
package com.evrovio.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.utils.DateUtils;
import com.evrovio.android.R;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter{

	/**
	 * The caller's list is kept by reference, not copied, so outside changes to it appear on the
	 * next redraw.
	 */
	private List<OwnOrder> mConsultions = new ArrayList<OwnOrder>();
	private Activity mActivity;
	private OnTodoClickListener mPayClickListener;
	private OnTodoClickListener mCloseClickListener;
	private OnTodoClickListener mCompletedClickListener;
	
 	/**
 	 * A null list leaves the empty default in place, so getCount returns 0 instead of throwing.
 	 */
 	public OrderAdapter(List<OwnOrder> consultions, Activity activity){
		if (consultions != null) {
			mConsultions = consultions;		 
		}
		mActivity = activity;		 
	}
 	
	public void setOrders(List<OwnOrder> consultions) {
		// Null is replaced with a new empty list, so getCount and getItem never dereference null.
		mConsultions = (consultions == null ? new ArrayList<OwnOrder>() : consultions);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mConsultions.size();
	}

	@Override
	public Object getItem(int position) {
		return mConsultions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an order when the list is reordered.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    ViewHolder viewHolder = null;
	    // A null convertView means there is no recycled row, so the row is inflated and its child
	    // views are looked up once and cached in the holder.
	    if (convertView == null) {
	        viewHolder = new ViewHolder();
	        convertView = View.inflate(mActivity, R.layout.item_order, null);
	        viewHolder.mTvStatus = (TextView)convertView.findViewById(R.id.tv_status);
	        viewHolder.mTvTime = (TextView)convertView.findViewById(R.id.tv_time);
	        viewHolder.mTvDoctor =(TextView)convertView.findViewById(R.id.tv_doctor);
	        viewHolder.mTvCharge = (TextView)convertView.findViewById(R.id.tv_charge);
	        viewHolder.mTvTopay = (TextView)convertView.findViewById(R.id.tv_topay);
	        viewHolder.mTvTodo = (TextView)convertView.findViewById(R.id.tv_todo);
	        convertView.setTag(viewHolder);
	    } else {
	        viewHolder = (ViewHolder) convertView.getTag();
	    }
	    // Declared final so the click listeners created below capture the order bound to this row.
	    final OwnOrder currentOrder = mConsultions.get(position);
	    // Orders with no positive date get an empty time line. substring(5) drops the first five
	    // characters of the formatted date, so that string must be at least five characters long
	    // or this throws.
	    if (currentOrder.getDate() > 0L) {
	    	 viewHolder.mTvTime.setText(mActivity.getString(R.string.ownorder_order_time_format,
	    		     DateUtils.LongToString(mActivity, currentOrder.getDate()).substring(5), currentOrder.getTimeid().getShow())); 
	    } else {
	    	viewHolder.mTvTime.setText("");
	    }
	   
	    // Fills the doctor format string with the doctor name and title name.
	    viewHolder.mTvDoctor.setText(mActivity.getString(R.string.ownorder_order_doctor_format,
	    		currentOrder.getDoctor_name(), currentOrder.getTitle_name()));
	    
	    double pay = currentOrder.getPay();
	    // The charge text is set even when pay is zero, but the next check hides it in that case.
	    viewHolder.mTvCharge.setText(mActivity.getString(R.string.ownorder_charge_format, pay));
	
	    // The pay button's text is set only on this branch, while its visibility depends on the
	    // status check further down.
	    if (pay > 0.0d) {
	    	viewHolder.mTvCharge.setVisibility(View.VISIBLE);
			viewHolder.mTvTopay.setText(mActivity.getString(R.string.ownorder_topay)); 
	    } else {
	    	viewHolder.mTvCharge.setVisibility(View.GONE);
	    }
	  
	    OwnOrder.Status status = currentOrder.getStatus();
	    // Both conditions must hold for the unpaid label: an UnPay order with pay 0 shows
	    // status.getShow() instead, and an order with pay 5.0 in any other status also shows
	    // getShow().
	    if (pay > 0.0d && status == OwnOrder.Status.UnPay) {
	    	viewHolder.mTvStatus.setText(mActivity.getString(R.string.ownorder_unpay));
		 
	    } else {
	    	viewHolder.mTvStatus.setText(status.getShow());
	    }
	
	    // Every branch sets the visibility of both buttons, because a recycled row would otherwise
	    // keep the buttons of the order it showed before.
	    if (status == OwnOrder.Status.UnPay) {
	    	viewHolder.mTvTopay.setVisibility(View.VISIBLE);
	    	viewHolder.mTvTodo.setVisibility(View.VISIBLE);
	    	viewHolder.mTvTodo.setText(mActivity.getString(R.string.ownorder_closeorder));
	    	viewHolder.mTvTodo.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_border_lightgrey3));
	    	viewHolder.mTvTodo.setTextColor(mActivity.getResources().getColor(R.color.text_color_light3));
	    	// A new listener replaces the one left by the previous bind, so a click always reports
	    	// the order now in this row.
	    	viewHolder.mTvTodo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mCloseClickListener != null){
						mCloseClickListener.onTodoClick(currentOrder);
					}
				}
			});
			 
	    	viewHolder.mTvTopay.setOnClickListener(new View.OnClickListener() {
	    		
	    		@Override
				public void onClick(View view) {
					if (mPayClickListener != null) {
						mPayClickListener.onTodoClick(currentOrder);
					}
				}
	    	});
	    } else if(status == OwnOrder.Status.UnTreat){
	    	viewHolder.mTvTopay.setVisibility(View.GONE);
	    	viewHolder.mTvTodo.setVisibility(View.VISIBLE);
	    	viewHolder.mTvTodo.setText(mActivity.getString(R.string.ownorder_completed_treat));
	    	viewHolder.mTvTodo.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_border_green));
	    	viewHolder.mTvTodo.setTextColor(mActivity.getResources().getColor(R.color.text_color_green));
	    	viewHolder.mTvTodo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 if(mCompletedClickListener != null){
						 mCompletedClickListener.onTodoClick(currentOrder);
					 }
				}
			}); 
	    } else {
	    	viewHolder.mTvTopay.setVisibility(View.GONE);
	    	viewHolder.mTvTodo.setVisibility(View.GONE);
	    }
	    return convertView;
	}
	
	/**
	 * Caches the six child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		TextView mTvStatus;
		TextView mTvTime;
		TextView mTvDoctor;
		TextView mTvCharge;
		TextView mTvTopay;
		TextView mTvTodo;
	}
	
	/*
	* 点击接口
	*/
	public interface OnTodoClickListener{
		/**
		 * All three actions share this callback, which receives the order of the clicked row.
		 */
		void onTodoClick(OwnOrder order);        
	}

	public void setPayClickListener(OnTodoClickListener payClickListener) {
		this.mPayClickListener = payClickListener;
	}
	
	public void setCloseClickListener(OnTodoClickListener closeClickListener){
		this.mCloseClickListener = closeClickListener;
	}
	
	public void setCompletedClickListener(OnTodoClickListener completedClickListener){
		this.mCompletedClickListener = completedClickListener;
	}
}

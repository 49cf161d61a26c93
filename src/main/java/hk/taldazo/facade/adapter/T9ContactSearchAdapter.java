/*
 * Keeps a private list of contact entries and renders each as a list row, marking in colour the
 * part that matches the current digit filter. updateDataSet swaps in new entries and a new filter
 * together, then tells the list view to redraw. getView then calls getCount, getItem and getView
 * as usual, and picks one of four display modes per row from the filter and the contact's fields.
 * Rows reuse inflated views through a ViewHolder stored in the view's tag.
 */
package hk.taldazo.facade.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.taldazo.facade.R;
import hk.taldazo.facade.bo.T9ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class T9ContactSearchAdapter extends BaseAdapter {

    /**
     * Used only to inflate row layouts in getView.
     */
    private final Context mContext;
    /**
     * Owned by the adapter and never replaced, only cleared and refilled, so callers' lists are
     * not held directly.
     */
    private final List<T9ContactInfo> list;
    /**
     * Digit string typed by the user; null or empty means no filtering and no highlight.
     */
    private String filterNum;

    public T9ContactSearchAdapter(final Context context) {
        this.mContext = context;
        this.list = new ArrayList<T9ContactInfo>();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The row id is whatever the contact reports as its id.
        return list.get(position).getId();
    }

    /**
     * The filter is stored before notifying so the redraw sees the new filter with the new rows; a
     * null list leaves the adapter empty.
     */
    public void updateDataSet(final List<T9ContactInfo> list, final String filterNumber) {
        this.filterNum = filterNumber;
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        super.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row exists, so one is inflated and its three text
        // views looked up once.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.contactnumber_search_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.tv_phonenum = (TextView) convertView.findViewById(R.id.phonenum);
        } else {
            // Recycled rows carry the holder set at the end of a previous call.
            holder = (ViewHolder) convertView.getTag();
        }

        T9ContactInfo contactInfo = list.get(position);
        holder.name.setText(contactInfo.getName());

        // With no filter the plain phone number is shown and the secondary number line is hidden.
        if (TextUtils.isEmpty(filterNum)) {
            holder.number.setText(contactInfo.getPhoneNum());
            holder.tv_phonenum.setVisibility(View.GONE);
        }
        else if (contactInfo.isNum()) {
            // String.replace wraps every occurrence of the filter in a font tag; for example,
            // number 13800138000 with filter 138 colours both 138 runs.
            holder.number.setText(Html.fromHtml(contactInfo.getPhoneNum().replace(filterNum, "<font color='#0091ff'>" + filterNum + "</font>")));
            holder.tv_phonenum.setVisibility(View.GONE);
        }
        else if (contactInfo.getPinYinNumber() != null && contactInfo.getPinYinNumber().startsWith(filterNum)) {
            String PinYin = contactInfo.getPinYin();
            String formattPinYin = PinYin.substring(0, filterNum.length());
            String formattPinYinEnd = PinYin.substring(filterNum.length(), PinYin.length());
            holder.number.setText(Html.fromHtml("<font color='#0091ff'>" + formattPinYin + "</font>" + formattPinYinEnd));
            holder.tv_phonenum.setText(contactInfo.getPhoneNum());
            holder.tv_phonenum.setVisibility(View.VISIBLE);
        }
        else if (contactInfo.getPinYinPrefixNumber() != null && contactInfo.getPinYinPrefixNumber().startsWith(filterNum)) {
            String PinYin = contactInfo.getPinYinPrefix();
            String formattPinYin = PinYin.substring(0, filterNum.length());
            String formattPinYinEnd = PinYin.substring(filterNum.length(), PinYin.length());
            holder.number.setText(Html.fromHtml("<font color='#0091ff'>" + formattPinYin + "</font>" + formattPinYinEnd));
            holder.tv_phonenum.setText(contactInfo.getPhoneNum());
            holder.tv_phonenum.setVisibility(View.VISIBLE);
        }

        // Setting the tag on every call lets a newly inflated row be recycled later through the
        // getTag branch.
        convertView.setTag(holder);
        return convertView;
    }

    public final static class ViewHolder {
        public TextView name;
        public TextView number;
        public TextView tv_phonenum;

        protected ViewHolder() {
        }
    }
}

package hk.taldazo.oem.more.slotmatmachine.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface. This adapter provides views over items.
 * 
 */

public interface WheelViewAdapter {
    /** Register an observer that is called when changes happen to the data used by this adapter
     * @param observer the object that gets notified when the data set changes.
     */
     void registerDataSetObserver(DataSetObserver observer);
     
    /** Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
     void unregisterDataSetObserver(DataSetObserver observer);
	/**
	 * Get the data item view associated with the specified position in the data
	 * set.
	 * 
	 * @param index the item position in data set
	 * @param convertView view to be reused
	 * @param parent the parent view that holds view
	 * @return item view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	/**
	 * Get the required view when there are no items
	 * @param convertView view to be reused
	 * @param parent the parent view that holds view
	 * @return item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();
}

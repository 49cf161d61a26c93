package hk.taldazo.oem.more.slotmatmachine;

/**
 * Numeric Wheel adapter interface
 * 
 * @deprecated There are only one adapter methods usage now for all types of
 *             wheel items.
 * @see hk.taldazo.oem.more.slotmatmachine.adapter.WheelViewAdapter
 */
@Deprecated
public interface WheelAdapter {
    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * 
     * @return the maximum item length or -1 if no special length
     */
    public int getMaximumLength();
}

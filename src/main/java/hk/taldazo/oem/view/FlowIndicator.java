package hk.taldazo.oem.view;

/**
 * Interface describing a View serving as an indicator when being used with a {@link ViewFlow}
 * based on it's scrolling positions.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is called by ViewFlow when the Indicator is set
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * The scroll position has been changed. The Indicator may collect data about this event to later
	 * adapt to a ViewSwitch event.
	 * 
	 * @param h
	 *            Current horizontal scroll origin.
	 * @param v
	 *            Current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}

package hk.taldazo.facade.view;

import android.widget.EditText;

/**
 * Implemented by views that insert dialed keys into an address field.
 */
public interface AddressAware {

  /**
   * Set the widget where the dialed address will be appended.
   */
  void setAddressWidget(EditText edit);

  void setCanClickable(boolean b);

}

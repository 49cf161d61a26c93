/*
 * Button subclass with no behaviour of its own; its three constructors pass straight to Button's,
 * so it can be created in code or inflated from XML, with or without a default style.
 */
package hk.taldazo.facade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class DigitButton extends Button {
  
  private static final String TAG = "DigitButton";
    // Constructor
    public DigitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DigitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigitButton(Context context) {
        super(context);
    }
}

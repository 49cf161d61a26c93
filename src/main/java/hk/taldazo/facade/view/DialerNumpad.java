/*
 * Numeric dial pad that inflates its twelve keys from a layout, tags each key with the character
 * it types, and sends every key through one shared listener. A tap inserts that tag at the cursor
 * of the EditText given to setAddressWidget, or appends it when there is no selection. A long
 * press on the zero key inserts "+" instead. Nothing is typed until setAddressWidget has been
 * called.
 */
package hk.taldazo.facade.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import hk.taldazo.facade.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DialerNumpad extends LinearLayout implements AddressAware {

    private boolean mPlayDtmf;
    /**
     * Target of typed characters; null until setAddressWidget is called, and while it is null taps
     * and long presses change nothing.
     */
    private EditText mAddress;
    private DigitButton mDigit0;
    private DigitButton mDigit1;
    private DigitButton mDigit2;
    private DigitButton mDigit3;
    private DigitButton mDigit4;
    private DigitButton mDigit5;
    private DigitButton mDigit6;
    private DigitButton mDigit7;
    private DigitButton mDigit8;
    private DigitButton mDigit9;
    private DigitButton mDigitStar;
    private DigitButton mDigitHash;
    /**
     * Keys in the order 0 to 9, then *, then #, an order that setDigitButtonBackground relies on
     * for matching by index; stays null when the view is built in the layout editor.
     */
    private List<DigitButton> digits;

    public void setPlayDtmf(boolean sendDtmf) {
        this.mPlayDtmf = sendDtmf;
    }

    public DialerNumpad(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's keys as children, so the lookups in
        // initView can find them.
        View mainView = LayoutInflater.from(context).inflate(R.layout.dialer_numpad, this);
        // In the layout editor the keys are only drawn: no tags or listeners are set.
        if(!this.isInEditMode())
            initView(mainView);
    }

    public DialerNumpad(Context context, final AttributeSet attrs) {
        super(context, attrs);
        View mainView = LayoutInflater.from(context).inflate(R.layout.dialer_numpad, this);
        if(!this.isInEditMode())
            initView(mainView);
    }

    public DialerNumpad(Context context, final AttributeSet attrs, int val) {
        super(context, attrs);
        View mainView = LayoutInflater.from(context).inflate(R.layout.dialer_numpad, this);
        if(!this.isInEditMode())
            initView(mainView);
    }

    private void initView(View v) {
        digits = new ArrayList<DigitButton>();
        mDigit0 = (DigitButton)v.findViewById(R.id.Digit00);
        mDigit1 = (DigitButton)v.findViewById(R.id.Digit1);
        mDigit2 = (DigitButton)v.findViewById(R.id.Digit2);
        mDigit3 = (DigitButton)v.findViewById(R.id.Digit3);
        mDigit4 = (DigitButton)v.findViewById(R.id.Digit4);
        mDigit5 = (DigitButton)v.findViewById(R.id.Digit5);
        mDigit6 = (DigitButton)v.findViewById(R.id.Digit6);
        mDigit7 = (DigitButton)v.findViewById(R.id.Digit7);
        mDigit8 = (DigitButton)v.findViewById(R.id.Digit8);
        mDigit9 = (DigitButton)v.findViewById(R.id.Digit9);
        mDigitStar = (DigitButton)v.findViewById(R.id.DigitStar);
        mDigitHash = (DigitButton)v.findViewById(R.id.DigitHash);

        // The tag is the exact text the click handler inserts, so changing a tag changes what that
        // key types.
        mDigit0.setTag("0");
        mDigit1.setTag("1");
        mDigit2.setTag("2");
        mDigit3.setTag("3");
        mDigit4.setTag("4");
        mDigit5.setTag("5");
        mDigit6.setTag("6");
        mDigit7.setTag("7");
        mDigit8.setTag("8");
        mDigit9.setTag("9");
        mDigitStar.setTag("*");
        mDigitHash.setTag("#");

        digits.add(mDigit0);
        digits.add(mDigit1);
        digits.add(mDigit2);
        digits.add(mDigit3);
        digits.add(mDigit4);
        digits.add(mDigit5);
        digits.add(mDigit6);
        digits.add(mDigit7);
        digits.add(mDigit8);
        digits.add(mDigit9);
        digits.add(mDigitStar);
        digits.add(mDigitHash);

        // One listener instance serves all keys and tells them apart only by the view's tag.
        final DialKeyListener lListener = new DialKeyListener();
        for(int i =0;i<digits.size();i++){
            digits.get(i).setOnClickListener(lListener);
            // The touch handler returns false, so the button's own press feedback and click
            // detection still run.
            digits.get(i).setOnTouchListener(lListener);
        }

        // Only the zero key gets a long-press action.
        mDigit0.setOnLongClickListener(lListener);
    }
    /**
     * Backgrounds are applied by index: element 0 goes to the 0 key, 10 to * and 11 to #. A list
     * longer than twelve makes get throw IndexOutOfBoundsException, and a shorter one leaves the
     * remaining keys unchanged.
     */
    public void setDigitButtonBackground(List<Drawable> backgrounds){
        for(int i =0;i<backgrounds.size();i++){
            digits.get(i).setBackgroundDrawable(backgrounds.get(i));
        }
    }


    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setAddressWidget(final EditText pEditText) {
        // Only stores the reference; the field is written to later by the key listener.
        this.mAddress = pEditText;
    }

    @Override
    public void setCanClickable(boolean b) {}

    private final <T> Collection<T> retrieveChildren(ViewGroup pViewGroup, Class<T> pClass) {
        Collection<T> lResultViews = new java.util.ArrayList<T>();
        for (int i=0; i<pViewGroup.getChildCount(); i++) {
            View lView = pViewGroup.getChildAt(i);
            if (lView instanceof ViewGroup) {
                lResultViews.addAll(retrieveChildren((ViewGroup) lView, pClass));
            } else if (pClass.isInstance(lView)) {
                lResultViews.add(pClass.cast(lView));
            }
        }
        return lResultViews;
    }

    private class DialKeyListener implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
        boolean mIsDtmfStarted;

        @Override
        public void onClick(final View v) {
            if (mPlayDtmf) {
            }

            // The tag set in initView, for example "7" for the seven key.
            final String keyCode = (String)v.getTag();
            if (mAddress != null) {
                int lBegin = mAddress.getSelectionStart();
                // getSelectionStart gives -1 when the field has no selection, and the fallback
                // then appends. Example: with text "12" and the cursor after "1", key 5 gives
                // "152"; with no selection it gives "125".
                if (lBegin == -1) {
                    lBegin = mAddress.length();
                }
                if (lBegin >= 0) {
                    mAddress.getEditableText().insert(lBegin, keyCode);
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }

        @Override
        public boolean onLongClick(final View v) {
            if (mAddress != null) {
                int lBegin = mAddress.getSelectionStart();
                if (lBegin == -1) {
                    lBegin = mAddress.getEditableText().length();
                }
                if (lBegin >= 0) {
                    // Inserts at the cursor in the same way as onClick, so a long press on zero
                    // with text "44" and the cursor at the end gives "44+".
                    mAddress.getEditableText().insert(lBegin, "+");
                }
            }
            // Returning true consumes the long press, so no click follows it to type "0" as well.
            return true;
        }
    }

}

/*
 * Keypad view with the same twelve tagged keys as the dial pad, inflated from its own layout, but
 * its keys type nothing themselves: the shared listener only returns the event results that keep
 * normal button behaviour. An address field given to it is passed on to every AddressAware leaf
 * view inside the layout, which are found by a recursive walk of the child tree.
 */
package hk.taldazo.facade.view;

import android.content.Context;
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

public class KeyBoardNumpad extends LinearLayout implements AddressAware {

  private boolean mPlayDtmf;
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
  private List<DigitButton> digits;

  public void setPlayDtmf(boolean sendDtmf) {
    this.mPlayDtmf = sendDtmf;
  }

  public KeyBoardNumpad(Context context) {
    // Sets the play flag to true, while the AttributeSet constructor leaves it at false.
    this(context, true);
  }

  public KeyBoardNumpad(final Context context, boolean sendDtmf) {
    super(context);
    mPlayDtmf = sendDtmf;
    View mainView = LayoutInflater.from(context).inflate(R.layout.keyboard_numpad, this);
    // Skipped in the layout editor, which leaves digits null and the keys without tags or
    // listeners.
    if (!isInEditMode())
      initView(mainView);
  }

  public KeyBoardNumpad(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    View mainView = LayoutInflater.from(context).inflate(R.layout.keyboard_numpad, this);
    if (!isInEditMode())
      initView(mainView);
  }

  @Override
  protected final void onFinishInflate() {
    super.onFinishInflate();
  }

  private void initView(View mainView) {
    digits = new ArrayList<DigitButton>();
    mDigit0 = (DigitButton) mainView.findViewById(R.id.Digit00);
    mDigit1 = (DigitButton) mainView.findViewById(R.id.Digit1);
    mDigit2 = (DigitButton) mainView.findViewById(R.id.Digit2);
    mDigit3 = (DigitButton) mainView.findViewById(R.id.Digit3);
    mDigit4 = (DigitButton) mainView.findViewById(R.id.Digit4);
    mDigit5 = (DigitButton) mainView.findViewById(R.id.Digit5);
    mDigit6 = (DigitButton) mainView.findViewById(R.id.Digit6);
    mDigit7 = (DigitButton) mainView.findViewById(R.id.Digit7);
    mDigit8 = (DigitButton) mainView.findViewById(R.id.Digit8);
    mDigit9 = (DigitButton) mainView.findViewById(R.id.Digit9);
    mDigitStar = (DigitButton) mainView.findViewById(R.id.DigitStar);
    mDigitHash = (DigitButton) mainView.findViewById(R.id.DigitHash);

    // The tags match the dial pad's key characters; the click handler here does not read them.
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

    final DialKeyListener lListener = new DialKeyListener();

    for (int i = 0; i < digits.size(); i++) {
      digits.get(i).setOnClickListener(lListener);
      // Returning false from onTouch leaves the button's own press and click handling in place.
      digits.get(i).setOnTouchListener(lListener);
    }

    mDigit0.setOnLongClickListener(lListener);
  }

  @Override
  public void setAddressWidget(final EditText pEditText) {
      // Only views that are not ViewGroups are matched, so an AddressAware container nested in the
      // layout is walked through but never receives the field itself; with no matching leaf views
      // the call has no effect.
      for (AddressAware lView : retrieveChildren(KeyBoardNumpad.this, AddressAware.class)) {
          lView.setAddressWidget(pEditText);
      }
  }

  /**
   * Depth-first walk in child order, so results from a nested group come before those of its later
   * siblings; a new list is built on each call.
   */
  private final <T> Collection<T> retrieveChildren(ViewGroup pViewGroup, Class<T> pClass) {
    Collection<T> lResultViews = new java.util.ArrayList<T>();
    for (int i = 0; i < pViewGroup.getChildCount(); i++) {
      View lView = pViewGroup.getChildAt(i);
      if (lView instanceof ViewGroup) {
        lResultViews.addAll(retrieveChildren((ViewGroup) lView, pClass));
      } else if (pClass.isInstance(lView)) {
        lResultViews.add(pClass.cast(lView));
      }
    }
    return lResultViews;
  }

  @Override
  public void setCanClickable(boolean b) { }

  private class DialKeyListener implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
    boolean mIsDtmfStarted;

    @Override
    public void onClick(final View v) {
      if (mPlayDtmf) {
      }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      return false;
    }

    @Override
    public boolean onLongClick(final View v) {
      // Consuming the long press on zero stops a click from following it.
      return true;
    }
  }
}

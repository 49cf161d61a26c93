/*
 * Acts on whatever EditText setAddressWidget supplies, and until one is set both click and long
 * click do nothing. setCanClickable switches click and long click on or off together.
 */
package hk.taldazo.facade.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Erase key of the dial pad: a click deletes the character before the cursor of the address
 * field (the last one when it has no cursor), a long click clears the field.
 */
public class EraseButton extends Button implements AddressAware, View.OnClickListener,
        View.OnLongClickListener {

    private EditText mAddress;

    public EraseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EraseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EraseButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void setAddressWidget(EditText edit) {
        mAddress = edit;
    }

    @Override
    public void setCanClickable(boolean b) {
        setClickable(b);
        setLongClickable(b);
    }

    @Override
    public void onClick(View v) {
        if (mAddress == null) {
            return;
        }
        Editable text = mAddress.getEditableText();
        // getSelectionEnd gives -1 when the field has no selection; end then falls back to the
        // text length, and start falls back to end, so the click deletes the last character.
        int end = mAddress.getSelectionEnd();
        if (end == -1) {
            end = text.length();
        }
        int start = mAddress.getSelectionStart();
        if (start == -1) {
            start = end;
        }
        // A selection, even a reversed one, is deleted whole; for example, start 5 and end 2
        // delete the characters at indexes 2 to 4.
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (end > 0) {
            // With the cursor at 0 nothing is deleted; with the cursor at 3 the character at index
            // 2 is removed.
            text.delete(end - 1, end);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mAddress != null) {
            mAddress.getEditableText().clear();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}

/*
 * Builds one settings row from the setup_item layout: an optional left icon, a text, and a
 * right-side accessory chosen by item type (arrow, checkbox, radio button or nothing). setItemType
 * shows the matching accessory and hooks the shared check listener, which forwards state changes
 * to the value listener. Clicks on the row go to onClick. It notifies the selection listener and,
 * for non-arrow rows, flips the checkbox and the radio together so that both hold the same value.
 */
package hk.taldazo.oem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import hk.taldazo.oem.R;

public class SetupLinearLayout extends LinearLayout implements View.OnClickListener{
	private static final String TAG = "SetupLinearLayout";
	private CheckBox check;
	private RadioButton radio;
	private TextView tv;
	private ImageView iv_left;
	private ImageView iv_right;

	public static final int SETUP_ITEMTYPE_NONE = 0;//无右侧附件
	public static final int SETUP_ITEMTYPE_NORMAL = 1;//带向右小箭头
	public static final int SETUP_ITEMTYPE_CHECK = 2;//带复选框
	public static final int SETUP_ITEMTYPE_RADIO = 3;//带单选按钮
	
	private int itemType;
	private OnSetupValueChangedEventListener listener;
	private OnSetupViewSelectedEventListener seletedListener;

	public SetupLinearLayout(Context context) {
		super(context);
		initView();
		// Rows built in code default to the arrow type, while XML rows with no viewtype attribute
		// default to no accessory.
		setItemType(SETUP_ITEMTYPE_NORMAL);
	}

	public SetupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setupItem);

		String text = ta.getString(R.styleable.setupItem_text);
		if(text!=null){
			tv.setText(text);
		}
		Drawable dr = ta.getDrawable(R.styleable.setupItem_icon);
		if(dr!=null){
			iv_left.setImageDrawable(dr);
			iv_left.setVisibility(View.VISIBLE);
		}else{
			iv_left.setVisibility(View.GONE);
		}
		int viewtype = ta.getInt(R.styleable.setupItem_viewtype, SETUP_ITEMTYPE_NONE);
		ta.recycle();
		setItemType(viewtype);
	}
	
	private void initView() {
		setOrientation(HORIZONTAL);
		
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.setup_item, this, true);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv = (TextView) findViewById(R.id.text_middle);
		check = (CheckBox) findViewById(R.id.check);
		radio = (RadioButton) findViewById(R.id.radio);
		
		// Both icons start hidden: the XML constructor reveals the left one when an icon is given,
		// and setItemType decides the right one.
		iv_left.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		this.setOnClickListener(this);
	}

	public void setText(String text){
		tv.setText(text);
	}
	
	public void setItemType(int itemType){
		this.itemType=itemType;
		this.iv_right.setVisibility(itemType==SETUP_ITEMTYPE_NORMAL?View.VISIBLE:View.GONE);
		this.check.setVisibility(itemType==SETUP_ITEMTYPE_CHECK?View.VISIBLE:View.GONE);
		this.radio.setVisibility(itemType==SETUP_ITEMTYPE_RADIO?View.VISIBLE:View.GONE);
		
		if(itemType!=SETUP_ITEMTYPE_NORMAL&&listener!=null){
		}
		// Only checkbox and radio rows get the change listener, so for a row set up only as arrow
		// or plain, the value listener is not called.
		if(itemType==SETUP_ITEMTYPE_CHECK){
			this.check.setOnCheckedChangeListener(onCheckedChangeListener);
		}
		if(itemType==SETUP_ITEMTYPE_RADIO){
			this.radio.setOnCheckedChangeListener(onCheckedChangeListener);
		}
	}

	@Override
	public void onClick(View v) {
		if(seletedListener != null){
			seletedListener.onClick(this);
		}
		// Toggles from the checkbox state: a checked row becomes unchecked on both controls and an
		// unchecked one becomes checked on both, even for plain rows where the controls are
		// hidden.
		if(itemType!=SETUP_ITEMTYPE_NORMAL){
			boolean checked = check.isChecked();
			check.setChecked(!checked);
			radio.setChecked(!checked?true:false);
		}else{
			// Arrow rows do not toggle; instead they get a second callback, onSetupViewSelected,
			// with the clicked view.
			if(seletedListener != null)
				seletedListener.onSetupViewSelected(v);
		}
	}
	
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(listener!=null){
				listener.onSetupValueChanged(SetupLinearLayout.this, isChecked);
			}
		}
	};
	
	public int getItemType() {
		return itemType;
	}

	/**
	 * Reads the checkbox alone, which also works for radio rows because onClick and setSetupValue
	 * keep both controls equal.
	 */
	public boolean getSetupValue() {
		return check.isChecked();
	}
	public void setSetupValue(boolean checked) {
		check.setChecked(checked);
		radio.setChecked(checked);
	}
	/**
	 * Only the checkbox and radio are enabled or disabled. Super is not called, so the row itself
	 * still takes clicks and onClick still toggles the controls.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		check.setEnabled(enabled);
		radio.setEnabled(enabled);
	}
	
	public void setOnSetupValueChangedListener(OnSetupValueChangedEventListener listener){
		this.listener=listener;
	}
	public void setOnSetupViewSelectedListener(OnSetupViewSelectedEventListener seletedListener){
		this.seletedListener=seletedListener;
	}
	
	public interface OnSetupValueChangedEventListener{
		void onSetupValueChanged(View v, boolean checked);
	}
	public interface OnSetupViewSelectedEventListener{
		void onSetupViewSelected(View v);
		void onClick(View v);
	}
	
	
}

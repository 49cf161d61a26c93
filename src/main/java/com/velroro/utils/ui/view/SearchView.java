/*
 * Builds a search bar by inflating a layout holding a query field, a search icon, a delete icon
 * and an extra button, then styling each child from XML attributes. The three-argument constructor
 * copies every attribute into fields first, and initView applies them only after inflation,
 * because the helpers look the children up by id. Text edits are forwarded to an optional
 * OnQueryTextListener. The delete icon shows only when it is enabled and the text is non-empty,
 * and on focus change also only while the field has focus; tapping it clears the text.
 */
package com.velroro.utils.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.velroro.R;

/********************************************
 * Custom Search Edit View
 */
@SuppressLint("NewApi")
public class SearchView extends LinearLayout implements android.view.View.OnClickListener{
	
	private EditText mEtQuery;
	private Drawable mDeleteIcon,mQueryLayBg,mSearchIcon;
	private android.widget.ImageView.ScaleType mIconScaleType;
	private ImageView mIvDelete;
	private boolean mDeleteIconVisible,mSearchIconNearByQueryTxt,mCustomBtnVisible,mQueryFocusableInTouchMode;
	/**
	 * A value of -1 means "not set": the init helpers apply a size or padding only when it is
	 * above zero.
	 */
	private float mIconWidth = -1,mCustomPaddingLeft = -1;
	private float mCustomBtnTextSize,mQueryTextSize;
	private String mCustomBtnText,mQueryHintText;
	private int mCustomBtnTextColor,mQueryTextColor;
	private Button mBtnCustom;
	private OnQueryTextListener listener;
	private final static ScaleType[] mScaleTypeArray = {
			ScaleType.MATRIX,
			ScaleType.FIT_XY,
			ScaleType.FIT_START,
			ScaleType.FIT_CENTER,
			ScaleType.FIT_END,
			ScaleType.CENTER,
			ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE};
	
	public SearchView(Context context) {
		this(context, null);
	}
	public SearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
		this.mDeleteIcon = ta.getDrawable(R.styleable.SearchView_deleteIcon);
		this.mDeleteIconVisible = ta.getBoolean(R.styleable.SearchView_deleteVisible, true);
		this.mSearchIcon = ta.getDrawable(R.styleable.SearchView_searchIcon);
		this.mSearchIconNearByQueryTxt = ta.getBoolean(R.styleable.SearchView_searchIconNearByQueryTxt, false);
		this.mIconWidth = ta.getDimension(R.styleable.SearchView_searchIconWidth, -1);
		// The attribute's integer picks a ScaleType by its index in mScaleTypeArray; the default
		// of 3 selects FIT_CENTER.
		this.mIconScaleType = mScaleTypeArray[ta.getInt(R.styleable.SearchView_searchIconScaleType, 3)];
		
		this.mQueryLayBg = ta.getDrawable(R.styleable.SearchView_queryLayBg);
		this.mQueryTextSize = ta.getDimension(R.styleable.SearchView_queryTextSize, -1);
		// The default of 0xffffffff is opaque white, and it is applied even when the attribute is
		// absent.
		this.mQueryTextColor = ta.getColor(R.styleable.SearchView_queryTextColor, 0xffffffff);
		this.mQueryHintText = ta.getString(R.styleable.SearchView_queryHintText);
		
		this.mCustomBtnText = ta.getString(R.styleable.SearchView_customBtnText);
		this.mCustomBtnTextSize = ta.getDimension(R.styleable.SearchView_customBtnTextSize, -1);
		this.mCustomBtnTextColor = ta.getColor(R.styleable.SearchView_customBtnTextColor, 0xffffffff);
		this.mCustomBtnVisible = ta.getBoolean(R.styleable.SearchView_customBtnVisible, true);
		this.mCustomPaddingLeft = ta.getDimension(R.styleable.SearchView_customBtnPaddingLeft, -1);
		// This reads the standard android:focusableInTouchMode attribute; besides the query field,
		// it also decides whether onInterceptTouchEvent takes every touch.
		this.mQueryFocusableInTouchMode = ta.getBoolean(R.styleable.SearchView_android_focusableInTouchMode, true);
		ta.recycle();

		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.view_search, this);
		if(this.mQueryLayBg != null)
			findViewById(R.id.lay_query).setBackground(this.mQueryLayBg);		
		this.mIvDelete = (ImageView) findViewById(R.id.iv_delete);
		initIvSearchIcon();
		initEtQuery();
		initBtnCustom();
	}
	
	private void initIvSearchIcon() {
		ImageView ivSearchIcon = (ImageView) findViewById(R.id.iv_searchicon);
		// When no searchIcon attribute was given, it falls back to the bundled icon_search
		// drawable.
		ivSearchIcon.setImageDrawable(this.mSearchIcon == null ? getResources().getDrawable(R.drawable.icon_search) : this.mSearchIcon);
		ivSearchIcon.setScaleType(mIconScaleType);
		if(this.mIconWidth > 0)
			ivSearchIcon.getLayoutParams().width = (int)this.mIconWidth;		
		// Setting the same params object again makes the width change take effect in the next
		// layout pass.
		ivSearchIcon.setLayoutParams(ivSearchIcon.getLayoutParams());
	}
	
	private void initBtnCustom() {
		this.mBtnCustom = (Button) findViewById(R.id.btn_custom);
		this.mBtnCustom.setVisibility(this.mCustomBtnVisible ? View.VISIBLE : View.GONE);
		if(this.mCustomBtnTextSize > 0)
			this.mBtnCustom.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mCustomBtnTextSize);
		this.mBtnCustom.setTextColor(this.mCustomBtnTextColor);
		if(!TextUtils.isEmpty(this.mCustomBtnText))
			this.mBtnCustom.setText(this.mCustomBtnText);		
		if(this.mCustomPaddingLeft > 0)
			this.mBtnCustom.setPadding((int)this.mCustomPaddingLeft, this.mBtnCustom.getPaddingTop(), this.mBtnCustom.getPaddingRight(), this.mBtnCustom.getPaddingBottom());
	}
	
	private void initEtQuery() {
		this.mEtQuery = (EditText) findViewById(R.id.et_query);
		// WRAP_CONTENT shrinks the field to the width of its text instead of the width set in the
		// layout.
		if(this.mSearchIconNearByQueryTxt) {
			ViewGroup.LayoutParams layoutParams = this.mEtQuery.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			this.mEtQuery.setLayoutParams(layoutParams);
		}
		if(this.mQueryTextSize > 0)
			this.mEtQuery.setTextSize(TypedValue.COMPLEX_UNIT_PX, mQueryTextSize);
		this.mEtQuery.setTextColor(this.mQueryTextColor);
		if(!TextUtils.isEmpty(this.mQueryHintText)) 
			this.mEtQuery.setHint(this.mQueryHintText);
		this.mEtQuery.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The listener is also called from afterTextChanged, so each edit reaches it twice
				// with the same text.
				if(listener != null)
					listener.onQueryTextChange(s.toString());
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				if(listener != null)
					listener.onQueryTextChange(s.toString());
				// Reads the live text rather than s; both hold the same content at this point.
				if(mDeleteIconVisible && !TextUtils.isEmpty(mEtQuery.getText().toString())) 
					mIvDelete.setVisibility(View.VISIBLE);
				else
					mIvDelete.setVisibility(View.GONE);
			}
		});
		this.mEtQuery.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(mDeleteIconVisible && hasFocus && !TextUtils.isEmpty(mEtQuery.getText().toString())) 
					mIvDelete.setVisibility(View.VISIBLE);
				else
					mIvDelete.setVisibility(View.GONE);
			}
		});
		if(this.mDeleteIcon != null)
			this.mIvDelete.setImageDrawable(this.mDeleteIcon);
		// This hides the icon from the start, and both listeners above keep it hidden because they
		// check the same flag.
		if(!this.mDeleteIconVisible)
			this.mIvDelete.setVisibility(View.GONE);
		this.mIvDelete.setOnClickListener(this);
		this.mEtQuery.setFocusableInTouchMode(mQueryFocusableInTouchMode);
	}

	public EditText getEtQuery() {
		return this.mEtQuery;
	}

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		// When the field is not focusable in touch mode, this layout takes every touch event, so
		// the field, delete icon and button get none.
		return mQueryFocusableInTouchMode ? super.onInterceptTouchEvent(ev) : true;
	}
	
	/**
	 * you can also change query hint via this method. 
	 * @param hint
	 */
	public void setQueryHint(String hint) {
		// mEtQuery is assigned during construction, so this can be called at any time after the
		// view is built.
		this.mEtQuery.setHint(hint);
	}
	
	public void setOnQueryTextListener(OnQueryTextListener listener) {
		// Only one listener is held: a new one replaces the old, and null stops the notifications.
		this.listener = listener;
	}
	
	public void setOnCustomBtnListener(View.OnClickListener listener) {
		// Replaces any click listener already set on the button; the button stays hidden if
		// customBtnVisible was false.
		this.mBtnCustom.setOnClickListener(listener);
	}
	
	public interface OnQueryTextListener {
		/**
		 * Called when the query text changes.
		 */
		public boolean onQueryTextChange(String newText);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_delete:
				// Clearing the text fires the TextWatcher, which sends "" to the listener and
				// hides the delete icon.
				this.mEtQuery.setText("");
				break;

			default:break;
		}
	}
	
}

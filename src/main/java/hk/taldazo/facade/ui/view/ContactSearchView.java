/*
 * A search bar view that inflates its own layout on demand and reports every change in the input
 * text to a search listener. A close button clears the text and hides the keyboard. An optional
 * helper area forwards its clicks to a second listener, and a badge shows or hides an
 * unread-message count. Neither constructor inflates anything. One of the initSearchView overloads
 * must run before any other method, because every child view field stays null until then.
 */
package hk.taldazo.facade.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.R;

public class ContactSearchView extends LinearLayout {

    private static final String TAG = "ContactSearchView";

    /**
     * These widget fields are looked up from the inflated layout and stay null until
     * initSearchView runs.
     */
    private EditText searchEditText;
    private ImageView searchCloseImageView;

    /**
     * Set only by the two-argument constructor. It is applied as the input hint during
     * initSearchView, and only when it is non-empty.
     */
    private String searchHintContent;

    private Activity activity;
    private RelativeLayout rl_helper;
    private ImageView mIvHelper;
    private LinearLayout ll_meesage_count;
    private TextView tv_meesage_count;

    /**
     * Returns null before initSearchView has run.
     */
    public RelativeLayout getRl_helper() {
        return rl_helper;
    }

    public void setRl_helper(RelativeLayout rl_helper) {
        this.rl_helper = rl_helper;
    }

    public ContactSearchView(Context context) {
        super(context);
    }

    public ContactSearchView(Context context, String searchHintContent) {
        super(context);
        this.searchHintContent = searchHintContent;
    }

    public ContactSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overload inflates the layout and wires the close button and the text watcher. It leaves
     * the helper area at whatever visibility the layout gives it and sets no click listener on it,
     * so helper clicks do nothing. The hint must be set before this call to take effect.
     */
    public void initSearchView(OnStartSearchContactEventListener listener) {
        // Inflate
        View.inflate(getContext(), R.layout.contact_search, this);
        // Get widget.
        searchCloseImageView = (ImageView) findViewById(R.id.contact_search_close);
        searchCloseImageView.setOnClickListener(linkmanOnClickListener);

        searchEditText = (EditText) findViewById(R.id.contact_autotextview);
        // Configure.
        searchEditText.addTextChangedListener(searchTextWatcher);
        if (!TextUtils.isEmpty(searchHintContent)) {
            searchEditText.setHint(searchHintContent);
        }
        rl_helper = (RelativeLayout) findViewById(R.id.rl_helper);
        mIvHelper = (ImageView) findViewById(R.id.iv_helper);

        ll_meesage_count = (LinearLayout) findViewById(R.id.ll_meesage_count);
        tv_meesage_count = (TextView) findViewById(R.id.tv_meesage_count);

        // Set listener.
        this.listener = listener;
    }

    /**
     * Does the same as the one-argument overload, but also makes the helper area visible and
     * routes its clicks to helperListener. Both listeners are stored before the click handler is
     * attached.
     */
    public void initSearchView(OnStartSearchContactEventListener listener, OnHelperListener helperListener) {
        // Inflate
        View.inflate(getContext(), R.layout.contact_search, this);
        // Get widget.
        searchCloseImageView = (ImageView) findViewById(R.id.contact_search_close);
        searchCloseImageView.setOnClickListener(linkmanOnClickListener);

        searchEditText = (EditText) findViewById(R.id.contact_autotextview);
        // Configure.
        searchEditText.addTextChangedListener(searchTextWatcher);
        if (!TextUtils.isEmpty(searchHintContent)) {
            searchEditText.setHint(searchHintContent);
        }
        rl_helper = (RelativeLayout) findViewById(R.id.rl_helper);
        mIvHelper = (ImageView) findViewById(R.id.iv_helper);
        rl_helper.setVisibility(VISIBLE);
        this.helperListener = helperListener;
        // Set listener.
        this.listener = listener;

        ll_meesage_count = (LinearLayout) findViewById(R.id.ll_meesage_count);
        tv_meesage_count = (TextView) findViewById(R.id.tv_meesage_count);

        rl_helper.setOnClickListener(helperOnClickListener);
    }


    /**
     * 输入框点击响应
     */
    private OnClickListener linkmanOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.contact_search_close:
                    // Clearing the text fires searchTextWatcher, so the search listener receives
                    // an empty key "" right after the close button is tapped.
                    searchEditText.setText("");
                    ContextUtils.hidesoftInput(ContactSearchView.this.getContext(), searchEditText);
                    break;
            }
        }
    };

    private OnClickListener helperOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null helper listener is allowed; the click is then ignored.
            if (helperListener != null) {
                helperListener.onShowHelpMes();
            }
        }
    };

    public void startSearch() {
        // This only changes the view's selected state. It does not request focus or open the
        // keyboard.
        searchEditText.setSelected(true);
    }

    public void endSearch() {
        // The keyboard is hidden first, and then focus is dropped from the input.
        ContextUtils.hidesoftInput(ContactSearchView.this.getContext(), searchEditText);
        searchEditText.clearFocus();
    }

    /**
     * 获取搜索输入框中输入的文字
     */
    public String getSearchText() {
        // Reads the live editable content, so it reflects any text typed since the last watcher
        // call.
        return searchEditText.getEditableText().toString();
    }

    private OnStartSearchContactEventListener listener;

    private OnHelperListener helperListener;

    /**
     * Only afterTextChanged acts. It passes the whole current text, not the changed part, so
     * typing "ab" one letter at a time sends "a" and then "ab". Changes made in code, such as the
     * close button's setText, also reach the listener.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String key = editable.toString();
            Log.v(TAG, "afterTextChanged()#text=" + key);

            if (null != listener) {
                listener.onStartSearchContact(key);
            }
        }
    };

    public void updateMessageCount(int number) {
        // For example, 3 shows the badge with the text "3". Zero or any negative number hides it
        // with GONE, so it takes no layout space.
        if (number > 0) {
            ll_meesage_count.setVisibility(View.VISIBLE);
            tv_meesage_count.setText(String.valueOf(number));
        } else {
            ll_meesage_count.setVisibility(View.GONE);
        }
    }

    public interface OnStartSearchContactEventListener {
        void onStartSearchContact(String key);
    }

    public interface OnHelperListener {
        void onShowHelpMes();
    }

}

/*
 * Chooses one of two layouts in onCreate by whether the EXTRA_CARD_ID extra is present, and wires
 * only that layout's views. In the card layout, submit checks the fields against the on-screen
 * code and runs RechargeTask, which sends the number, card number and password to the server off
 * the UI thread and then either closes the page or shows a new code. In the buy layout, tapping
 * the Alipay row builds an order string from the intent's card extras and hands it to AlipayTask,
 * which closes the page only when Alipay reports the paid status. Both tasks report their outcome
 * in toasts.
 */
package hk.taldazo.oem.more;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.network.UserConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.view.SetupLinearLayout;

import java.util.Random;

/**
 * Recharge with a card (from settings and the recharge page): number, card number and password,
 * and a four-digit code shown on screen. Started with a card on sale (the EXTRA_CARD_* extras) it
 * is that card's buy page, paid through Alipay.
 */
public class RechargeActivity extends ActivityPageBase implements View.OnClickListener {

	/**
	 * The presence of the id alone decides the mode; name, price and detail fill the buy page text
	 * and the order.
	 */
	public static final String EXTRA_CARD_ID = "cardId";
	public static final String EXTRA_CARD_NAME = "cardName";
	public static final String EXTRA_CARD_PRICE = "cardPrice";
	public static final String EXTRA_CARD_DETAIL = "cardDetail";

	/** The result status of a paid Alipay order. */
	private static final String ALIPAY_PAID = "9000";

	private View topLayout;
	private ImageButton btn_back;
	private TextView tv_title;
	private EditText et_phonenum, et_recharge_number, et_recharge_password, et_verificationcode;
	private TextView tv_verificationcode;
	/**
	 * The code last shown, which validate compares with what the user types; it is set only in the
	 * card layout.
	 */
	private String currentVerificationcode;
	private ConfigurationEx configuration;
	private String installPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configuration = new AndroidConfiguration(this);
		// The logged-in number fills the editable number field in the card layout, and the fixed
		// number text and the order in the buy layout.
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);
		boolean buyCard = getIntent().hasExtra(EXTRA_CARD_ID);
		setContentView(buyCard ? R.layout.activity_recharge_buy : R.layout.activity_recharge);

		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		btn_back.setOnClickListener(this);
		if (buyCard) {
			tv_title.setText(getString(R.string.buy_recharge_card));
			initBuyView();
		} else {
			tv_title.setText(getString(R.string.recharge_card));
			initCardView();
		}
	}

	/**
	 * Runs only in the card layout; validate, onClick and RechargeTask use the views found here,
	 * so they depend on this having run.
	 */
	private void initCardView() {
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_phonenum.setText(installPhone);
		et_recharge_number = (EditText) findViewById(R.id.et_recharge_number);
		et_recharge_password = (EditText) findViewById(R.id.et_recharge_password);
		et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
		tv_verificationcode = (TextView) findViewById(R.id.tv_verificationcode);
		tv_verificationcode.setOnClickListener(this);
		findViewById(R.id.linearlayout_submit).setOnClickListener(this);
		// A code is shown as soon as the page opens, so validate never compares against a null
		// code.
		generateVerificationcode();
	}

	/**
	 * The buy layout has no edit fields or code; tapping the Alipay row is its only action.
	 */
	private void initBuyView() {
		((TextView) findViewById(R.id.tv_recharge_phonenum)).setText(installPhone);
		((TextView) findViewById(R.id.tv_recharge_subject)).setText(getIntent().getStringExtra(EXTRA_CARD_NAME));
		((TextView) findViewById(R.id.tv_recharge_detail)).setText(getString(R.string.recharge_detail,
				getIntent().getStringExtra(EXTRA_CARD_DETAIL), getIntent().getStringExtra(EXTRA_CARD_PRICE)));
		SetupLinearLayout setupAlipay = (SetupLinearLayout) findViewById(R.id.setupitem_alipay);
		setupAlipay.setOnSetupViewSelectedListener(new SetupLinearLayout.OnSetupViewSelectedEventListener() {
			@Override
			public void onSetupViewSelected(View v) {
			}

			@Override
			public void onClick(View v) {
				// The order is built at tap time, so each tap gets a fresh out_trade_no from the
				// clock.
				new AlipayTask().execute(buildOrderInfo());
			}
		});
	}

	/** The order Alipay is asked to pay: the card for the logged-in number, at the card's price. */
	private String buildOrderInfo() {
		// out_trade_no joins the number and the current milliseconds with no separator, and body
		// carries the card id and the number separated by a semicolon. The extra values go in as
		// they are.
		return "out_trade_no=" + installPhone + System.currentTimeMillis()
				+ "&subject=" + getIntent().getStringExtra(EXTRA_CARD_NAME)
				+ "&body=" + getIntent().getStringExtra(EXTRA_CARD_ID) + ";" + installPhone
				+ "&total_fee=" + getIntent().getStringExtra(EXTRA_CARD_PRICE)
				+ "&notify_url=" + getString(R.string.alipay_notify_url);
	}

	/** Four digits 0-8, as on the password page. */
	private void generateVerificationcode() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			// Digits are appended as characters, so a leading zero stays: draws 0, 7, 2, 5 give
			// "0725".
			sb.append(new Random().nextInt(9));
		}
		currentVerificationcode = sb.toString();
		tv_verificationcode.setText(currentVerificationcode);
	}

	private boolean validate() {
		if (TextUtils.isEmpty(et_recharge_number.getText().toString().trim())) {
			Toast.makeText(this, R.string.recharge_number_request, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(et_recharge_password.getText().toString().trim())) {
			Toast.makeText(this, R.string.recharge_password_request, Toast.LENGTH_SHORT).show();
			return false;
		}
		// The typed code is trimmed and must match the shown one exactly.
		if (!currentVerificationcode.equals(et_verificationcode.getText().toString().trim())) {
			Toast.makeText(this, R.string.input_correct_verificationcode, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The back button, the code text (a tap shows a new code) and the submit row share this
		// listener.
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.tv_verificationcode) {
			generateVerificationcode();
		} else if (id == R.id.linearlayout_submit) {
			if (validate()) {
				// The same trimmed values that validate checked are sent, with the number as
				// typed, which may differ from the logged-in one.
				new RechargeTask(et_phonenum.getText().toString().trim(), et_recharge_number.getText().toString().trim(),
						et_recharge_password.getText().toString().trim()).execute();
			}
		}
	}

	private class RechargeTask extends AsyncTask<Void, Void, ResponseResult> {
		private final String number;
		private final String cardNumber;
		private final String cardPassword;

		public RechargeTask(String number, String cardNumber, String cardPassword) {
			this.number = number;
			this.cardNumber = cardNumber;
			this.cardPassword = cardPassword;
		}

		@Override
		protected ResponseResult doInBackground(Void... params) {
			// Runs on a background thread; onPostExecute treats a null result as a failure.
			return UserConnector.recharge(RechargeActivity.this, number, cardNumber, cardPassword);
		}

		@Override
		protected void onPostExecute(ResponseResult responseResult) {
			if (responseResult != null && responseResult.isSuccess()) {
				// The server's message is shown when there is one; recharge_success only when it
				// gives none.
				showText(responseResult.getText(), R.string.recharge_success);
				finish();
			} else {
				// A rejected card needs the code typed again.
				generateVerificationcode();
				// The old typed code is cleared, so the new code must be entered before the next
				// submit.
				et_verificationcode.setText("");
				showText(responseResult != null ? responseResult.getText() : null, R.string.recharge_failed);
			}
		}
	}

	private class AlipayTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... orderInfo) {
			// pay blocks until the Alipay flow ends, which is why it runs off the UI thread; its
			// result string is read in onPostExecute.
			return new PayTask(RechargeActivity.this).pay(orderInfo[0], true);
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is found by looking for resultStatus={9000} in the result text. Any other
			// status, or null, shows the failure toast and leaves the page open for another try.
			if (result != null && result.contains("resultStatus={" + ALIPAY_PAID + "}")) {
				Toast.makeText(RechargeActivity.this, R.string.recharge_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(RechargeActivity.this, R.string.recharge_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows the given text, or the default string resource when the text is null or empty.
	 */
	private void showText(String text, int defaultText) {
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, defaultText, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}
}

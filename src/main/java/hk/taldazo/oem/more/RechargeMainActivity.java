/*
 * Shows the logged-in number and two rows: card recharge opens RechargeActivity as it is, while
 * the sale row asks the server for the cards on sale on each tap. GetRechargeCardListTask replaces
 * cardList with the server's list, and CardAdapter reads that field on every call, so it redraws
 * from the new list. Tapping a card copies its id, name, price and detail into RechargeActivity's
 * extras, which makes that page the card's buy page.
 */
package hk.taldazo.oem.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.bo.RechargeCard;
import hk.taldazo.facade.network.UserConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.view.SetupLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge page of the More grid: the number that is recharged, recharge with a card, and the
 * cards on sale, which the server lists when the sale row is tapped. A card opens its buy page.
 */
public class RechargeMainActivity extends ActivityPageBase implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View topLayout;
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView textView5;
	private ListView lv_recharge_card;
	/**
	 * Starts empty, so the list shows no rows until the server answers. The list is replaced
	 * rather than filled, so the adapter must read this field each time instead of holding its own
	 * copy.
	 */
	private List<RechargeCard> cardList = new ArrayList<RechargeCard>();
	private CardAdapter cardAdapter;
	private ConfigurationEx configuration;
	private String installPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargemain);
		configuration = new AndroidConfiguration(this);
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);

		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.recharge));
		btn_back.setOnClickListener(this);

		// Shows the number that will be recharged.
		textView5 = (TextView) findViewById(R.id.textView5);
		textView5.setText(installPhone);

		SetupLinearLayout setupCardRecharge = (SetupLinearLayout) findViewById(R.id.setupitem_taldazo_recharge);
		setupCardRecharge.setOnSetupViewSelectedListener(setupViewSelectedListener);
		SetupLinearLayout setupSale = (SetupLinearLayout) findViewById(R.id.setupitem_sale);
		setupSale.setOnSetupViewSelectedListener(setupViewSelectedListener);

		lv_recharge_card = (ListView) findViewById(R.id.lv_recharge_card);
		cardAdapter = new CardAdapter();
		lv_recharge_card.setAdapter(cardAdapter);
		lv_recharge_card.setOnItemClickListener(this);
	}

	/**
	 * One listener serves both setup rows, told apart by view id; only clicks act, and selection
	 * does nothing.
	 */
	private SetupLinearLayout.OnSetupViewSelectedEventListener setupViewSelectedListener = new SetupLinearLayout.OnSetupViewSelectedEventListener() {
		@Override
		public void onSetupViewSelected(View view) {
		}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.setupitem_taldazo_recharge) {
				// With no extras, RechargeActivity opens its card form.
				startActivity(new Intent(RechargeMainActivity.this, RechargeActivity.class));
			} else if (id == R.id.setupitem_sale) {
				// Each tap starts a new request, and a later answer replaces an earlier list.
				new GetRechargeCardListTask().execute();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position maps straight to cardList, since the list has no header rows.
		RechargeCard card = cardList.get(position);
		Intent intent = new Intent(this, RechargeActivity.class);
		// EXTRA_CARD_ID is what switches RechargeActivity to its buy layout, so it must be set;
		// price and detail feed both the page text and the Alipay order.
		intent.putExtra(RechargeActivity.EXTRA_CARD_ID, card.getId());
		intent.putExtra(RechargeActivity.EXTRA_CARD_NAME, card.getName());
		intent.putExtra(RechargeActivity.EXTRA_CARD_PRICE, card.getPrice());
		intent.putExtra(RechargeActivity.EXTRA_CARD_DETAIL, card.getDetail());
		startActivity(intent);
	}

	private class GetRechargeCardListTask extends AsyncTask<Void, Void, ResponseResult> {

		@Override
		protected ResponseResult doInBackground(Void... params) {
			return UserConnector.getRechargeCardList(RechargeMainActivity.this);
		}

		@Override
		protected void onPostExecute(ResponseResult responseResult) {
			if (responseResult != null && responseResult.isSuccess()) {
				// The result data is cast to a card list without a check; data of another type
				// would fail only when a row reads it.
				cardList = (List<RechargeCard>) responseResult.getResultData();
				cardAdapter.notifyDataSetChanged();
			} else if (responseResult != null && !TextUtils.isEmpty(responseResult.getText())) {
				// The server's message is used when there is one; otherwise signin_failed_info
				// covers both a null result and a failure with no text.
				ContextUtils.showToast(RechargeMainActivity.this, responseResult.getText());
			} else {
				ContextUtils.showToast(RechargeMainActivity.this, R.string.signin_failed_info);
			}
		}
	}

	/** One row per card on sale: its name, and what it gives at its price. */
	private class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cardList.size();
		}

		@Override
		public Object getItem(int position) {
			return cardList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RechargeMainActivity.this).inflate(R.layout.recharge_card_item, parent,
						false);
			}
			RechargeCard card = cardList.get(position);
			((TextView) convertView.findViewById(R.id.tv_subject)).setText(card.getName());
			((TextView) convertView.findViewById(R.id.tv_detail)).setText(getString(R.string.recharge_detail,
					card.getDetail(), card.getPrice()));
			return convertView;
		}
	}
}

/*
 * Shows a title bar and two entries: one opens ContactInviteActivity and the other opens
 * ShakeActivity, while the back button closes the screen. setView binds the views and registers
 * this activity as the click listener for all three, and onClick routes each click by view id.
 */
package hk.taldazo.oem.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.oem.R;

public class EarnMoneyActivity extends ActivityPageBase implements
        View.OnClickListener {
    private static final String TAG = "MoreActivity";

    // UI Declaration
    // ===============
    private View topLayout;

    private ImageButton btn_back;
    private TextView tv_title;

    private TextView mMoreItemSignin;
    private TextView mMoreItemInviteFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnmoney);
        setView();
    }

    private void setView() {
        topLayout = findViewById(R.id.top_layout);
        btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
        tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.money));
        btn_back.setOnClickListener(this);

        mMoreItemSignin = (TextView) findViewById(R.id.moreitem_signin);
        mMoreItemSignin.setOnClickListener(this);
        mMoreItemInviteFriend = (TextView) findViewById(R.id.moreitem_invite_friend);
        mMoreItemInviteFriend.setOnClickListener(this);
    }

    /**
     * Protected, so subclasses can override it; onClick calls it for the invite entry, while the
     * sign-in entry starts ShakeActivity inline.
     */
    protected void onStartContactsInviteActivity() {
        Intent intent = new Intent(this, ContactInviteActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        case R.id.moreitem_invite_friend:
            onStartContactsInviteActivity();
            break;
        case R.id.moreitem_signin:
            Intent intent = new Intent(this, ShakeActivity.class);
            startActivity(intent);
            break;
        }
    }
}

/*
 * Password change screen. Submitting runs validate against a locally generated four-digit code and
 * the password rules. On success, ResetPasswordTask sends the old and new passwords for the
 * logged-in number. When the server answers "success", the stored login user gets the new password
 * and the screen closes. Otherwise a fresh code is shown and the code field is cleared. A shared
 * ProgressDialog is visible while the request runs.
 */
package hk.taldazo.oem.more;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.AndroidConfiguration;

import java.util.Random;

public class ModifyPasswordActivity extends ActivityPageBase implements View.OnClickListener {
	
	private TextView tv_title;
	private View topLayout;
	private ImageButton btn_back;
	private Button btn_submit;
	private TextView tv_verificationcode;
	private String currentVerificationcode;
	private EditText et_original_pwd,et_new_pwd,et_valication_code,et_new_pwd_2;
	private ProgressDialog progressDialog;
	private Configuration configuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd_layout);
		configuration = new AndroidConfiguration(this);
		initView();
	}

	private void initView() {
		topLayout = findViewById(R.id.top_layout);		
		btn_back = (ImageButton)topLayout.findViewById(R.id.btn_back);
		
		tv_title = (TextView)topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.modify_pwd));
		
		btn_back.setOnClickListener(this);
		
		btn_submit = (Button)this.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		tv_verificationcode = (TextView)this.findViewById(R.id.tv_verificationcode);
		tv_verificationcode.setOnClickListener(this);
		generateVerificationcode();
		
		et_original_pwd = (EditText)this.findViewById(R.id.et_original_pwd);
		et_new_pwd = (EditText)this.findViewById(R.id.et_new_pwd);
		et_new_pwd_2 = (EditText) this.findViewById(R.id.et_new_pwd_2);
		
		et_valication_code = (EditText)this.findViewById(R.id.et_valication_code);
		
		
	}
	
	/**
	 * Builds four digits from nextInt(9), so each digit is 0 to 8. The code is shown in the
	 * tappable TextView, and tapping it makes a new one.
	 */
	private void generateVerificationcode() {
		StringBuffer sb = new StringBuffer();
		for(int i=0 ; i<4 ; i++){
			sb.append(new Random().nextInt(9));
		}
		currentVerificationcode=sb.toString();
		tv_verificationcode.setText(currentVerificationcode);
	}
	
	/**
	 * Checks run in order and stop at the first failure with its own toast. The local code comes
	 * first, so a wrong code hides every other error. currentVerificationcode is set in initView,
	 * so it is never null here. All inputs are trimmed first.
	 */
	private boolean validate() {
		String inputValicationCode = et_valication_code.getText().toString().trim();
		String inputOriginalPwd = et_original_pwd.getText().toString().trim();
		String inputNewPwd = et_new_pwd.getText().toString().trim();
		String inputNewPwd2 = et_new_pwd_2.getText().toString().trim();
		if(!currentVerificationcode.equals(inputValicationCode)){
			Toast.makeText(this, R.string.input_correct_verificationcode, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(inputOriginalPwd)){
			Toast.makeText(this, R.string.input_correct_pwd, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(inputNewPwd) || TextUtils.isEmpty(inputNewPwd2)){
			Toast.makeText(this, R.string.input_new_pwd, Toast.LENGTH_SHORT).show();
			return false;
		}

		// The first entry must have at least 5 characters and the second at most 15. The equality
		// check below then forces both to be the same, so any accepted password is 5 to 15
		// characters long.
		if(inputNewPwd.length() < 5 || inputNewPwd2.length() > 15){
			Toast.makeText(this, R.string.input_pwd_prompt, Toast.LENGTH_SHORT).show();
			return false;
		}

		// Three fixed values are refused outright.
		if(inputNewPwd.equals("22884646") || inputNewPwd.equals("00000") || inputNewPwd.equals("995995")){
			Toast.makeText(this, R.string.input_pwd_forbid, Toast.LENGTH_SHORT).show();
			return false;
		}

		// Each character must be between 33 and 126, which is printable ASCII without the space.
		// Example: "ab c12" fails at the space (32).
		for(int i=0; i<inputNewPwd.length(); i++){
			int c = inputNewPwd.charAt(i);
			if(c < 33 || c > 126){
				Toast.makeText(this, R.string.password_illegal, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		// Mismatch is checked last, after the length and character rules have been applied to the
		// first entry.
		if(!inputNewPwd.equals(inputNewPwd2)){
			Toast.makeText(this, R.string.password_dismatch, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.btn_back) {
			this.finish();
		}
		else if(viewId == R.id.btn_submit) {
			if(validate()){
				// The fields are read again and trimmed here, matching the values validate just
				// accepted.
				new ResetPasswordTask(et_original_pwd.getText().toString().trim(), 
						et_new_pwd.getText().toString().trim()).execute();				
			}
		}
		else if(viewId == R.id.tv_verificationcode){
			generateVerificationcode();
		}
	}
	
	/**
	 * Holds the trimmed passwords captured when the task is created, so later edits to the fields
	 * don't change what is sent.
	 */
	private class ResetPasswordTask extends AsyncTask<Void, Void, ResponseResult> {
		
		private String currentPassword;
		private String newPassword;
		public ResetPasswordTask(String currentPassword , String newPassword){
			this.currentPassword = currentPassword;
			this.newPassword = newPassword;
		}
		
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}
		
		@Override
		protected ResponseResult doInBackground(Void... params) {
			ResponseResult reponseResult = null;
			try {
				// On a "success" result the stored login user is updated with the new password on
				// this background thread, before onPostExecute runs. If no user is stored, nothing
				// is updated.
				String userNumber = LoginUserManager.getLoginedUserNumber(configuration);
				reponseResult = MoreConnector.resetPasswd(ModifyPasswordActivity.this,userNumber,currentPassword,newPassword);
				if(reponseResult != null) {
					String result = reponseResult.getResult();
					if("success".equals(result)){
						User loginUser = LoginUserManager.getLoginedUser(configuration);
						if(loginUser != null){
							loginUser.setPassword(newPassword);
							LoginUserManager.setLoginUser(configuration,loginUser);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception turns into a null result, which onPostExecute reports with the
				// generic failure message.
				reponseResult = null;
			}
			return reponseResult;
		}
		
		@Override
		protected void onPostExecute(ResponseResult reponseResult) {
			hideProgressDialog();
			// A non-null response shows the server's text either way. Only "success" closes the
			// screen. Any other result forces a new code, so the old one can't be reused.
			if(reponseResult != null){
				String result = reponseResult.getResult();
				String text = reponseResult.getText();
				if("success".equals(result)){
					Toast.makeText(ModifyPasswordActivity.this,text, Toast.LENGTH_SHORT).show();
					ModifyPasswordActivity.this.finish();
				}else{
					generateVerificationcode();
					et_valication_code.setText("");
					Toast.makeText(ModifyPasswordActivity.this,text, Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(ModifyPasswordActivity.this,R.string.reset_password_failed, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(reponseResult);
		}
		
	}
	
	private void showProgressDialog() {
		// The dialog is created once, indeterminate and cancelable, and reused by later submits. A
		// failure to show it is printed and does not stop the request.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null,
					getString(R.string.submiting), true, true);
		}
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void hideProgressDialog() {
		// Before the first showProgressDialog the dialog is null, so nothing is dismissed. Errors
		// from dismiss are printed and swallowed.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
	}
}

/*
 * Contract for screens that pick a referrer, confirm it and close.
 */
package hk.taldazo.oem.more;

public interface ISetupReferrerActivity {
	public void onSelectContact(String referrer);
	public void showSuccessDialog(String referrer, String savedReferree);
	public void finish();
}

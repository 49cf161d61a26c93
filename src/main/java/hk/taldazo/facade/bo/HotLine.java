/*
 * Holds one hotline entry as four strings, none parsed or checked; only the hotline number can be
 * read back, and the other three show up only in toString.
 */
package hk.taldazo.facade.bo;

/**
 * One entry of the "hotlines" list (MoreConnector.GETHOTLINE_BUILDER).
 */
public class HotLine {

	private String createtime;
	private String hotline;
	private String id;
	private String marketid;

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMarketid(String marketid) {
		this.marketid = marketid;
	}

	/**
	 * For logging: prints all four fields, including those without getters.
	 */
	@Override
	public String toString() {
		return "HotLine [createtime=" + createtime + ", hotline=" + hotline + ", id=" + id
				+ ", marketid=" + marketid + "]";
	}
}

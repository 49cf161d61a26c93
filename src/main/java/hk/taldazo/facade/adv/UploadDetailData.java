/*
 * Carries one ad's show and click counts for a single time as strings. updateLocalData parses them
 * with Integer.parseInt, so a value that is not numeric makes that method return false.
 */
package hk.taldazo.facade.adv;

public class UploadDetailData {
    private String adid;
    private String shownum;
    private String clicknum;
    
    public String getAdid() {
        return adid;
    }
    public void setAdid(String adid) {
        this.adid = adid;
    }
    public String getShownum() {
        return shownum;
    }
    public void setShownum(String shownum) {
        this.shownum = shownum;
    }
    public String getClicknum() {
        return clicknum;
    }
    public void setClicknum(String clicknum) {
        this.clicknum = clicknum;
    }
    @Override
    public String toString () {
    	return "UploadDetailData [adid=" + adid + ", shownum=" + shownum + ", clicknum=" + clicknum + "]";
    }
}

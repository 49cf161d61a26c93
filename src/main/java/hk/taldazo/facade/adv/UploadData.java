/*
 * Groups one time value with the per-ad detail rows recorded under it. queryUploadData builds
 * these objects and updateLocalData reads them, and the list is stored exactly as given.
 */
package hk.taldazo.facade.adv;

import java.util.List;

public class UploadData {
    private String time;
    private List<UploadDetailData> list;
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public List<UploadDetailData> getList() {
        return list;
    }
    public void setList(List<UploadDetailData> list) {
        this.list = list;
    }
    
    @Override
    public String toString () {
    	return "UploadData [time=" + time + ", list=" + list + "]";
    }
}

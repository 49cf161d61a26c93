/*
 * Looks up the area for a phone number through MobileAreaDBReader. Results and misses are cached
 * in static collections shared by every instance, so a repeated code is answered from memory until
 * clearCache empties them.
 */
package hk.taldazo.facade.adapter;

import android.content.Context;
import android.text.TextUtils;

import hk.taldazo.facade.data.MobileAreaDBReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaAdapterHelper {
    
    private final static Map<String, String> mMapCodeArea = Collections.synchronizedMap(new HashMap<String, String>());
    private final static List<String> mListCodeNoArea= Collections.synchronizedList(new ArrayList<String>(100));
    private final static List<String> mListCodeReading = Collections.synchronizedList(new ArrayList<String>(20));
    private final Context context;
    
    public AreaAdapterHelper(Context context) {
        this.context = context;
    }
    
    public static void clearCache() {
        mMapCodeArea.clear();
        mListCodeNoArea.clear();
        mListCodeReading.clear();
    }
    
    /**
     * Checks run in this order: empty code, known miss, code being read, cached hit. Each of these
     * returns without touching the database; only a new code reaches getAreaByCode.
     */
    protected String getArea(String code) {
        if(TextUtils.isEmpty(code)) {
            return null;
        } else if(mListCodeNoArea.contains(code)) {
            return null;
        } else if(mListCodeReading.contains(code)) {
            return null;
        } else if(mMapCodeArea.containsKey(code)) {
            return mMapCodeArea.get(code);
        } else {
            return getAreaByCode(code);
        }
    }

    private String getAreaByCode(String code) {
        String area = MobileAreaDBReader.getMobileCodeArea(context, code);
        if(!TextUtils.isEmpty(area)) {
            mMapCodeArea.put(code, area);
        } else {
            // Empty results are recorded as misses, so later lookups for the same code return null
            // without a query.
            mListCodeNoArea.add(code);
        }
        return area;
    }
}

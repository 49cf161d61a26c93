/*
 * Describes the TB_USER table to the DataAdapter base: its name, the 'users' path and a projection
 * map that passes the _id, CODE and USERDATA columns through under their own names. The map is
 * built once when the class loads, and getColumItemProjectionMap returns that same instance on
 * every call.
 */
package hk.taldazo.facade.data;

import android.net.Uri;

import hk.taldazo.common.data.DataAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UserDataAdapter extends DataAdapter {
    static final String PATH = "users";

    static final int USERS = 1;
    static final int USER_ID = 2;

    private static AtomicReference<Uri> conferenceNumberReference = new AtomicReference<Uri>();

    @Override
    public String getTableName() {
        return "TB_USER";
    }

    @Override
    protected Map<String, String> getColumItemProjectionMap() {
        return sCallLogColumnItemsProjectionMap;
    }

    private static Map<String, String> sCallLogColumnItemsProjectionMap = createNumberColumnItemsProjectionMap();

    static Map<String, String> createNumberColumnItemsProjectionMap() {
        Map<String, String> columnItemsProjectionMap = new HashMap<String, String>();
        columnItemsProjectionMap.put("_id", "_id");
        columnItemsProjectionMap.put("CODE", "CODE");
        columnItemsProjectionMap.put("USERDATA", "USERDATA");
        return columnItemsProjectionMap;
    }

    @Override
    public String getPath() {
        return PATH;
    }
}

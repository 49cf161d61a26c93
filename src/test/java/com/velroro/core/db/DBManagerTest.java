/*
 * Exercises DBManager's static calls through CommonContentProvider, which is registered before
 * each test under the authority string from resources. Doctor beans are built from JSON literals,
 * then saved, found by selection, updated through a column set and deleted. A second test waits
 * for the city rows that the application imports in the background at start. The checks also cover
 * how stored values come back: the on_top flag as a boolean, charge as a float, and city ids as
 * int and long.
 */
package com.velroro.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velroro.R;
import com.velroro.core.db.modle.BaseDBModle;
import com.velroro.frame.beans.dbmodle.City;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.columnItems.DoctorColumns;
import com.velroro.frame.db.CommonContentProvider;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rows saved, found, updated and deleted through the clinic's content provider, and the city list import. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registers the provider under the authority read from resources, so resolver calls to
        // that authority reach it for this test.
        Robolectric.setupContentProvider(CommonContentProvider.class, context.getString(R.string.authority_cloudcallcommon));
    }

    /**
     * Fills a new Doctor through its own parse method from a JSON literal, which may set only some
     * fields.
     */
    private static Doctor doctor(String json) throws Exception {
        Doctor doctor = new Doctor();
        doctor.parse(new JSONObject(json));
        return doctor;
    }

    @Test
    public void doctorsAreSavedOnceFoundUpdatedAndDeleted() throws Exception {
        Doctor top = doctor("{id:7,name:'张医生',hospital:'一院',on_top:1,charge:50.5}");
        Doctor other = doctor("{id:8,name:'李医生',hospital:'二院',on_top:0}");
        assertTrue(DBManager.saveOrUpdateAll(context, new BaseDBModle[] { top, other }));

        // The on_top flag is stored as 1, so the selection compares it to the string argument "1".
        List<Doctor> onTop = DBManager.findAll(context, Doctor.class, "on_top = ?", new String[] { "1" }, "_id asc");
        assertEquals(1, onTop.size());
        assertEquals("张医生", onTop.get(0).getName());
        assertTrue(onTop.get(0).getOn_top());
        assertEquals(50.5f, onTop.get(0).getCharge(), 0.001f);

        // the same id again updates its row instead of adding one
        assertTrue(DBManager.saveOrUpdate(context, doctor("{id:7,name:'张主任',on_top:1}")));
        // Saving id 7 again replaced its row, so the table still holds two rows, not three.
        assertEquals(2, DBManager.findAll(context, Doctor.class, null, null, "_id asc").size());
        assertEquals("张主任", ((Doctor) DBManager.find(context, Doctor.class, "id = ? ", new String[] { "7" })).getName());
        // The sort text also carries "limit 1", which is why only one of the two rows comes back.
        assertEquals(1, DBManager.findAll(context, Doctor.class, null, null, "_id asc limit 1").size());

        // The update is limited to the columns listed in DoctorColumns and to the row whose id is
        // 8.
        assertTrue(DBManager.update(context, doctor("{id:8,name:'李医生',hospital:'三院',on_top:0}"), "id = ?", new String[] { "8" }, DoctorColumns.class));
        assertEquals("三院", ((Doctor) DBManager.find(context, Doctor.class, "id = ? ", new String[] { "8" })).getHospital());

        // Deletes by a bean on which only the id is set.
        assertTrue(DBManager.delete(context, doctor("{id:7}")));
        assertNull(DBManager.find(context, Doctor.class, "id = ? ", new String[] { "7" }));
        // The pattern matches the hospital containing 三, which is the row updated above.
        assertTrue(DBManager.delete(context, Doctor.class, "hospital like ?", new String[] { "%三%" }));
        // With no rows left, findAll returns null rather than an empty list.
        assertNull(DBManager.findAll(context, Doctor.class, null, null, null));
    }

    @Test
    public void theStartFillsTheCityTableFromRawCity() throws Exception {
        // FMApplication's ApplicationCache imports R.raw.city once, in the background
        List<City> cities = null;
        // Polls every 20 ms for up to 5 s and stops as soon as all 61 rows are present.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            cities = DBManager.findAll(context, City.class, null, null, null);
            if (cities != null && cities.size() == 61) {
                break;
            }
        }
        assertEquals(61, cities.size());
        City city = (City) DBManager.find(context, City.class, "CITYNAME like ?", new String[] { "%深圳%" });
        assertEquals("广东省", city.getProvName());
        // The province id comes back as an int and the city id as a long.
        assertEquals(10115, city.getProvID());
        assertEquals(101150201L, city.getCityID());
    }
}

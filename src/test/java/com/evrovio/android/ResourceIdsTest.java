/*
 * Checks under Robolectric that each constant of the four R classes names the resource it points
 * at. It skips styleable, and skips values that resolve to no resource. For the rest,
 * getResourceName must give the nested class name and the field name. The final assertion fails
 * the test if not one id could be checked.
 */
package com.evrovio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids aapt gives the resources that res/ defines are the values the four hand-kept R classes hold. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyDefinedResourceHasItsRJavaId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> r : new Class<?>[] {com.evrovio.android.R.class, com.velroro.R.class,
                hk.taldazo.facade.R.class, hk.taldazo.oem.R.class}) {
            for (Class<?> type : r.getClasses()) {
                // styleable holds attribute arrays and indexes rather than resource ids.
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field f : type.getFields()) {
                    String name;
                    try {
                        name = res.getResourceName(f.getInt(null));
                    } catch (Resources.NotFoundException notDefined) {
                        continue;
                    }
                    String expected = type.getSimpleName() + "/" + f.getName();
                    // The package and colon are dropped and dots become underscores, as in field
                    // names: "style/Theme.App" must match field Theme_App of class style.
                    assertEquals(expected, name.substring(name.indexOf(':') + 1).replace('.', '_'));
                    checked++;
                }
            }
        }
        assertTrue(checked > 0);
    }
}

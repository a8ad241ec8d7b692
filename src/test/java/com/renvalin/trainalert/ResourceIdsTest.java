package com.renvalin.trainalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hand-written R classes are the R that the code uses: each constant whose resource ships in
 * res/ must be the id that aapt compiled it under.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    private static final Class<?>[] R_CLASSES = {
            com.renvalin.trainalert.R.class,
            com.renvalin.discreterateshare.R.class,
            com.renvalin.subcriptions.R.class
    };

    @Test
    public void everyShippedConstantIsTheCompiledId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> r : R_CLASSES) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field field : type.getFields()) {
                    if (type.getSimpleName().equals("styleable")) {
                        checked += checkStyleable(res, type, field);
                        continue;
                    }
                    // Every R class is resolved under the app's own package name, whichever
                    // package declares it.
                    int compiled = res.getIdentifier(field.getName(), type.getSimpleName(),
                            "com.renvalin.trainalert");
                    // 0 means no resource of that name and type exists, so the constant is skipped
                    // rather than failed.
                    if (compiled != 0) {
                        assertEquals(r.getName() + "." + type.getSimpleName() + "." + field.getName(),
                                compiled, field.getInt(null));
                        checked++;
                    }
                }
            }
        }
        // More than 190 constants must have matched, so a resource lookup that finds nothing
        // cannot pass with zero checks.
        assertTrue(checked > 190);
    }

    /**
     * An index constant Name_attr must point into the Name array at the attribute attr.
     */
    private static int checkStyleable(Resources res, Class<?> styleable, Field field)
            throws Exception {
        // A name such as Foo_bar splits at its first underscore into array Foo and attribute bar;
        // int[] fields and names without an underscore return 0.
        int split = field.getName().indexOf('_');
        if (field.getType() != int.class || split < 0) {
            return 0;
        }
        String attr = field.getName().substring(split + 1);
        int compiled = res.getIdentifier(attr, "attr", "com.renvalin.trainalert");
        if (compiled == 0) {
            return 0;
        }
        int[] attrs = (int[]) styleable.getField(field.getName().substring(0, split)).get(null);
        // The constant's value is the index into the array, and the id stored there must be the
        // attribute's compiled id.
        assertEquals(field.getName(), compiled, attrs[field.getInt(null)]);
        return 1;
    }
}

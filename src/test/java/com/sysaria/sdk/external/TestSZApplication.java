package com.sysaria.sdk.external;

import com.android.billingclient.api.PlayBillingStandIn;
import com.sysaria.sdk.external.platform.GooglePayDao;
import com.sysaria.sdk.external.platform.SZPlatform;
import com.sysaria.sdk.oaid.MiitHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Each Robolectric test is a fresh app start: the SDK singletons are made anew before the real
 * SZApplication runs.
 */
public class TestSZApplication extends SZApplication {
    @Override
    public void onCreate() {
        renew(SZSDK.class, "instance");
        renew(SZPlatform.class, "instance");
        renew(MiitHelper.class, "instance");
        set(GooglePayDao.class, "sInstance", null);
        // The reset clears owned purchases and the paid switch but not the purchase counter, so
        // Play order ids keep counting up across tests.
        PlayBillingStandIn.reset();
        super.onCreate();
    }

    /**
     * The type must have a no-argument constructor; any reflection failure becomes an
     * IllegalStateException so a renamed field fails the test at once.
     */
    private static void renew(Class<?> type, String field) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            set(type, field, constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // A null receiver means only static fields can be set here.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

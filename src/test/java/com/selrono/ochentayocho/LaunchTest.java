package com.selrono.ochentayocho;

import static org.junit.Assert.assertEquals;

import com.selrono.ochentayocho.activity.MainActivity;
import com.selrono.ochentayocho.activity.OneKeyActivity;
import com.selrono.ochentayocho.geturl.UrlValueUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallFetchesTheAddressRegistersAndOpensLogin() {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(OneKeyActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
        assertEquals(HostApp.server.apiUrl(), UrlValueUtils.INSTANCE.getApiUrl());
    }
}

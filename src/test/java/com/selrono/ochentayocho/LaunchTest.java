/*
 * Checks, under Robolectric, where the app goes on launch and when its API or proxy addresses
 * fail. It covers MainActivity's choice between login, home and the update screen, and the login
 * screen's register step. Each test builds activities with Robolectric and takes the activities
 * they start from Device or the application's shadow. The app is pointed at the stub server
 * through UrlValueUtils, the Constant proxy URL fields and HostApp.server. A test that raises the
 * server's latest version puts it back in a finally block.
 */
package com.selrono.ochentayocho;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.selrono.ochentayocho.activity.*;
import com.selrono.ochentayocho.geturl.UrlValueUtils;
import com.selrono.ochentayocho.http.NetWordResult;
import com.selrono.ochentayocho.http.NetWorkCallBack;
import com.selrono.ochentayocho.http.request.*;
import com.selrono.ochentayocho.update.UpdateActivity;
import com.selrono.ochentayocho.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Loopback port 1, used wherever a test needs the API or a proxy address to fail.
     */
    static final String DEAD = "http://127.0.0.1:1/api";

    static Activity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Takes the next activity start from Device and checks it by class name. The intent must carry
     * a component, so an implicit intent would throw here instead of failing the assertion.
     */
    static Intent next(Class<?> expected) {
        Intent i = Device.nextStarted();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Lets three seconds pass through Device.runFor, then returns the next started activity or
     * null; tests assert null to show that nothing was launched in that time.
     */
    static Intent none() {
        Device.runFor(Duration.ofSeconds(3));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensLoginWhoseNextOpensHomeAsLaterLaunchesDo() {
        Activity main = launch();
        Intent login = next(OneKeyActivity.class);
        assertTrue(main.isFinishing());
        // The stored API address must be the one the proxy returned, which for the stub server is
        // its own apiUrl().
        assertEquals(HostApp.server.apiUrl(), UrlValueUtils.INSTANCE.getApiUrl());
        Activity one = Robolectric.buildActivity(OneKeyActivity.class, login).setup().get();
        one.findViewById(R.id.tv_next).performClick();
        next(HomeActivity.class);
        assertTrue(one.isFinishing());
        // The stub server's register hands out new ids from 10001, so a value above 10000 shows
        // that a freshly assigned id was stored.
        assertTrue(AppUtil.getUserId() > 10000);
        // A later launch with a stored user id goes straight to HomeActivity, without the login
        // screen.
        launch();
        next(HomeActivity.class);
    }

    @Test
    public void failedRegisterOnLoginShowsWhyAndStaysSignedOut() {
        UrlValueUtils.INSTANCE.setApiUrl(DEAD);
        Activity one = Robolectric.buildActivity(OneKeyActivity.class).setup().get();
        one.findViewById(R.id.tv_next).performClick();
        // Register against DEAD fails, so no activity starts, the login screen stays open, the
        // user id stays 0 and the failure shows as a toast.
        assertNull(none());
        assertFalse(one.isFinishing());
        assertEquals(0, AppUtil.getUserId());
        assertEquals("网络连接失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderVersionOpensTheUpdateScreenInsteadOfRouting() throws Exception {
        // With the server's latest version at 2.0, checkAppVersion reports status "2" for an older
        // app. MainActivity should then open UpdateActivity and stay open instead of routing.
        HostApp.server.setLatestVersion("2.0");
        try {
            Activity main = launch();
            Intent u = next(UpdateActivity.class);
            assertNull(none());
            assertFalse(main.isFinishing());
            Activity up = Robolectric.buildActivity(UpdateActivity.class, u).setup().get();
            TextView title = up.findViewById(R.id.tv_update_title);
            assertEquals(ApiServer.UPDATE_TITLE, title.getText().toString());
            assertEquals(Color.parseColor(ApiServer.UPDATE_COLOR), title.getCurrentTextColor());
            assertEquals(ApiServer.UPDATE_DESCRIPTION, ((TextView) up.findViewById(R.id.tv_update_info)).getText().toString());
            // The tag under Glide's custom view target id holds the load request for this view.
            // Its private model field, read by reflection, is the background URL that was handed
            // to Glide.
            Object bg = up.findViewById(R.id.img_update_bg).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            Field model = bg.getClass().getDeclaredField("model");
            model.setAccessible(true);
            assertEquals(ApiServer.UPDATE_BACKGROUND_IMAGE, model.get(bg));
            // Download must hand the download URL to the system as an ACTION_VIEW intent.
            up.findViewById(R.id.tv_update_download).performClick();
            Intent view = shadowOf(up).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(ApiServer.UPDATE_DOWNLOAD_URL, view.getDataString());
        } finally {
            HostApp.server.setLatestVersion("1.0");
        }
    }

    @Test
    public void withBothProxiesDownNoLaunchRoutesAndAFailedAddressIsCleared() {
        // Both proxies fail, so no API address can be fetched and the first launch starts nothing.
        // A second launch with a failing stored address also starts nothing and leaves the stored
        // address empty.
        Constant.PROXY_SERVER_URL1 = Constant.PROXY_SERVER_URL2 = DEAD;
        launch();
        assertNull(none());
        UrlValueUtils.INSTANCE.setApiUrl(DEAD);
        launch();
        assertNull(none());
        assertEquals("", UrlValueUtils.INSTANCE.getApiUrl());
    }

    @Test
    public void failedRegisterFetchesTheAddressAgainFromTheProxyThatAnswers() {
        UrlValueUtils.INSTANCE.setApiUrl(DEAD);
        // Only the first proxy fails, so the app has to take the address from the second proxy
        // before it reaches login.
        Constant.PROXY_SERVER_URL1 = DEAD;
        launch();
        next(OneKeyActivity.class);
        assertEquals(HostApp.server.apiUrl(), UrlValueUtils.INSTANCE.getApiUrl());
    }

    @Test
    public void refusedAndUnansweredRequestsFailWithAMessage() {
        List<String> msgs = new ArrayList<>();
        NetWorkCallBack cb = new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            public void onBegin() {}
            public void onEnd() {}
            public void onSuccess(NetWordResult r) { msgs.add(null); }
            public void onFail(NetWordResult r, String m) { msgs.add(m); }
        });
        // The call passes 0 as its first argument, which fits the stub server's page field. Page 0
        // is below its minimum of 1, so even the live server answers code 1001. Each pass must add
        // one message, and onSuccess adds null, so the final checks require two onFail calls, each
        // with a message.
        for (String url : new String[] {HostApp.server.apiUrl(), DEAD}) {
            UrlValueUtils.INSTANCE.setApiUrl(url);
            Network.INSTANCE.destoryApi();
            int n = msgs.size();
            NetWorkRequest.INSTANCE.getUserList(0, 10, 0, cb);
            Device.runUntil(() -> msgs.size() > n);
        }
        assertEquals(2, msgs.size());
        assertFalse(msgs.contains(null));
    }
}

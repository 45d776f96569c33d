/*
 * Robolectric tests of HomeActivity's four tabs, the login screen's agreement links, editing the
 * profile on the fourth tab, the head picture and logout. They check both the shown views and what
 * AppUtil stored. home sets user id 1 and the API base before setup, and mine switches to tab 4
 * and returns that fragment's view. Dialog steps read ShadowDialog's or ShadowAlertDialog's latest
 * dialog, so each step acts on the dialog opened by the click just before it.
 */
package com.selrono.ochentayocho;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrono.ochentayocho.activity.*;
import com.selrono.ochentayocho.geturl.UrlValueUtils;
import com.selrono.ochentayocho.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private HomeActivity home() {
        // User id 1 is set before setup; the logout test then checks it drops to 0.
        AppUtil.setUserId(1);
        UrlValueUtils.INSTANCE.setApiUrl(HostApp.server.apiUrl());
        return Robolectric.setupActivity(HomeActivity.class);
    }

    private View mine(HomeActivity h) {
        h.findViewById(R.id.ll_tab4).performClick();
        return h.getMineFragment().getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int res(Activity a, String name, String type) {
        return a.getResources().getIdentifier(name, type, a.getPackageName());
    }

    /**
     * For tabs 1 to 4, the views tv_tabN and img_tabN are looked up by name. The selected tab must
     * use text color 0xff24d3a7 and the mipmap icon_tabN_selected, and the others 0xff888888 and
     * icon_tabN_default. With sel 4, only tv_tab4 and img_tab4 are checked as selected.
     */
    private static void tabIs(Activity a, int sel) {
        for (int i = 1; i <= 4; i++) {
            TextView t = a.findViewById(res(a, "tv_tab" + i, "id"));
            ImageView v = a.findViewById(res(a, "img_tab" + i, "id"));
            assertEquals(i == sel ? 0xff24d3a7 : 0xff888888, t.getCurrentTextColor());
            assertEquals(res(a, "icon_tab" + i + (i == sel ? "_selected" : "_default"), "mipmap"),
                    shadowOf(v.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * A non-zero button is clicked on the first dialog, and the looper is idled so the list dialog
     * it opens is shown. With button 0, the click opens the list directly. The item at index is
     * then clicked.
     */
    private static void pick(View m, int id, int button, int index) {
        m.findViewById(id).performClick();
        if (button != 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The index is passed as both position and id, with no row view.
        list.performItemClick(null, index, index);
    }

    @Test
    public void tabsSwitchPagesAndKeepThem() {
        HomeActivity h = home();
        View page = h.getMatchFragment().getView();
        tabIs(h, 1);
        mine(h);
        tabIs(h, 4);
        assertTrue(h.getMatchFragment().isHidden());
        assertFalse(h.getMineFragment().isHidden());
        h.findViewById(R.id.ll_tab1).performClick();
        tabIs(h, 1);
        // The same view object proves the match page was hidden and shown again, not rebuilt.
        assertSame(page, h.getMatchFragment().getView());
        assertTrue(h.getMineFragment().isAdded() && h.getMineFragment().isHidden());
    }

    @Test
    public void loginLinksOpenTheirAgreementAndBackClosesIt() {
        // Type 1 taps the privacy link and type 2 the user agreement. The started intent must
        // carry that number as the "type" extra, which selects the title and text strings.
        for (int type = 1; type <= 2; type++) {
            Activity k = Robolectric.setupActivity(OneKeyActivity.class);
            k.findViewById(type == 1 ? R.id.tv_privacy : R.id.tv_agreement).performClick();
            Intent i = Device.nextStarted();
            assertEquals(type, i.getIntExtra("type", 0));
            Activity a = Robolectric.buildActivity(AgreementActivity.class, i).setup().get();
            View v = a.getWindow().getDecorView();
            assertEquals(a.getString(type == 1 ? R.string.agreement_privacy_title : R.string.agreement_user_title), text(v, R.id.tv_title));
            assertEquals(a.getString(type == 1 ? R.string.agreement_privacy_text : R.string.agreement_user_text), text(v, R.id.tv_content));
            a.findViewById(R.id.img_back).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void nameAndSignRefuseBlankAndStoreNew() {
        View m = mine(home());
        // The version shown on the page must read "1.0".
        assertEquals("1.0", text(m, R.id.tv_version));
        for (int id : new int[]{R.id.tv_name, R.id.tv_sign}) {
            String old = text(m, id);
            m.findViewById(id).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            EditText e = d.findViewById(R.id.edt_name);
            assertEquals(old, e.getText().toString());
            // Input of spaces only counts as blank, so confirm leaves the dialog open, shows the
            // matching toast and keeps the old text.
            e.setText("  ");
            d.findViewById(R.id.tv_confirm).performClick();
            assertTrue(d.isShowing());
            assertEquals(id == R.id.tv_name ? "请输入昵称" : "请输入个性签名", ShadowToast.getTextOfLatestToast());
            assertEquals(old, text(m, id));
            // A real value closes the dialog and updates the field. The loop runs for both name
            // and sign, so both end up stored as "Neo".
            e.setText("Neo");
            d.findViewById(R.id.tv_confirm).performClick();
            assertFalse(d.isShowing());
            assertEquals("Neo", text(m, id));
        }
        assertEquals("Neo", AppUtil.getUserName());
        assertEquals("Neo", AppUtil.getUserSign());
    }

    @Test
    public void pickerIndexesBecomeStoredValues() {
        View m = mine(home());
        // The positive button leads to the sex list, where index 1 stores 2 and index 0 stores 1,
        // so the stored value is index plus one.
        pick(m, R.id.ll_sex, BUTTON_POSITIVE, 1);
        assertEquals(2, AppUtil.getUserSex());
        pick(m, R.id.ll_sex, BUTTON_POSITIVE, 0);
        assertEquals(1, AppUtil.getUserSex());
        // The negative button on the same dialog leads to the age list, where index 5 is stored
        // and shown as 23.
        pick(m, R.id.ll_sex, BUTTON_NEGATIVE, 5);
        assertEquals(23, AppUtil.getUserAge());
        assertEquals("23", text(m, R.id.tv_age));
        // The marriage list opens without a first dialog. Index 1 stores 2 and index 0 stores 1,
        // each with its own label.
        pick(m, R.id.ll_bottom1, 0, 1);
        assertEquals(2, AppUtil.getUserMarriage());
        assertEquals("已婚", text(m, R.id.tv_marriage));
        pick(m, R.id.ll_bottom1, 0, 0);
        assertEquals(1, AppUtil.getUserMarriage());
        assertEquals("未婚", text(m, R.id.tv_marriage));
    }

    @Test
    public void pickedHeadIsStoredShownAndUploaded() throws Exception {
        HomeActivity h = home();
        ImageView head = mine(h).findViewById(R.id.img_head);
        head.performClick();
        // Without the permissions, tapping the head only asks for them; WRITE_EXTERNAL_STORAGE is
        // the second permission asked for, and no picker is started.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(h).getLastRequestedPermission().requestedPermissions[1]);
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(h).getNextStartedActivityForResult().intent.getAction());
        shadowOf(h.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        head.performClick();
        ShadowActivity.IntentForResult r = shadowOf(h).getNextStartedActivityForResult();
        // Once the permissions are granted, the picker is started with ACTION_GET_CONTENT and
        // request code 4.
        assertEquals(4, r.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        File f = new File(h.getCacheDir(), "head.png");
        // A real 8 by 8 PNG is written so the picked head can be decoded and shown.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        String uri = Uri.fromFile(f).toString();
        shadowOf(h).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        // The uri is stored during receiveResult. The upload and the image load finish later,
        // hence runUntil.
        assertEquals(uri, AppUtil.getUserHead());
        assertTrue(Device.runUntil(() -> {
            Map<String, String> up = HostApp.server.lastUpload();
            return up != null && uri.equals(up.get("face")) && head.getDrawable() != null;
        }));
    }

    @Test
    public void logoutClearsUserClosesScreensAndNextStartOpensLogin() {
        // An activity opened before home checks that logout finishes screens other than home too.
        Activity under = Robolectric.setupActivity(AgreementActivity.class);
        HomeActivity h = home();
        mine(h).findViewById(R.id.tv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted before the checks read its effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppUtil.getUserId());
        assertTrue(h.isFinishing() && under.isFinishing());
        // After logout the login screen is started. A fresh MainActivity with user id 0 must also
        // route there.
        assertEquals(OneKeyActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(OneKeyActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }
}

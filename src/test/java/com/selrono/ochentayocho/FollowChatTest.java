/*
 * Robolectric tests that click through HomeActivity and the screens it starts, against the
 * ApiServer that HostApp starts, then read the follow and conversation tables through the app's
 * DaoSession. rows waits until a fragment's list has drawn rows, and next checks and builds the
 * activity the app asked to start. send fills the input and taps send. Tests that need stored rows
 * insert them before building HomeActivity.
 */
package com.selrono.ochentayocho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrono.ochentayocho.activity.ConversationActivity;
import com.selrono.ochentayocho.activity.FocusActivity;
import com.selrono.ochentayocho.activity.HomeActivity;
import com.selrono.ochentayocho.activity.LectureActivity;
import com.selrono.ochentayocho.base.BaseApplication;
import com.selrono.ochentayocho.data.DaoSession;
import com.selrono.ochentayocho.data.FocusUserDao;
import com.selrono.ochentayocho.data.MessageListDao;
import com.selrono.ochentayocho.geturl.UrlValueUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowChatTest {
    private ActivityController<HomeActivity> home;

    private static DaoSession db() {
        return BaseApplication.getInstance().getDaoSession();
    }

    private HomeActivity home() {
        // The API base must be set before setup, so the requests made while the activity starts go
        // to the test server.
        UrlValueUtils.INSTANCE.setApiUrl(HostApp.server.apiUrl());
        // The controller is kept so the last test can pause, stop and restart this same home
        // screen.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        return home.get();
    }

    private static RecyclerView rows(Fragment f) {
        RecyclerView r = f.requireView().findViewById(R.id.rlv);
        // Fails the test if no row is drawn within runUntil's 10 s limit.
        assertTrue(Device.runUntil(() -> r.getChildCount() > 0));
        return r;
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * A row tap is expected to open a profile dialog, which is then read as the latest dialog.
     */
    private static Dialog profile(RecyclerView r, int row) {
        r.getChildAt(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends Activity> T next(Class<T> c) {
        // If no activity was started, i is null and the test fails with an exception on the next
        // line.
        Intent i = Device.nextStarted();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.edt_content)).setText(text);
        tap(a.getWindow().getDecorView(), R.id.tv_send);
    }

    private static String name(RecyclerView r, int row) {
        return ((TextView) r.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void followFromMatchProfileStoresTheUserOnce() {
        RecyclerView r = rows(home().getMatchFragment());
        // The profile is reopened before the second follow tap. The second tap must add no row and
        // only show the already-followed toast, so one row with userId 102 remains.
        tap(profile(r, 1).getWindow().getDecorView(), R.id.tv_focus);
        tap(profile(r, 1).getWindow().getDecorView(), R.id.tv_focus);
        List<FocusUserDao> f = db().getFocusUserDaoDao().loadAll();
        assertEquals(1, f.size());
        assertEquals(102, f.get(0).getUserId());
        assertEquals("已经关注此人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lectureRoomFollowsAndItsProfileDialogDoesNotRepeat() {
        tap(home().getWindow().getDecorView(), R.id.ll_tab2);
        rows(home.get().getLectureHallFragment()).getChildAt(0).performClick();
        LectureActivity a = next(LectureActivity.class);
        // Following from the room and then from its host's profile dialog must still store one
        // row, userId 101.
        tap(a.getWindow().getDecorView(), R.id.tv_attention);
        tap(a.getWindow().getDecorView(), R.id.img_head);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_focus);
        List<FocusUserDao> f = db().getFocusUserDaoDao().loadAll();
        assertEquals(1, f.size());
        assertEquals(101, f.get(0).getUserId());
        assertEquals("已经关注此人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelInFollowedListRemovesThatRow() {
        // Seeds followed users 1 to 3, named U1 to U3, in that order.
        for (long u = 1; u <= 3; u++) {
            db().getFocusUserDaoDao().insert(new FocusUserDao(null, u, "U" + u, "", "", 1, 20, "", ""));
        }
        tap(home().getWindow().getDecorView(), R.id.ll_tab3);
        tap(home.get().getMessageFragment().requireView(), R.id.img_focus);
        FocusActivity a = next(FocusActivity.class);
        RecyclerView r = a.findViewById(R.id.rlv);
        Device.runUntil(() -> r.getChildCount() == 3);
        // The first cancel at index 1 removes U2, so U3 moves to index 1. The second cancel
        // removes U3 and leaves only U1.
        tap(r.getChildAt(1), R.id.tv_status);
        Device.runUntil(() -> r.getChildCount() == 2);
        tap(r.getChildAt(1), R.id.tv_status);
        Device.runUntil(() -> r.getChildCount() == 1);
        List<FocusUserDao> f = db().getFocusUserDaoDao().loadAll();
        assertEquals(1, f.size());
        assertEquals(1, f.get(0).getUserId());
        assertEquals("U1", name(r, 0));
    }

    @Test
    public void messagesFromMatchProfileKeepOneConversationRow() {
        RecyclerView r = rows(home().getMatchFragment());
        tap(profile(r, 0).getWindow().getDecorView(), R.id.tv_message);
        ConversationActivity c = next(ConversationActivity.class);
        // Two sends must add two messages to the adapter but keep one conversation row for user
        // 101, whose last message becomes "again".
        send(c, "hi");
        send(c, "again");
        assertEquals(2, c.getAdapter().getItemCount());
        List<MessageListDao> m = db().getMessageListDaoDao().loadAll();
        assertEquals(1, m.size());
        assertEquals(101, m.get(0).getToUserId());
        assertEquals("晚风与你", m.get(0).getToUserName());
        assertEquals("again", m.get(0).getLastMessage());
    }

    @Test
    public void messageTabListsNewestFirstAndReopensTheTappedConversation() {
        // The times 1000 and 2000 set the order: newest first puts B at row 0 and A, stored with
        // id 1, at row 1.
        db().getMessageListDaoDao().insert(new MessageListDao(null, 1, "A", "", "a", 1000));
        db().getMessageListDaoDao().insert(new MessageListDao(null, 2, "B", "", "b", 2000));
        tap(home().getWindow().getDecorView(), R.id.ll_tab3);
        RecyclerView r = rows(home.get().getMessageFragment());
        assertEquals("B", name(r, 0));
        // Row 1 is A, so the conversation that opens is the one whose row has id 1. The home
        // screen is paused and stopped as it would be when covered.
        r.getChildAt(1).performClick();
        home.pause().stop();
        ConversationActivity c = next(ConversationActivity.class);
        send(c, "x");
        // Sending must update the existing row with id 1 rather than add a third row.
        assertEquals(2, db().getMessageListDaoDao().count());
        assertEquals("x", db().getMessageListDaoDao().load(1L).getLastMessage());
        c.finish();
        // The test expects the list to show the new text only after home comes back. runUntil
        // gives the refresh up to 10 s, and the assert below reports the text if it never appears.
        home.restart().resume();
        Device.runUntil(() -> "x".contentEquals(((TextView) r.getChildAt(1).findViewById(R.id.tv_message)).getText()));
        assertEquals("x", ((TextView) r.getChildAt(1).findViewById(R.id.tv_message)).getText().toString());
    }
}

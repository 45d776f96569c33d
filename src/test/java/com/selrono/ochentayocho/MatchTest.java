/*
 * Robolectric tests of the home screen's match and lecture hall lists, the lecture room, photo and
 * voice matching and the match result screen, all run against the stub server. Before each test,
 * the server's API address is stored. Helpers build or open activities, read text and visibility,
 * tap list rows, and return the latest dialog. They also fake a press held on a view and stand in
 * for the keyboard by shrinking the display. User ids, names and list sizes checked here come from
 * the server's user data, and setUsersServed limits how many users the list answers hold.
 */
package com.selrono.ochentayocho;

import static android.Manifest.permission.*;
import static android.view.MotionEvent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrono.ochentayocho.activity.*;
import com.selrono.ochentayocho.geturl.UrlValueUtils;
import com.selrono.ochentayocho.http.entity.UserResultEntity;
import com.selrono.ochentayocho.http.request.Network;
import com.selrono.ochentayocho.utils.AppUtil;
import com.selrono.ochentayocho.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /**
     * Stores the live API address before every test, so requests reach the stub server whatever
     * address an earlier test left behind.
     */
    @Before
    public void api() {
        UrlValueUtils.INSTANCE.setApiUrl(HostApp.server.apiUrl());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Scrolling first gives the row a laid-out view. findViewHolderForAdapterPosition returns null
     * for a position with no view, so without the 50 ms pass the click would throw.
     */
    static void tapRow(RecyclerView r, int pos) {
        r.scrollToPosition(pos);
        Device.runFor(Duration.ofMillis(50));
        r.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * Returns the root view of the most recently created dialog and fails if that dialog is not
     * showing.
     */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /**
     * Checks that the intent targets type before building the activity from it, so the wrong
     * screen fails with a clear assertion.
     */
    static <T extends Activity> T open(Class<T> type, Intent i) {
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static <T extends Activity> T build(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Builds HomeActivity and waits for the match tab's first page of 20 users. The boolean from
     * runUntil is asserted, so a page that never arrives fails here.
     */
    HomeActivity home() {
        HomeActivity h = build(HomeActivity.class);
        assertTrue(Device.runUntil(() -> h.getMatchFragment().getData().size() == 20));
        return h;
    }

    @Test
    public void matchTabShowsAPageAndATapOpensThatUsersDialog() {
        var h = home();
        RecyclerView r = h.getMatchFragment().requireView().findViewById(R.id.rlv);
        tapRow(r, 1);
        var d = dialog();
        // Row 1 is the second user in the list. Their name, sign and sex must show in the dialog,
        // with male drawn in 0xFF2DCDFF.
        assertEquals("木子李", text(d, R.id.tv_name));
        assertEquals("认真工作，认真生活", text(d, R.id.tv_sign));
        assertEquals("男", text(d, R.id.tv_sex));
        assertEquals(0xFF2DCDFF, ((TextView) d.findViewById(R.id.tv_sex)).getCurrentTextColor());
    }

    @Test
    public void scrollingToTheEndAppendsTheSecondPage() {
        var h = home();
        var data = h.getMatchFragment().getData();
        RecyclerView r = h.getMatchFragment().requireView().findViewById(R.id.rlv);
        // Showing the last of the 20 rows should load the next page. A size of 32 with ids 101
        // first and 132 last means the second page's 12 users were appended after the first page,
        // in order.
        r.scrollToPosition(19);
        assertTrue(Device.runUntil(() -> data.size() == 32));
        assertEquals(101, data.get(0).getUserId());
        assertEquals(132, data.get(31).getUserId());
        tapRow(r, 31);
        assertEquals(data.get(31).getNick(), text(dialog(), R.id.tv_name));
    }

    @Test
    public void userListAnswersAfterHomeClosesAreDropped() {
        // The lecture hall tab is opened so both fragments exist, then the activity is destroyed.
        // Both fragments then request against a live and a failing address. There are no
        // assertions: the test passes if late success and failure answers cause no crash.
        var c = Robolectric.buildActivity(HomeActivity.class).setup();
        var h = c.get();
        h.findViewById(R.id.ll_tab2).performClick();
        c.pause().stop().destroy();
        for (String url : new String[] {HostApp.server.apiUrl(), LaunchTest.DEAD}) {
            UrlValueUtils.INSTANCE.setApiUrl(url);
            Network.INSTANCE.destoryApi();
            h.getMatchFragment().request();
            h.getLectureHallFragment().request();
            Device.runFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void lectureHallTapOpensTheRoomOfThatUser() {
        var h = home();
        h.findViewById(R.id.ll_tab2).performClick();
        var f = h.getLectureHallFragment();
        // Waits for at least three rows; row 2 must open the room of user 103, with that user's
        // name in both name fields.
        assertTrue(Device.runUntil(() -> f.getData().size() >= 3));
        tapRow(f.requireView().findViewById(R.id.rlv), 2);
        var l = open(LectureActivity.class, Device.nextStarted());
        assertEquals(103, l.entity.getUserId());
        assertEquals("小鹿乱撞", text(l, R.id.tv_name));
        assertEquals("小鹿乱撞", text(l, R.id.tv_name1));
    }

    @Test
    public void lectureRoomChatsSeatsKeyboardAndDialog() {
        // An entity holding only a nick is enough to open the room; it goes in under the extra key
        // "entity".
        UserResultEntity u = new UserResultEntity();
        u.setNick("阿土");
        var l = open(LectureActivity.class,
                new Intent(app(), LectureActivity.class).putExtra("entity", u));
        ((TextView) l.findViewById(R.id.edt_content)).setText("你好");
        l.findViewById(R.id.tv_send).performClick();
        RecyclerView r = l.findViewById(R.id.rlv);
        // A sent line appears as the current user's name, a colon and the text, as the first row
        // of the chat list.
        Device.runFor(Duration.ofMillis(50));
        assertEquals(AppUtil.getUserName() + ":你好", text(r.getChildAt(0), R.id.tv_content));
        // Tapping ll5 must put the current user's name into tv_name2.
        l.findViewById(R.id.ll5).performClick();
        assertEquals(AppUtil.getUserName(), text(l, R.id.tv_name2));
        // At a visible height of 200 the screen must hide ll_tag as it would for an open keyboard;
        // at 470 ll_tag shows again.
        keyboard(l, 200);
        assertEquals(GONE, shown(l, R.id.ll_tag));
        keyboard(l, 470);
        assertEquals(VISIBLE, shown(l, R.id.ll_tag));
        // Tapping the room's name opens a dialog for the entity the room was opened with.
        l.findViewById(R.id.tv_name).performClick();
        assertEquals("阿土", text(dialog(), R.id.tv_name));
    }

    /**
     * Sets the display height to visibleHeight and makes the window dispatch a resize. It then
     * requests layout and runs for 50 ms, so the activity sees the new height.
     */
    static void keyboard(Activity a, int visibleHeight) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        View d = a.getWindow().getDecorView();
        ((ShadowViewRootImpl) Shadow.extract(d.getViewRootImpl())).callDispatchResized();
        d.requestLayout();
        Device.runFor(Duration.ofMillis(50));
    }

    @Test
    public void photoMatchAsksPicksShowsUploadsAndMatches() {
        var m = build(MatchActivity.class);
        View img = m.findViewById(R.id.img);
        // Without storage permissions, a tap must request them, with write storage at index 1 of
        // the request. The next activity started for result must not be the image picker.
        img.performClick();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(m).getLastRequestedPermission().requestedPermissions[1]);
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(m).getNextStartedActivityForResult().intent.getAction());
        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        img.performClick();
        var pick = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        var before = HostApp.server.lastUpload();
        // Returning a content Uri from the picker must show the picked image in place of the add
        // button and its tag. It must then upload. The server replaces its lastUpload map on each
        // upload, so a change of reference shows a new upload arrived.
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/9")));
        assertEquals(VISIBLE, shown(m, R.id.img_content));
        assertEquals(GONE, shown(m, R.id.img));
        assertEquals(GONE, shown(m, R.id.tv_tag));
        assertTrue(Device.runUntil(() -> HostApp.server.lastUpload() != before));
        m.findViewById(R.id.tv_match).performClick();
        open(MatchResultActivity.class, Device.nextStarted());
    }

    /**
     * Sends a down event, runs meanwhile while the press is held, then sends an up event, all at
     * position 0,0 and time 0.
     */
    static void hold(View v, Runnable meanwhile) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 0, 0, 0));
        meanwhile.run();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_UP, 0, 0, 0));
    }

    /**
     * Deletes the files directly inside dir, then dir itself. listFiles() gives null when dir is
     * missing or is not a directory, and the loop then does nothing.
     */
    static void clearVoiceDir(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        dir.delete();
    }

    @Test
    public void voiceMatchRecordsWhileHeldAndPlaysBack() {
        File dir = new File(Constant.USER_VOICE_LOCAL);
        clearVoiceDir(dir);
        var v = build(MatchVoiceActivity.class);
        View b = v.findViewById(R.id.img);
        // The first hold without RECORD_AUDIO must ask for it and leave the match button hidden.
        hold(b, () -> {});
        assertEquals(RECORD_AUDIO, shadowOf(v).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(GONE, shown(v, R.id.tv_match));
        shadowOf(app()).grantPermissions(RECORD_AUDIO);
        MediaPlayer[] player = {null};
        // Captures the player the activity creates. During the hold, it registers a 2000 ms media
        // entry for the first file in the voice folder, so the shadow player can play that file.
        // The recording file must already exist at that point or listFiles()[0] throws.
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
        hold(b, () -> ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir.listFiles()[0].getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0)));
        assertEquals(VISIBLE, shown(v, R.id.tv_match));
        assertTrue(player[0].isPlaying());
        v.findViewById(R.id.tv_match).performClick();
        open(MatchResultActivity.class, Device.nextStarted());
    }

    @Test
    public void aMissingRecordingGivesTheToastAndNoMatchButton() throws Exception {
        File dir = new File(Constant.USER_VOICE_LOCAL);
        clearVoiceDir(dir);
        // A plain file in place of the voice folder should make recording fail, giving the
        // unknown-error toast and no match button. The finally block deletes the file so later
        // tests can record.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        try {
            shadowOf(app()).grantPermissions(RECORD_AUDIO);
            var v = build(MatchVoiceActivity.class);
            hold(v.findViewById(R.id.img), () -> {});
            assertEquals("发生未知错误,请重试", ShadowToast.getTextOfLatestToast());
            assertEquals(GONE, shown(v, R.id.tv_match));
        } finally {
            dir.delete();
        }
    }

    @Test
    public void matchResultShowsAPickAfter5sAndChatsWithIt() {
        ShadowChoreographer.setPaused(true);
        var a = build(MatchResultActivity.class);
        assertTrue(Device.runUntil(() -> a.getJumpEntity() != null));
        assertEquals(GONE, shown(a, R.id.ll_match_success));
        // The success panel stays hidden until five seconds of main-looper time have passed; then
        // it shows and the animation area hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(VISIBLE, shown(a, R.id.ll_match_success));
        assertEquals(GONE, shown(a, R.id.rl_anim));
        a.findViewById(R.id.tv_chat).performClick();
        Intent i = Device.nextStarted();
        UserResultEntity e = (UserResultEntity) i.getSerializableExtra("entity");
        assertEquals(a.getJumpEntity().getUserId(), e.getUserId());
        // The chosen user must be the one passed to the conversation, and must be one of users 101
        // to 110.
        assertTrue(e.getUserId() >= 101 && e.getUserId() <= 110);
        var c = open(ConversationActivity.class, i);
        assertEquals(e.getNick(), text(c, R.id.tv_title));
    }

    @Test
    public void matchResultPicksAmongFewUsersOrNoneAndNotOnceClosed() {
        ShadowChoreographer.setPaused(true);
        try {
            // With one user served, the only possible pick is 101. With none served, the panel
            // still shows after five seconds but chat starts nothing. The finally block restores
            // serving all users.
            HostApp.server.setUsersServed(1);
            var a = build(MatchResultActivity.class);
            assertTrue(Device.runUntil(() -> a.getJumpEntity() != null));
            assertEquals(101, a.getJumpEntity().getUserId());
            HostApp.server.setUsersServed(0);
            var b = build(MatchResultActivity.class);
            Device.runFor(Duration.ofSeconds(1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(VISIBLE, shown(b, R.id.ll_match_success));
            b.findViewById(R.id.tv_chat).performClick();
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            HostApp.server.setUsersServed(Integer.MAX_VALUE);
        }
        // A message with what 1 and an empty entity, sent to the handler of a destroyed result
        // screen, must be handled without a crash when the looper idles.
        var closed = Robolectric.buildActivity(MatchResultActivity.class).setup();
        closed.pause().stop().destroy();
        closed.get().getHandler().obtainMessage(1, new UserResultEntity()).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

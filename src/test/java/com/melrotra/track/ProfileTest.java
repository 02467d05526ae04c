/*
 * Drives the workbench's third tab through Robolectric against a fresh TrackServer for each test.
 * It covers the header and its hints, profile edits saved from the personal center, avatar capture
 * and upload, the info rows, the APK update, and the clear and exit rows. open logs in through
 * Screens.openBench and switches tabs; row then clicks the tab's list, and next builds whatever
 * activity that click started. personalCenter must run before a test sends a result back to the
 * bench, because it is what stores the launching intent in the center field. Server effects are
 * polled with until, since saves and uploads complete off the test thread.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.activity.CurrentVersionActivity;
import com.melrotra.track.activity.OfflineDemo;
import com.melrotra.track.activity.PCenterActivity;
import com.melrotra.track.activity.UserManulActivity;
import com.melrotra.track.service.UpdateOnlineService;
import com.melrotra.track.table.DbManager;
import com.melrotra.track.restore.Restore;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.RestoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.TrackServer;

/**
 * The profile tab, the personal center, the info screens and the software update.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Rebuilt before every test, so employees, files, release and the down flag start from what
     * StandIn.fresh builds.
     */
    private TrackServer server;
    private BenchActivity bench;
    /**
     * The intent that opened the personal center; receiveResult needs it to match the pending
     * request. Tests also have a local named center, hence this.center where both are in scope.
     */
    private Intent center;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
    }

    private void open(String account) throws Exception {
        bench = Screens.openBench(server, account);
        // The third tab holds the profile header and the list that row clicks.
        bench.findViewById(R.id.Bar_Tab_three_button).performClick();
    }

    private boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String toast() {
        // String.valueOf turns a missing toast into "null" rather than throwing, so until can poll
        // before the first toast appears.
        return String.valueOf(ShadowToast.getTextOfLatestToast()).trim();
    }

    private void row(int position) {
        shadowOf((ListView) bench.findViewById(R.id.tab_pcenter_list)).performItemClick(position);
    }

    private Activity next(Class<? extends Activity> screen) {
        // Takes the oldest unconsumed started intent, so each row click is paired with one next
        // call before the following click.
        return Robolectric.buildActivity(screen, shadowOf(bench).getNextStartedActivity()).setup().get();
    }

    private PCenterActivity personalCenter() {
        bench.findViewById(R.id.BtSetModify).performClick();
        ShadowActivity.IntentForResult start = shadowOf(bench).getNextStartedActivityForResult();
        // The center must be launched for a result with request code 1000; its intent is kept for
        // the result sent back at the end of the first test.
        assertEquals(1000, start.requestCode);
        center = start.intent;
        // visible() attaches the window so the list lays out the rows that personalRow walks.
        return Robolectric.buildActivity(PCenterActivity.class, start.intent).setup().visible().get();
    }

    /** The personal-center row with this title. */
    private View personalRow(PCenterActivity center, String title) {
        ListView rows = (ListView) center.findViewById(R.id.personal_listview);
        // Only rows the list has laid out are children, so a title out of view yields null, and
        // the caller's findViewById then throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.personal_item_tv_center)).getText().toString()))
                return row;
        }
        return null;
    }

    @Test
    public void theTabShowsTheUserAndHintsWhileThePhoneIsNoMobileNumber() throws Exception {
        open("GC1002");
        assertEquals("GC1002 - 李工", ((TextView) bench.findViewById(R.id.p_id)).getText().toString());
        assertNotNull(((android.widget.ImageView) bench.findViewById(R.id.p_pic)).getDrawable());
        // GC1002's server record has no mobile number, which the test name ties to both hints
        // showing.
        assertTrue(shown(bench, R.id.BtSetModify_Hint) && shown(bench, R.id.Tab3_Mine_Hint));
        PCenterActivity center = personalCenter();
        EditText city = (EditText) personalRow(center, "城市").findViewById(R.id.personal_item_tv_right);
        city.setText("北京");
        city.setText("上海");
        // Saving goes through the options menu item, as a tap on it would.
        center.onOptionsItemSelected(new RoboMenuItem(R.id.menu_chprofile));
        assertTrue(until(() -> toast().equals("修改成功"), 5000));
        assertEquals("上海", server.employees.get("GC1002").get("city").getAsString());
        // The first save leaves the telephone field empty on the server.
        assertEquals("", server.employees.get("GC1002").get("telephone").getAsString());
        ((EditText) personalRow(center, "姓名").findViewById(R.id.personal_item_tv_right)).setText("李明");
        ((EditText) personalRow(center, "手机").findViewById(R.id.personal_item_tv_right)).setText("13912345678");
        center.onOptionsItemSelected(new RoboMenuItem(R.id.menu_chprofile));
        // The telephone is polled first because the latest toast from the first save already has
        // the same text, so a toast check alone would pass too early.
        assertTrue(until(() -> "13912345678".equals(server.employees.get("GC1002").get("telephone").getAsString()), 5000));
        assertTrue(until(() -> toast().equals("修改成功"), 5000));
        assertEquals("李明", server.employees.get("GC1002").get("name").getAsString());
        assertEquals("上海", server.employees.get("GC1002").get("city").getAsString());
        // Even a cancelled result must leave the bench showing the saved name with both hints
        // gone, as the asserts below require.
        shadowOf(bench).receiveResult(this.center, Activity.RESULT_CANCELED, null);
        assertEquals("GC1002 - 李明", ((TextView) bench.findViewById(R.id.p_id)).getText().toString());
        assertFalse(shown(bench, R.id.BtSetModify_Hint) || shown(bench, R.id.Tab3_Mine_Hint));
    }

    @Test
    public void anAvatarFromTheCameraIsCroppedSavedAndUploadedAndAFailedUploadSaysSo() throws Exception {
        open("GC1001");
        PCenterActivity center = personalCenter();
        // The avatar row's lower layout opens a chooser; item 0 leads to the camera and item 1 to
        // the gallery, as the intents checked after each show.
        personalRow(center, "头像").findViewById(R.id.personal_item_layout_bolow).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled capture must start nothing further, in particular no crop.
        shadowOf(center).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(center).getNextStartedActivityForResult());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap taken = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A 200 by 200 PNG is written at the path the camera intent supplied as its output, before
        // the OK result arrives.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            taken.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(center).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries the bitmap in the "data" extra; the upload then appears under
        // avatars/GC1001.png.
        shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        assertTrue(until(() -> server.files.containsKey("avatars/GC1001.png"), 5000));
        assertTrue(until(() -> toast().equals("头像修改成功"), 5000));

        // With the server down, the second change, made through the gallery, must end in the
        // failure toast.
        server.down = true;
        personalRow(center, "头像").findViewById(R.id.personal_item_layout_bolow).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery returns the earlier photo's Uri as data, which again leads to a crop
        // request.
        shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        crop = shadowOf(center).getNextStartedActivityForResult();
        shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        assertTrue(until(() -> toast().equals("头像修改失败"), 5000));
    }

    @Test
    public void infoScreensOpenWithTheirTitles() throws Exception {
        open("GC1001");
        // Rows 0, 2 and 3 open the version, manual and offline-map screens; row 1 is the update
        // check, 4 clears data and 5 exits.
        row(0);
        assertNotNull(Screens.find(next(CurrentVersionActivity.class).getWindow().getDecorView(), "1.00"));
        row(2);
        assertNotNull(Screens.find(next(UserManulActivity.class).getWindow().getDecorView(), "使用说明"));
        row(3);
        assertNotNull(Screens.find(next(OfflineDemo.class).getWindow().getDecorView(), "离线地图"));
    }

    @Test
    public void aNewerApkIsDownloadedAndInstalled() throws Exception {
        open("GC1001");
        row(1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog names the release version the server offers.
        assertEquals("发现新版本，是否更新到2.00 ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that never holds makes until a plain 200 ms wait for the service start to be
        // posted.
        until(() -> false, 200);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(start.getStringExtra("url").endsWith("/apk/track_200.apk"));
        // Robolectric only records the startService call, so the service is built and given a
        // command here to run the download.
        Robolectric.buildService(UpdateOnlineService.class, start).create().startCommand(0, 1);
        // peek leaves the intent queued for the get below.
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must exist and be non-empty in the download folder.
        assertTrue(new File(Constant.Path.DOWNLOAD_APK, "track_200.apk").length() > 0);
    }

    @Test
    public void withoutANewerApkTheUpdateSaysSo() throws Exception {
        // The release now names track_99.apk and a one-byte file is served for it, so the check
        // must find nothing newer.
        server.release.addProperty("file", "track_99.apk");
        server.files.put("apk/track_99.apk", new byte[]{1});
        open("GC1001");
        row(1);
        // Read at once without until, so the toast must already be shown when the click returns.
        assertEquals("已是最新版本", toast());
    }

    @Test
    public void clearAllEmptiesRecordsAndRestoreAndExitFinishes() throws Exception {
        open("GC1001");
        // Constructing the record is enough to store it, which the emptiness check below relies
        // on.
        new WorkRecord("工程师记录", "GC1001_1", "基站巡检", "", "GC1001", "张工");
        // A saved restore point that row 4 must also remove.
        RestoreUtil.persistentRestore(new Restore("employee", "GC1001_1", "", "2026-12-16 10:00:00"));
        row(4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> false, 200);
        assertTrue(DbManager.getInstance().searchWorkRecords().isEmpty());
        assertNull(RestoreUtil.loadRestore());
        assertEquals("已经清除所有工单、记录和断点缓存数据", toast());
        row(5);
        // Row 5 exits by finishing the bench.
        assertTrue(bench.isFinishing());
    }
}

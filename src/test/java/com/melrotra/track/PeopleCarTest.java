/*
 * Walks a work record through the people-car panel of BenchActivity for GC1001. It covers boarding
 * with plate, meter and security photos; alighting with meter checks and a driver rating; upload
 * to the TrackServer; and closing. setUp starts a worksheet and takes the shared record from
 * RenderHelper, and the photo paths come from that record. shoot writes each photo to its path
 * before returning the camera result, so the activity finds the file it asked for. board() repeats
 * the full boarding sequence for the tests that begin after it.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static com.melrotra.track.Screens.locate;
import static com.melrotra.track.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.model.ModelRecord;
import com.melrotra.track.table.DbManager;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.RestoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.TrackServer;

/**
 * Boarding, alighting and closing a record on the people-car panel, with photos.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleCarTest {

    private TrackServer server;
    private BenchActivity bench;
    private WorkRecord record;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        locate(39.904211, 116.407395);
        bench = Screens.openBench(server, "GC1001");
        // The worksheet is started by finding the view labelled 开工 and refreshing the list. The
        // fixed pauses let the list and record load before ExecAlone is tapped and before the
        // record is read.
        Screens.find(bench.getWindow().getDecorView(), "开工").performClick();
        tap(bench.findViewById(R.id.UpdateList));
        until(() -> false, 1500);
        // scanCounter is a static field of BenchActivity, set directly here before ExecAlone is
        // tapped.
        BenchActivity.scanCounter = 3;
        tap(bench.findViewById(R.id.ExecAlone));
        until(() -> false, 1000);
        // The record is read once, and later assertions see its status and plate change, so the
        // activity keeps updating this same object.
        record = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
    }

    private String text(int id) {
        return ((TextView) bench.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return bench.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void type(int id, String value) {
        ((EditText) bench.findViewById(id)).setText(value);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast().trim();
    }

    /**
     * Taps the view that opens the camera and lets the camera write its photo where it was asked.
     */
    private void shoot(int id, String file, int requestCode) throws Exception {
        tap(bench.findViewById(id));
        // The camera intent must be an image capture with the request code for that view: 8000 and
        // 8001 for the boarding plate and meter, 8002 and 8003 when alighting, and 8004 for each
        // security photo.
        ShadowActivity.IntentForResult camera = shadowOf(bench).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(requestCode, camera.requestCode);
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // A grey 320 by 240 PNG is written to the path the record gave. The result intent carries
        // no data, so the activity must read the photo from that path.
        photo.eraseColor(0xFF808080);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(bench).receiveResult(camera.intent, Activity.RESULT_OK, null);
        until(() -> false, 300);
    }

    private void board() throws Exception {
        tap(bench.findViewById(R.id.Btn_PeapleCar));
        type(R.id.PC_Platte, "京A12345");
        // The plate is typed before its photo and the meter before its photo, because each photo
        // tap checks its field first. Three security photos and a final confirm tap follow.
        shoot(R.id.PC_PlattePhoto, record.getGetOnPlatteFile(), 8000);
        type(R.id.PC_Cover, "12000");
        shoot(R.id.PC_CoverPhoto, record.getGetOnCoverFile(), 8001);
        shoot(R.id.PC_SecurityPhoto, record.getSecurityPhoto1(), 8004);
        shoot(R.id.PC_SecurityPhoto, record.getSecurityPhoto2(), 8004);
        shoot(R.id.PC_SecurityPhoto, record.getSecurityPhoto3(), 8004);
        tap(bench.findViewById(R.id.Btn_PeapleCar));
        until(() -> false, 1000);
    }

    @Test
    public void boardingTakesPhotosThatAreShownAndSentAndStartsTracing() throws Exception {
        assertEquals("上车", text(R.id.TV_GetOnOF));
        tap(bench.findViewById(R.id.Btn_PeapleCar));
        assertTrue(shown(R.id.Rl_PeopleCar));
        // With 京X00000 the plate photo tap is refused with a toast and no camera is started. The
        // same happens later for a meter reading with a decimal point.
        type(R.id.PC_Platte, "京X00000");
        tap(bench.findViewById(R.id.PC_PlattePhoto));
        assertEquals("请先正确输入车牌号", toast());
        assertNull(shadowOf(bench).getNextStartedActivityForResult());
        type(R.id.PC_Platte, "京A12345");
        shoot(R.id.PC_PlattePhoto, record.getGetOnPlatteFile(), 8000);
        assertEquals("京A12345", record.getWorkSheetPlatte());
        assertTrue(((ImageView) bench.findViewById(R.id.PC_PlattePhoto)).getDrawable() instanceof BitmapDrawable);
        // Each photo is also uploaded to the server, stored by its file name under msgRecords.
        String sent = "msgRecords/" + new File(record.getGetOnPlatteFile()).getName();
        assertTrue(until(() -> server.files.containsKey(sent), 5000));
        type(R.id.PC_Cover, "12000.5");
        tap(bench.findViewById(R.id.PC_CoverPhoto));
        assertEquals("请先正确输入汽车仪表盘上当前的行驶里程数", toast());
        assertNull(shadowOf(bench).getNextStartedActivityForResult());
        type(R.id.PC_Cover, "12000");
        shoot(R.id.PC_CoverPhoto, record.getGetOnCoverFile(), 8001);
        // Without the three security photos, the confirm tap only toasts and the label stays 上车.
        tap(bench.findViewById(R.id.Btn_PeapleCar));
        assertEquals("还没有完成上车记录的采集", toast());
        assertEquals("上车", text(R.id.TV_GetOnOF));

        tap(bench.findViewById(R.id.Btn_PeapleCar));
        shoot(R.id.PC_SecurityPhoto, record.getSecurityPhoto1(), 8004);
        shoot(R.id.PC_SecurityPhoto, record.getSecurityPhoto2(), 8004);
        shoot(R.id.PC_SecurityPhoto, record.getSecurityPhoto3(), 8004);
        // Once three security photos are held, a fourth is refused.
        tap(bench.findViewById(R.id.PC_SecurityPhoto));
        assertEquals("安全照片已有3张", toast());
        tap(bench.findViewById(R.id.Btn_PeapleCar));
        // A finished boarding switches the label to 结束 and sets status 工作中. It also marks boarding
        // complete in the database and starts both tracing and gathering.
        assertEquals("结束", text(R.id.TV_GetOnOF));
        assertEquals("工作中", record.getStatus());
        assertEquals("京A12345", record.getWorkSheetPlatte());
        assertTrue(DbManager.getInstance().searchWorkRecord(record.getWorkSheetId()).getOnCompleted());
        assertTrue(until(() -> text(R.id.btn_trace).equals("停止服务") && text(R.id.btn_gather).equals("停止采集"), 5000));
    }

    @Test
    public void alightingChecksTheMeterRatesTheDriverAndUploads() throws Exception {
        board();
        tap(bench.findViewById(R.id.Btn_PeapleCar));
        assertEquals("下车记录", text(R.id.PC_Title));
        shoot(R.id.PC_PlattePhoto, record.getGetOffPlatteFile(), 8002);
        // The alighting meter is checked against the boarding reading of 12000. 11000 is lower and
        // refused; 13001 is 1001 over and refused as a large gap; 12100, only 100 over, is
        // accepted.
        type(R.id.PC_Cover, "11000");
        tap(bench.findViewById(R.id.PC_CoverPhoto));
        assertTrue(toast().startsWith("输入错误，下车时刻的行驶里程数不能比上车时刻少"));
        type(R.id.PC_Cover, "13001");
        tap(bench.findViewById(R.id.PC_CoverPhoto));
        assertTrue(toast().startsWith("输入错误，上下车时刻的行驶里程数出现严重偏差：1001公里"));
        assertNull(shadowOf(bench).getNextStartedActivityForResult());
        type(R.id.PC_Cover, "12100");
        shoot(R.id.PC_CoverPhoto, record.getGetOffCoverFile(), 8003);
        // Choosing a star fills the driver comment line.
        bench.findViewById(R.id.PC_Star3).performClick();
        assertTrue(text(R.id.PC_CommentDriver).startsWith("评价司机："));
        tap(bench.findViewById(R.id.Btn_PeapleCar));
        assertEquals("关闭", text(R.id.TV_GetOnOF));
        assertEquals("已完成", record.getStatus());
        // The finished record reaches the server under its id and 工程师记录, with the alighting meter
        // and the account as entityName. The local row later turns to 已上传.
        assertTrue(until(() -> server.records.containsKey(record.getWorkSheetId() + " 工程师记录"), 5000));
        assertEquals("12100", server.records.get(record.getWorkSheetId() + " 工程师记录").get("getOffCover").getAsString());
        assertEquals("GC1001", server.records.get(record.getWorkSheetId() + " 工程师记录").get("entityName").getAsString());
        assertTrue(until(() -> "已上传".equals(DbManager.getInstance().searchWorkRecord(record.getWorkSheetId()).getStatus()), 5000));
        // After the fixed 3-second pause, the record tab's list must hold the row as uploaded,
        // tracing must have stopped, and no restore data remains.
        until(() -> false, 3000);
        bench.findViewById(R.id.Bar_Tab_two_button).performClick();
        boolean listed = false;
        for (ModelRecord row : RenderHelper.getInstance().getRecordR().listRecord)
            listed |= row.getRecord().getWorkSheetId().equals(record.getWorkSheetId()) && row.getRecord().getStatus().equals("已上传");
        assertTrue(listed);
        assertTrue(until(() -> text(R.id.btn_trace).equals("开启服务"), 5000));
        assertNull(RestoreUtil.loadRestore());
    }

    @Test
    public void closeEndsThePanel() throws Exception {
        board();
        tap(bench.findViewById(R.id.Btn_PeapleCar));
        shoot(R.id.PC_PlattePhoto, record.getGetOffPlatteFile(), 8002);
        type(R.id.PC_Cover, "12100");
        shoot(R.id.PC_CoverPhoto, record.getGetOffCoverFile(), 8003);
        // The first tap confirms alighting and the second closes the record. Closing resets the
        // label to 上车, hides the panel buttons and clears the shared record, with no star rating
        // needed.
        tap(bench.findViewById(R.id.Btn_PeapleCar));
        tap(bench.findViewById(R.id.Btn_PeapleCar));
        assertEquals("上车", text(R.id.TV_GetOnOF));
        assertFalse(shown(R.id.Btn_PeapleCar));
        assertFalse(shown(R.id.Tab_Working));
        assertNull(RenderHelper.getInstance().getWorkStartR().getWorkRecord());
    }
}

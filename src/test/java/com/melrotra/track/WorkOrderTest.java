/*
 * Exercises the workbench's work-order tab against the reset TrackServer, with GC1001 opened
 * through Screens.openBench and the tab reached by its visible label. Tests set the phone's fix
 * with Screens.locate, refresh the project list and start work alone or paired. They then read
 * back the WorkRecord held by the RenderHelper singleton, the shown views, the latest toast, the
 * map's overlays and what the server received.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static com.melrotra.track.Screens.locate;
import static com.melrotra.track.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.karics.library.zxing.android.CaptureActivity;
import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.table.WorkRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.TrackServer;

/**
 * Work orders on the workbench: the project list, solo and paired starts, and the record under way.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    private TrackServer server;
    private BenchActivity bench;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        // scanCounter is static and outlives each activity. Left over from an earlier test, it
        // could let a solo start through.
        BenchActivity.scanCounter = 0;
    }

    private void open(boolean located) throws Exception {
        // Gives the phone a fix before the bench opens. With false it has none, which the refusal
        // test relies on.
        if (located)
            locate(39.904211, 116.407395);
        bench = Screens.openBench(server, "GC1001");
        // Found by its label rather than an id; clicking it shows the work-order tab.
        Screens.find(bench.getWindow().getDecorView(), "开工").performClick();
    }

    private void refresh() throws InterruptedException {
        tap(bench.findViewById(R.id.UpdateList));
        // Fixed 1.5 s wait for the list request to answer.
        until(() -> false, 1500);
    }

    private boolean shown(int id) {
        return bench.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) bench.findViewById(id)).getText().toString();
    }

    private WorkRecord record() {
        return RenderHelper.getInstance().getWorkStartR().getWorkRecord();
    }

    @Test
    public void refreshListsTheProjectsAndSelectingMarksOnlyOne() throws Exception {
        open(true);
        assertTrue(shown(R.id.TabWorkSheet));
        refresh();
        // The seed holds two projects for GC1001.
        assertEquals(2, RenderHelper.getInstance().getWorkStartR().listPrj.size());
        // Trimmed because only the text, not its surrounding whitespace, is being checked.
        assertEquals("检测到有未执行的工单，请点击“开工”查看", ShadowToast.getTextOfLatestToast().trim());
        assertTrue(shown(R.id.ProjectList) && !shown(R.id.WsEmpty));
        ListView list = (ListView) bench.findViewById(R.id.ProjectList);
        // Clicking the second item must also clear the first, so at most one project is ever
        // marked.
        shadowOf(list).performItemClick(1);
        assertFalse(RenderHelper.getInstance().getWorkStartR().listPrj.get(0).isSelect());
        assertTrue(RenderHelper.getInstance().getWorkStartR().listPrj.get(1).isSelect());
    }

    @Test
    public void anEmptyListShowsTheEmptyIconAndNothingCanStart() throws Exception {
        // Removing GC1001's entry leaves the refresh with nothing to list.
        server.projects.remove("GC1001");
        open(true);
        refresh();
        assertTrue(shown(R.id.WsEmpty) && !shown(R.id.ProjectList));
        // Three scans are granted so the refusals below can only come from the empty selection,
        // not from the scan rule.
        BenchActivity.scanCounter = 3;
        tap(bench.findViewById(R.id.ExecAlone));
        assertEquals("请选择开工的项目/工单", ShadowToast.getTextOfLatestToast().trim());
        tap(bench.findViewById(R.id.ExecPair));
        assertEquals("请选择开工的项目/工单", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void soloStartIsRefusedWithoutAFixOrBeforeThreeScans() throws Exception {
        open(false);
        refresh();
        tap(bench.findViewById(R.id.ExecAlone));
        assertEquals("当前还没有定位成功，请稍后再试", ShadowToast.getTextOfLatestToast().trim());
        tap(bench.findViewById(R.id.ExecPair));
        assertEquals("您当前还没有定位", ShadowToast.getTextOfLatestToast().trim());
        // After a fix is set and the position button tapped, a solo start fails on the scan count
        // alone, and the working tab stays hidden.
        locate(39.904211, 116.407395);
        tap(bench.findViewById(R.id.GlobalBtn_Pos));
        until(() -> false, 1000);
        tap(bench.findViewById(R.id.ExecAlone));
        assertEquals("请优先使用组对轨迹", ShadowToast.getTextOfLatestToast().trim());
        assertFalse(shown(R.id.Tab_Working));
    }

    @Test
    public void soloStartRecordsWithoutAPlateAndTheTrackButtonDrawsRouteDistanceAndAccuracy() throws Exception {
        open(true);
        refresh();
        BenchActivity.scanCounter = 3;
        tap(bench.findViewById(R.id.ExecAlone));
        // The record is ready once its path is filled. The path is "lat,lng" pairs joined by ';',
        // starting at the located fix.
        assertTrue(until(() -> record() != null && !record().getPath().isEmpty(), 5000));
        assertTrue(shown(R.id.Tab_Working) && !shown(R.id.TabWorkSheet));
        // No driver was scanned, so the plate field is empty.
        assertEquals("", text(R.id.WorkingWsPlatte));
        assertEquals("基站巡检", text(R.id.WorkingWsNumber));
        assertEquals("单独记录轨迹", record().getMode());
        assertEquals("39.904211,116.407395;39.92000,116.46000", record().getPath());

        // Gathering begins, and the 2.5 s wait lets the first point be taken at the old fix.
        bench.startTraceGather();
        until(() -> false, 2500);
        locate(39.914211, 116.407395);
        // Advancing the main looper by 90 s runs the gather callback again at the new fix. Repeats
        // at the same spot add no distance.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(90));
        tap(bench.findViewById(R.id.GlobalBtn_Track));
        assertTrue(until(() -> text(R.id.WorkingCover).endsWith("公里") && !text(R.id.WorkingCover).equals("0.00公里"), 5000));
        // Worked example: the fix moved 0.01° north. LBSTraceClient's great-circle sum gives
        // 6371000 × 0.01 × π/180 ≈ 1111.95 m, shown as 1.11.
        assertEquals("1.11公里", text(R.id.WorkingCover));
        ((EditText) bench.findViewById(R.id.InitDist)).setText("36012");
        ((EditText) bench.findViewById(R.id.CurDist)).setText("36014");
        bench.findViewById(R.id.CalcAccurate).performClick();
        // Worked example: the odometer moved 36014 − 36012 = 2, and 1.11 / 2 gives 55.50%. The
        // full 1.11195 would give 55.60%, so the two-decimal distance is what is compared.
        assertEquals("55.50%", text(R.id.OutPutAccurate));
        boolean routeDrawn = false;
        for (Overlay overlay : ((MapView) bench.findViewById(R.id.tracing_mapView)).getMap().getOverlays())
            routeDrawn |= overlay instanceof Polyline && ((Polyline) overlay).getPoints().get(1).longitude == 116.46;
        assertTrue(routeDrawn);
    }

    @Test
    public void pairedStartScansTheDriversCodeAndSendsTheRecord() throws Exception {
        open(true);
        refresh();
        Bitmap code = qr("京A12345");
        // The QR image is saved under CaptureActivity.FRAME in the app's external files, the name
        // the scan screen is then expected to decode, so no camera is needed.
        try (FileOutputStream out = new FileOutputStream(new File(bench.getExternalFilesDir(null), CaptureActivity.FRAME))) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(bench.findViewById(R.id.ExecPair));
        Intent scan = shadowOf(bench).getNextStartedActivityForResult().intent;
        // The scan runs by hand: the started intent builds CaptureActivity, and its result code
        // and intent are handed back to the bench.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        shadowOf(bench).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(1, BenchActivity.scanCounter);
        assertTrue(until(() -> record() != null && !record().getPath().isEmpty(), 5000));
        assertEquals("京A12345", text(R.id.WorkingWsPlatte));
        assertEquals("组对记录轨迹", record().getMode());
        // The record reaches the driver's plate mailbox asynchronously, hence the wait. Its
        // content must carry the record's work sheet id.
        assertTrue(until(() -> server.mailboxes.containsKey("京A12345"), 5000));
        JsonObject sent = server.mailboxes.get("京A12345").peek();
        assertEquals("workrecord", sent.get("type").getAsString());
        assertTrue(sent.get("content").getAsString().contains(record().getWorkSheetId()));
        assertTrue(server.routes.containsKey("GD0001"));
        assertTrue(until(() -> TrackApplication.getInstance().getContact() != null, 5000));
        assertEquals("赵师傅", TrackApplication.getInstance().getContact().getName());
    }

    /**
     * Renders a 200×200 QR code of the text. UTF-8 keeps the plate's Chinese character intact, and
     * each pixel is black where the BitMatrix cell is set and white elsewhere.
     */
    static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        return bitmap;
    }
}

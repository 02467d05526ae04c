/*
 * Drives SlaveActivity, the driver's screen opened for plate 京A12345, while the paired engineer
 * GC1001 is played by sending UserMsg commands through Screens.send to the TrackServer. Incoming
 * records are built as JSON by record() and sent by engineerSends. receive() then polls
 * RenderHelper's shared work record until the app has taken the new status. Tests read that
 * record, view visibility and labels, popup windows from the application shadow, the map overlays
 * and the server's records map. RenderHelper and TrackApplication are singletons, so what one step
 * stores is what the next one reads.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static com.melrotra.track.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melrotra.track.activity.SlaveActivity;
import com.melrotra.track.data.LocationInfo;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.table.WorkRecord;
import com.taltabex.impl.UserMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.TrackServer;

/**
 * The driver's screen, paired with an engineer whose messages reach the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {

    private TrackServer server;
    private SlaveActivity slave;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        Screens.locate(39.904211, 116.407395);
        slave = Screens.openSlave(server, "京A12345");
    }

    /** The engineer's app sends the driver its record, or its position. */
    private void engineerSends(String type, String content) {
        // The message goes from GC1001 with the plate as recipient, so it lands on this driver's
        // screen. The type decides whether content is handled as a work record or as a position.
        Screens.send(server, new UserMsg(type, "task", "sign", "GC1001", "京A12345", "2026-12-16 10:00:00", content), "umsg/send");
    }

    private String record(String status) {
        JsonObject record = new JsonObject();
        record.addProperty("workSheetId", "GC1001_100");
        record.addProperty("workSheetName", "基站巡检");
        record.addProperty("workSheetPlatte", "京A12345");
        record.addProperty("enigeerID", "GC1001");
        record.addProperty("engineerName", "张工");
        record.addProperty("type", "工程师记录");
        record.addProperty("mode", "组对记录轨迹");
        record.addProperty("status", status);
        // The start time is in whole seconds, because currentTimeMillis is divided by 1000 with
        // integer division: 1700000000999 ms gives 1700000000.
        record.addProperty("startTime", "" + System.currentTimeMillis() / 1000);
        return record.toString();
    }

    private String text(int id) {
        return ((TextView) slave.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return slave.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private WorkRecord current() {
        return RenderHelper.getInstance().getWorkStartR().getWorkRecord();
    }

    private void receive(String status) throws InterruptedException {
        engineerSends("workrecord", record(status));
        // The result of until is ignored, so a status that never arrives costs the full 5 seconds
        // and leaves the check to the caller's assertions.
        until(() -> current() != null && current().getStatus().equals(status), 5000);
    }

    @Test
    public void theDriversScreenShowsTheQrCodeOfItsPlate() throws Exception {
        assertTrue(shown(R.id.TabWorkSheet) && shown(R.id.WsEmpty));
        // The empty-worksheet image holds a QR code. Its pixels are copied into an int array row
        // by row, with the width as stride, and decoded with ZXing, which must give back the plate
        // the screen was opened with.
        Bitmap code = ((BitmapDrawable) ((ImageView) slave.findViewById(R.id.WsEmpty)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("京A12345", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
    }

    /** A finger on the screen where the view is drawn: whatever is shown on top there takes it. */
    private void press(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The press point is the view's window position plus half its size: a view at (40, 100)
        // sized 80 by 60 is pressed at (80, 130). Unlike performClick, the events go to the root
        // view, so a view drawn over that point takes the touch.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theEngineersRecordArrivesInPlaceOfTheQrCodeAndTracingStartsAtBoarding() throws Exception {
        receive("待上车");
        // The record arrives as the engineer's, but the driver's copy is typed 司机记录. A waiting
        // record shows the working tab and the people-car button labelled 结束, in place of the
        // worksheet tab.
        assertEquals("司机记录", current().getType());
        assertTrue(shown(R.id.Tab_Working) && shown(R.id.Btn_PeapleCar) && !shown(R.id.TabWorkSheet));
        assertEquals("结束", text(R.id.TV_GetOnOF));
        assertEquals("基站巡检", text(R.id.WorkingWsNumber));
        // The contact is set asynchronously from the record's engineer, hence the poll before
        // reading its account.
        assertTrue(until(() -> TrackApplication.getInstance().getContact() != null, 5000));
        assertEquals("GC1001", TrackApplication.getInstance().getContact().getAccount());
        assertEquals("开启服务", text(R.id.btn_trace));
        // Moving to 工作中 starts the trace service on the driver's side as well.
        receive("工作中");
        assertEquals("工作中", current().getStatus());
        assertTrue(until(() -> text(R.id.btn_trace).equals("停止服务"), 5000));
        // A 已完成 record from the engineer is not taken over: receive waits out its 5 seconds and
        // the status stays 工作中.
        receive("已完成");
        assertEquals("工作中", current().getStatus());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRecordStillWaitingEndsOnTheSecondTap() throws Exception {
        receive("待上车");
        // The first press on a waiting record only toasts and keeps the working tab. The second
        // press ends the record, hiding the tab and the button and leaving both trace and gather
        // stopped.
        press(slave.findViewById(R.id.Btn_PeapleCar));
        assertEquals("不再等待工程师，请再次点击结束按钮", ShadowToast.getTextOfLatestToast().trim());
        assertTrue(shown(R.id.Tab_Working));
        press(slave.findViewById(R.id.Btn_PeapleCar));
        assertFalse(shown(R.id.Tab_Working));
        assertFalse(shown(R.id.Btn_PeapleCar));
        assertTrue(text(R.id.btn_trace).equals("开启服务") && text(R.id.btn_gather).equals("开始采集"));
    }

    @Test
    public void aRecordUnderWayWarnsAndIsUploadedOnTheSixthTap() throws Exception {
        receive("工作中");
        assertEquals("工作中", current().getStatus());
        assertTrue(until(() -> text(R.id.btn_trace).equals("停止服务"), 5000));
        // Five taps on a record under way only warn. The sixth uploads the driver's record with
        // status 已完成, keyed on the server by worksheet id and type, as in GC1001_100 司机记录.
        for (int i = 1; i <= 5; i++)
            tap(slave.findViewById(R.id.Btn_PeapleCar));
        assertEquals("请确保工程师先于司机结束工作", ShadowToast.getTextOfLatestToast().trim());
        assertTrue(shown(R.id.Tab_Working));
        tap(slave.findViewById(R.id.Btn_PeapleCar));
        assertTrue(until(() -> server.records.containsKey("GC1001_100 司机记录"), 5000));
        assertEquals("已完成", server.records.get("GC1001_100 司机记录").get("status").getAsString());
        assertFalse(shown(R.id.Tab_Working));
        assertTrue(until(() -> text(R.id.btn_trace).equals("开启服务"), 5000));
    }

    @Test
    public void theEngineersPositionMovesItsMarkerAndGivesTheDistance() throws Exception {
        receive("待上车");
        until(() -> TrackApplication.getInstance().getContact() != null, 5000);
        // The engineer reports a point 0.01 degrees of latitude north of the driver's start, at
        // the same longitude. At about 111.2 km per degree that is roughly 1112 m, the distance
        // expected within 2 m.
        engineerSends("location", new Gson().toJson(new LocationInfo(116.407395, 39.914211, "", "")));
        assertTrue(until(() -> RenderHelper.getInstance().getWorkingR().getDistance() > 0, 5000));
        assertEquals(1112, RenderHelper.getInstance().getWorkingR().getDistance(), 2);
        boolean marked = false;
        // The engineer's marker is found among the map overlays by its exact latitude, since the
        // reported position is placed unchanged.
        for (Overlay overlay : ((MapView) slave.findViewById(R.id.tracing_mapView)).getMap().getOverlays())
            marked |= overlay instanceof Marker && ((Marker) overlay).getPosition().latitude == 39.914211;
        assertTrue(marked);
    }

    @Test
    public void thePopUpsListTheMessagesAndShowTheContactsCard() throws Exception {
        // Before any record, the message popup shows its empty view. After the record arrives, its
        // list holds one entry and the empty view is hidden.
        slave.findViewById(R.id.Tab_Working).performClick();
        PopupWindow messages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, messages.getContentView().findViewById(R.id.chatEmpty).getVisibility());
        messages.dismiss();
        receive("待上车");
        assertTrue(until(() -> TrackApplication.getInstance().getContact() != null, 5000));
        slave.findViewById(R.id.Tab_Working).performClick();
        messages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.INVISIBLE, messages.getContentView().findViewById(R.id.chatEmpty).getVisibility());
        assertEquals(1, ((ListView) messages.getContentView().findViewById(R.id.chat_listview)).getAdapter().getCount());
        messages.dismiss();
        // The employee card is filled from the contact the record set. Its call button starts an
        // ACTION_CALL intent for that contact's number.
        slave.findViewById(R.id.WorkingEmployee).performClick();
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("GC1001", ((TextView) card.findViewById(R.id.User_Account)).getText().toString());
        assertEquals("张工", ((TextView) card.findViewById(R.id.User_Name)).getText().toString());
        card.findViewById(R.id.User_Call).performClick();
        Intent call = shadowOf(slave).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }
}

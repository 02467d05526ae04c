/*
 * Exercises the workbench's second tab over saved work records: listing and single selection, the
 * photo detail view, deletion, upload and resuming a record. Each test starts from a bench logged
 * in as GC1001 with a GPS fix and an emptied record table, then calls records to save two records
 * and open the tab. The detail, delete, upload and restore buttons act on whichever row select
 * last marked. Results are checked in DbManager, RenderHelper's record list, RestoreUtil and the
 * TrackServer, polled with until where the work finishes asynchronously.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static com.melrotra.track.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.table.DbManager;
import com.melrotra.track.restore.Restore;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.RestoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stub.server.TrackServer;

/**
 * The records tab: saved work records and what can be done with the selected one.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    private TrackServer server;
    private BenchActivity bench;
    private WorkRecord done;
    private WorkRecord underWay;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        // The fix is in place before the bench opens; the restore test expects tracing to start.
        Screens.locate(39.904211, 116.407395);
        bench = Screens.openBench(server, "GC1001");
        // Cleared after login, so only records made by the test are listed.
        DbManager.getInstance().ClearTable(WorkRecord.WR_TBL_NAME);
    }

    /** Two saved records, the first finished, and the records tab showing them. */
    private void records() {
        // Construction alone saves each record, as the size checks rely on; the list keeps this
        // order, with the finished record at row 0.
        done = new WorkRecord("工程师记录", "GC1001_1", "基站巡检", "京A12345", "GC1001", "张工");
        done.setStatus(WorkRecord.STATUS_ED_FINISHED);
        underWay = new WorkRecord("工程师记录", "GC1001_2", "线路维护", "京B67890", "GC1001", "张工");
        underWay.setStatus(WorkRecord.STATUS_ED_ON);
        // The tab is opened after both records exist so its list is loaded with them.
        bench.findViewById(R.id.Bar_Tab_two_button).performClick();
    }

    private void select(int row) {
        shadowOf((ListView) bench.findViewById(R.id.ListViewRecord)).performItemClick(row);
    }

    private String toast() {
        // Unlike ProfileTest's helper, this throws when no toast has been shown, so it is only
        // called right after an action that shows one.
        return ShadowToast.getTextOfLatestToast().trim();
    }

    private boolean shown(int id) {
        return bench.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theTabListsSavedRecordsAndSelectingMarksOnlyOne() {
        bench.findViewById(R.id.Bar_Tab_two_button).performClick();
        // Before any record exists the list is hidden.
        assertFalse(shown(R.id.ListViewRecord));
        records();
        assertTrue(shown(R.id.ListViewRecord));
        assertEquals(2, RenderHelper.getInstance().getRecordR().listRecord.size());
        select(1);
        // Selecting row 1 leaves row 0 unmarked.
        assertFalse(RenderHelper.getInstance().getRecordR().listRecord.get(0).isSelect());
        assertTrue(RenderHelper.getInstance().getRecordR().listRecord.get(1).isSelect());
    }

    @Test
    public void detailShowsTheServersPhotosAndHidesThemOnASecondTap() throws InterruptedException {
        records();
        // With no row selected, the detail button only asks for a selection.
        tap(bench.findViewById(R.id.RecorDetail));
        assertEquals("请选择要查看的工作记录", toast());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Four PNGs keyed by the first record's sheet id plus a suffix, for example
        // msgRecords/GC1001_1_getOffCover.png.
        for (String name : new String[]{"_getOnPlatte", "_getOnCover", "_getOffPlatte", "_getOffCover"})
            server.files.put("msgRecords/GC1001_1" + name + ".png", png.toByteArray());
        select(0);
        tap(bench.findViewById(R.id.RecorDetail));
        assertTrue(shown(R.id.checkPhoto));
        ImageView offCover = (ImageView) bench.findViewById(R.id.ritem_getoffcover);
        // Photos load in the background; the off-cover image is the one waited for.
        assertTrue(until(() -> offCover.getDrawable() != null, 10000));
        tap(bench.findViewById(R.id.RecorDetail));
        // A second tap on the same button hides the photo panel.
        assertFalse(shown(R.id.checkPhoto));
    }

    @Test
    public void deleteRemovesTheRecordOnlyWhenConfirmed() throws InterruptedException {
        records();
        // A restore point for the same sheet, which a confirmed delete must also remove.
        RestoreUtil.persistentRestore(new Restore("employee", "GC1001_1", "", "2026-12-16 10:00:00"));
        select(0);
        tap(bench.findViewById(R.id.RecordDelete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A 200 ms pause, so any deletion would have finished before the count is checked.
        until(() -> false, 200);
        assertEquals(2, DbManager.getInstance().searchWorkRecords().size());
        tap(bench.findViewById(R.id.RecordDelete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> false, 200);
        // Only after confirmation is the selected record gone, along with its restore point and
        // its entry in the rendered list.
        assertNull(DbManager.getInstance().searchWorkRecord("GC1001_1"));
        assertNull(RestoreUtil.loadRestore());
        assertEquals(1, RenderHelper.getInstance().getRecordR().listRecord.size());
    }

    @Test
    public void uploadSendsTheSelectedRecord() throws InterruptedException {
        records();
        select(0);
        tap(bench.findViewById(R.id.RecordComment));
        // The server keys records by sheet id, a space and the record type.
        assertTrue(until(() -> server.records.containsKey("GC1001_1 工程师记录"), 5000));
        // The local record's status changes as well, and is polled because it follows the upload.
        assertTrue(until(() -> "已上传".equals(DbManager.getInstance().searchWorkRecord("GC1001_1").getStatus()), 5000));
    }

    @Test
    public void restoreResumesARecordUnderWayButNotAFinishedOneOrASecond() throws InterruptedException {
        records();
        select(0);
        tap(bench.findViewById(R.id.RecordClear));
        // A finished record is refused.
        assertEquals("不能恢复已完成的工单，谢谢", toast());
        select(1);
        tap(bench.findViewById(R.id.RecordClear));
        // Resuming the in-progress record makes it the current work record, switches to the
        // working tab and sets the buttons for an ongoing job, while tracing starts
        // asynchronously.
        assertEquals("GC1001_2", RenderHelper.getInstance().getWorkStartR().getWorkRecord().getWorkSheetId());
        assertTrue(shown(R.id.Tab_Working));
        assertEquals("结束", ((TextView) bench.findViewById(R.id.TV_GetOnOF)).getText().toString());
        assertTrue(until(() -> ((TextView) bench.findViewById(R.id.btn_trace)).getText().toString().equals("停止服务"), 5000));
        // Row 1 is still selected; with a job now ongoing, any further restore is refused.
        tap(bench.findViewById(R.id.RecordClear));
        assertEquals("当前有工单未结束，不能恢复其他工单，谢谢", toast());
    }
}

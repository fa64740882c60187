/*
 * Drives ReaderActivity under Robolectric with recordings built byte by byte, then checks the
 * chart's data sets, the info text, the chooser requests and the back dialog. The helpers do the
 * setup: they build records, write them to temp files as file: Uris, start the activity with an
 * intent, answer chooser requests through the shadow activity and tap the chart with synthetic
 * touch events. Tests build their own activities, some several, and read results only through
 * views and chart data. Time is pinned to UTC before each test so that formatted clock times
 * match.
 */
package com.example.android.tmreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
    /** 2001-09-09 01:46:40 UTC. */
    private static final long T0 = 1_000_000_000L;
    /** Raw 15500 is 36.85 °C, 14000 is 6.85 °C. */
    private static final int TO = 15500, TA = 14000;

    /**
     * Gives each test a fresh temp directory, deleted afterwards, so recordings written by file()
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void utc() {
        // The clock strings in the asserts are UTC times; without this they would shift with the
        // host's time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /** Sensor i reads raw to + i and ta + i; speed < 0 leaves out the speed byte. */
    private static byte[] record(int version, long time, int n, int to, int ta, int speed) {
        // Eight header bytes, two shorts per sensor and the optional speed byte: 3 sensors with
        // speed give 8 + 12 + 1 = 21 bytes.
        ByteBuffer b = ByteBuffer.allocate(8 + 4 * n + (speed < 0 ? 0 : 1)).order(ByteOrder.LITTLE_ENDIAN);
        // The header is two zero bytes, the version, the count of bytes after these first four (21
        // - 4 = 17 for the case above), and the time in seconds as a little-endian int; T0 plus a
        // few thousand seconds still fits an int.
        b.put((byte) 0).put((byte) 0).put((byte) version).put((byte) (b.capacity() - 4)).putInt((int) time);
        // All To values come before all Ta values, and each sensor adds its index to the base.
        for (int i = 0; i < n; i++) b.putShort((short) (to + i));
        for (int i = 0; i < n; i++) b.putShort((short) (ta + i));
        if (speed >= 0) b.put((byte) speed);
        return b.array();
    }

    /** Version 2 records with 3 sensors, at the given seconds after T0. */
    private static byte[] recording(int to, long... seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every record uses version 2, TA and speed 128, so only To and the times differ between
        // recordings.
        for (long s : seconds) out.writeBytes(record(2, T0 + s, 3, to, TA, 128));
        return out.toByteArray();
    }

    private Uri file(byte[] bytes) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), bytes);
        return Uri.fromFile(f);
    }

    private static ReaderActivity start(Intent intent) {
        // setup() runs create, start and resume and makes the view visible, so the layout has
        // sizes and an ACTION_VIEW recording is already plotted on return.
        return Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
    }

    private ReaderActivity view(byte[] bytes) throws Exception {
        return start(new Intent(Intent.ACTION_VIEW, file(bytes)));
    }

    private static LineChart chart(Activity a) {
        return a.findViewById(R.id.chart1);
    }

    private static ILineDataSet set(Activity a, int i) {
        return chart(a).getData().getDataSetByIndex(i);
    }

    private static Entry entry(Activity a, int set, int i) {
        return set(a, set).getEntryForIndex(i);
    }

    /** Hands uri back from the chooser asked with requestCode; null cancels. */
    private static void pick(Activity a, int requestCode, Uri uri) {
        // Takes the next chooser request the activity started; asserting its request code shows
        // whether Load or Append asked.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // A null uri yields RESULT_CANCELED; Robolectric matches the request intent to find the
        // request code for onActivityResult.
        shadowOf(a).receiveResult(request.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().setData(uri));
    }

    private static void tap(Activity a, float px) {
        // A down and an up at the same spot 50 ms apart form a tap rather than a long press; y is
        // irrelevant because the chart's nearest-point search uses only x.
        long now = SystemClock.uptimeMillis();
        chart(a).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, 10, 0));
        chart(a).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, 10, 0));
        // The View posts performClick on ACTION_UP rather than calling it, so the main looper must
        // run before the info text is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheScreenAndAsksForAnyFile() {
        ReaderActivity a = start(new Intent(Intent.ACTION_MAIN));

        assertEquals("Load", ((Button) a.findViewById(R.id.button_load)).getText().toString());
        assertEquals("Append", ((Button) a.findViewById(R.id.button_append)).getText().toString());
        assertTrue(a.findViewById(R.id.filename).isShown() && a.findViewById(R.id.txtinfo).isShown());
        assertTrue(chart(a).getHeight() > 0);
        // At startup the activity asks with request code 1234, the same one as Load (Append uses
        // 1235), and the request is a chooser whose EXTRA_INTENT is GET_CONTENT for any type.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1234, request.requestCode);
        Intent asked = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("*/*", asked.getType());
    }

    @Test
    public void viewPlotsTheRecordingAtOnce() throws Exception {
        ReaderActivity a = view(recording(TO, 0, 10));

        // Records at 0 and 10 seconds give two points; the second is at x 10 with the base To
        // reading of 36.85 °C.
        assertEquals(2, set(a, 0).getEntryCount());
        assertEquals(10f, entry(a, 0, 1).getX(), 0);
        assertEquals(36.85f, entry(a, 0, 1).getY(), 1e-4);
    }

    @Test
    public void loadReplacesEveryCurveWithThePickedContent() throws Exception {
        ReaderActivity a = view(recording(TO, 0, 10, 20));

        a.findViewById(R.id.button_load).performClick();
        // Pressing Load empties all seven curves before any file is picked.
        for (int i = 0; i < 7; i++) assertEquals(0, set(a, i).getEntryCount());
        Uri content = Uri.parse("content://downloads/picked.bin");
        // Robolectric's content resolver serves these bytes, so this pick arrives as a content:
        // Uri rather than a file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(content, new ByteArrayInputStream(recording(TO + 100, 30, 40)));
        pick(a, 1234, content);

        for (int i = 0; i < 7; i++) assertEquals(2, set(a, i).getEntryCount());
        // To + 100 reads 2 °C more, so 36.85 + 2 = 38.85; set 3 starts at x 30 because the time
        // origin is still T0 from the first recording.
        assertEquals(38.85f, entry(a, 0, 0).getY(), 1e-4);
        assertEquals(30f, entry(a, 3, 0).getX(), 0);
    }

    @Test
    public void appendPlotsThePickedRecordsAfterThoseThere() throws Exception {
        ReaderActivity a = view(recording(TO, 0, 10));

        a.findViewById(R.id.button_append).performClick();
        pick(a, 1235, file(recording(TO + 100, 20)));

        // Two old records plus one new one give 3 entries in every curve, and the new entry
        // follows the old ones at x 20.
        for (int i = 0; i < 7; i++) assertEquals(3, set(a, i).getEntryCount());
        assertEquals(20f, entry(a, 0, 2).getX(), 0);
        assertEquals(38.85f, entry(a, 0, 2).getY(), 1e-4);
    }

    @Test
    public void longPressHidesThenShowsTheTaCurves() throws Exception {
        ReaderActivity a = view(recording(TO, 0));

        chart(a).performLongClick();
        // The first long press hides sets 3 to 5, the Ta curves, and leaves the three To curves
        // and set 6 shown.
        for (int i = 0; i < 7; i++) assertEquals(i < 3 || i == 6, set(a, i).isVisible());
        chart(a).performLongClick();
        for (int i = 0; i < 7; i++) assertTrue(set(a, i).isVisible());
    }

    @Test
    public void tapShowsTheNearestPointAndEmptyChartOnlyLogs() throws Exception {
        ReaderActivity a = view(recording(TO, 0, 1, 2));
        // With points at x 0, 1 and 2 across the full width, a tap 10 px left of the centre maps
        // to x = 1 - 20 / width, so the nearest point is the one at T0 + 1.
        tap(a, chart(a).getWidth() / 2f - 10);
        assertEquals("01:46:41 000    36.85", ((TextView) a.findViewById(R.id.txtinfo)).getText().toString());

        // A chart with no entries has nothing to select, so the info text stays empty.
        ReaderActivity empty = start(new Intent(Intent.ACTION_MAIN));
        tap(empty, 10);
        assertEquals("", ((TextView) empty.findViewById(R.id.txtinfo)).getText().toString());
    }

    @Test
    public void timeAxisCountsSecondsFromTheFirstTimestampEverRead() throws Exception {
        ReaderActivity a = view(recording(TO, 5));
        assertEquals(0f, entry(a, 0, 0).getX(), 0);

        a.findViewById(R.id.button_load).performClick();
        pick(a, 1234, file(recording(TO, 65)));

        // Load keeps the origin at T0 + 5, so T0 + 65 lands at x 60, and the label for 60 is
        // 01:46:40 plus 65 s, which is 01:47:45.
        assertEquals(60f, entry(a, 0, 0).getX(), 0);
        assertEquals("01:47:45", chart(a).getXAxis().getValueFormatter().getFormattedValue(60f));
    }

    @Test
    public void newDataMovesTheViewOnlyWhenItIsNearTheEnd() throws Exception {
        ReaderActivity a = view(recording(TO, 0, 3500));

        a.findViewById(R.id.button_append).performClick();
        pick(a, 1235, file(recording(TO, 3700)));
        // A left edge of 100 after appending 3700 shows that the view followed the data to its new
        // end.
        assertEquals(100f, chart(a).getLowestVisibleX(), 0);

        a.findViewById(R.id.button_append).performClick();
        pick(a, 1235, file(recording(TO, 8000)));
        // After the jump to 8000 the edge must stay at 100, because the view was no longer near
        // the end.
        assertEquals(100f, chart(a).getLowestVisibleX(), 0);
    }

    @Test
    public void backAsksBeforeClosing() {
        ReaderActivity a = start(new Intent(Intent.ACTION_MAIN));

        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog dismisses itself through a posted message, so the looper is idled before the
        // check; the activity must stay open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        // The positive button must finish the activity once its posted handling has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sensorCountTemperaturesAndSpeedComeFromTheRecords() throws Exception {
        ReaderActivity three = view(record(2, T0, 3, TO, TA, 128));
        // Three sensors give 3 To curves, 3 Ta curves and one speed curve, 7 in all. Set 2 is the
        // third sensor, labelled c3, with raw 15502; at 0.02 °C per raw step that is 36.89.
        assertEquals(7, chart(three).getData().getDataSetCount());
        assertEquals("c3", set(three, 2).getLabel());
        assertEquals(36.89f, entry(three, 2, 0).getY(), 1e-4);
        assertEquals(6.85f, entry(three, 3, 0).getY(), 1e-4);
        // Set 5 is the third Ta with raw 14002, which is 6.89; set 6 is the speed curve, where
        // byte 128 is expected to read 25.
        assertEquals(6.89f, entry(three, 5, 0).getY(), 1e-4);
        assertEquals(25f, entry(three, 6, 0).getY(), 1e-4);

        // With no speed byte, two sensors still give five sets, and the last one, set 4, is
        // expected at 20.
        ReaderActivity twoNoSpeed = view(record(2, T0, 2, TO, TA, -1));
        assertEquals(5, chart(twoNoSpeed).getData().getDataSetCount());
        assertEquals(6.87f, entry(twoNoSpeed, 3, 0).getY(), 1e-4);
        assertEquals(20f, entry(twoNoSpeed, 4, 0).getY(), 1e-4);
    }

    @Test
    public void recordsSharingASecondAreSpreadByTheDataVersion() throws Exception {
        int[] versions = {6, 22, 2};
        float[] steps = {0.1f, 0.02f, 0f};
        for (int v = 0; v < versions.length; v++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Three records share one second with speed 0. Each version's step spreads them to x
            // 0, step and 2 × step, for example 0, 0.1 and 0.2 for version 6, while version 2
            // keeps all three at 0.
            for (int i = 0; i < 3; i++) out.writeBytes(record(versions[v], T0, 3, TO, TA, 0));
            ReaderActivity a = view(out.toByteArray());
            for (int i = 0; i < 3; i++) assertEquals(i * steps[v], entry(a, 0, i).getX(), 1e-4);
        }
    }

    @Test
    public void paletteFollowsTheDataVersion() throws Exception {
        int[] versions = {2, 3, 18, 19, 7};
        // These are the expected colours of set 1 for each version: 2 and 7 share one, 3 and 19
        // share another, and 18 has its own.
        String[] c2 = {"ff0000", "#f1c40f", "#ff8ed0", "#f1c40f", "ff0000"};
        for (int v = 0; v < versions.length; v++) {
            ReaderActivity a = view(record(versions[v], T0, 3, TO, TA, 0));
            assertEquals(ColorTemplate.rgb(c2[v]), set(a, 1).getColor());
        }
        // Version 19 also gives the speed curve, set 6, a colour of its own.
        assertEquals(ColorTemplate.rgb("888888"), set(view(record(19, T0, 3, TO, TA, 0)), 6).getColor());
    }

    @Test
    public void cancelledChooserAndUnreadableUriChangeNothing() throws Exception {
        ReaderActivity a = view(recording(TO, 0, 10));
        a.findViewById(R.id.button_append).performClick();
        // A cancelled Append leaves the two existing points in place.
        pick(a, 1235, null);
        assertEquals(2, set(a, 0).getEntryCount());

        Uri none = Uri.fromFile(new File(tmp.getRoot(), "none"));
        // A file: Uri to a file that does not exist must not close the activity, and it leaves a
        // chart with no data sets.
        ReaderActivity missing = start(new Intent(Intent.ACTION_VIEW, none));
        assertFalse(missing.isFinishing());
        assertTrue(chart(missing).isShown());
        assertEquals(0, chart(missing).getData().getDataSetCount());

        ReaderActivity picked = start(new Intent(Intent.ACTION_MAIN));
        // Picking that same missing file through the startup chooser also leaves no data sets.
        pick(picked, 1234, none);
        assertEquals(0, chart(picked).getData().getDataSetCount());
    }
}

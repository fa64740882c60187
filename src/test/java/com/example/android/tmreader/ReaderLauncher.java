/*
 * Builds an ACTION_VIEW or ACTION_MAIN intent from a system property and starts ReaderActivity
 * through Robolectric's full setup, so the views are laid out. It then prints the two text views
 * and, for every curve, its label, visibility, point count and end entries, and renders the decor
 * view into a bitmap of the same size.
 */
package com.example.android.tmreader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, left out of the tests: starts ReaderActivity with ACTION_VIEW for
 * -Drecording (or as the launcher does), prints the screen and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderLauncher {

    @Test
    public void start() throws Exception {
        String recording = System.getProperty("recording", "");
        Intent intent = recording.isEmpty() ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(recording)));
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();

        System.out.println("filename: " + ((TextView) activity.findViewById(R.id.filename)).getText());
        System.out.println("txtinfo: " + ((TextView) activity.findViewById(R.id.txtinfo)).getText());
        LineChart chart = activity.findViewById(R.id.chart1);
        // getData() is read without a null check, so this relies on the activity having set chart
        // data even when no recording is given.
        for (ILineDataSet set : chart.getData().getDataSets()) {
            int n = set.getEntryCount();
            System.out.println("curve '" + set.getLabel() + "' visible=" + set.isVisible() + " points=" + n
                    + (n == 0 ? "" : " first: " + set.getEntryForIndex(0) + " last: " + set.getEntryForIndex(n - 1)));
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view has a size only because setup() laid it out; NATIVE graphics mode makes
        // the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }
}

/*
 * Loads binary thermal-sensor log files and plots them on a line chart. A file comes either from a
 * VIEW intent or from the file chooser. Each file goes through ReadFile, which appends parsed
 * records to mlxdatacopy, and then through SetChartData, which charts only the records beyond
 * curve 0's current entry count. Load clears the curves and the list, so the file is drawn from
 * the start; Append keeps both. time_t_minus (the first timestamp seen) is the x-axis origin, and
 * iSensorCount (fixed by the first record) decides the curve layout: To curves, then dashed Ta
 * curves, then one speed curve.
 */
package com.example.android.tmreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class ReaderActivity extends Activity implements OnChartValueSelectedListener {

    private static final String TAG = "BluetoothChat";
    private static final boolean D = true;

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Chooser request codes: REQUEST_CHOOSER replaces the plotted data, REQUEST_CHOOSER_APPEND
     * adds a file's records after the existing ones.
     */
    private static final int REQUEST_CHOOSER = 1234;
    private static final int REQUEST_CHOOSER_APPEND = 1235;

    private Button btnLoad, btnAppend;
    /**
     * Built once in onCreate and shown on every back press, so leaving needs a YES.
     */
    AlertDialog.Builder builder;

    Timer timer = new Timer();

    /**
     * Makes AddChartCurves run once per activity, so the curve layout and palette come from the
     * first charted file.
     */
    private boolean bEmptyCurvesAdded = false;
    /**
     * Epoch seconds of the first record read; every x value is seconds relative to it, and 0 means
     * not yet set.
     */
    private long time_t_minus = 0;
    /**
     * Every parsed record, in file order, across all loaded or appended files.
     */
    ArrayList<mlxdt> mlxdatacopy = new ArrayList<mlxdt>() ;

    private File fs;
    private InputStream inputStream;

    private LineChart chart;
    private static final int MAX_POSSIBLE_CURVE_COUNT = 16;

    /**
     * Toggled by a long click on the chart to show or hide the Ta curves.
     */
    private boolean bTaVisible = true;

    private TextView txtInfo;
    private TextView txtTitle;

    /**
     * Version byte of the most recent record; it picks the millisecond step in ReadFile and the
     * palette in AddChartCurves.
     */
    private int iDataVer = 2;
    /**
     * Set from the first record's payload length and then kept for every later record and file.
     */
    private int iSensorCount = 0;
    /**
     * Byte length of the little-endian timestamp at the start of each payload; the read loop also
     * needs more than this many bytes available.
     */
    private final static int sizeofArdInt=4;

    private final static  float TEMPERATURE_MIN=30;
    /**
     * TEMPERATURE_MAX is the fixed top of the left axis.
     */
    private final static  float TEMPERATURE_MAX=43;

    @Override
    public void onBackPressed()
    {
        builder.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_realtime_linechart);

        btnLoad = findViewById(R.id.button_load);
        btnAppend = findViewById(R.id.button_append);

        txtTitle=findViewById(R.id.filename);
        txtInfo=findViewById(R.id.txtinfo);

        builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure?");

        builder.setPositiveButton("YES", new 	DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // close the dialog and the activity
                dialog.dismiss();

                finish();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
                dialog.dismiss();
            }
        });


        btnLoad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every curve is cleared here. The list itself is cleared in onActivityResult
                // after a file is chosen.
                LineData data = chart.getData();

                // Emptying each set drops curve 0's entry count to zero, which makes SetChartData
                // replot from the first record of the cleared list.
                for (int j = 0; j < data.getDataSetCount(); j++) {
                    ILineDataSet set = data.getDataSetByIndex(j);
                    set.clear();
                }
                chart.invalidate();

                Intent intent = new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT);//选择所有文件格式

                startActivityForResult(Intent.createChooser(intent,"Select a file"),REQUEST_CHOOSER);

            }
        });

        // Append keeps the plotted entries; SetChartData then adds only the records past curve 0's
        // entry count.
        btnAppend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Select a file"),REQUEST_CHOOSER_APPEND);

            }
        });


        chart = findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);

        // no description text
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);

        chart.setBackgroundColor(Color.LTGRAY);


        // add empty data
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        // add empty data
        chart.setData(data);
        chart.getData().setHighlightEnabled(true);
        // long click toggles the visibility of the Ta curves
        chart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                bTaVisible=!bTaVisible;

                LineData data = chart.getData();

                // Ta curves sit at indexes iSensorCount to 2*iSensorCount-1, after the To curves.
                for (int i = 0; i < iSensorCount; i++) {

                    ILineDataSet set = data.getDataSetByIndex( iSensorCount+i);
                    set.setVisible(bTaVisible);
                }
                chart.invalidate();

                return true;


            }
        });

        // get the legend (only possible after setting data)
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);

        xAxis.setTextColor(Color.rgb(0, 0, 0));

        xAxis.setCenterAxisLabels(true);

        xAxis.setGranularity(10f);

        // Turns an x value (seconds since time_t_minus) back into a wall-clock label; for example,
        // 90.5 gives time_t_minus*1000 + 90500 ms, printed as HH:mm:ss in the default time zone.
        xAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {

                long millis = (long)(value *1000) + TimeUnit.SECONDS.toMillis(time_t_minus);

                return mFormat.format(new Date(millis));
            }

            private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        });


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisMaximum(TEMPERATURE_MAX);
        // The y range is fixed from 0 to 43 °C, whatever the data.
        leftAxis.setAxisMinimum(0f);

        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // Opened on a file, the activity reads that URI directly; otherwise it opens the chooser
        // at once, and the result arrives in onActivityResult.
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            try {
                Uri uri=intent.getData();
                ReadFile(uri);
                SetChartData();
            } catch (Exception ex) {
                Log.d(TAG, "onCreate: URL格式化失败");
            }
        } else {
            startActivityForResult(Intent.createChooser(new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT), "Select a file"), REQUEST_CHOOSER);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        super.onStart();
        if (D) Log.e(TAG, "++ ON START ++");
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if(D) Log.e(TAG, "+ ON RESUME +");

    }

    @Override
    public void onStop() {
        super.onStop();
        if(D) Log.e(TAG, "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread when the activity goes away.
        timer.cancel();
        Log.d(TAG, "OnDestroy called");
    }


    /**
     * Each record is 2 skipped bytes, a version byte, a size byte N (0 to 255) and N payload
     * bytes; parsed records are appended to mlxdatacopy, and time_t_minus and iSensorCount are set
     * by the first one.
     */
    private void ReadFile(Uri uri) {

        try {
            String sPath= PickFileUtils.getPath(getApplicationContext(), uri);
            inputStream = new FileInputStream(sPath);

        } catch (IOException ex) {
            if(D) Log.e(TAG, "open file failed!", ex);
            return;
        }

        long itmpieceprev=0;
        long itmSeq=0;
        byte[] b=null;

        // The loop runs while more than 4 bytes are reported available, so a shorter tail is
        // ignored.
        try {

            long  time_t;
            //reading & parsing thermal file

            while (inputStream.available() > sizeofArdInt) { //this should be bigger than  4 bytes

                inputStream.read();
                inputStream.read();
                iDataVer = inputStream.read();//data version
                int nSize = inputStream.read();

                if(b==null || b.length < nSize){
                    // The buffer is sized from the first record's length byte, reused for later
                    // records and made anew for a longer one.
                    b = new byte[nSize];
                }
                int nRead = inputStream.read(b, 0, nSize);
                // A record cut short at the end of the file stops parsing; it is not added.
                if (nRead < nSize) break;

                // The timestamp is built from payload bytes 3 down to 0 (little-endian); bytes 01
                // 00 00 00 give 1.
                mlxdt mlxdtnow = new mlxdt();


                // 读每条数据的时间戳...
                time_t = (0xFF & b[sizeofArdInt - 1]);
                time_t = time_t * 256 + (0xFF & b[sizeofArdInt - 2]);
                time_t = time_t * 256 + (0xFF & b[sizeofArdInt - 3]);
                time_t = time_t * 256 + (0xFF & b[sizeofArdInt - 4]);



                // Only the very first record sets the origin, so appended files share it.
                if(time_t_minus==0){
                    time_t_minus=time_t;
                }

                mlxdtnow.tm_t = time_t;

                //加上毫秒信息
                if(itmpieceprev==time_t){

                    itmSeq++;
                }else{
                    itmpieceprev=time_t;
                    itmSeq=0;
                }

                if(iDataVer==6  ){  //data with detailed time
                    mlxdtnow.tmMillis=(int)itmSeq*100;//100毫秒一次
                }
                if(iDataVer==22 ){  //data with detailed time
                    mlxdtnow.tmMillis=(int)itmSeq*20;//20毫秒一次
                }

                if (iSensorCount == 0) {

                    // The payload is 4 timestamp bytes plus 2 To bytes and 2 Ta bytes per sensor,
                    // so a 37-byte buffer gives (37-4)/4 = 8 sensors, and integer division drops
                    // the trailing speed byte. The per-record arrays hold 16 sensors.
                    iSensorCount = (b.length - sizeofArdInt) / 4;
                }

                //read TO
                for (int idz = 0, ipdt = 0; idz < iSensorCount; idz++, ipdt = ipdt + 2) {

                    // To values are little-endian 16-bit words at offset 4+2*idz; Ta words follow
                    // in a second block that starts after all To values, at 4+2*iSensorCount. A
                    // raw 15000 gives 15000*0.02-273.15 = 26.85 °C.
                    int iTo=(0xFF&b[sizeofArdInt + ipdt + 1]) * 256 + (0xFF&b[sizeofArdInt + ipdt]);
                    double fTo = iTo* 0.02 - 273.15;    //raw value in 0.02 K, converted to °C
                    mlxdtnow.fTo[idz] = fTo;

                    //read Ta
                    int iTa=(0xFF&b[sizeofArdInt + ipdt + 1 + iSensorCount*2]) * 256 + (0xFF&b[sizeofArdInt + ipdt + iSensorCount*2]);
                    double fTa = iTa* 0.02 - 273.15;    //raw value in 0.02 K, converted to °C
                    mlxdtnow.fTa[idz] = fTa;

                }//for


                // An optional speed byte follows the Ta block; without it, iMoveSpeed stays 0.
                if(b.length>sizeofArdInt+iSensorCount*2*2  ) {
                    mlxdtnow.iMoveSpeed = (0xFF&b[sizeofArdInt + iSensorCount*2*2  ]);
                }

                mlxdatacopy.add(mlxdtnow);

            }
            inputStream.close();

        } catch (IOException ex) {
            // Records parsed before an I/O error stay in the list and are still charted.
            ex.printStackTrace();
        }


    }
    private void SetChartData(){
        long xmax=0;

        // Nothing has been parsed, so no curves are built.
        if (iSensorCount == 0) return;

        // The palette comes from the version of the last record read.
        if (!bEmptyCurvesAdded) {
            AddChartCurves(iDataVer);
            bEmptyCurvesAdded=true;
        }

        LineData data = chart.getData();

        if (data == null) return;

        ILineDataSet set0 = data.getDataSetByIndex(0);

        // Starting at curve 0's entry count skips records already drawn; each record adds exactly
        // one entry to every curve.
        for (int i = set0.getEntryCount(); i < mlxdatacopy.size(); i++) {
            mlxdt mlxdtc = mlxdatacopy.get(i);

            if(mlxdtc.tm_t>xmax){
                xmax=mlxdtc.tm_t;
            }

            for(int j=0;j<iSensorCount;j++) {
                float ftt=(float)mlxdtc.fTo[j];
                // x is seconds since the origin plus the millisecond fraction; tm_t = origin+5
                // with tmMillis 200 gives 5.2.
                data.addEntry(new Entry((float)(mlxdtc.tm_t - time_t_minus+(double)mlxdtc.tmMillis/1000 ), ftt), j);

                ftt=(float)mlxdtc.fTa[j];
                data.addEntry(new Entry((float) (mlxdtc.tm_t - time_t_minus+(double)mlxdtc.tmMillis/1000), ftt), iSensorCount+j);

            }

            // Speed 0 to 255 is drawn as 20 + speed/256*10, so 128 gives 25 and 255 gives about
            // 29.96.
            data.addEntry(new Entry((float)(mlxdtc.tm_t - time_t_minus+(double)mlxdtc.tmMillis/1000), (float)(20 + (double)mlxdtc.iMoveSpeed/256*10)), iSensorCount*2);

        }

        data.notifyDataChanged();



        // let the chart know it's data has changed

        chart.notifyDataSetChanged();

        // limit the visible x range
        chart.setVisibleXRangeMaximum(3600);

        YAxis leftAxis = chart.getAxisLeft();
        XAxis xAxis = chart.getXAxis();
        ViewPortHandler vh = chart.getViewPortHandler();
        // Reads the data values at the top-right corner of the content area: point.x is the
        // rightmost visible x and point.y is the top visible y.
        MPPointD point = chart.getTransformer(YAxis.AxisDependency.LEFT).
                getValuesByTouchPoint(vh.getContentRect().right, vh.getContentRect().top);
        double fmax = point.y;

       // The visible y span is the full axis range divided by the current vertical zoom.
       double fyrange=leftAxis.mAxisRange/chart.getViewPortHandler().getScaleY();

        // move to the latest entry when the view is already near the end
        if(xmax-time_t_minus-point.x<150) {
            // The view follows the data only when its right edge is within 150 s of the newest
            // record added in this call, and it keeps the current vertical middle.
            chart.moveViewTo(xmax-time_t_minus, (float) (fmax - fyrange/2), YAxis.AxisDependency.LEFT);
        }


    }
    /**
     * Builds one left-axis curve with hidden value labels, coloured from a hex string.
     */
    private LineDataSet createSet( String sColor, String sInfo) {

        LineDataSet set = new LineDataSet(null, sInfo);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(ColorTemplate.rgb(sColor));
        set.setLineWidth(1f);
        set.setFillAlpha(65);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(0);
        set.setDrawValues(false);
        return set;
    }
    /**
     * Palettes are chosen by version byte, and unmatched versions fall back to Colors02. The speed
     * curve takes Colors[iSensorCount], so Colors03 allows up to 10 sensors and the others up to
     * 15 or 16.
     */
    private void AddChartCurves(int iver) {

        String[] Colors12 = {"000000",  "#ff8ed0", "#f1c40f",  "888888", "800080",  "00FF00", "ffffff", "ffffff","ffffff",
                "0feeff","0feeff","0feeff","ff0000",  "ff0000", "ff0000",  "0000ff"
        };

        String[] Colors13 = {"000000",  "#f1c40f", "#ff8ed0",  "888888", "800080",  "00FF00", "000000", "#f1c40f","#ff8ed0",
                "888888","800080","00FF00",   "ffffe0","ffe0ff",  "e0ffff",  "0000ff","ff0000"
        };


        String[] Colors02 = {"0000FF",  "ff0000", "ff0000",  "ff0000", "00aa00",  "#f1c40f", "#ff8ed0",  "800080","800080",
                "800080","#000000","00FF00",   "#3498db","808080",  "888888",  "909090"
        };

        String[] Colors03 = {"000000",  "#f1c40f", "#ff8ed0",  "888888", "800080",  "00FF00",   "ffffe0","ffe0ff",  "e0ffff",  "0000ff","ff0000"
        };

        String[] Colors=Colors02;
        switch(iver) {
            case 2: Colors=Colors02; break;
            case 3: Colors=Colors03; break;
            case 18: Colors=Colors12; break;
            case 19: Colors=Colors13; break;
        }


        // The order To, Ta, speed must match the dataset indexes that SetChartData passes to
        // addEntry.
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        for (int z = 0; z < iSensorCount; z++) {
            LineDataSet set=createSet(Colors[z], String.format("c%d", z + 1));
            set.setDrawCircles(false);
            set.setDrawCircleHole(false);
            dataSets.add(set);
        }

        // dashed Ta curves
        for(int z=0;z<iSensorCount;z++) {
            LineDataSet set=createSet(Colors[z],"");
            set.setDrawCircles(false);
            set.setDrawCircleHole(false);
            set.enableDashedLine(5,5,0);
            dataSets.add(set);
        }


        LineDataSet set=createSet(Colors[iSensorCount],"speed");
        set.setDrawCircles(false);
        set.setDrawCircleHole(false);
        dataSets.add(set);

        LineData data = new LineData(dataSets);
        // Replaces the empty LineData set in onCreate.
        chart.setData(data);

        chart.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CHOOSER && resultCode == RESULT_OK) {
            Uri selectedfile = data.getData(); //The uri with the location of the file

            // Load empties the list here to match the curves cleared in the button handler, so
            // both start from index 0.
            mlxdatacopy.clear();

            ReadFile(selectedfile);
            SetChartData();
        }
        if(requestCode == REQUEST_CHOOSER_APPEND && resultCode == RESULT_OK) {
            Uri selectedfile = data.getData(); //The uri with the location of the file

            ReadFile(selectedfile);
            SetChartData();

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    /**
     * Uses the same conversion as the axis labels but adds milliseconds; x 5.2 shows the origin
     * time plus 5 s and 200 ms, with y to two decimals.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h)
    {
        SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss SSS ", Locale.ENGLISH);

        long millis = (long)(e.getX()*1000) + TimeUnit.SECONDS.toMillis(time_t_minus);


        txtInfo.setText( String.format("%s   %.2f",mFormat.format(new Date(millis)), e.getY()) );

        Log.i("Entry selected", e.toString());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}

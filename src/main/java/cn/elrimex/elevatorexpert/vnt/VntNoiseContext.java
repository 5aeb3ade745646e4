/*
 * Drives a live noise display inside an Android view. init acquires a screen wake lock, builds two
 * achartengine line charts (a raw waveform in the osc layout and a spectrum in the fft layout),
 * and starts a MyAudioRecordTimer whose listener hands back one waveform series and one spectrum
 * series per callback. Each callback's chart work is posted to mUIHandler, so dataset swaps and
 * redraws run on the thread that created this object. The owner must call init before the
 * lifecycle methods. onPause, onResume and onDestroy then release or reacquire the wake lock and
 * stop or restart the same recorder, with isRunning tracking whether capture is live.
 */
package cn.elrimex.elevatorexpert.vnt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.talnoria.eqe.FileGroupAdapter;
import com.talnoria.eqe.common.Constants;
import com.talnoria.eqe.common.utils.FileUtils;
import com.talnoria.eqe.common.utils.StringUtils;
import com.talnoria.eqe.component.MyAudioRecordTimer;
import com.talnoria.eqe.filter.PcmContainer;
import com.talnoria.eqe.filter.PcmFilter;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Timer;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

public class VntNoiseContext {
    private static final String TAG = "VntNoiseContext";
    /**
     * Shared by all instances. drawCruveFft takes a parameter with the same name, so inside that
     * method this field is not the value used.
     */
    public static double currentInterval = 0.004;
    /**
     * Set by onStart and cleared by onStop. Because it is static, it reflects the most recent call
     * on any instance.
     */
    public static boolean active = false;
    private View view;
    private Activity activity;
    private Context context;

    public VntNoiseContext(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        this.context = view.getContext();
    }

    private static final int LINE_WIDTH = 3;
    private static final int AXIS_TITLE_TEXT_SIZE = 26;
    private static final int CHART_TITLE_TEXT_SIZE = 32;
    private static final int LABEL_TEXT_SIZE = 20;


    private static final int CURVE_X=0;
    private static final int CURVE_Y=1;
    private static final int CURVE_Z=2;
    private static final int CURVE_N=3;
    private static final int CURVE_SPEED=4;
    private static final int CURVE_DISTANCE=5;
    private static final int CURVE_ACCELERATE=6;
    private GraphicalView chart;
    private XYMultipleSeriesDataset mDataset;
    private XYMultipleSeriesRenderer renderer;
    private ProgressDialog mProgressDialog;
    private FileGroupAdapter mFileAdapter;
    private MyAudioRecordTimer myAudioRecord;
    private int index = 0;
    private ConstraintLayout oscView;
    private ConstraintLayout fftView;
    private Runnable drawCurvesRunnable;
    /**
     * Written by toRecord and stopRecording, and read by the touch listener and lifecycle methods.
     * volatile makes each write visible to other threads.
     */
    private volatile boolean isRunning = false;
    private MyAudioRecordTimer.AudioRecordListener myAudioRecordListenerLitener;
    /**
     * Initial x-axis maximum for the waveform. initRenderer later sets the maximum to 900, so the
     * later value is the one the chart starts with.
     */
    private int  TIME_RANGE=10;
    /**
     * Running product of every applied zoom rate. Zooms of 2 then 0.5 bring it back to 1.0.
     */
    private double mZoomRate = 1.0;
    private boolean isUnitMg = true;
    /**
     * stopRecording cancels it and sets it to null, so a second stop skips it.
     */
    private Timer timer = new Timer();
    private KProgressHUD kProgressHUD;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * this object. It is only used to run posted Runnables, and handleMessage ignores messages.
     */
    Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
    private int mCurrentCurve ;
    protected PowerManager.WakeLock mWakeLock;
    /**
     * drawCruveFft returns at once while this is false.
     */
    private boolean crossMode=false;
    private boolean pcmState = false;

    /**
     * Order matters here. The two layouts must be found before drawCoordinateSystem and
     * initFftChartLayout add their charts to them. createLoading must run before startRecording
     * calls loadingShow, otherwise kProgressHUD is still null.
     */
    public void init() {
        Log.e("activity", "vnt start============>");
        PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
        // Held until onPause or onDestroy releases it. The screen-bright level keeps the display
        // lit while measuring.
        this.mWakeLock.acquire();
        setAlias(); // 设置别名
        oscView = view.findViewById(R.id.osc_layout);
        fftView = view.findViewById(R.id.fft_layout);
        mDataset = new XYMultipleSeriesDataset();
        XYSeries xSeries = new XYSeries("X");
        xSeries.clear();
        // A single (0,0) placeholder point gives the chart something to draw before the first
        // recorder callback replaces the series.
        xSeries.add(0, 0);
        mDataset.addSeries(xSeries);
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        createLoading();
        drawCoordinateSystem();
        initFftChartLayout();
        startRecording();

        ImageButton btnZoomReset = view.findViewById(R.id.btn_zoom_reset);
        // Only the spectrum chart is reset; the waveform chart keeps its current zoom and pan.
        btnZoomReset.setOnClickListener(v -> {
            if (fftChart != null) {
                fftChart.zoomReset();
            }
        });
    }
    /**
     * Scans the y values for the smallest and largest and returns them as {min, max}. Both start
     * at 0, so the range always includes 0. For example, y values {3, -2, 5} give {-2, 5},
     * all-positive {2, 4} give {0, 4}, and an empty series gives {0, 0}. The else branch is
     * enough, because a y below min is negative and so cannot exceed max.
     */
    public double[] inputZoom(XYSeries xySeries) {
        int itemCount = xySeries.getItemCount();
        double maxValue = 0;
        double minValue = 0;
        double[] minAndMax = new double[2];
        for (int i = 0; i < itemCount; i++) {
            double y = xySeries.getY(i);
            if (y<minValue) {
                minValue = y;
            } else{
                if (y>maxValue) {
                    maxValue = y;
                }
            }
        }
        minAndMax[0] = minValue;
        minAndMax[1] = maxValue;
        return minAndMax;
    }
        /**
         * Works like inputZoom but returns {minY, maxY, x at minY, x at maxY}, and skips points
         * whose x is at or below 0.5. The callers treat x as log10 of frequency and turn it back
         * with 10^x, so the cutoff drops everything up to about 3.16 Hz. The comparisons are
         * strict, so the first of several equal peaks wins. If no kept y rises above 0, both the
         * max and its x stay 0.
         */
        public double[] inputZoomXY(XYSeries xySeries) {
        int itemCount = xySeries.getItemCount();
        double maxValue = 0;
        double minValue = 0;
        double maxFrequency = 0;
        double minFrequency = 0;
        double[] minAndMax = new double[4];
        for (int i = 0; i < itemCount; i++) {
            double y = xySeries.getY(i);
            double x=xySeries.getX(i);
            if(x<=0.5){
                continue;
            }
            if (y<minValue) {
                minValue = y;
                minFrequency=xySeries.getX(i);
            } else{
                if (y>maxValue) {
                    maxValue = y;
                    maxFrequency=xySeries.getX(i);
                }
            }
        }
        minAndMax[0] = minValue;
        minAndMax[1] = maxValue;
        minAndMax[2] = minFrequency;
        minAndMax[3] = maxFrequency;
        return minAndMax;
    }


    protected void onStart() {
        Log.e("activity", "onStart");
        active=true;
    }

    protected void onStop() {
        active=false;
    }

    private void drawCoordinateSystem() {
        initRenderer();
        chart = ChartFactory.getLineChartView(context, mDataset, renderer);
        chart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While capture is stopped, a drag moves the chart's touch point to the finger's
                // x. Returning isRunning consumes every event while recording, so the chart's own
                // pan and zoom never see them. When capture is stopped, returning false lets them
                // through.
                if (MotionEvent.ACTION_MOVE == event.getAction() && !isRunning) {
                    Log.e("event","a:"+event.getX());
                    chart.setTouchPointX(event.getX());
                }
                return isRunning;
            }
        });
        oscView.addView(chart);
    }

    /**
     * Configures the waveform renderer with one green series renderer, matching the single series
     * the dataset holds.
     */
    private void initRenderer(){
        renderer = new XYMultipleSeriesRenderer();
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setAxesColor(Color.BLACK);
        renderer.setXAxisColor(Color.BLACK);
        renderer.setYAxisColor(Color.BLACK);
        renderer.setGridColor(Color.GRAY);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setAxisTitleTextSize(AXIS_TITLE_TEXT_SIZE);
        renderer.setChartTitleTextSize(CHART_TITLE_TEXT_SIZE);
        renderer.setLabelsTextSize(LABEL_TEXT_SIZE);
        renderer.setLegendTextSize(15);
        renderer.setPointSize(5);// 设置点的大小(图上显示的点的大小和图例中点的大小)
        renderer.setShowGrid(true);
        renderer.setMargins(new int[] { 50, 80, 20, 10 });// 设置图表边界,上，左，下，右
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(Color.parseColor("#00ff00")); // 设置颜色
        r.setPointStyle(PointStyle.POINT);
        r.setLineWidth(LINE_WIDTH);// 设置线条 线宽
        renderer.addSeriesRenderer(r);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(TIME_RANGE);
        renderer.setXLabels(12);//刻度数量
        renderer.setYLabels(10);

        renderer.setXLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        // 设置按钮隐藏
        renderer.setZoomButtonsVisible(false);

        renderer.setInScroll(false);
        renderer.setExternalZoomEnabled(true);
        renderer.setClickEnabled(false);
        renderer.setZoomEnabled(true);
        renderer.setPanEnabled(true);// 设置是否可平移 setPanEnabled(left, right)是否可左右平移，setPanEnabled
        renderer.setShowLegend(false);
        String xString =getString(R.string.home_curve_x);
        String yString = getString(R.string.cruve_title1_y);
        renderer.setChartTitle(getString(R.string.cruve_title1));
        renderer.setXTitle("");
        renderer.setYTitle(yString);
        // These calls override the x range set earlier. The waveform therefore shows x from 0 to
        // 900, and y from -10000 to 10000 in the units that the label format below converts.
        renderer.setYAxisMin(-10000);
        renderer.setYAxisMax(10000);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(900);
        renderer.setAxesColor(Color.BLACK);
        renderer.setLabelsColor(Color.BLACK);
        // Y labels show level in decibels relative to 32768, computed as 20·log10(|v|/32768). For
        // v = 3277 that gives about -20.00, and -3277 gives the same because the sign is dropped.
        // A value of 0 shows -∞, since log10(0) is negative infinity. The #.00 pattern omits a
        // leading zero, so -0.5 prints as -.50.
        renderer.setyLabelFormat(new NumberFormat() {
            @Override
            public StringBuffer format(double value, StringBuffer buffer, FieldPosition field) {
                StringBuffer stringBuffer = new StringBuffer();
                if (value == 0) {
                    stringBuffer.append("-∞");
                } else {
                    double v = 20 * Math.log10(Math.abs(value) / 32768d);
                    // A result outside the int range prints as "-" instead of a huge number.
                    if (v > Integer.MAX_VALUE || v < Integer.MIN_VALUE) {
                        stringBuffer.append("-");
                        return stringBuffer;
                    }
                    stringBuffer.append(new DecimalFormat("#.00").format(v));
                }
                return stringBuffer;
            }

            @Override
            public StringBuffer format(long value, StringBuffer buffer, FieldPosition field) {
                StringBuffer stringBuffer = new StringBuffer();
                if (value == 0) {
                    stringBuffer.append("-∞");
                } else {
                    double v = 20 * Math.log10(Math.abs(value) / 32768d);

                    if (v > Integer.MAX_VALUE || v < Integer.MIN_VALUE) {
                        stringBuffer.append("-");
                        return stringBuffer;
                    }
                    stringBuffer.append(new DecimalFormat("#.00").format(v));
                }
                return stringBuffer;
            }

            @Override
            public Number parse(String string, ParsePosition position) {
                return null;
            }
        });
    }

    /**
     * Resets the point counters and marks capture as running. It does not touch the recorder.
     */
    private void toRecord() {
        pCount = 0;
        index = 0;
        isRunning = true;
    }

    /**
     * The recorder is created once and reused on later calls, so the listener registered here
     * stays in place across pause and resume. The HUD is dismissed as soon as start() returns, so
     * it covers only the start call, not the arrival of data.
     */
    private void startRecording() {
        loadingShow();
        toRecord();
        if (myAudioRecord == null) {
            myAudioRecord = new MyAudioRecordTimer(new MyAudioRecordTimer.AudioRecordListener() {
                @Override
                public void onRecordDecibel(XYSeries xySeries, XYSeries xyFftSeries) {
                    getmUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before adding keeps exactly one series in the dataset,
                            // matching the single series renderer.
                            mDataset.clear();
                            mDataset.addSeries(xySeries);
                            chart.postInvalidate();

                            fftDataset.clear();
                            double[] result1 = inputZoomXY(xyFftSeries);
                            double minValue = result1[0];
                            double maxValue = result1[1];
                            double minFrequency=result1[2];
                            double maxFrequency=result1[3];
                            DecimalFormat decimalFormat = new DecimalFormat("#.00");

                            String mstrY1=decimalFormat.format(maxValue);
                            // Converts the peak's log10 x back to Hz; a peak at x = 3 is labelled
                            // 1000.00Hz.
                            String mstrX1=decimalFormat.format(Math.pow(10.0, maxFrequency));//10为底的x次幂
                            // The annotation is placed at the peak's x and 5 units above its y.
                            xyFftSeries.addAnnotation("Y="+mstrY1+"dB" + "\nX="+mstrX1+"Hz", maxFrequency, maxValue+5);

                            // The margin is only logged; it does not change the axis range.
                            double chartMargin1 = (maxValue - minValue) / 2;
                            Log.e("time", "minValue1:" + minValue);
                            Log.e("time", "maxValue1:" + maxValue);
                            Log.e("time", "chartMargin1:" + chartMargin1);

                            int colorRed = Color.parseColor("#FF0000");
                            // Sets the single spectrum series renderer to red on every callback.
                            // It already starts red from initFftChartLayout.
                            fftRenderer.getSeriesRendererAt(0).setColor(colorRed);
                            fftDataset.addSeries(xyFftSeries);
                            fftChart.postInvalidate();
                        }
                    });
                }
            });
        }
        if (myAudioRecord != null) {
            myAudioRecord.start();
        }
        loadingDismiss();
    }

    /**
     * Clears isRunning, cancels and drops the timer, stops the recorder, and removes any pending
     * drawCurvesRunnable. The recorder object is kept, so startRecording can start it again.
     */
    private void stopRecording() {
        isRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myAudioRecord != null) {
            myAudioRecord.stop();
        }
        if (drawCurvesRunnable != null) {
            mUIHandler.removeCallbacks(drawCurvesRunnable);
        }
    }

    /**
     * Builds a non-cancellable indeterminate spinner that dims the background by half. It must
     * exist before loadingShow or loadingDismiss is called.
     */
    protected void createLoading() {
        kProgressHUD = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false).setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    protected void loadingShow() {
        kProgressHUD.show();
    }

    protected void loadingDismiss() {
        kProgressHUD.dismiss();
    }

    /**
     * Reset to 0 by toRecord.
     */
    int pCount = 0;

    /**
     * Counts calls in index, which toRecord resets to 0, and logs the points with that count.
     * Nothing is drawn.
     */
    private void makePoint(double[] points) {
        index++;
        Log.w("makePoint", index + ":" + Arrays.toString(points));
    }

    public Handler getmUIHandler() {
        return mUIHandler;
    }


    /**
     * Closes the spinner dialog built in init. drawCruveFft calls this once a spectrum has been
     * shown.
     */
    public void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Releases the wake lock and nulls it, so onResume knows to acquire a new one. Then stops
     * capture if it is running.
     */
    protected void onPause() {
        if (mWakeLock != null) {
            this.mWakeLock.release();
            this.mWakeLock = null;
        }
        if (isRunning) {
            stopRecording();
        }
    }

    /**
     * Reacquires the wake lock only if onPause dropped it. Restarts capture only when a recorder
     * already exists, which init's startRecording provides.
     */
    protected void onResume() {
        Log.e("activity", "onStart");
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            this.mWakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
            mWakeLock.acquire();
        }
        if (!isRunning && myAudioRecord != null) {
            startRecording();
        }
    }

    /**
     * Releases the wake lock without nulling the field, then stops capture. VntNoiseFragment also
     * calls this on an old instance before building a new one.
     */
    public void onDestroy() {
        if (this.mWakeLock != null) {
            this.mWakeLock.release();
        }
        stopRecording();
    }


    private void createAppPath() {
        // 建立新目录
        Log.e("homeActivity", "createAppPath");
        // Creates the app folder only when the SD card is usable and the folder does not exist
        // yet.
        if (FileUtils.isCanUseSdCard() && !FileUtils.isFolderExist(Constants.getAppPath())) {
            FileUtils.makeFolders(Constants.getAppPath());
        }
    }

    private void setAlias() {
    }

    private void displayToast(int resId) {
        ToastUtils.show(resId);
    }

    public void displayToast(String string) {
        ToastUtils.show(string);
    }

    /**
     * Looks up views inside the wrapped view, not in the activity.
     */
    public <T extends View> T findViewById(int viewId) {
        return view.findViewById(viewId);
    }

    public final String getString(int resId) {
        return context.getString(resId);
    }

    public Resources getResources() {
        return context.getResources();
    }

    private class ChartZoomListener implements ZoomListener {
        @Override
        public void zoomApplied(ZoomEvent zoomEvent) {
            // Multiplies in each applied rate, so zooms of 2 then 0.5 bring mZoomRate back to 1.0.
            mZoomRate *= zoomEvent.getZoomRate();
            System.out.println(mZoomRate);
        }

        @Override
        public void zoomReset() {
            XYSeries series = mDataset.getSeries()[0];
            // With fewer than two points, such as the (0,0) placeholder, there is no range to fit,
            // so only the rate is reset.
            if (series.getItemCount() < 2) {
                mZoomRate = 1.0;
                return;
            }
            double min = series.getMinY();
            double max = series.getMaxY();
            // Pads by half the data span on each side. For example, min -200 and max 600 give a
            // margin of 400 and a y range of -600 to 1000. The x range is fixed at 0 to 100.
            double margin = (max - min) / 2;
            renderer.setXAxisMin(0);
            renderer.setXAxisMax(100);
            renderer.setYAxisMin(min - margin);
            renderer.setYAxisMax(max + margin);
            System.out.println("ZoomReset");
        }
    }

    /**
     * Package-private, and read by init's zoom-reset button and by the recorder callback.
     */
    GraphicalView fftChart;
    XYMultipleSeriesRenderer fftRenderer;
    XYMultipleSeriesDataset fftDataset;
    /**
     * Builds the spectrum chart the same way as the waveform chart, but with a red series and
     * green annotation text, and adds it to fftView. It must run before the first recorder
     * callback, which uses fftDataset, fftRenderer and fftChart.
     */
    private void initFftChartLayout() {
        fftRenderer = new XYMultipleSeriesRenderer();
        fftRenderer.setBackgroundColor(Color.WHITE);
        fftRenderer.setLabelsColor(Color.BLACK);
        fftRenderer.setAxesColor(Color.BLACK);
        fftRenderer.setXAxisColor(Color.BLACK);
        fftRenderer.setYAxisColor(Color.BLACK);
        fftRenderer.setGridColor(Color.GRAY);
        fftRenderer.setMarginsColor(Color.WHITE);
        fftRenderer.setXLabelsColor(Color.BLACK);
        fftRenderer.setYLabelsColor(0, Color.BLACK);
        fftRenderer.setAxisTitleTextSize(AXIS_TITLE_TEXT_SIZE);
        fftRenderer.setChartTitleTextSize(CHART_TITLE_TEXT_SIZE);
        fftRenderer.setLabelsTextSize(LABEL_TEXT_SIZE);
        fftRenderer.setLegendTextSize(15);
        fftRenderer.setPointSize(5);// 设置点的大小(图上显示的点的大小和图例中点的大小)
        fftRenderer.setShowGrid(true);
        fftRenderer.setMargins(new int[] { 50, 80, 20, 10 });// 设置图表边界,上，左，下，右
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(Color.parseColor("#ff0000")); // 设置颜色
        r.setPointStyle(PointStyle.POINT);
        r.setLineWidth(LINE_WIDTH);// 设置线条 线宽
        r.setAnnotationsTextSize(40);
        r.setAnnotationsColor(Color.parseColor("#00ff00"));
        fftRenderer.addSeriesRenderer(r);

        fftRenderer.setXLabels(10);
        fftRenderer.setYLabels(10);
        fftRenderer.setXLabelsAlign(Paint.Align.RIGHT);
        fftRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        fftRenderer.setZoomButtonsVisible(false);
        fftRenderer.setInScroll(false);
        fftRenderer.setExternalZoomEnabled(true);
        fftRenderer.setClickEnabled(false);
        fftRenderer.setZoomEnabled(true);
        fftRenderer.setPanEnabled(true);// 设置是否可平移 setPanEnabled(left, right)是否可左右平移，setPanEnabled
        fftRenderer.setShowLegend(false);
        fftRenderer.setChartTitle("当前时间点的频谱(dB)");
        fftRenderer.setXTitle(context.getString(R.string.frequency));
        fftRenderer.setYTitle("幅度(dB)");
        fftRenderer.setYAxisMin(-60);
        fftRenderer.setYAxisMax(80);
        fftRenderer.setAxesColor(Color.BLACK);
        fftRenderer.setLabelsColor(Color.BLACK);
        // X values are log10 Hz, so 1.2 to 4.2 spans roughly 15.85 Hz to 15849 Hz.
        fftRenderer.setXAxisMin(1.2);
        fftRenderer.setXAxisMax(4.2);

        // Labels built with this format show 10 raised to the value, turning log10 Hz back into
        // Hz: 2 becomes 100.00 and 1.2 becomes 15.85. A result beyond the int range, such as
        // 10^10, prints as "-".
        fftRenderer.setLabelFormat(new NumberFormat() {
            @Override
            public StringBuffer format(double v, StringBuffer stringBuffer, FieldPosition fieldPosition) {
                double val = Math.pow(10, v);
                StringBuffer sb = new StringBuffer();
                if (val > Integer.MAX_VALUE || val < Integer.MIN_VALUE) {
                    sb.append("-");
                    return sb;
                }
                sb.append(new DecimalFormat("#.00").format(val));
                return sb;
            }

            @Override
            public StringBuffer format(long l, StringBuffer stringBuffer, FieldPosition fieldPosition) {
                double val = Math.pow(10, l);
                StringBuffer sb = new StringBuffer();

                if (val > Integer.MAX_VALUE || val < Integer.MIN_VALUE) {
                    sb.append("-");
                    return sb;
                }
                sb.append(new DecimalFormat("#.00").format(val));
                return sb;
            }

            @Override
            public Number parse(String s, ParsePosition parsePosition) {
                return null;
            }
        });

        fftDataset = new XYMultipleSeriesDataset();
        XYSeries xSeries = new XYSeries("X");
        xSeries.clear();
        // Same placeholder point as the waveform chart, so the spectrum chart can draw before any
        // data arrives.
        xSeries.add(0, 0);
        fftDataset.addSeries(xSeries);
        fftChart = ChartFactory.getLineChartView(context, fftDataset, fftRenderer);

        fftView.addView(fftChart);

    }

    //------------------------FFT显示---------------------

    private void drawCruveFft(double currentInterval) {
        // Does nothing unless crossMode is true.
        if(!crossMode){
            return;
        }
        // Filtering runs on a new thread, and only the chart update is posted back to mUIHandler.
        // If the filter throws, the stack trace is printed and neither the chart nor the dialog
        // changes.
        Thread t = new Thread(() -> {
            try {
                PcmFilter filter = new PcmFilter(currentInterval, pcmContainer);
                XYSeries xySeries = filter.doFilter(null, 0);
                Handler handler = getmUIHandler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fftDataset.clear();
                        double[] result1 = inputZoomXY(xySeries);
                        double minValue = result1[0];
                        double maxValue = result1[1];
                        double minFrequency=result1[2];
                        double maxFrequency=result1[3];
                        DecimalFormat decimalFormat = new DecimalFormat("#.00");

                        String mstrY1=decimalFormat.format(maxValue);
                        String mstrX1=decimalFormat.format(Math.pow(10.0, maxFrequency));//10为底的x次幂
                        // Unlike the recorder callback, this annotation carries no dB or Hz units.
                        xySeries.addAnnotation("Y="+mstrY1 + "\nX="+mstrX1, maxFrequency, maxValue+5);

                        double chartMargin1 = (maxValue - minValue) / 2;
                        Log.e("time", "minValue1:" + minValue);
                        Log.e("time", "maxValue1:" + maxValue);
                        Log.e("time", "chartMargin1:" + chartMargin1);

                        int colorRed = Color.parseColor("#FF0000");
                        fftRenderer.getSeriesRendererAt(0).setColor(colorRed);

                        fftDataset.addSeries(xySeries);
                        fftChart.postInvalidate();
                        Log.e("cruve", "ok");
                        // The progress dialog is closed only after a successful chart update.
                        dismissDialog();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.start();
    }
    //------------------------END FFT显示---------------------

    private PcmContainer pcmContainer = new PcmContainer();
    private String cruveFileName = null;
    /**
     * Builds the PCM file path under the curve folder. When StringUtils.isEmpty reports the name
     * empty, the file is temp_PCM.pcm; otherwise it is the name plus _PCM.pcm, so "abc" gives
     * abc_PCM.pcm.
     */
    public String getCurrentPcmPath() {
        String path;
        if (StringUtils.isEmpty(cruveFileName)) {
            path = Constants.getCurvePath() + "temp_PCM.pcm";
        } else {
            path = Constants.getCurvePath() + cruveFileName + "_PCM.pcm";
        }
        return path;
    }

    /**
     * Checks only that a file exists at the path for the current name; it does not open or read
     * it.
     */
    public boolean checkCurrentPcmPathExist(){
        String currentPcmPath = getCurrentPcmPath();
        Log.e("checkCurrentPcmPathExist:", currentPcmPath);
        return FileUtils.isFileExist(currentPcmPath);
    }

    private void drawCurves(){

    }
}

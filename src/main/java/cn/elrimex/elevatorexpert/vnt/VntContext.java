/*
 * Runs a recording and analysis screen inside a host view, using the shared CurvesHolder as its
 * data. Once init has wired the buttons and built the AChartEngine chart, Start samples the
 * accelerometer axes (scaled by the live gravity reading) and a microphone decibel level every 4
 * ms into mCurvesHolder, while a 30 ms loop scrolls the chart. Stop, or the automatic stop after
 * five minutes, hands the raw sensor rows to message 5 of mFileHandler, which rebuilds the holder
 * from them. That holder then feeds curve selection, the derived speed, distance and acceleration
 * curves, the FFT and PCM views, text reports, and saving, opening, converting, sharing or
 * uploading zip files. Worker threads do the file and filter work and post their view updates
 * through mUIHandler. init must run before any other method, because it creates the chart,
 * renderer, dialogs and holder that everything else reads.
 */
package cn.elrimex.elevatorexpert.vnt;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.ItemAdapter;
import cn.elrimex.elevatorexpert.adapter.MyVntAnalysisAdapter;
import cn.elrimex.elevatorexpert.adapter.MyVntFileAdapter;
import cn.elrimex.elevatorexpert.adapter.MyVntMoreAdapter;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogRecycler;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSelector;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckTypeEnum;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.VntUtil;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.permission.PermissionManager;
import cn.elrimex.elevatorexpert.vnt.component.dialog.MyVntDialogColorPicker;
import cn.elrimex.elevatorexpert.vnt.component.dialog.MyVntDialogEditFile;
import cn.elrimex.elevatorexpert.vnt.component.dialog.MyVntDialogSaveFile;
import cn.elrimex.elevatorexpert.vnt.component.dialog.MyVntDialogSelectTimeOne;
import cn.elrimex.elevatorexpert.vnt.mmkv.VntMMKV;

import com.talnoria.eqe.FileGroupAdapter;
import com.talnoria.eqe.FileProcessor;
import com.talnoria.eqe.HomeGroupAdapter;
import com.talnoria.eqe.common.ClickListenerUtil;
import com.talnoria.eqe.common.Constants;
import com.talnoria.eqe.common.DataEncrypt;
import com.talnoria.eqe.common.utils.DataUtil;
import com.talnoria.eqe.common.utils.FileUtils;
import cn.elrimex.elevatorexpert.util.NetUtil;
import com.talnoria.eqe.common.utils.StringUtils;
import com.talnoria.eqe.component.MyAudioRecord;
import com.talnoria.eqe.entity.CurvesHolder;
import com.talnoria.eqe.entity.MyVntAnalysisItem;
import com.talnoria.eqe.entity.MyVntMoreItem;
import com.talnoria.eqe.filter.DistanceFilter;
import com.talnoria.eqe.filter.FrequencyFilter;
import com.talnoria.eqe.filter.PcmContainer;
import com.talnoria.eqe.filter.PcmFilter;
import com.talnoria.eqe.filter.SmoothFilter;
import com.talnoria.eqe.filter.SpeedFilter;
import com.talnoria.eqe.filter.ZFrequencyFilter;
import com.talnoria.eqe.mmkv.BaseMMKV;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * Has no lifecycle of its own: onStart, onResume, onPause, onStop and onDestroy are plain methods
 * that the owner calls. Every view, chart and dialog field stays null until init has run. Of the
 * gesture callbacks, only onFling does anything: it pages through images in viewFlipper1.
 */
public class VntContext implements GestureDetector.OnGestureListener {
    private ButtonClickListener buttonClickListener;
    private View view;
    private Activity activity;
    /**
     * Taken from the host view in the constructor. It is used for resources, system services,
     * dialogs and charts, while activity is kept for permission requests, showDialog,
     * runOnUiThread and starting the share chooser.
     */
    Context context;
    private ConstraintLayout oscView;
    //FFT频域波形
    private ConstraintLayout fftView;
    //PCM时域波形
    private ConstraintLayout pcmView;
    private static final String TAG = "MainActivity";
    /**
     * Dialog ids for Activity.showDialog, reached through the showDialog helper below. In the
     * shown code only DIALOG_OPEN_FILE, after the FILE_TO_HEAD scan, and DIALOG_ANALYSIS_DISABLE,
     * from its button, are passed there.
     */
    private static final int DIALOG_HELP_CENTER = 1;
    private static final int DIALOG_OPEN_FILE = 30;
    private static final int DIALOG_SELECT_CURVE = 10;
    private static final int DIALOG_ANALYSIS = 15;
    private static final int DIALOG_ANALYSIS_DISABLE = 16;
    private static final int DIALOG_SAVE_FILE = 20;
    private static final int DIALOG_BLUETOOTH = 40;

    private static final int DIALOG_MORE_BUTTON = 100;

    private static final int DIALOG_START = 0;
    private static final int DIALOG_STOP = 70;
    private static final int DIALOG_HELP = 60;
    private static final int DIALOG_COMFIRM_DISCONNECT_BT = 193;
    private static final int DIALOG_NOTICE_HISTORY = 86;
    private static final int DIALOG_HORIZONTAL_TEST = 85;
    private static final int DIALOG_SYSTEM_SETTING = 87;
    private static final int DIALOG_HELPPING_CENTER = 88;
    private static final int DIALOG_VERSION_INFO = 89;
    private static final int DIALOG_WARNING = 90;
    private static final int DIALOG_MAC_NOT_CONFIG = 91;
    private static final int DIALOG_DEVICE_NOT_FOUND = 120;
    private static final int DIALOG_FIRMWARE_UPDATE_SUCCESS_WAIT_RECONNECT = 122;

    private static final int DIALOG_UPLOAD_FILE = 80;
    private static final int DIALOG_SAVING_FILE = 134;
    private static final int DIALOG_DEVICE_FINDING = 130;
    private static final int DIALOG_DEVICE_CONNECTING = 135;
    private static final int DIALOG_LOADING_FILE = 136;
    private static final int DIALOG_UPLOADING_FILE = 137;
    private static final int DIALOG_ACTIVATE_FILE_DONE = 138;
    private static final int DIALOG_ACTIVATE_PROMPT_STEP_1 = 139;
    private static final int DIALOG_ABOUT = 140;
    private static final int DIALOG_ACTIVATE_PROMPT_STEP_2 = 141;
    private static final int DIALOG_EXIT = 192;
    private static final int DIALOG_CONNECT_FAIL = 150;
    private static final int DIALOG_CONFIRM_DISCONNECT_BLUETOOTH = 190;
    private static final int DIALOG_DEVICE_BLUETOOTH_NOT_SUPPORTED = 160;
    private static final int DIALOG_MUNTI_DEVICE = 170;
    private static final int DIALOG_IS_SHOW_DEMO = 175;
    private static final int DIALOG_MESSAGE = 178;
    private static final int DIALOG_UPDATE = 179;
    private static final int DIALOG_TEST_BUTTERWORTH = 194;
    private static final int DIALOG_LOWVOLTAGE_WARNING = 191;

    private ImageButton btnStart, btnStop, btnOpenFile,btnUploadFile, btnSelectCurve, btnAnalysis, btnSaveFile,
            btnAnalysisDisable, btnMore, btnZoomIn, btnZoomOut, btnZoomReset, btnCross;
    private ConstraintLayout btnStartLay, btnStopLay, btnAnalysisLay, btnAnalysisDisableLay;
    private ViewFlipper viewFlipper1 = null;
    private int[] imageID = {R.drawable.vnt_0, R.drawable.vnt_1, R.drawable.vnt_2, R.drawable.vnt_3, R.drawable.vnt_4,
            R.drawable.vnt_5, R.drawable.vnt_6, R.drawable.vnt_7, R.drawable.vnt_8, R.drawable.vnt_9, R.drawable.vnt_10,
            R.drawable.vnt_11, R.drawable.vnt_12, R.drawable.vnt_13, R.drawable.vnt_14, R.drawable.vnt_15, R.drawable.vnt_16,
            R.drawable.vnt_17, R.drawable.vnt_18, R.drawable.vnt_19, R.drawable.vnt_20, R.drawable.vnt_21, R.drawable.vnt_22
            , R.drawable.vnt_23, R.drawable.vnt_24, R.drawable.vnt_25, R.drawable.vnt_26, R.drawable.vnt_27, R.drawable.vnt_28
            , R.drawable.vnt_29, R.drawable.vnt_30, R.drawable.vnt_31, R.drawable.vnt_32, R.drawable.vnt_33,
            R.drawable.vnt_34};

    /**
     * One list of drawable ids per image group. onFling reads imageIDs.get(imageIndex).get(iIndex)
     * and casts each entry to Integer, so every element must be a boxed resource id.
     */
    private List<List> imageIDs = null;

    private ViewFlipper viewFlipper = null;
    private GestureDetector gestureDetector = null;
    private int imageIndex = 0; // 当前视图的索引

    /**
     * Position of the shown page inside the current image group. onFling wraps it at both ends, so
     * it stays between 0 and that group's size minus one.
     */
    private int iIndex = 0;

    /**
     * Entries whose toString(), after the first '.', gives the dialog title for the matching image
     * group in onFling.
     */
    private List listViewlist = null;

    /**
     * Number of points added by makePoint in the current recording. toRecord resets it to 0, and
     * the timer keeps dismissing the loading HUD while it is still 0, so the HUD stays up until
     * the first sample arrives.
     */
    private int index = 0; //采样数据的索引

    /**
     * True from toRecord until stopRecording, or until a file load finishes. While set, every
     * button except Stop is refused, chart touches are consumed, cross mode cannot change, and
     * drawCurves keeps rescheduling itself. It is volatile because Handler callbacks and worker
     * threads read it.
     */
    private volatile boolean isRunning = false;
    /**
     * Width in seconds of the live chart window and of the default x axis. drawCurves starts
     * scrolling once the newest point passes TIME_RANGE - 2, which is 8 s.
     */
    private int TIME_RANGE = 10;
    /**
     * Names in the curve folder. fetchFileList keeps only ".zip" names, while the FILE_TO_HEAD
     * path lists every entry. fileState is indexed in step with this array.
     */
    private String[] mFileList;
    /**
     * CURVE_* code of what the main chart shows, from 0 to 9. setCurrentCurve and
     * resetCurrentCurve assign it, and drawCurves reads it to pick the live series.
     */
    private int mCurrentCurve;
    private HomeGroupAdapter adapterButtonMore;
    private long homeErrorCode;

    private int mFailedTimesInFastMode;
    private static final int FILE_AUTHORIZATION_UNACTIVATED = 0;
    private static final int FILE_AUTHORIZATION_SUCCESS = 1;
    private static final int FILE_AUTHORIZATION_FAILED = 2;

    /**
     * Authorization state for each entry of mFileList: 0 for unactivated, 1 for success, 2 for
     * failed. A new int[] starts all at 0, so an entry whose header read throws stays unactivated.
     */
    private int[] fileState;
    private MyAudioRecord myAudioRecord;
    private MyAudioRecordListenerLitener myAudioRecordListenerLitener;
    private MySensorEventListener mySensorEventListener;
    private AudioRecord mAudioRecord;
    public static final int WHAT_OPERATION_START_RECORDING = 1000;
    public static final int WHAT_OPERATION_START_HORIZONTAL_TEST = 3000;
    private static final int WHAT_OPERATION_STOP_RECORDING = 2000;
    private static final int WHAT_READ_RESULT_VERSION_INFO_H = 10;
    private static final int WHAT_READ_RESULT_VERSION_INFO_L = 11;
    public static final int WHAT_QUERY_BRODCAST = 4000;

    /**
     * Sampling period in seconds. readFreq puts it back to 0.004 before each recording, and
     * loading a file replaces it with that file's interval. The timer period is currentInterval *
     * 1000 cast to long, so 0.004 gives a 4 ms tick. The save dialog copies it into the holder.
     */
    public static double currentInterval = 4 * 0.001;
    /**
     * True while the PCM layout is up: the main chart shrunk to 20% height with the PCM and FFT
     * containers visible. Leaving any other curve through setCurrentCurve tears that layout down
     * and clears this flag.
     */
    private boolean pcmState = false;
    /**
     * Shared by FrequencyFilter in initPcmChartLayout and PcmFilter in drawCruveFft, so the
     * spectrum drawn under the cursor comes from the same PCM data the PCM chart loaded.
     */
    private PcmContainer pcmContainer = new PcmContainer();
    /**
     * Base name, without ".zip", of the record last saved or opened. toRecord sets it to null, so
     * share actions ask for a file first. notifySaveFailed rebuilds the holder's name from it.
     */
    private String cruveFileName = null;
    /**
     * Stays true in the shown code. In the FILE_TO_HEAD scan, true marks every file as authorized
     * without reading its header.
     */
    public boolean isVip = true;
    public boolean isBtFirstConnected = true;
    /**
     * Mirrors the "unit" setting, where "0" means mg. Its negation is passed as the last argument
     * to getCurves for the displayed channels. It also picks the live y range (±100 or ±1) and the
     * unit suffix of the X/Y/Z lines in the reports. onResume rebuilds the chart when the setting
     * no longer matches it.
     */
    private boolean isUnitMg = true;
    private static boolean lowVoltageWarningIsShowed;
    private static final int GET_FILES_OBJECT = 4;
    /**
     * Line width and text sizes shared by the main, PCM and FFT renderers, so the three charts
     * look alike.
     */
    private static final int LINE_WIDTH = 3;
    private static final int CHART_TITLE_TEXT_SIZE = 32;
    private static final int AXIS_TITLE_TEXT_SIZE = 26;
    private static final int LABEL_TEXT_SIZE = 20;

    /**
     * Message codes handled by mFileHandler. Code 5, written as a literal, is the fourth case: it
     * rebuilds the holder after recording stops.
     */
    private static final int OBJECT_TO_FILE = 1;
    private static final int FILE_TO_OBJECT = 2;
    private static final int FILE_TO_HEAD = 3;

    /**
     * The main chart. initRenderer builds renderer, drawCoordinateSystem builds chart over
     * mDataset, and mDataset holds exactly one series at a time. Every curve switch clears it and
     * adds the new series, so series renderer 0 always styles what is shown.
     */
    GraphicalView chart;
    XYMultipleSeriesDataset mDataset;
    XYMultipleSeriesRenderer renderer;
    /**
     * Current record, shared by the timer thread (makePoint), the file threads (load, save,
     * rebuild) and the UI. The load and rebuild paths replace the whole object rather than
     * changing it in place.
     */
    CurvesHolder mCurvesHolder;

    /**
     * FFT chart under the main chart. initFftChartLayout creates it only on entering PCM mode, so
     * drawCruveFft and the zoom reset check it for null.
     */
    GraphicalView fftChart;
    XYMultipleSeriesDataset fftDataset;
    XYMultipleSeriesRenderer fftRenderer;

    /**
     * Latest readings. MySensorEventListener writes x, y and z on the sensor thread, and the timer
     * thread samples them. g is the gravity sensor's z component, updated by pSensorListener; it
     * starts at 9.80 until the first gravity event and is used to scale the accelerometer values.
     */
    private volatile double x = 0, y = 0, z = 0, g = 9.80f;
    /**
     * Collects one raw row per accelerometer event, [elapsed ms, z, y, x]. Start clears it, and
     * message 5 hands its X, Y and Z data to FileProcessor.data2obj to build the final curves.
     */
    private VntDataCenter vntDataCenter = new VntDataCenter();
    /**
     * Latest microphone level, set by MyAudioRecordListenerLitener.onRecordDecibel. startRecording
     * resets it to 20 so the first samples have a value before audio arrives.
     */
    private volatile double n = 20;

    /**
     * Codes 0 to 3 are the stored channels in CurvesHolder and also the first positions of the
     * curve selector. setCurrentCurve saves only these in the "CURVE" setting, so a restored
     * choice is always a raw channel.
     */
    private static final int CURVE_X = 0;
    private static final int CURVE_Y = 1;
    private static final int CURVE_Z = 2;
    private static final int CURVE_N = 3;

    private static final int CURVE_FILTER_SMOOTH = 0;
    /**
     * Derived curves, computed on demand from the raw Z series by SpeedFilter, DistanceFilter and
     * SmoothFilter in setCurrentCurve. They are never saved as the remembered curve.
     */
    private static final int CURVE_SPEED = 4;
    private static final int CURVE_DISTANCE = 5;
    private static final int CURVE_ACCELERATE = 6;

    private TextView chart_tip;
    private ExecutorService executorService;

    private ProgressDialog mProgressDialog;
    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that constructs this object. handleMessage does nothing; worker threads only post Runnables
     * here to get back onto that thread.
     */
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Calls drawCurves. drawCurves posts it again 30 ms later for as long as isRunning holds, and
     * stopRecording removes any pending post.
     */
    private Runnable drawCurvesRunnable;
    /**
     * A cancelled java.util.Timer cannot schedule again, so startRecording and stopRecording
     * cancel it and set it to null, and startRecording makes a fresh one each time.
     */
    private Timer timer = new Timer();
    public static int mFirmwareH;
    public static int mFirmwareL;
    private TextView title_tv;
    /**
     * Timing of accelerometer events. lastTime holds the previous event timestamp in ns, and sum
     * holds the elapsed ms written as column 0 of each raw row. Both are cleared when Start is
     * pressed.
     */
    private double lastTime = 0;
    private double sum = 0;

    private static final long autoStopTime = 1000 * 60 * 5;

    /**
     * Wall-clock ms when the timer was scheduled. Each tick compares against it for the automatic
     * stop.
     */
    private long startTime = 0;
    /**
     * Shown by stopRecording and hidden once a report stores its values, a file finishes loading
     * or a Z FFT is drawn. It tracks the same phase as actionRunning.
     */
    private View red_dot;
    private boolean isTest = false;
    /**
     * Set by stopRecording. While true, each report also stores its sound and result[17] values
     * through LiftCheckReportRepository. Loading a file or drawing a Z FFT clears it.
     */
    private boolean actionRunning = false;

    private List<Double[]> list = new LinkedList<>();

    int pCount = 0;

    /**
     * The gravity listener pSensorListener is registered in init and stays registered until
     * onDestroy. The accelerometer listener is registered only while recording.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SensorEventListener pSensorListener;

    /**
     * Stores the host view and activity and takes the context from the view. It looks up no views,
     * so init must follow before any other call.
     */
    public VntContext(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        context = view.getContext();
    }

    // 异步处理文件读取等
    Handler mFileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is a file name including ".zip", relative to the curve folder, as sent by
            // the file list click. The title is set to that name before loading starts.
            if (msg.what == FILE_TO_OBJECT) {
                dismissDialog();
                mProgressDialog.setMessage(getString(R.string.home_file_loading));
                mProgressDialog.show();
                final String fileNameWithExt = (String) msg.obj;
                setTitle(fileNameWithExt);
                new Thread() {
                    public void run() {
                        try {
                            // Replaces the whole holder with the file's contents, read with the
                            // four-thread pool. currentInterval follows the file, so later saves
                            // and time axes use its period until the next recording resets it.
                            mCurvesHolder = FileProcessor.file2obj(fileNameWithExt, executorService);
                            currentInterval = mCurvesHolder.getInterval();
                            getmUIHandler().post(() -> {
                                mProgressDialog.dismiss();
                                isRunning = false;
                                // Redraws with the remembered raw curve. isRunning and
                                // actionRunning are cleared and the red dot hidden, because loaded
                                // data ends any pending post-recording state.
                                setCurrentCurve(Integer.parseInt(VntMMKV.get("CURVE")));
                                chart.setxPosition(0);
                                chart.postInvalidate();
                                mCurvesHolder.setFileName(fileNameWithExt);
                                // Keeps the base name for cruveFileName, for example "ride1.zip"
                                // gives "ride1". List entries always end in ".zip", so lastIndexOf
                                // finds the suffix.
                                String script = fileNameWithExt.substring(0, fileNameWithExt.lastIndexOf(".zip"));
                                Log.e("pcm", script);
                                red_dot.setVisibility(View.GONE);
                                actionRunning = false;
                                cruveFileName=script;
                            });
                        } catch (Exception e) {
                            Log.e(TAG, "读取数据异常:" + e.getMessage());
                            e.printStackTrace();
                            // On any failure the message shows the exception text, and the holder
                            // stays whatever file2obj left.
                            getmUIHandler().post(() -> {
                                dismissDialog();
                                displayToast(String.valueOf(e));
                            });
                        }
                    }
                }.start();
            }

            // Writes the current holder through FileProcessor.obj2file. The returned base name
            // becomes cruveFileName, and the holder and title get that name plus ".zip", for
            // example "test" gives "test.zip".
            if (msg.what == OBJECT_TO_FILE) {
                mProgressDialog.setMessage(getString(R.string.home_file_saving));
                mProgressDialog.show();
                new Thread() {
                    public void run() {
                        try {
                            String fileName = FileProcessor.obj2file(mCurvesHolder);
                            cruveFileName = fileName;
                            dismissDialog();
                            getmUIHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mCurvesHolder.setFileName(fileName + ".zip");
                                    setTitle(fileName + ".zip");
                                    displayToast(R.string.home_save_succeed);
                                }
                            });

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            notifySaveFailed();
                        } catch (IOException e) {
                            e.printStackTrace();
                            notifySaveFailed();
                        } finally {
                            dismissDialog();

                        }
                    }
                }.start();
            }

            // Lists every entry of the curve folder, creating the folder if needed, works out one
            // authorization state per file, then asks the activity to show DIALOG_OPEN_FILE on the
            // handler thread.
            if (msg.what == FILE_TO_HEAD) {
                new Thread() {
                    public void run() {
                        if (FileUtils.isCanUseSdCard()) {
                            String path = Constants.getCurvePath();
                            if (!FileUtils.isFileExist(path)) {
                                FileUtils.makeFolders(path);
                            }
                            File dirFile = new File(path);
                            mFileList = dirFile.list();
                            fileState = new int[mFileList.length];
                        } else {
                            getmUIHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    displayToast(R.string.home_sdcard_can_not_read_or_write);
                                }
                            });
                        }
                        // When isVip is false, each file's header bytes are judged by
                        // DataEncrypt.judgeHead. An IOException leaves that entry at 0, the
                        // unactivated state.
                        for (int i = 0; i < mFileList.length; ++i) {
                            try {
                                if (isVip) {
                                    fileState[i] = FILE_AUTHORIZATION_SUCCESS;
                                } else {
                                    byte[] s = FileProcessor.file2head(mFileList[i]);
                                    int authorizationState = DataEncrypt.judgeHead(s);
                                    fileState[i] = authorizationState;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        getmUIHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                showDialog(DIALOG_OPEN_FILE);
                            }

                        });
                    }
                }.start();
            }

            // 停止录制后整理采集到的数据
            if (msg.what == 5) {
                mProgressDialog.setMessage(getString(R.string.loading));
                mProgressDialog.show();
                new Thread() {
                    public void run() {
                        try {
                            XYSeries zSeries = mCurvesHolder.getCurves(CURVE_Z, false, false
                            );
                            double minX = zSeries.getMinX();
                            double maxX = zSeries.getMaxX();
                            Log.e("min", "minX:" + minX + ",maxX:" + maxX + ",minY:" + zSeries.getMinY() + ",maxY:" + zSeries.getMaxY());
                            mCurvesHolder = FileProcessor.data2obj(mCurvesHolder, vntDataCenter.getDataX(), vntDataCenter.getDataY(), vntDataCenter.getDataZ(), executorService);
                            getmUIHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                    // Shows the last 10 s of the timer-sampled span, with the y
                                    // axis at ±100. Example: maxX 37.2 gives 27.2..37.2; maxX 6
                                    // gives 0..10, because minX is clamped to 0 and maxX raised to
                                    // 10.
                                    resetCurrentCurve(Integer.parseInt(VntMMKV.get("CURVE")), maxX - 10.0d <= 0 ? 0 : maxX - 10.0d, maxX <= 10 ? 10 : maxX, -100, 100);
                                    chart.postInvalidate();
                                }
                            });


                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dismissDialog();
                        }
                    }
                }.start();
            }
        }
    };

    private static final int REQUEST_ENABLE_BT = 180;

    /**
     * Returns up to two peaks of the series. A point counts only if it is strictly above each of
     * its 10 neighbours on both sides and above 0.05. The queue is a min-heap on y, so peek() is
     * the lower of the two and iteration order is not by height. Series of 21 points or fewer give
     * an empty queue; for 25 points only indices 10 to 14 are tested.
     */
    final PriorityQueue<TopDetect> detectPeaks(XYSeries toWave) {
        int count = toWave.getItemCount();

        final int PEAK_WIDTH = 10;

        PriorityQueue<TopDetect> topN = new PriorityQueue<TopDetect>(2);
        for (int i = PEAK_WIDTH; i < count - PEAK_WIDTH; i++) {
            boolean isDetect = true;
            for (int j = 1; j <= PEAK_WIDTH; j++) {
                if (!(toWave.getY(i) > toWave.getY(i - j) && toWave.getY(i) > toWave.getY(i + j))) {
                    isDetect = false;
                    break;
                }
            }

            if (isDetect && toWave.getY(i) > 0.05) {
                TopDetect td = new TopDetect(toWave.getX(i), toWave.getY(i));
                if (topN.size() < 2) {
                    topN.offer(td);
                } else if (toWave.getY(i) > topN.peek().getY()) {
                    topN.poll();
                    topN.offer(td);
                }
            }
        }
        return topN;
    }

    /**
     * Converts the current record into a fixed-layout binary image. The TEMPLATE.VE3 asset fills
     * the 3666-byte head; the time, period flag, sample count and name are patched in; then 8
     * bytes per sample follow. The image and a Readme.txt are zipped to pmt/<name>.zip under the
     * app path. On the UI thread a dialog names the location, and listener (if not null) receives
     * the zip path after the attempt, whether or not writing succeeded.
     */
    public void saveAsPmtFile(Consumer<String> listener) {
        // Replaces mProgressDialog with a new, non-cancellable dialog. Later show, setMessage and
        // dismissDialog calls all act on this instance.
        mProgressDialog = ProgressDialog.show(activity, null, getString(R.string.home_converting_pmt), false, false);
        mProgressDialog.show();
        new Thread() {
            public void run() {
                // 保存数据为pmt格式文件
                XYSeries mXSeries = mCurvesHolder.getCurves(CURVE_X, false, false);
                XYSeries mYSeries = mCurvesHolder.getCurves(CURVE_Y, false, false);
                XYSeries mZSeries = mCurvesHolder.getCurves(CURVE_Z, false, false);
                XYSeries mNSeries = mCurvesHolder.getCurves(CURVE_N, false, false);
                int seriesLength = mXSeries.getItemCount();
                Log.e("saveAsPmtFile", "saveAsPmtFile:" + seriesLength);
                // After split(":") the six two-digit fields are [0] year, [1] month, [2] day, [3]
                // hour, [4] minute, [5] second, which the header writes below index into.
                SimpleDateFormat format = new SimpleDateFormat("yy:MM:dd:HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                String[] dateTime = format.format(date).split(":");

                // Each sample takes 8 bytes after the 3666-byte head, for example 2500 samples
                // give 2500 * 8 + 3666 = 23666 bytes.
                int totalLen = seriesLength * 8 + 3666;
                byte[] byteBuffer = new byte[totalLen];

                try {
                    InputStream in = context.getAssets().open("TEMPLATE.VE3");
                    // A single read fills the start of the buffer from the template. If the asset
                    // cannot be opened the error is only logged and the head stays zero.
                    in.read(byteBuffer);
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // 写入时间信息
                byteBuffer[46] = (byte) dateTime[3].charAt(0);
                byteBuffer[47] = (byte) dateTime[3].charAt(1);
                byteBuffer[48] = (byte) ':';
                byteBuffer[49] = (byte) dateTime[4].charAt(0);
                byteBuffer[50] = (byte) dateTime[4].charAt(1);
                byteBuffer[51] = (byte) ':';
                byteBuffer[52] = (byte) dateTime[5].charAt(0);
                byteBuffer[53] = (byte) dateTime[5].charAt(1);
                byteBuffer[54] = (byte) dateTime[1].charAt(0);
                byteBuffer[55] = (byte) dateTime[1].charAt(1);
                byteBuffer[56] = (byte) '/';
                byteBuffer[57] = (byte) dateTime[2].charAt(0);
                byteBuffer[58] = (byte) dateTime[2].charAt(1);
                byteBuffer[59] = (byte) '/';
                byteBuffer[60] = (byte) dateTime[0].charAt(0);
                byteBuffer[61] = (byte) dateTime[0].charAt(1);

                // 写入测量周期
                if (mCurvesHolder.getInterval() == 0.004) {
                    byteBuffer[71] = 1;
                } else {
                    byteBuffer[71] = 2;
                }

                // 写入记录总数
                byteBuffer[121] = DataUtil.converInt2Btyes(seriesLength, 2)[1];

                // 写入文件名
                String mFileName = mCurvesHolder.getFileName();
                if (StringUtils.isBlank(mFileName)) {
                    mFileName = String.valueOf(System.currentTimeMillis());
                }
                Log.e("saveAsPmtFile", "mFileName:" + mFileName);
                if (mFileName.endsWith(".zip")) {
                    mFileName = mFileName.substring(0, mFileName.lastIndexOf(".zip"));
                }
                if (mFileName == null) {
                    mFileName = String.valueOf((int) (seriesLength * mCurvesHolder.getInterval())) + getString(R.string.home_second_data);
                }
                // Fills the 50-byte name field at offset 430. i walks characters and index walks
                // bytes. A character DataUtil.isChineseChar accepts takes two GB2312 bytes, any
                // other char takes its low byte, and positions past the name are zero-filled.
                // Example: "AB" writes 'A' at 430, 'B' at 431 and zeros to 479. Once index reaches
                // 50 the remaining iterations are skipped.
                int index = 0;
                for (int i = 0; i < 50; i++) {
                    if (index >= 50) {
                        continue;
                    }

                    if (i < mFileName.length()) {
                        if (DataUtil.isChineseChar(mFileName.substring(i, i + 1))) {
                            try {
                                byteBuffer[index + 430] = mFileName.substring(i, i + 1).getBytes("GB2312")[0];
                                byteBuffer[index + 430 + 1] = mFileName.substring(i, i + 1).getBytes("GB2312")[1];
                                index += 1;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                continue;
                            }
                        } else {
                            byteBuffer[index + 430] = (byte) mFileName.charAt(i);
                        }

                    } else {
                        byteBuffer[index + 430] = 0;
                    }
                    index++;
                }


                // 写入数据
                for (int i = 0; i < seriesLength; i++) {
                    int sampleX = (int) ((mXSeries.getY(i) + 23.664) / 0.408);
                    int sampleY = (int) ((mYSeries.getY(i) + 12.24) / 0.408);
                    int sampleZ = (int) ((mZSeries.getY(i) + 1018.389) / 0.4085);
                    int sampleN = (int) ((mNSeries.getY(i) - 38.099) / 6.24);
                    if (sampleX < 0) {
                        // 负值转换为两字节无符号数
                        sampleX = sampleX + 65536;
                    }
                    if (sampleY < 0) {
                        sampleY = sampleY + 65536;
                    }
                    if (sampleZ < 0) {
                        sampleZ = sampleZ + 65536;
                    }
                    if (sampleN < 0) {
                        sampleN = sampleN + 65536;
                    }

                    // Sample i occupies bytes 3666 + 8i onward in the order X, Y, Z, N, two bytes
                    // each, with the byte order DataUtil.converInt2Btyes produces. Example: sample
                    // 2 uses offsets 3682 to 3689.
                    byteBuffer[i * 8 + 3666] = DataUtil.converInt2Btyes(sampleX, 2)[0];
                    byteBuffer[i * 8 + 3666 + 1] = DataUtil.converInt2Btyes(sampleX, 2)[1];
                    byteBuffer[i * 8 + 3666 + 2] = DataUtil.converInt2Btyes(sampleY, 2)[0];
                    byteBuffer[i * 8 + 3666 + 3] = DataUtil.converInt2Btyes(sampleY, 2)[1];
                    byteBuffer[i * 8 + 3666 + 4] = DataUtil.converInt2Btyes(sampleZ, 2)[0];
                    byteBuffer[i * 8 + 3666 + 5] = DataUtil.converInt2Btyes(sampleZ, 2)[1];
                    byteBuffer[i * 8 + 3666 + 6] = DataUtil.converInt2Btyes(sampleN, 2)[0];
                    byteBuffer[i * 8 + 3666 + 7] = DataUtil.converInt2Btyes(sampleN, 2)[1];
                }

                // The name of the entry inside the zip comes from the time only, "HH_mm_ss.VE3".
                // The zip itself is named after the record.
                format = new SimpleDateFormat("HH_mm_ss");
                String fileName = format.format(date);

                // 创建存储pmt文件的的路径
                String pmtPath = Constants.getAppPath() + "/pmt/";
                if (!FileUtils.isFileExist(pmtPath)) {
                    File pmtFileDir = new File(pmtPath);
                    pmtFileDir.mkdir();
                }

                Log.e("saveAsPmtFile", "333333333333333");
                format = new SimpleDateFormat("yyyy-MM-dd");


                String savePath = pmtPath + "/";
                // Text shown to the user in the final dialog. It is built from the user id and the
                // record name; the real location is realPath.
                String message = getString(R.string.home_sd_card) + " ->/电梯专家(新)/" + BaseMMKV.getUserId() + "/pmt/" + mFileName + ".zip";
                if (!FileUtils.isFileExist(savePath)) {
                    File pmtFileDir = new File(savePath);
                    pmtFileDir.mkdir();
                }
                String realPath = savePath + mFileName + ".zip";
                FileOutputStream out = null;
                ZipOutputStream zipStream = null;
                try {
                    Log.e("saveAsPmtFile", "111111111111");
                    // Any earlier zip of the same name is deleted first, so converting again
                    // replaces it.
                    FileUtils.deleteFile(savePath + mFileName + ".zip");
                    // 将压缩后的字节数组写入到文件中
                    out = new FileOutputStream(realPath);
                    zipStream = new ZipOutputStream(out);
                    ZipEntry zipEntry = new ZipEntry(fileName + ".VE3");
                    // Ant's ZipOutputStream lets the entry-name encoding be set; UTF-8 is used
                    // here.
                    zipStream.setEncoding("utf-8");
                    zipStream.putNextEntry(zipEntry);
                    Log.e("saveAsPmtFile", "222222222222222");

                    // Writes the image in 1024-byte chunks, then the remainder. Example: 23666
                    // bytes give 23 full chunks (23552 bytes) and a last write of 114 bytes.
                    byte[] bytes = new byte[1024];
                    int count = totalLen / 1024;
                    int i = 0;
                    while (i < count) {
                        System.arraycopy(byteBuffer, i * 1024, bytes, 0, 1024);
                        zipStream.write(bytes);
                        i++;
                    }
                    zipStream.write(byteBuffer, i * 1024, totalLen % 1024);


                    // The second entry holds text. Each missing profile field from RegInfoMMKV
                    // becomes an empty string, and the recording time is size * interval truncated
                    // to whole seconds, for example 2500 * 0.004 gives "10s".
                    zipEntry = new ZipEntry("Readme.txt");
                    zipStream.putNextEntry(zipEntry);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss"); //创建日期对象

                    String info = getString(R.string.home_pmt_user_info)
                            + getString(R.string.home_pmt_user_name) + (com.xuexiang.xutil.common.StringUtils.isEmpty(RegInfoMMKV.getUserName()) ? "" : RegInfoMMKV.getUserName())
                            + getString(R.string.home_pmt_user_company) + (com.xuexiang.xutil.common.StringUtils.isEmpty(RegInfoMMKV.getCompanyName()) ? "" : RegInfoMMKV.getCompanyName())
                            + getString(R.string.home_pmt_user_phone) + (com.xuexiang.xutil.common.StringUtils.isEmpty(RegInfoMMKV.getUserPhone()) ? "" : RegInfoMMKV.getUserPhone())
                            + getString(R.string.home_pmt_user_email) + (com.xuexiang.xutil.common.StringUtils.isEmpty(RegInfoMMKV.getUserEmail()) ? "" : RegInfoMMKV.getUserEmail())
                            + getString(R.string.home_pmt_device_id) + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)
                            + getString(R.string.home_pmt_data_info)
                            + getString(R.string.home_pmt_data_file_name) + mFileName
                            + getString(R.string.home_pmt_data_start_floor) + String.valueOf(mCurvesHolder.getStartFloor())
                            + getString(R.string.home_pmt_data_end_floor) + String.valueOf(mCurvesHolder.getEndFloor())
                            + getString(R.string.home_pmt_data_remark) + String.valueOf(mCurvesHolder.getRemark())
                            + getString(R.string.home_pmt_data_convert_time) + df.format(date)
                            + getString(R.string.home_pmt_data_interval) + ((mCurvesHolder.getInterval() == 0.004) ? "256Hz" : "512Hz")
                            + getString(R.string.home_pmt_data_record_time) + String.valueOf((int) (mCurvesHolder.size() * mCurvesHolder.getInterval())) + "s";
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    zipStream.write(info.getBytes());


                    zipStream.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    cn.elrimex.elevatorexpert.util.FileUtils.closeQuietly(zipStream);
                    cn.elrimex.elevatorexpert.util.FileUtils.closeQuietly(out);
                }
                Log.e("saveAsPmtFile", "saveAsPmtFile over+:");

                // Runs on the UI thread even if writing failed. The dialog lists the location and
                // the two entry names, and the listener gets realPath, which share actions pass
                // straight to share().
                activity.runOnUiThread(() -> {
                    dismissDialog();

                    MyDialogNormal normal = new MyDialogNormal(context);
                    normal.setLeftContent(String.format(getString(R.string.home_pmt_description), message, fileName + ".VE3", "Readme.txt"));
                    normal.setSingleBtn(true);
                    normal.show();
                    if (listener != null) {
                        listener.accept(realPath);
                    }
                });
            }
        }.start();
    }

    /**
     * Shows the stored Z channel in the main chart and saves CURVE_Z as the remembered curve,
     * without the PCM layout handling in setCurrentCurve. PCM mode calls it so the top strip shows
     * Z. The y range is padded by half the span, for example -20..40 gives -50..70; with one
     * sample or none it is fixed at ±100 over 10 s.
     */
    private void setCurveZ() {

        int size = mCurvesHolder.size();
        double timeLength = mCurvesHolder.size() * mCurvesHolder.getInterval();
        Log.e("setCurrentCurve", "setCurrentCurve:" + timeLength);
        Log.e("setCurrentCurve", "size:" + size);
        timeLength = size <= 1 ? 10 : timeLength;
        Log.e("setCurrentCurve", "timeLength:" + timeLength);
        mCurrentCurve = CURVE_Z;
        VntMMKV.set("CURVE", String.valueOf(CURVE_Z));
        chart_tip.setText("");
        mDataset.clear();
        chart.setSaveXPosition(true);

        // The display form of the channel is requested (true, !isUnitMg), while the filters and
        // reports read the (false, false) form.
        XYSeries series = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg);
        double[] zoom = inputZoom(series);
        double minY = zoom[0];
        double maxY = zoom[1];
        double half = (maxY - minY) / 2;
        renderer.setChartTitle(getString(R.string.home_curve_z));
        renderer.setXTitle(context.getString(R.string.home_time));
        renderer.setYTitle(String.format(getString(R.string.home_vibrate_unit),
                getString(VntMMKV.get("unit").equals("0") ? R.string.setting_unit_mg : R.string.setting_unit_ms2)));

        int color = Color.parseColor(VntMMKV.get("CURVE_COLOR_Z"));
        renderer.getSeriesRendererAt(0).setColor(color);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(timeLength == 0 ? 10 : timeLength);

        minY = size <= 1 ? -100 : minY - half;
        maxY = size <= 1 ? 100 : maxY + half;

        renderer.setYAxisMin(minY);
        renderer.setYAxisMax(maxY);
        mDataset.addSeries(series);
    }

    /**
     * Switches the main chart to a CURVE_* code and rebuilds titles, colour and axes. Codes 0 to 3
     * are also saved. Codes below CURVE_PCM clear the dataset here, while the PCM, FFT and Z-FFT
     * cases fill it through setCurveZ or showZfftChart. An empty holder (size ≤ 1) gets a 10 s
     * axis, and raw channels also get a fixed ±100 y range.
     */
    private void setCurrentCurve(int visibleCurve) {
        Log.e("setCurrentCurve", "setCurrentCurve:" + visibleCurve);

        int size = mCurvesHolder.size();
        double timeLength = mCurvesHolder.size() * mCurvesHolder.getInterval();
        Log.e("setCurrentCurve", "setCurrentCurve:" + timeLength);
        Log.e("setCurrentCurve", "size:" + size);
        // Record length in seconds, for example 2500 samples at 0.004 give 10.0. With one sample
        // or none it becomes 10.
        timeLength = size <= 1 ? 10 : timeLength;
        Log.e("setCurrentCurve", "timeLength:" + timeLength);
        mCurrentCurve = visibleCurve;
        if (visibleCurve <= CURVE_N) {
            VntMMKV.set("CURVE", String.valueOf(visibleCurve));
        }
        if (mCurrentCurve < CURVE_PCM) {
            chart_tip.setText("");
            mDataset.clear();
        }
        if (mCurrentCurve < CURVE_PCM) {
            chart.setSaveXPosition(true);
        }

        // Leaving PCM mode puts the main chart back to full height by removing and re-adding it
        // with setInit(true). The PCM and FFT containers are emptied on every switch, including
        // PCM to PCM, which then rebuilds them.
        if (pcmState) {
            if (mCurrentCurve != CURVE_PCM) {
                ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, 0
                );
                params1.matchConstraintPercentHeight = 1f;
                oscView.setLayoutParams(params1);
                oscView.removeView(chart);
                chart.setInit(true);
                oscView.addView(chart);
            }
            pcmView.removeAllViews();
            pcmView.setVisibility(View.GONE);
            fftView.removeAllViews();
            fftView.setVisibility(View.GONE);
        }
        if (mCurrentCurve != CURVE_PCM) {
            pcmState = false;

        }

        XYSeries series;
        double[] zoom;
        double minY;
        double maxY;
        double half;
        int color;
        switch (mCurrentCurve) {
            case CURVE_X:
                series = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg);
                zoom = inputZoom(series);
                minY = zoom[0];
                maxY = zoom[1];
                half = (maxY - minY) / 2;
                renderer.setChartTitle(getString(R.string.home_curve_x));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(String.format(getString(R.string.home_vibrate_unit),
                        getString(VntMMKV.get("unit").equals("0") ? R.string.setting_unit_mg : R.string.setting_unit_ms2)));

                color = Color.parseColor(VntMMKV.get("CURVE_COLOR_X"));
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(0);
                renderer.setXAxisMax(timeLength == 0 ? 10 : timeLength);

                // Raw channels pad the y range by half the data span. inputZoom always includes 0,
                // so a series from 5 to 12 gives 0..12, then -6..18.
                minY = size <= 1 ? -100 : minY - half;
                maxY = size <= 1 ? 100 : maxY + half;

                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);
                break;
            case CURVE_Y:
                series = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg);
                zoom = inputZoom(series);
                minY = zoom[0];
                maxY = zoom[1];
                half = (maxY - minY) / 2;
                renderer.setChartTitle(getString(R.string.home_curve_y));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(String.format(getString(R.string.home_vibrate_unit),
                        getString(VntMMKV.get("unit").equals("0") ? R.string.setting_unit_mg : R.string.setting_unit_ms2)));

                color = Color.parseColor(VntMMKV.get("CURVE_COLOR_Y"));
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(0);
                renderer.setXAxisMax(timeLength == 0 ? 10 : timeLength);

                minY = size <= 1 ? -100 : minY - half;
                maxY = size <= 1 ? 100 : maxY + half;
                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);
                break;
            case CURVE_Z:
                series = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg);
                zoom = inputZoom(series);
                minY = zoom[0];
                maxY = zoom[1];
                half = (maxY - minY) / 2;
                renderer.setChartTitle(getString(R.string.home_curve_z));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(String.format(getString(R.string.home_vibrate_unit),
                        getString(VntMMKV.get("unit").equals("0") ? R.string.setting_unit_mg : R.string.setting_unit_ms2))
                );

                color = Color.parseColor(VntMMKV.get("CURVE_COLOR_Z"));
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(0);
                renderer.setXAxisMax(timeLength == 0 ? 10 : timeLength);

                minY = size <= 1 ? -100 : minY - half;
                maxY = size <= 1 ? 100 : maxY + half;
                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);

                break;
            case CURVE_N:
                series = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg);
                zoom = inputZoom(series);
                minY = zoom[0];
                maxY = zoom[1];
                half = (maxY - minY) / 2;
                renderer.setChartTitle(getString(R.string.home_curve_n));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(getString(R.string.home_noise_unit));

                color = Color.parseColor(VntMMKV.get("CURVE_COLOR_NOISE"));
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(0);
                renderer.setXAxisMax(timeLength == 0 ? 10 : timeLength);

                minY = size <= 1 ? -100 : minY - half;
                maxY = size <= 1 ? 100 : maxY + half;

                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);
                break;
            // Speed is integrated from the raw Z series. SpeedFilter gets its adjusted flag when
            // the VEL_CORRECT setting is "0". Derived curves are drawn in fixed red and always use
            // the padded data range, even when empty.
            case CURVE_SPEED:
                XYSeries speedZSeries = mCurvesHolder.getCurves(CURVE_Z, false, false);
                boolean isAdjusted = Integer.valueOf(VntMMKV.get("VEL_CORRECT")) == 0;
                series = new SpeedFilter().doFilter(speedZSeries, mCurvesHolder.getInterval(), isAdjusted);

                zoom = inputZoom(series);
                minY = zoom[0];
                maxY = zoom[1];
                half = (maxY - minY) / 2;
                renderer.setChartTitle(getString(R.string.home_curve_speed));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(getString(R.string.home_speed_unit));

                color = Color.parseColor("#FF0000");
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(0);
                renderer.setXAxisMax(timeLength == 0 ? 10 : timeLength);
                minY = minY - half;
                maxY = maxY + half;

                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);
                break;

            // Distance works the same way as speed, through DistanceFilter with the same
            // VEL_CORRECT rule.
            case CURVE_DISTANCE:
                XYSeries distanceZSeries = mCurvesHolder.getCurves(CURVE_Z, false, false);
                boolean isAdjusted1 = Integer.valueOf(VntMMKV.get("VEL_CORRECT")) == 0;
                series = new DistanceFilter().doFilter(distanceZSeries, mCurvesHolder.getInterval(), isAdjusted1);

                zoom = inputZoom(series);
                minY = zoom[0];
                maxY = zoom[1];
                half = (maxY - minY) / 2;
                renderer.setChartTitle(getString(R.string.home_curve_distance));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(getString(R.string.home_distance_unit));
                color = Color.parseColor("#FF0000");
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(0);
                renderer.setXAxisMax(timeLength == 0 ? 10 : timeLength);

                minY = minY - half;
                maxY = maxY + half;
                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);
                break;
            // Acceleration is the raw Z series passed through SmoothFilter at the record's
            // interval.
            case CURVE_ACCELERATE:
                XYSeries accelZSeries = mCurvesHolder.getCurves(CURVE_Z, false, false);
                series = new SmoothFilter().doFilter(accelZSeries, mCurvesHolder.getInterval());

                zoom = inputZoom(series);
                minY = zoom[0];
                maxY = zoom[1];
                half = (maxY - minY) / 2;
                renderer.setChartTitle(getString(R.string.home_curve_accel));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(getString(R.string.home_accel_unit));

                color = Color.parseColor("#FF0000");
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(0);
                renderer.setXAxisMax(timeLength == 0 ? 10 : timeLength);

                minY = minY - half;
                maxY = maxY + half;
                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);

                break;
            // PCM mode needs the fixed temporary PCM file under the curve folder; without it only
            // a toast appears.
            case CURVE_PCM:
                boolean exist = checkCurrentPcmPathExist();
                if (!exist) {
                    Log.e("pcm", "exist:" + exist);
                    ToastUtils.show(getString(R.string.toast_no_pcm));
                    return;
                }

                // The main chart shows Z in a strip 20% high, and the PCM and FFT containers
                // become visible. The FFT chart is built before the PCM chart, and pcmState is set
                // last so touch handlers link the two only once both exist.
                setCurveZ();
                //设置下方FFT 图形占比并显示
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, 0
                );
                params.matchConstraintPercentHeight = 0.2f;
                oscView.setLayoutParams(params);
                oscView.removeView(chart);
                chart.setInit(true);
                oscView.addView(chart);
                pcmView.setVisibility(View.VISIBLE);
                fftView.setVisibility(View.VISIBLE);

                initFftChartLayout();
                initPcmChartLayout();
                pcmState = true;
                break;
            // The FFT range comes from the user: chooseZFft opens the range picker and draws when
            // confirmed.
            case CURVE_FFT:
                Log.e("chart", "" + chart.getxPosition());

                //弹出时间选择 dialog
                chooseZFft(timeLength);
                break;
            // The analysed span comes from Report.analysisLimit, which returns a start index and
            // an end index. Both are converted to seconds at mCurvesHolder.getInterval().
            case CURVE_Z_FFT:

                Log.e("chart9", "" + chart.getxPosition());


                // Copies the three raw channels into arrays for Report.analysisLimit, with no
                // noise channel (null).
                XYSeries xSeries = mCurvesHolder.getCurves(CURVE_X, false, false);
                XYSeries ySeries = mCurvesHolder.getCurves(CURVE_Y, false, false);
                XYSeries zSeries = mCurvesHolder.getCurves(CURVE_Z, false, false);
                double interval = mCurvesHolder.getInterval();
                int len = mCurvesHolder.size();
                double[] x = new double[len];
                double[] y = new double[len];
                double[] z = new double[len];
                for (int i = 0; i < len; i++) {
                    x[i] = xSeries.getY(i);
                    y[i] = ySeries.getY(i);
                    z[i] = zSeries.getY(i);
                }

                double[] tag = Report.analysisLimit(x, y, z, null, interval, Integer.valueOf(VntMMKV.get("VEL_CORRECT")) == 0);

                Log.e("limit", Arrays.toString(tag));

                double stableStart = tag[0];
                double stableEnd = tag[1];
                double stable_time = stableStart * interval;
                double end_stable_time = stableEnd * interval;
                Log.e("limit", "stat_stable_time:" + stable_time);
                Log.e("limit", "end_stable_time:" + end_stable_time);

                // Uses the largest window of 2, 4, 8 or 16 s that fits inside the stable span,
                // starting where it starts. Example: a stable span from 10.0 to 15.5 s is 5.5 s
                // long, so 10..14 s is drawn. Spans under 2 s fall back to asking the user.
                double len_time = end_stable_time - stable_time;
                if (len_time < 2) {
                    //重新选择
                    chooseZFft(timeLength);
                } else if (len_time < 4) {
                    showZfftChart(new double[]{stable_time, stable_time + 2});
                } else if (len_time < 8) {
                    showZfftChart(new double[]{stable_time, stable_time + 4});
                } else if (len_time < 16) {
                    showZfftChart(new double[]{stable_time, stable_time + 8});
                } else {
                    showZfftChart(new double[]{stable_time, stable_time + 16});
                }
                break;
            default:
                break;
        }

    }

    /**
     * Range picker for the Z FFT. Its limit is the record length plus 0.5 s and it opens at the
     * chart's cursor position. Ranges shorter than 0.5 s are refused with a toast and nothing is
     * drawn.
     */
    private void chooseZFft(double timeLength) {
        MyVntDialogSelectTimeOne myVntDialogSelectTime = new MyVntDialogSelectTimeOne(context, timeLength + 0.5, chart.getxPosition());
        myVntDialogSelectTime.setCenterTitle(getString(R.string.Select_time_range));
        myVntDialogSelectTime.setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                double[] select = myVntDialogSelectTime.getSelect();
                Log.e("limit", "select:" + Arrays.toString(select));
                if (select[1] - select[0] < 0.5) {
                    displayToast(getString(R.string.range_too_small));
                    return;
                }
                showZfftChart(select);
            }
        });
        myVntDialogSelectTime.show();
    }

    /**
     * Range picker for the report. After the 0.5 s minimum check, the report text for the chosen
     * range is split into lines. Each line splits at the full-width colon '：' into key and value,
     * so a line without one becomes a key with no value. The rows are shown in a list dialog.
     */
    private void chooseAnylize(double timeLength) {
        MyVntDialogSelectTimeOne myVntDialogSelectTime = new MyVntDialogSelectTimeOne(context, timeLength, chart.getxPosition());
        myVntDialogSelectTime.setCenterTitle(getString(R.string.Select_time_range1));
        myVntDialogSelectTime.setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                double[] select = myVntDialogSelectTime.getSelect();
                Log.e("limit", "select:" + Arrays.toString(select));
                if (select[1] - select[0] < 0.5) {
                    displayToast(getString(R.string.range_too_small));
                    return;
                }

                List<MyVntAnalysisItem> list = new ArrayList<>();
                String s = fetchReport(select);
                // The regex is a backslash followed by a newline, which matches a newline, so this
                // splits the report on line breaks. Trailing empty strings are dropped.
                String[] split = s.split("\\\n");
                for (int i = 0; i < split.length; i++) {
                    String[] split1 = split[i].split("：");
                    MyVntAnalysisItem myVntAnalysisItem = new MyVntAnalysisItem();
                    if (split1.length > 0) {
                        myVntAnalysisItem.setKey(split1[0]);
                        if (split1.length > 1) {
                            myVntAnalysisItem.setValue(split1[1]);
                        }
                        list.add(myVntAnalysisItem);
                    }

                }


                MyDialogRecycler myDialogRecycler = new MyDialogRecycler(context, MyVntAnalysisAdapter.class);
                myDialogRecycler.setCenterTitle(getString(R.string.home_report));
                myDialogRecycler.setList(list);

                myDialogRecycler.setHideBottomButtons(true);
                myDialogRecycler.show();
            }
        });
        myVntDialogSelectTime.show();
    }

    /**
     * Draws the Z spectrum for time_range (seconds) in the main chart. Cross mode is switched on
     * first if it is off, which locks zoom and pan. ZFrequencyFilter runs on a new thread. The x
     * axis ends at 14 or at the last frequency, whichever is lower, and the y axis is padded by
     * 20% of the span, never below -60. Example: -80..20 gives min -100, clamped to -60, and max
     * 40.
     */
    private void showZfftChart(double[] time_range) {

        chart.setSaveXPosition(false);

        chart_tip.setText("");
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.show();

        if (!crossMode) {
            changeCrossMode();
        }
        new Thread(() -> {
            try {
                XYSeries series = new ZFrequencyFilter(time_range).doFilter(mCurvesHolder.getCurves(CURVE_Z, false, false), mCurvesHolder.getInterval());
                getmUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        series.setTitle("X");
                        double minY = series.getMinY();
                        double maxY = series.getMaxY();
                        double half = (maxY - minY) * 0.2;
                        renderer.setChartTitle("FFT");
                        renderer.setXTitle("Hz");
                        renderer.setYTitle("Magnitude(dB)");
                        int color = Color.parseColor("#FF0000");
                        renderer.getSeriesRendererAt(0).setColor(color);
                        renderer.setXAxisMin(0);
                        if (series.getX(series.getItemCount() - 1) > 14) {
                            renderer.setXAxisMax(14);
                        } else {
                            renderer.setXAxisMax(series.getX(series.getItemCount() - 1));
                        }

                        renderer.setYAxisMin(minY - half < -60 ? -60 : minY - half);
                        renderer.setYAxisMax(maxY + half);
                        mDataset.clear();
                        mDataset.addSeries(series);
                        chart_tip.setText("XYZ:" + time_range[0] + "~" + time_range[1] + "s");
                        mProgressDialog.dismiss();
                        chart.postInvalidate();
                        actionRunning = false;
                        red_dot.setVisibility(View.GONE);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                getmUIHandler().post(() -> {
                    mProgressDialog.dismiss();
                    displayToast(String.valueOf(e));
                });
            }
        }).start();


    }

    /**
     * Like setCurrentCurve but for raw channels only, using the caller's axis limits instead of
     * computing them; message 5 uses it after recording. Codes above CURVE_N add no series, and
     * codes 4 to 6 still clear the dataset.
     */
    private void resetCurrentCurve(int visibleCurve, double minX, double maxX, double minY, double maxY) {
        Log.e("setCurrentCurve", "setCurrentCurve:" + visibleCurve);
        int size = mCurvesHolder.size();
        double timeLength = mCurvesHolder.size() * mCurvesHolder.getInterval();
        Log.e("setCurrentCurve", "setCurrentCurve:" + timeLength);
        Log.e("setCurrentCurve", "size:" + size);
        Log.e("setCurrentCurve", "timeLength:" + (size <= 1 ? 10 : timeLength));
        mCurrentCurve = visibleCurve;
        if (visibleCurve <= CURVE_N) {
            VntMMKV.set("CURVE", String.valueOf(visibleCurve));
        }
        if (mCurrentCurve < CURVE_PCM) {
            chart_tip.setText("");
            mDataset.clear();
        }
        chart.setSaveXPosition(true);

        XYSeries series;
        int color;
        switch (mCurrentCurve) {
            case CURVE_X:
                series = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg);
                renderer.setChartTitle(getString(R.string.home_curve_x));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(String.format(getString(R.string.home_vibrate_unit),
                        getString(VntMMKV.get("unit").equals("0") ? R.string.setting_unit_mg : R.string.setting_unit_ms2)));
                color = Color.parseColor(VntMMKV.get("CURVE_COLOR_X"));
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(minX);
                renderer.setXAxisMax(maxX);
                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);
                break;
            case CURVE_Y:
                series = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg);
                renderer.setChartTitle(getString(R.string.home_curve_y));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(String.format(getString(R.string.home_vibrate_unit),
                        getString(VntMMKV.get("unit").equals("0") ? R.string.setting_unit_mg : R.string.setting_unit_ms2)));
                color = Color.parseColor(VntMMKV.get("CURVE_COLOR_Y"));
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(minX);
                renderer.setXAxisMax(maxX);
                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);
                break;
            case CURVE_Z:
                series = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg);
                renderer.setChartTitle(getString(R.string.home_curve_z));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(String.format(getString(R.string.home_vibrate_unit),
                        getString(VntMMKV.get("unit").equals("0") ? R.string.setting_unit_mg : R.string.setting_unit_ms2)));
                color = Color.parseColor(VntMMKV.get("CURVE_COLOR_Z"));
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(minX);
                renderer.setXAxisMax(maxX);
                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);
                break;
            case CURVE_N:
                series = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg);
                renderer.setChartTitle(getString(R.string.home_curve_n));
                renderer.setXTitle(context.getString(R.string.home_time));
                renderer.setYTitle(getString(R.string.home_noise_unit));
                color = Color.parseColor(VntMMKV.get("CURVE_COLOR_NOISE"));
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setXAxisMin(minX);
                renderer.setXAxisMax(maxX);
                renderer.setYAxisMin(minY);
                renderer.setYAxisMax(maxY);
                mDataset.addSeries(series);
                break;
            default:
                break;
        }
    }

    public Handler getmUIHandler() {
        return mUIHandler;
    }

    /**
     * The save dialog writes the new name into the holder before writing the file. On failure the
     * holder gets back the last saved or opened base name plus ".zip", or null if there was none.
     */
    private void notifySaveFailed() {
        getmUIHandler().post(() -> {
            mCurvesHolder.setFileName(cruveFileName == null ? null : cruveFileName + ".zip");
            displayToast(R.string.home_sdcard_can_not_read_or_write);
        });
    }

    /**
     * Does nothing before init has created the progress dialog.
     */
    public void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Releases the screen-bright wake lock and sets it to null, so onResume takes a new one.
     */
    protected void onPause() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Takes the wake lock back if onPause dropped it. If the unit setting changed since the chart
     * was drawn, the Z curve is shown in the new unit first, then the remembered curve is restored
     * through setCurrentCurve. This runs only after init, when renderer and mDataset exist, and
     * only if a holder exists.
     */
    protected void onResume() {
        Log.e("activity", "onStart");
        if (mWakeLock == null) {
            mWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
            mWakeLock.acquire();
        }
        // 单位设置改变后刷新曲线
        if (renderer != null && mDataset != null && isUnitMg != VntMMKV.get("unit").equals("0")) {
            isUnitMg = VntMMKV.get("unit").equals("0");
            renderer.setYTitle(String.format(getString(R.string.home_vibrate_unit),
                    VntMMKV.get("unit").equals("0")
                            ? getString(R.string.setting_unit_mg) : getString(R.string.setting_unit_ms2)));
            if (mCurvesHolder != null) {
                mProgressDialog.dismiss();
                mDataset.clear();
                renderer.setChartTitle(getString(R.string.home_curve_z));
                renderer.setYTitle(String.format(getString(R.string.home_vibrate_unit),
                        VntMMKV.get("unit").equals("0")
                                ? getString(R.string.setting_unit_mg) : getString(R.string.setting_unit_ms2)));
                int color = Color.parseColor(VntMMKV.get("CURVE_COLOR_Z"));
                renderer.getSeriesRendererAt(0).setColor(color);
                renderer.setYAxisMin(-100);
                renderer.setYAxisMax(100);
                mDataset.addSeries(mCurvesHolder.getCurves(CURVE_Z, true, !isUnitMg));
                chart.postInvalidate();
                isRunning = false;
                setCurrentCurve(Integer.parseInt(VntMMKV.get("CURVE")));
            }
        }
    }

    /**
     * Stops any recording, which also updates the buttons. It then unregisters the gravity
     * listener and shuts down the file pool without waiting for running tasks. The wake lock is
     * released but not set to null.
     */
    public void onDestroy() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        stopRecording();
        if (sensorManager != null && pSensorListener != null) {
            sensorManager.unregisterListener(pSensorListener);
        }
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    /**
     * Builds the text report for a selected range. The seconds are turned into sample indices at
     * the record's sampling interval, for example 2.0 to 6.5 s at 0.004 s gives 500 to 1625.
     */
    private String fetchReport(double[] select) {
        // The four raw channels are copied with the X series length; every channel is indexed up
        // to that length.
        XYSeries MxSeries = mCurvesHolder.getCurves(CURVE_X, false, false);
        XYSeries MySeries = mCurvesHolder.getCurves(CURVE_Y, false, false);
        XYSeries MzSeries = mCurvesHolder.getCurves(CURVE_Z, false, false);
        XYSeries noiseSeries = mCurvesHolder.getCurves(CURVE_N, false, false);
        int len = MxSeries.getItemCount();
        List<Double> listX = new ArrayList<>(len);
        List<Double> listY = new ArrayList<>(len);
        List<Double> listZ = new ArrayList<>(len);
        List<Double> listN = new ArrayList<>(len);

        double sampleInterval = mCurvesHolder.getInterval();
        for (int i = 0; i < len; i++) {
            listX.add(MxSeries.getY(i));
            listY.add(MySeries.getY(i));
            listZ.add(MzSeries.getY(i));
        }

        for (int i = 0; i < len; i++) {
            listN.add(noiseSeries.getY(i));
        }
        double[] result = Report.analysis(
                listX.stream().mapToDouble(value -> value).toArray(),
                listY.stream().mapToDouble(value -> value).toArray(),
                listZ.stream().mapToDouble(value -> value).toArray(),
                listN.stream().mapToDouble(value -> value).toArray(),
                sampleInterval,
                Integer.valueOf(VntMMKV.get("VEL_CORRECT")) == 0,
                activity,
                (int) Math.round(select[0] / sampleInterval),
                (int) Math.round(select[1] / sampleInterval));

        StringBuilder report = new StringBuilder();
        // Each line is a localized label followed by a value and unit. Indices 0 to 16 of the
        // result are shown in a fixed order, and result[17] is only stored.
        report.append(getString(R.string.home_report_max_sound) + result[0] + "dB\n");
        report.append(getString(R.string.home_report_max_accel) + result[1] + "m/s²\n");
        report.append(getString(R.string.home_report_max_decel) + result[2] + "m/s²\n");
        report.append(getString(R.string.home_report_a95_accel) + result[3] + "m/s²\n");
        report.append(getString(R.string.home_report_a95_decel) + result[4] + "m/s²\n");
        report.append(getString(R.string.home_report_max_vel) + result[5] + "m/s\n");
        report.append(getString(R.string.home_report_v95_vel) + result[6] + "m/s\n");
        report.append(getString(R.string.home_report_distance) + result[7] + "m\n");

        report.append(getString(R.string.home_report_x_max_pkpk) + result[8] + (isUnitMg ? "mg\n" : "m/s²\n"));
        // An A95 peak-to-peak value over 40 in absolute size is replaced by the
        // home_report_above_40 text instead of the number. The same rule applies to X, Y and Z.
        if (Math.abs(result[9]) > 40) {
            report.append(getString(R.string.home_report_x_a95_pkpk) + getString(R.string.home_report_above_40) + (isUnitMg ? "mg\n" : "m/s²\n"));

        } else {
            report.append(getString(R.string.home_report_x_a95_pkpk) + result[9] + (isUnitMg ? "mg\n" : "m/s²\n"));
        }
        report.append(getString(R.string.home_report_x_max_pk) + result[10] + (isUnitMg ? "mg\n" : "m/s²\n"));

        report.append(getString(R.string.home_report_y_max_pkpk) + result[11] + (isUnitMg ? "mg\n" : "m/s²\n"));
        if (Math.abs(result[12]) > 40) {
            report.append(getString(R.string.home_report_y_a95_pkpk) + getString(R.string.home_report_above_40) + (isUnitMg ? "mg\n" : "m/s²\n"));

        } else {
            report.append(getString(R.string.home_report_y_a95_pkpk) + result[12] + (isUnitMg ? "mg\n" : "m/s²\n"));
        }
        report.append(getString(R.string.home_report_y_max_pk) + result[13] + (isUnitMg ? "mg\n" : "m/s²\n"));

        report.append(getString(R.string.home_report_z_max_pkpk) + result[14] + (isUnitMg ? "mg\n" : "m/s²\n"));
        if (Math.abs(result[15]) > 40) {
            report.append(getString(R.string.home_report_z_a95_pkpk) + getString(R.string.home_report_above_40) + (isUnitMg ? "mg\n" : "m/s²\n"));

        } else {
            report.append(getString(R.string.home_report_z_a95_pkpk) + result[15] + (isUnitMg ? "mg\n" : "m/s²\n"));
        }
        report.append(getString(R.string.home_report_z_max_pk) + result[16] + (isUnitMg ? "mg\n" : "m/s²\n"));

        // Only right after a recording stops are the values stored: result[17] as
        // VIBRATION_NOISE_1 and the sound value result[0] as VIBRATION_NOISE_2. actionRunning is
        // not cleared here, so each later report while it is still set stores again.
        if (actionRunning) {
            Log.e("fetchReport", "存入体检测试值===>");
            LiftCheckReportRepository.saveReportItemValue(LiftCheckTypeEnum.VIBRATION_NOISE_1.getKey(), String.valueOf(result[17]), "");
            LiftCheckReportRepository.saveReportItemValue(LiftCheckTypeEnum.VIBRATION_NOISE_2.getKey(), String.valueOf(result[0]), "");
            red_dot.setVisibility(View.GONE);
        }

        return report.toString();
    }

    /**
     * Report over the whole record. It passes -1 for both index bounds, and the noise array takes
     * its own series length. The output lines and storage rules match the range version.
     */
    private String fetchReport() {
        XYSeries MxSeries = mCurvesHolder.getCurves(CURVE_X, false, false);
        XYSeries MySeries = mCurvesHolder.getCurves(CURVE_Y, false, false);
        XYSeries MzSeries = mCurvesHolder.getCurves(CURVE_Z, false, false);
        XYSeries noiseSeries = mCurvesHolder.getCurves(CURVE_N, false, false);
        int len = MxSeries.getItemCount();
        double sampleInterval = mCurvesHolder.getInterval();
        double[] dataX = new double[len];
        double[] dataY = new double[len];
        double[] dataZ = new double[len];
        double[] dataN = new double[noiseSeries.getItemCount()];

        for (int i = 0; i < len; i++) {
            dataX[i] = MxSeries.getY(i);
            dataY[i] = MySeries.getY(i);
            dataZ[i] = MzSeries.getY(i);
        }

        for (int i = 0; i < noiseSeries.getItemCount(); i++) {
            dataN[i] = noiseSeries.getY(i);
        }

        double[] result = Report.analysis(dataX, dataY, dataZ, dataN, sampleInterval, Integer.valueOf(VntMMKV.get("VEL_CORRECT")) == 0, activity, -1, -1);

        StringBuilder report = new StringBuilder();


        report.append(getString(R.string.home_report_max_sound) + result[0] + "dB\n");
        report.append(getString(R.string.home_report_max_accel) + result[1] + "m/s²\n");
        report.append(getString(R.string.home_report_max_decel) + result[2] + "m/s²\n");
        report.append(getString(R.string.home_report_a95_accel) + result[3] + "m/s²\n");
        report.append(getString(R.string.home_report_a95_decel) + result[4] + "m/s²\n");
        report.append(getString(R.string.home_report_max_vel) + result[5] + "m/s\n");
        report.append(getString(R.string.home_report_v95_vel) + result[6] + "m/s\n");
        report.append(getString(R.string.home_report_distance) + result[7] + "m\n");

        report.append(getString(R.string.home_report_x_max_pkpk) + result[8] + (isUnitMg ? "mg\n" : "m/s²\n"));
        if (Math.abs(result[9]) > 40) {
            report.append(getString(R.string.home_report_x_a95_pkpk) + getString(R.string.home_report_above_40) + (isUnitMg ? "mg\n" : "m/s²\n"));

        } else {
            report.append(getString(R.string.home_report_x_a95_pkpk) + result[9] + (isUnitMg ? "mg\n" : "m/s²\n"));
        }
        report.append(getString(R.string.home_report_x_max_pk) + result[10] + (isUnitMg ? "mg\n" : "m/s²\n"));

        report.append(getString(R.string.home_report_y_max_pkpk) + result[11] + (isUnitMg ? "mg\n" : "m/s²\n"));
        if (Math.abs(result[12]) > 40) {
            report.append(getString(R.string.home_report_y_a95_pkpk) + getString(R.string.home_report_above_40) + (isUnitMg ? "mg\n" : "m/s²\n"));

        } else {
            report.append(getString(R.string.home_report_y_a95_pkpk) + result[12] + (isUnitMg ? "mg\n" : "m/s²\n"));
        }
        report.append(getString(R.string.home_report_y_max_pk) + result[13] + (isUnitMg ? "mg\n" : "m/s²\n"));

        report.append(getString(R.string.home_report_z_max_pkpk) + result[14] + (isUnitMg ? "mg\n" : "m/s²\n"));
        if (Math.abs(result[15]) > 40) {
            report.append(getString(R.string.home_report_z_a95_pkpk) + getString(R.string.home_report_above_40) + (isUnitMg ? "mg\n" : "m/s²\n"));

        } else {
            report.append(getString(R.string.home_report_z_a95_pkpk) + result[15] + (isUnitMg ? "mg\n" : "m/s²\n"));
        }
        report.append(getString(R.string.home_report_z_max_pk) + result[16] + (isUnitMg ? "mg\n" : "m/s²\n"));

        if (actionRunning) {
            Log.e("fetchReport", "存入体检测试值===>");
            LiftCheckReportRepository.saveReportItemValue(LiftCheckTypeEnum.VIBRATION_NOISE_1.getKey(), String.valueOf(result[17]), "");
            LiftCheckReportRepository.saveReportItemValue(LiftCheckTypeEnum.VIBRATION_NOISE_2.getKey(), String.valueOf(result[0]), "");
            red_dot.setVisibility(View.GONE);
        }

        return report.toString();

    }

    /**
     * One listener for every toolbar button, dispatched by view id. A fast double click is
     * ignored, and while recording every button but Stop only shows a toast.
     */
    class ButtonClickListener implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public void onClick(View button) {
            if (ClickListenerUtil.isFastDoubleClick()) {
                return;
            }
            if (isRunning && button.getId() != R.id.btn_stop) {
                displayToast(R.string.home_running_now);
                return;
            }
            int resId = button.getId();
            // Runs only after the permission callback. It creates the folders, clears the timing
            // sums, the raw rows and the chart cursor, then starts. Clearing vntDataCenter first
            // keeps the rows of the new recording apart from earlier ones.
            if (resId == R.id.btn_start) {
                PermissionManager.requestPermission(activity, () -> {
                    createAppPath();
                    lastTime = 0;
                    sum = 0;
                    list.clear();
                    vntDataCenter.clear();
                    chart.setxPosition(0);
                    startRecording();
                }, Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            } else if (resId == R.id.btn_stop) {
                stopRecording();
                Message msg = mFileHandler.obtainMessage();
                msg.what = 5;
                mFileHandler.sendMessage(msg);
            } else if (resId == R.id.btn_select_curve) {
                List<String> cruveList = Arrays.asList(getResources().getStringArray(R.array.home_curves));
                MyDialogSelector<ItemAdapter> myDialogSelector = new MyDialogSelector<>(context, ItemAdapter.class);
                myDialogSelector.setList(cruveList)
                        .setCenterTitle(getString(R.string.home_select_curve))
                        .setHideBottomButtons(true)
                        .show();

                myDialogSelector.getAdapter().setItemListener(position -> {
                    if (mCurvesHolder.size() <= 1 && position > CURVE_N) {
                        displayToast(getString(R.string.home_file_open_first));
                        dismissDialog();
                        return;
                    }
                    setCurrentCurve(position);
                    if (position < CURVE_PCM) {
                        chart.postInvalidate();
                    }
                    myDialogSelector.dismiss();

                });

            } else if (resId == R.id.btn_analysis) {
                PermissionManager.requestPermission(activity, () -> {
                    if (mCurvesHolder.size() <= 1) {
                        displayToast(getString(R.string.home_file_open_first));
                        return;
                    }
                    List<String> cruveList = Arrays.asList(getResources().getStringArray(R.array.home_analysis));
                    MyDialogSelector<ItemAdapter> myDialogSelector = new MyDialogSelector<>(context, ItemAdapter.class);
                    myDialogSelector.setList(cruveList)
                            .setCenterTitle(getString(R.string.analysis_title))
                            .setHideBottomButtons(true)
                            .show();
                    myDialogSelector.getAdapter().setItemListener(position -> {
                        if (position == 0) {
                            Log.e("chart9", "" + chart.getxPosition());
                            XYSeries xSeries = mCurvesHolder.getCurves(CURVE_X, false, false);
                            XYSeries ySeries = mCurvesHolder.getCurves(CURVE_Y, false, false);
                            XYSeries zSeries = mCurvesHolder.getCurves(CURVE_Z, false, false);
                            double interval = mCurvesHolder.getInterval();
                            int len = mCurvesHolder.size();
                            double[] x = new double[len];
                            double[] y = new double[len];
                            double[] z = new double[len];
                            for (int i = 0; i < len; i++) {
                                x[i] = xSeries.getY(i);
                                y[i] = ySeries.getY(i);
                                z[i] = zSeries.getY(i);
                            }
                            double[] tag = Report.analysisLimit(x, y, z, null, interval, Integer.valueOf(VntMMKV.get("VEL_CORRECT")) == 0);
                            Log.e("limit", Arrays.toString(tag));
                            double stableStart = tag[0];
                            double stableEnd = tag[1];
                            double stable_time = stableStart * interval;
                            double end_stable_time = stableEnd * interval;
                            Log.e("limit", "stat_stable_time:" + stable_time);
                            Log.e("limit", "end_stable_time:" + end_stable_time);
                            double time_range = mCurvesHolder.size() * mCurvesHolder.getInterval();
                            double len_time = end_stable_time - stable_time;
                            if (len_time < 2) {
                                Log.e("limit", "请选择");
                                chooseAnylize(time_range);
                            } else {
                                List<MyVntAnalysisItem> list = new ArrayList<>();
                                String s = fetchReport();
                                String[] split = s.split("\\\n");
                                for (int i = 0; i < split.length; i++) {
                                    String[] split1 = split[i].split("：");
                                    MyVntAnalysisItem myVntAnalysisItem = new MyVntAnalysisItem();
                                    if (split1.length > 0) {
                                        myVntAnalysisItem.setKey(split1[0]);
                                        if (split1.length > 1) {
                                            myVntAnalysisItem.setValue(split1[1]);
                                        }
                                        list.add(myVntAnalysisItem);
                                    }

                                }


                                MyDialogRecycler myDialogRecycler = new MyDialogRecycler(context, MyVntAnalysisAdapter.class);
                                myDialogRecycler.setCenterTitle(getString(R.string.home_report));
                                myDialogRecycler.setList(list);

                                myDialogRecycler.setHideBottomButtons(true);
                                myDialogRecycler.show();
                            }


                        }
                        if (position == 1) {
                            Log.e("chart9", "" + chart.getxPosition());
                            XYSeries xSeries = mCurvesHolder.getCurves(CURVE_X, false, false);
                            XYSeries ySeries = mCurvesHolder.getCurves(CURVE_Y, false, false);
                            XYSeries zSeries = mCurvesHolder.getCurves(CURVE_Z, false, false);
                            double interval = mCurvesHolder.getInterval();
                            int len = mCurvesHolder.size();
                            double[] x = new double[len];
                            double[] y = new double[len];
                            double[] z = new double[len];
                            for (int i = 0; i < len; i++) {
                                x[i] = xSeries.getY(i);
                                y[i] = ySeries.getY(i);
                                z[i] = zSeries.getY(i);
                            }
                            double[] tag = Report.analysisLimit(x, y, z, null, interval, Integer.valueOf(VntMMKV.get("VEL_CORRECT")) == 0);
                            Log.e("limit", Arrays.toString(tag));
                            double stableStart = tag[0];
                            double stableEnd = tag[1];
                            double stable_time = stableStart * interval;
                            double end_stable_time = stableEnd * interval;
                            Log.e("limit", "stat_stable_time:" + stable_time);
                            Log.e("limit", "end_stable_time:" + end_stable_time);

                            double time_range = mCurvesHolder.size() * mCurvesHolder.getInterval();
                            chooseAnylize(time_range);
                        }
                        myDialogSelector.dismiss();

                    });
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            } else if (resId == R.id.btn_analysis_disable) {
                showDialog(DIALOG_ANALYSIS_DISABLE);

            } else if (resId == R.id.btn_save_file) {
                if (mCurvesHolder.size() <= 1) {
                    displayToast(getString(R.string.please_start_check));
                    return;
                }
                PermissionManager.requestPermission(activity, () -> {
                    MyVntDialogSaveFile myDialogInputUserData = new MyVntDialogSaveFile(activity);
                    myDialogInputUserData.setCenterTitle(getString(R.string.home_save_file))
                            .setClickConfirmNoDismiss(true)
                            .setHideCloseBtn(false)
                            .setCancelable(false);
                    myDialogInputUserData.show();

                    myDialogInputUserData.setOnDismissListener(dialog -> {
                        myDialogInputUserData.dismiss();
                    });
                    myDialogInputUserData.setOnClickBottomListener(() -> {
                        MyVntDialogSaveFile.SaveFileData data = myDialogInputUserData.getData();
                        if (data != null) {
                            final boolean exist = checkCurrentPcmPathExist();
                            if (!exist) {
                                ToastUtils.show(getString(R.string.toast_no_pcm));
                                return;
                            }
                            mCurvesHolder.setFileName(data.getFileName());
                            mCurvesHolder.setStartFloor(data.getStartFloor());
                            mCurvesHolder.setEndFloor(data.getEndFloor());
                            mCurvesHolder.setRemark(data.getRemark());
                            mCurvesHolder.setInterval(currentInterval);

                            Message msg = mFileHandler.obtainMessage();
                            msg.what = OBJECT_TO_FILE;
                            mFileHandler.sendMessage(msg);
                            myDialogInputUserData.dismiss();
                        }
                    });
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            }


            else if (resId == R.id.btn_more_button) {
                List<MyVntMoreItem> cruveList = new ArrayList<>();

                String[] items_button_vip = getResources().getStringArray(R.array.home_btn_more_vip);
                String[] items_button_left = getResources().getStringArray(R.array.setting_key_button_left);
                String[] items_interface = getResources().getStringArray(R.array.setting_interface);

                cruveList.add(new MyVntMoreItem(R.drawable.btn_open_file, items_button_vip[0]));
                cruveList.add(new MyVntMoreItem(R.drawable.btn_system_setting, items_button_left[0]));
                cruveList.add(new MyVntMoreItem(R.drawable.btn_color_setting, items_interface[2]));
                cruveList.add(new MyVntMoreItem(R.drawable.btn_pmt_transform, items_button_vip[9]));
                cruveList.add(new MyVntMoreItem(R.drawable.share, getString(R.string.share_pmt_file)));
                cruveList.add(new MyVntMoreItem(R.drawable.share, getString(R.string.share_pcm_file)));
                MyDialogSelector<MyVntMoreAdapter> myDialogSelectorMore = new MyDialogSelector<>(context, MyVntMoreAdapter.class);
                myDialogSelectorMore.setCenterTitle(getString(R.string.share_more));
                myDialogSelectorMore.setList(cruveList);
                myDialogSelectorMore.setHideBottomButtons(true);
                myDialogSelectorMore.show();
                myDialogSelectorMore.getAdapter().setItemListener(position -> {
                    if (position == 0) {
                        fetchFileList();
                    }
                    if (position == 1) {
                        Log.i(TAG, "参数设置");
                        ((MainActivity) activity).addFrag(new VntSystemSettingFragment());
                    }
                    if (position == 2) {
                        Log.i(TAG, "曲线颜色");
                        MyVntDialogColorPicker picker = new MyVntDialogColorPicker(context);
                        picker.setCenterTitle(getString(R.string.setting_curve_color));
                        picker.setHideBottomButtons(true);
                        picker.show();
                    }
                    if (position == 3) {
                        Log.i(TAG, "格式转换");
                        // Conversion is refused only when the holder has no name and no data. A
                        // new unsaved recording can be converted and gets a time-based name.
                        if (StringUtils.isEmpty(mCurvesHolder.getFileName()) && mCurvesHolder.size() <= 1) {
                            displayToast(getString(R.string.home_file_open_first));
                            return;
                        } else {
                            saveAsPmtFile(null);
                        }
                    }
                    if (position == 4) {
                        Log.i(TAG, "分享");
                        PermissionManager.requestPermission(activity, () -> {
                            if (StringUtils.isBlank(cruveFileName)) {
                                displayToast(getString(R.string.home_file_open_first));
                                return;
                            }

                            // Reuses an existing pmt zip before converting again. The path comes
                            // from cruveFileName, and saveAsPmtFile names its zip from the
                            // holder's name without ".zip". After opening "ride1.zip" both give
                            // pmt/ride1.zip.
                            String pmtPath = Constants.getAppPath() + "/pmt/"+ cruveFileName + ".zip";
                            boolean fileExist = FileUtils.isFileExist(pmtPath);
                            if (fileExist) {
                                share(pmtPath);
                            } else {
                                if (StringUtils.isEmpty(mCurvesHolder.getFileName()) && mCurvesHolder.size() <= 1) {
                                    displayToast(getString(R.string.home_file_open_first));
                                    return;
                                } else {
                                    saveAsPmtFile(s -> {
                                        share(s);
                                    });
                                }
                            }
                        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);

                    }
                    if (position == 5) {
                        Log.i(TAG, "分享");
                        PermissionManager.requestPermission(activity, () -> {
                            if (StringUtils.isBlank(cruveFileName)) {
                                displayToast(getString(R.string.home_file_open_first));
                                return;
                            }
                            // Shares the record's own zip from the curve folder, named by the
                            // holder. It is refused if that file is absent.
                            String s = Constants.getCurvePath() + mCurvesHolder.getFileName();
                            final boolean exist = FileUtils.isFileExist(s);
                            if (!exist) {
                                displayToast(getString(R.string.toast_no_pcm1));
                                return;
                            }
                            share(s);
                        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);

                    }
                    myDialogSelectorMore.dismiss();
                });
            } else if (resId == R.id.btn_cross) {
                // The zoom buttons drive the main chart directly. Reset also resets the FFT chart
                // when PCM mode is active, and the main chart's reset is recomputed by
                // ChartZoomListener.zoomReset.
                changeCrossMode();
            } else if (resId == R.id.btn_zoom_in) {

                Log.w(TAG, "action_zoom_in");
                chart.zoomIn();
            } else if (resId == R.id.btn_zoom_out) {
                Log.w(TAG, "action_zoom_out");
                chart.zoomOut();
            } else if (resId == R.id.btn_zoom_reset) {
                chart.zoomReset();
                if (pcmState && fftChart != null) {
                    fftChart.zoomReset();
                }
            } else if (resId == R.id.btn_upload) {
                // Uploads only after the user confirms and storage permission is granted.
                // uploadCurrentFile then checks the network, the name and whether the file exists.
                MyDialogNormal myDialogNormal = new MyDialogNormal(context);
                myDialogNormal.setCenterContent(context.getString(R.string.home_if_upload));

                myDialogNormal.setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        PermissionManager.requestPermission(activity, () -> uploadCurrentFile(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);

                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }).show();
            }


        }

        /**
         * Always returns false, so a long press is never consumed; while recording it also shows
         * the busy toast.
         */
        @Override
        public boolean onLongClick(View button) {
            if (isRunning && button.getId() != R.id.btn_stop) {
                displayToast(R.string.home_running_now);
                return false;
            }
            return false;
        }


    }

    /**
     * Peak found by detectPeaks. It is compared by y only, so a PriorityQueue of these keeps the
     * lowest peak at its head.
     */
    class TopDetect implements Comparable<TopDetect> {
        private double x;
        private double y;

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public TopDetect(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public int compareTo(TopDetect o) {
            return Double.compare(y, o.y);
        }
    }

    private int oscViewWidth;
    private int oscViewHeight;
    /**
     * Modes drawn with their own charts or dialogs. They sit above the derived curves, so the
     * checks "< CURVE_PCM" separate plain curve views from these.
     */
    private static final int CURVE_PCM = 7;
    private static final int CURVE_FFT = 8;
    private static final int CURVE_Z_FFT = 9;

    /**
     * Set by onStart and cleared by onStop; static, so it is shared by every instance.
     */
    public static boolean active;

    private long exitTime = 0;

    private boolean mIsDemoMode = false;

    /**
     * Wiring must follow this order. The default settings are written before "unit" and the
     * colours are read; mDataset and the holder exist before drawCoordinateSystem builds the chart
     * on them; mProgressDialog exists before any file message. Below API 23 the folders are
     * created now, without a permission prompt. The gravity listener starts at once, the
     * accelerometer only on Start.
     */
    public void init(boolean isTest) {
        this.isTest = isTest;
        Log.e("activity", "vnt start============>"+this.isTest);
        mWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
        mWakeLock.acquire();
        setAlias();
        VntMMKV.setDefaultSettings();
        isUnitMg = VntMMKV.get("unit").equals("0");
        oscView = (ConstraintLayout) view.findViewById(R.id.osc_layout);
        pcmView = (ConstraintLayout) view.findViewById(R.id.pcm_layout);
        fftView = (ConstraintLayout) view.findViewById(R.id.fft_layout);
        red_dot = view.findViewById(R.id.red_dot);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        btnStart = (ImageButton) view.findViewById(R.id.btn_start);
        btnStartLay = (ConstraintLayout) view.findViewById(R.id.btn_start_lay);
        btnStop = (ImageButton) view.findViewById(R.id.btn_stop);
        btnStopLay = (ConstraintLayout) view.findViewById(R.id.btn_stop_lay);
        btnSelectCurve = (ImageButton) view.findViewById(R.id.btn_select_curve);
        btnAnalysis = (ImageButton) view.findViewById(R.id.btn_analysis);
        btnAnalysisLay = (ConstraintLayout) view.findViewById(R.id.btn_analysis_lay);
        btnAnalysisDisable = (ImageButton) view.findViewById(R.id.btn_analysis_disable);
        btnAnalysisDisableLay = (ConstraintLayout) view.findViewById(R.id.btn_analysis_disable_lay);

        btnSaveFile = (ImageButton) view.findViewById(R.id.btn_save_file);

        // Same lookup as the lines around it, done through the findViewById helper on the host
        // view.
        btnUploadFile = (ImageButton) findViewById(R.id.btn_upload);
        btnMore = (ImageButton) view.findViewById(R.id.btn_more_button);
        btnZoomIn = (ImageButton) view.findViewById(R.id.btn_zoom_in);
        btnZoomOut = (ImageButton) view.findViewById(R.id.btn_zoom_out);
        btnZoomReset = (ImageButton) view.findViewById(R.id.btn_zoom_reset);
        btnCross = (ImageButton) view.findViewById(R.id.btn_cross);

        chart_tip = (TextView) view.findViewById(R.id.chart_tip);

        buttonClickListener = new ButtonClickListener();
        btnStart.setOnClickListener(buttonClickListener);
        btnStop.setOnClickListener(buttonClickListener);
        btnSelectCurve.setOnClickListener(buttonClickListener);
        btnAnalysis.setOnClickListener(buttonClickListener);
        btnAnalysisDisable.setOnClickListener(buttonClickListener);

        btnSaveFile.setOnClickListener(buttonClickListener);
        btnSaveFile.setOnLongClickListener(buttonClickListener);
        btnMore.setOnClickListener(buttonClickListener);
        btnZoomIn.setOnClickListener(buttonClickListener);
        btnZoomOut.setOnClickListener(buttonClickListener);
        btnZoomReset.setOnClickListener(buttonClickListener);
        btnCross.setOnClickListener(buttonClickListener);
        btnUploadFile.setOnClickListener(buttonClickListener);

        mDataset = new XYMultipleSeriesDataset();
        mCurvesHolder = new CurvesHolder();
        mCurvesHolder.init();

        // Puts the empty Z series in the dataset so the chart has one series when it is first
        // drawn.
        mDataset.addSeries(mCurvesHolder.getCurves(CURVE_Z, true, !isUnitMg));
        mProgressDialog = new ProgressDialog(context);
        mFirmWareUpdateProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        createLoading();
        drawCoordinateSystem();

        if (Build.VERSION.SDK_INT < 23) {
            createAppPath();
        }

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor psensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        pSensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                float[] value = event.values;
                float xa = value[0];
                float ya = value[1];
                float za = value[2];
                g = za;
            }
        };
        // A rate of 0 equals SENSOR_DELAY_FASTEST. Only the z value of each gravity event is kept,
        // in g, and the accelerometer listener divides by it.
        sensorManager.registerListener(pSensorListener, psensor, 0);

        // Logs the properties of each accelerometer for diagnosis only; the sensor actually used
        // is the default one fetched after this loop.
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        for (Sensor ss : sensors) {
            Log.w("获得传感器名称", ss.getName());
            Log.w("获得传感器种类", "" + ss.getType());
            Log.w("获得传感器供应商", ss.getVendor());
            Log.w("获得传感器版本", "" + ss.getVersion());
            BigDecimal decimalResolution = new BigDecimal(String.valueOf(ss.getResolution()));
            Log.w("获得精度值", "" + decimalResolution);
            Log.w("获得最大范围", "" + ss.getMaximumRange());
            Log.w("传感器使用时的耗电量", "" + ss.getPower());
            Log.w("传感器最小延迟（微秒）", "" + ss.getMinDelay());
            Log.w("传感器最大延迟（微秒）", "" + ss.getMaxDelay());
            Log.w("getStringType", "" + ss.getStringType());
            Log.w("getFifoMaxEventCount", "" + ss.getFifoMaxEventCount());
            Log.w("getHighestDirectReportRateLevel", "" + ss.getHighestDirectReportRateLevel());
            Log.w("传感器报告模式为输入传感器，REPORTING_MODE_* 常量", "" + ss.getReportingMode());
        }

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);


        mySensorEventListener = new MySensorEventListener();
        myAudioRecordListenerLitener = new MyAudioRecordListenerLitener();

        executorService = Executors.newFixedThreadPool(4);

        // A view has width and height 0 until its first layout pass, so these values depend on
        // when init is called.
        oscViewWidth = oscView.getWidth();
        oscViewHeight = oscView.getHeight();
        Log.w(TAG, "oscViewWidth:" + oscViewWidth + ",oscViewHeight：" + oscViewHeight);

	}
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Returns [minY, maxY] of the series. Both start at 0, so the range always includes 0: y
     * values 5, 12, 8 give [0, 12], and an empty series gives [0, 0].
     */
    public double[] inputZoom(XYSeries series) {
        int itemCount = series.getItemCount();
        double[] number = new double[2];
        double minY = 0;
        double maxY = 0;
        for (int i = 0; i < itemCount; i++) {
            double y = series.getY(i);
            if (y < minY) {
                minY = y;
            } else if (y > maxY) {
                maxY = y;
            }
        }
        number[0] = minY;
        number[1] = maxY;
        return number;
    }

    /**
     * Returns [minY, maxY, xAtMin, xAtMax], skipping points with x ≤ 0.5. As in inputZoom, the
     * extremes start at 0, so a series that is positive everywhere reports minY 0 and its x as 0.
     */
    public double[] inputZoomXY(XYSeries series) {
        int itemCount = series.getItemCount();
        double[] number = new double[4];
        double minY = 0;
        double maxY = 0;
        double minX = 0;
        double maxX = 0;
        for (int i = 0; i < itemCount; i++) {
            double y = series.getY(i);
            double x = series.getX(i);
            if (x <= 0.5) {
                continue;
            }
            if (y < minY) {
                minY = y;
                minX = x;
            } else if (y > maxY) {
                maxY = y;
                maxX = x;
            }
        }
        number[0] = minY;
        number[1] = maxY;
        number[2] = minX;
        number[3] = maxX;
        return number;
    }


    /**
     * Sets the sampling period to 4 ms before every recording, which also fixes the timer tick at
     * 4 ms.
     */
    private void readFreq() {
        Log.i(TAG, "readFreq");
        // 当前默认采样频率
        currentInterval = 0.004;
        System.out.println("当前采样频率：" + currentInterval);
    }

    protected void onStart() {
        Log.e("activity", "onStart");
        active = true;
    }

    protected void onStop() {
        active = false;
    }


    /**
     * Builds the main chart. When idle, each move gesture puts the cross at the finger, converts
     * the screen x to data time, asks drawCruveFft for the spectrum there, and gives the FFT chart
     * the same zoom, pan and cross state. Returning isRunning consumes every touch while
     * recording, so the chart's own pan and zoom run only when idle.
     */
    private void drawCoordinateSystem() {
        initRenderer();

        chart = ChartFactory.getLineChartView(context, mDataset, renderer);

        chart.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    if (MotionEvent.ACTION_MOVE == event.getAction() && !isRunning) {
                        Log.e("event", "a:" + event.getX());
                        chart.setTouchPointX(event.getX());
                        double[] point = ((XYChart) chart.getChart()).toRealPoint(event.getX(), 0);
                        Log.e("drawCross", "drawCross:realPoint111111" + point[0]);
                        drawCruveFft(point[0]);
                        Log.e("drawCross ", "pcmState:" + pcmState);
                        Log.e("drawCross ", "crossMode:" + crossMode);
                        if (pcmState && fftChart != null) {
                            ((XYChart) fftChart.getChart()).getRenderer().setZoomEnabled(!crossMode);
                            ((XYChart) fftChart.getChart()).getRenderer().setPanEnabled(!crossMode);
                            fftChart.setShowCross(crossMode);
                            fftChart.postInvalidate();
                        }
                    }

                    if (MotionEvent.ACTION_DOWN == event.getAction() && isRunning) {
                        displayToast(R.string.home_running_now);
                    }
                    return isRunning;
                }
            }
        );

        oscView.addView(chart);
        chart.addZoomListener(new ChartZoomListener(), true, true);
    }


    /**
     * When true the cross cursor is shown and zoom and pan are locked on the main chart, and on
     * the FFT chart in PCM mode.
     */
    private boolean crossMode = false;

    /**
     * Refused while recording. The renderer flags are set from the old value before crossMode
     * flips, so turning the cross on disables zoom and pan. The FFT chart is then set from the new
     * value, which gives it the same locked state and cross.
     */
    final void changeCrossMode() {
        if (isRunning) {
            displayToast(context.getString(R.string.home_cant_lock_screen));
            return;
        }
        int resId = !crossMode ? R.drawable.btn_cross_locked : R.drawable.btn_cross_unlocked;
        btnCross.setImageResource(resId);
        ((XYChart) chart.getChart()).getRenderer().setZoomEnabled(crossMode);
        ((XYChart) chart.getChart()).getRenderer().setPanEnabled(crossMode);
        chart.setShowCross(!crossMode);
        crossMode = !crossMode;
        chart.postInvalidate();
        if (pcmState && fftChart != null) {
            ((XYChart) fftChart.getChart()).getRenderer().setZoomEnabled(!crossMode);
            ((XYChart) fftChart.getChart()).getRenderer().setPanEnabled(!crossMode);
            fftChart.setShowCross(crossMode);
            fftChart.postInvalidate();
        }
    }


    /**
     * One series renderer styles whichever series is in the dataset. The axes start at
     * 0..TIME_RANGE by ±100. The chart title and y title come from the remembered curve "0" to
     * "3"; any other value leaves both empty.
     */
    private void initRenderer() {
        // 设置曲线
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
        renderer.setChartTitleTextSize(CHART_TITLE_TEXT_SIZE);// 图表标题字体大小
        renderer.setLabelsTextSize(LABEL_TEXT_SIZE);// 底下标签的字体大小
        renderer.setLegendTextSize(15);// 图例文字大小
        renderer.setPointSize(5);
        renderer.setShowGrid(true);
        renderer.setMargins(new int[]{50, 80, 20, 10});

        XYSeriesRenderer xRenderer = new XYSeriesRenderer();
        int color = Color.parseColor(VntMMKV.get("CURVE_COLOR_Z"));
        xRenderer.setColor(color);
        xRenderer.setPointStyle(PointStyle.POINT);
        xRenderer.setLineWidth(LINE_WIDTH);
        xRenderer.setAnnotationsTextSize(40);
        xRenderer.setAnnotationsColor(Color.parseColor("#00ff00"));
        renderer.addSeriesRenderer(xRenderer);

        renderer.setXAxisMin(0);

        renderer.setXAxisMax(TIME_RANGE);

        renderer.setXLabels(12);

        renderer.setYLabels(10);

        renderer.setXLabelsAlign(Paint.Align.RIGHT);

        renderer.setYLabelsAlign(Paint.Align.RIGHT);

        renderer.setZoomButtonsVisible(false);

        renderer.setInScroll(false);

        renderer.setExternalZoomEnabled(true);

        renderer.setClickEnabled(false);

        renderer.setZoomEnabled(true);

        renderer.setPanEnabled(true);

        renderer.setShowLegend(false);

        String curve = VntMMKV.get("CURVE");


        String xLabel = "";
        String yLabel = "";

        if ("0".equals(curve)) {
            xLabel = context.getString(R.string.home_curve_x);
            yLabel = String.format(context.getString(R.string.home_vibrate_unit),
                    VntMMKV.get("unit").equals("0")
                            ? getString(R.string.setting_unit_mg) : getString(R.string.setting_unit_ms2)
            );
        }

        if ("1".equals(curve)) {
            xLabel = context.getString(R.string.home_curve_y);
            yLabel = String.format(context.getString(R.string.home_vibrate_unit),
                    VntMMKV.get("unit").equals("0")
                            ? getString(R.string.setting_unit_mg) : getString(R.string.setting_unit_ms2)
            );
        }

        if ("2".equals(curve)) {
            xLabel = context.getString(R.string.home_curve_z);
            yLabel = String.format(context.getString(R.string.home_vibrate_unit),
                    VntMMKV.get("unit").equals("0")
                            ? getString(R.string.setting_unit_mg) : getString(R.string.setting_unit_ms2)
            );
        }

        if ("3".equals(curve)) {
            xLabel = context.getString(R.string.home_curve_n);
            yLabel = context.getString(R.string.home_noise_unit);
        }

        renderer.setChartTitle(xLabel);
        renderer.setXTitle(context.getString(R.string.home_time));
        renderer.setYTitle(yLabel);
        renderer.setYAxisMin(-100);
        renderer.setYAxisMax(100);
        renderer.setAxesColor(Color.BLACK);
        renderer.setLabelsColor(Color.BLACK);

    }


    /**
     * Lists only ".zip" files in the curve folder, creating the folder if missing, and marks them
     * all authorized. It stops with a toast when storage is unusable or the folder is empty. A tap
     * loads the file through FILE_TO_OBJECT; a long press opens rename and delete.
     */
    private void fetchFileList() {
        if (FileUtils.isCanUseSdCard()) {
            String path = Constants.getCurvePath();
            if (!FileUtils.isFileExist(path)) {
                FileUtils.makeFolders(path);
            }
            File dirFile = new File(path);
            mFileList = dirFile.list(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".zip");
                }

            });

            fileState = new int[mFileList.length];
            for (int i = 0; i < mFileList.length; i++) {
                fileState[i] = FILE_AUTHORIZATION_SUCCESS;
            }

            Log.i(TAG, Arrays.toString(mFileList));
        } else {
            displayToast(R.string.home_sdcard_can_not_read_or_write);
            return;
        }
        if (mFileList.length == 0) {
            displayToast(R.string.common_file_not_found);
            return;
        }
        List<String> cruveList = Arrays.asList(mFileList);
        MyDialogSelector<MyVntFileAdapter> myDialogSelector = new MyDialogSelector<>(context, MyVntFileAdapter.class);
        myDialogSelector.setList(cruveList)
                .setCenterTitle(getString(R.string.home_please_choose_file))
                .setHideBottomButtons(true)
                .show();


        myDialogSelector.getAdapter().setItemListener(new MyVntFileAdapter.Listener() {

            //长按编辑
            @Override
            public void longClick(int position) {
                String finalOldFileName = cruveList.get(position);
                myDialogSelector.dismiss();
                MyVntDialogEditFile myDialogInputUserData = new MyVntDialogEditFile(context);
                myDialogInputUserData.setCenterTitle(getString(R.string.home_edit_file_title))
                        .setClickConfirmNoDismiss(true)
                        .setClickCancelNoDismiss(true)
                        .setPositive(getString(R.string.home_file_save))
                        .setNegative(getString(R.string.home_edit_file_delete))
                        .setHideCloseBtn(false)
                        .setCancelable(true);
                myDialogInputUserData.show();


                // The edit field shows the name without its extension, for example "ride1.zip"
                // gives "ride1".
                String editfilename = finalOldFileName.endsWith(".zip") ? finalOldFileName.substring(0, finalOldFileName.length() - 4) : finalOldFileName;

                myDialogInputUserData.setEditFileName(editfilename);


                myDialogInputUserData.setOnDismissListener(dialog -> {
                    myDialogInputUserData.dismiss();
                });

                myDialogInputUserData.setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {

                    @Override
                    public void onPositiveClick() {

                        String fileName = myDialogInputUserData.getEditFileName();
                        // Allows one or more ASCII letters, digits or CJK characters from U+4E00
                        // to U+9FA5. The checks run in order: empty, name already taken, pattern.
                        String regEx = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
                        Matcher m = Pattern.compile(regEx).matcher(fileName);

                        if (StringUtils.isEmpty(fileName)) {
                            displayToast(R.string.home_please_fill_field_required);
                        } else if (FileUtils.isFileExist(Constants.getCurvePath() + fileName + ".zip")) {
                            displayToast(R.string.home_file_name_exist);
                        } else if (!m.matches()) {
                            displayToast(getString(R.string.home_file_name_only_letter_digit_valid));
                        } else {
                            if (FileUtils.isCanUseSdCard()) {
                                // Renames the zip, then its companion "<base>_PCM.pcm" in the same
                                // folder; the second rename's result is not checked. If the open
                                // record is the renamed one, its name, the title and cruveFileName
                                // follow the new name.
                                if (FileUtils.renameFile(Constants.getCurvePath() + finalOldFileName, Constants.getCurvePath() + fileName + ".zip")) {
                                    //同步重命名PCM文件
                                    String parentPath = finalOldFileName.substring(0, finalOldFileName.lastIndexOf(".zip"));
                                    FileUtils.renameFile(Constants.getCurvePath() + parentPath + "_PCM.pcm", Constants.getCurvePath() + fileName + "_PCM.pcm");

                                    displayToast(R.string.home_edit_file_success);
                                    if (finalOldFileName.equals(mCurvesHolder.getFileName())) {
                                        mCurvesHolder.setFileName(fileName + ".zip");
                                        setTitle(fileName + ".zip");
                                        cruveFileName= fileName;
                                    }
                                }
                                myDialogInputUserData.dismiss();
                            } else {
                                displayToast(R.string.home_sdcard_can_not_read_or_write);
                            }
                        }

                    }

                    @Override
                    public void onNegativeClick() {
                        // Deletes the zip first; only if that works is the companion PCM file
                        // deleted and the dialog closed.
                        if (FileUtils.deleteFile(Constants.getCurvePath() + finalOldFileName)) {
                            String parentPath = finalOldFileName.substring(0, finalOldFileName.lastIndexOf(".zip"));
                            FileUtils.deleteFile(Constants.getCurvePath() + parentPath + "_PCM.pcm");
                            displayToast(R.string.home_file_delete_successfully);
                            myDialogInputUserData.dismiss();
                        }
                    }
                });
            }

            @Override
            public void click(int position) {

                String oldFileName = cruveList.get(position);
                Message msg = mFileHandler.obtainMessage();
                msg.obj = oldFileName;
                msg.what = FILE_TO_OBJECT;
                mFileHandler.sendMessage(msg);
                myDialogSelector.dismiss();
            }
        });
    }


    private ProgressDialog mFirmWareUpdateProgressDialog;


    /**
     * Creates the app folder before the curve folder inside it, and only when external storage is
     * usable.
     */
    private void createAppPath() {
        Log.e("homeActivity", "createAppPath");
        if (FileUtils.isCanUseSdCard()) {
            if (!FileUtils.isFolderExist(Constants.getAppPath())) {
                FileUtils.makeFolders(Constants.getAppPath());
            }
            if (!FileUtils.isFolderExist(Constants.getCurvePath())) {
                FileUtils.makeFolders(Constants.getCurvePath());
            }
        }
    }

    private void displayToast(int stringID) {
        ToastUtils.show(stringID);
    }

    public void displayToast(String text) {
        ToastUtils.show(text);
    }

    /**
     * Uses the deprecated Activity.showDialog, so the activity's onCreateDialog decides what the
     * id shows.
     */
    private void showDialog(int dialogID) {
        activity.showDialog(dialogID);
    }

    public <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    public final String getString(int idId) {
        return context.getString(idId);
    }


    public Resources getResources() {
        return context.getResources();
    }


    public void setTitle(String title) {
        title_tv.setText(title);
    }


    /**
     * Shares the file as a content URI from the app's FileProvider with a read grant, through a
     * chooser started with request code 10000. The file must be under a path the provider is
     * configured to serve.
     */
    public void share(String filepath) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("*/*");
        File file = new File(filepath);
        Uri uri = FileProvider.getUriForFile(context, "cn.elrimex.elevatorexpert.fileprovider", file);
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(share_intent, "Share file"), 10_000);
    }

    /**
     * Builds the PCM chart in pcmView with its own local renderer. The Z curve appears first as a
     * placeholder. A worker thread then computes FrequencyFilter over 0..10 s from the noise
     * series and the temporary PCM file, and the posted block replaces the placeholder with a new
     * chart over that result.
     */
    private void initPcmChartLayout() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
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
        renderer.setChartTitleTextSize(CHART_TITLE_TEXT_SIZE);// 图表标题字体大小
        renderer.setLabelsTextSize(LABEL_TEXT_SIZE);// 底下标签的字体大小
        renderer.setLegendTextSize(15);// 图例文字大小
        renderer.setPointSize(5);
        renderer.setShowGrid(true);
        renderer.setMargins(new int[]{50, 80, 20, 10});

        XYSeriesRenderer xRenderer = new XYSeriesRenderer();
        int color = Color.parseColor(VntMMKV.get("CURVE_COLOR_Z"));
        xRenderer.setColor(color);
        xRenderer.setPointStyle(PointStyle.POINT);
        xRenderer.setLineWidth(LINE_WIDTH);

        renderer.addSeriesRenderer(xRenderer);

        renderer.setXAxisMin(0);
        renderer.setXAxisMax(TIME_RANGE);

        renderer.setXLabels(12);

        renderer.setYLabels(10);

        renderer.setXLabelsAlign(Paint.Align.RIGHT);

        renderer.setYLabelsAlign(Paint.Align.RIGHT);

        renderer.setZoomButtonsVisible(false);

        renderer.setInScroll(false);

        renderer.setExternalZoomEnabled(true);

        renderer.setClickEnabled(false);

        renderer.setZoomEnabled(true);

        renderer.setPanEnabled(true);

        renderer.setShowLegend(false);


        String xLabel = getString(R.string.cruve_title1);
        String yLabel = getString(R.string.cruve_title1_y);


        renderer.setChartTitle(xLabel);
        renderer.setXTitle(context.getString(R.string.home_time));
        renderer.setYTitle(yLabel);
        renderer.setYAxisMax(100);
        renderer.setAxesColor(Color.BLACK);
        renderer.setLabelsColor(Color.BLACK);

        // 纵轴以 dB 显示
        renderer.setyLabelFormat(new NumberFormat() {
            @Override
            public StringBuffer format(double value, StringBuffer buffer, FieldPosition field) {
                StringBuffer sb = new StringBuffer();
                if (value == 0) {
                    return sb.append("-∞");
                }

                // Example: 32768 gives "0.00" and 16384 gives "-6.02". Zero is handled above as
                // "-∞", because log10(0) is negative infinity.
                double dB = 20 * Math.log10(Math.abs(value) / 32768.0);
                // Any result outside the int range, including infinity, is printed as "-".
                if (dB > Integer.MAX_VALUE || dB < Integer.MIN_VALUE) {
                    return sb.append("-");
                }

                DecimalFormat df = new DecimalFormat("#.00");
                return sb.append(df.format(dB));
            }

            @Override
            public StringBuffer format(long value, StringBuffer buffer, FieldPosition field) {
                StringBuffer sb = new StringBuffer();
                if (value == 0) {
                    return sb.append("-∞");
                }

                double dB = 20 * Math.log10(Math.abs(value) / 32768.0);
                if (dB > Integer.MAX_VALUE || dB < Integer.MIN_VALUE) {
                    return sb.append("-");
                }

                DecimalFormat df = new DecimalFormat("#.00");
                return sb.append(df.format(dB));
            }

            @Override
            public Number parse(String string, ParsePosition position) {
                return null;
            }
        });


        XYMultipleSeriesDataset oscDs = new XYMultipleSeriesDataset();
        oscDs.addSeries(mCurvesHolder.getCurves(CURVE_Z, true, false));

        GraphicalView oscView1 = ChartFactory.getLineChartView(context, oscDs, renderer);

        pcmView.addView(oscView1);


        mProgressDialog.setMessage(getString(R.string.home_file_loading));
        mProgressDialog.show();

        new Thread(() -> {
            // The PCM chart always covers 0 to 10 s of the record, whatever the chart cursor
            // shows.
            double[] time_range = new double[]{0, 10};
            XYSeries series11 = new FrequencyFilter(time_range, pcmContainer, getCurrentPcmPath()).doFilter(mCurvesHolder.getCurves(CURVE_N, false, false), mCurvesHolder.getInterval());
            getmUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    series11.setTitle("X");
                    // Takes the y range from points after 0.5 s and pads it by 20% of the span,
                    // with the lower bound never below -60; the x axis spans the series' first to
                    // last x.
                    double[] number = inputZoomXY(series11);
                    double minY = number[0];
                    double maxY = number[1];
                    double half = (maxY - minY) * 0.2;

                    renderer.setChartTitle("PCM");
                    renderer.setXTitle("Time(second)");
                    renderer.setYTitle("Magnitude(dB)");

                    xRenderer.setColor(Color.parseColor("#FF0000"));
                    renderer.setXAxisMin(series11.getX(0));
                    renderer.setXAxisMax(series11.getX(series11.getItemCount() - 1));
                    renderer.setYAxisMin(minY - half < -60 ? -60 : minY - half);
                    renderer.setYAxisMax(maxY + half);

                    oscDs.clear();
                    oscDs.addSeries(series11);
                    GraphicalView oscView2 = ChartFactory.getLineChartView(context, oscDs, renderer);

                    chart_tip.setText("XYZ:" + "0~10s");
                    mProgressDialog.dismiss();
                    oscView1.postInvalidate();
                    pcmView.removeAllViews();
                    pcmView.addView(oscView2);
                }
            });
        }).start();


    }


    /**
     * Builds the FFT chart in fftView. The x values are log10 of frequency, so the axis 1.2..4.2
     * shows 10^1.2 ≈ 15.85 to 10^4.2 ≈ 15848.93. The y axis runs -60..80. A single (0,0) point
     * stands in until drawCruveFft supplies a spectrum. Its touch handler only moves the cross
     * when idle and consumes touches while recording.
     */
    private void initFftChartLayout() {
        // 设置曲线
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
        fftRenderer.setChartTitleTextSize(CHART_TITLE_TEXT_SIZE);// 图表标题字体大小
        fftRenderer.setLabelsTextSize(LABEL_TEXT_SIZE);// 底下标签的字体大小
        fftRenderer.setLegendTextSize(15);// 图例文字大小
        fftRenderer.setPointSize(5);
        fftRenderer.setShowGrid(true);
        fftRenderer.setMargins(new int[]{50, 80, 20, 10});

        XYSeriesRenderer xRenderer = new XYSeriesRenderer();
        int color = Color.parseColor(VntMMKV.get("CURVE_COLOR_Z"));
        xRenderer.setColor(color);
        xRenderer.setPointStyle(PointStyle.POINT);
        xRenderer.setLineWidth(LINE_WIDTH);
        xRenderer.setAnnotationsTextSize(40);
        xRenderer.setAnnotationsColor(Color.parseColor("#00ff00"));
        fftRenderer.addSeriesRenderer(xRenderer);

        fftRenderer.setXLabels(10);

        fftRenderer.setYLabels(10);

        fftRenderer.setXLabelsAlign(Paint.Align.RIGHT);

        fftRenderer.setYLabelsAlign(Paint.Align.RIGHT);

        fftRenderer.setZoomButtonsVisible(false);

        fftRenderer.setInScroll(false);

        fftRenderer.setExternalZoomEnabled(true);

        fftRenderer.setClickEnabled(false);

        fftRenderer.setZoomEnabled(true);

        fftRenderer.setPanEnabled(true);

        fftRenderer.setShowLegend(false);


        String xLabel = getString(R.string.cruve_title);
        String yLabel = getString(R.string.cruve_title_y);

        fftRenderer.setChartTitle(xLabel);
        fftRenderer.setXTitle(context.getString(R.string.frequency));
        fftRenderer.setYTitle(yLabel);
        fftRenderer.setYAxisMin(-60);
        fftRenderer.setYAxisMax(80);
        fftRenderer.setAxesColor(Color.BLACK);
        fftRenderer.setLabelsColor(Color.BLACK);

        fftRenderer.setXAxisMin(1.2);
        fftRenderer.setXAxisMax(4.2);
        // 横轴为对数刻度，标签显示 10 的幂
        fftRenderer.setLabelFormat(new NumberFormat() {
            @Override
            public StringBuffer format(double value, StringBuffer buffer, FieldPosition field) {
                double exp = Math.pow(10, value);
                StringBuffer sb = new StringBuffer();
                if (exp > Integer.MAX_VALUE || exp < Integer.MIN_VALUE) {
                    return sb.append("-");
                }

                DecimalFormat df = new DecimalFormat("#.00");
                return sb.append(df.format(exp));
            }

            @Override
            public StringBuffer format(long value, StringBuffer buffer, FieldPosition field) {
                double exp = Math.pow(10, value);
                StringBuffer sb = new StringBuffer();
                if (exp > Integer.MAX_VALUE || exp < Integer.MIN_VALUE) {
                    return sb.append("-");
                }

                DecimalFormat df = new DecimalFormat("#.00");
                return sb.append(df.format(exp));

            }

            @Override
            public Number parse(String string, ParsePosition position) {
                return null;
            }
        });
        fftDataset = new XYMultipleSeriesDataset();
        XYSeries seriesTemp1 = new XYSeries("X");
        seriesTemp1.clear();
        seriesTemp1.add(0, 0);
        fftDataset.addSeries(seriesTemp1);
        fftChart = ChartFactory.getLineChartView(context, fftDataset, fftRenderer);
        fftChart.setOnTouchListener(new View.OnTouchListener() {

                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {


                                            if (MotionEvent.ACTION_MOVE == event.getAction() && !isRunning) {
                                                Log.e("event", "a:" + event.getX());

                                                fftChart.setTouchPointX(event.getX());
                                            }

                                            if (MotionEvent.ACTION_DOWN == event.getAction() && isRunning) {
                                                displayToast(R.string.home_running_now);
                                            }
                                            return isRunning;
                                        }
                                    }
        );
        fftView.addView(fftChart);


    }

    /**
     * Only in cross mode: each move on the main chart starts a new thread that computes the
     * PcmFilter spectrum at that time. The result replaces the FFT dataset on the UI thread. It is
     * dropped if the FFT chart has not been built, and failures are only printed.
     */
    private void drawCruveFft(double position) {
        if (!crossMode) {
            return;
        }
        new Thread(() -> {
            try {
                XYSeries series = new PcmFilter(position, pcmContainer).doFilter(mCurvesHolder.getCurves(CURVE_N, false, false), mCurvesHolder.getInterval());
                getmUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (fftDataset == null || fftChart == null) {
                            return;
                        }
                        fftDataset.clear();
                        fftDataset.addSeries(series);
                        fftChart.postInvalidate();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }


    /**
     * zoomApplied multiplies mZoomRate by each event's rate. zoomReset sets the axes to the whole
     * record, with y padded by half the span, for example -20..40 gives -50..70. With fewer than
     * two points only mZoomRate is reset.
     */
    private class ChartZoomListener implements ZoomListener {

        @Override
        public void zoomApplied(ZoomEvent event) {
            mZoomRate *= event.getZoomRate();

            System.out.println(mZoomRate);

        }

        @Override
        public void zoomReset() {
            XYSeries series = mDataset.getSeries()[0];
            if (series.getItemCount() < 2) {
                mZoomRate = 1;
                return;
            }

            double maxDataLength = mCurvesHolder.size() * mCurvesHolder.getInterval();
            double minY = series.getMinY();
            double maxY = series.getMaxY();
            double half = (maxY - minY) / 2;
            renderer.setXAxisMin(0);
            renderer.setXAxisMax(maxDataLength);
            renderer.setYAxisMin(minY - half);
            renderer.setYAxisMax(maxY + half);
            System.out.println("ZoomReset");
        }

    }


    private double mZoomRate = 1.0;

    private ArrayList<String> mActivateSuccessFileList = new ArrayList<>();
    private ArrayList<String> mActivateFailFileList = new ArrayList<>();


    /**
     * Stores each decibel report in n; the timer samples it as the fourth value of each point.
     */
    private class MyAudioRecordListenerLitener implements MyAudioRecord.AudioRecordListener {

        @Override
        public void onRecordDecibel(Double decibel) {
            Log.w(TAG, "分贝值:" + decibel);
            n = decibel;
        }

    }

    private void setAlias() {

    }


    /**
     * 开始记录数据
     */
    private void startRecording() {
        if (mDialog != null) {
            dismissDialog();
        }
        readFreq();
        if (accelerometer == null || sensorManager == null) {
            Log.e(TAG, "未获取到传感器");
            return;
        }
        x = 0;
        y = 0;
        z = 0;
        n = 20;
        loadingShow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer == null) {
            timer = new Timer();
        }

        mCurvesHolder.setInterval(currentInterval);
        startTime = System.currentTimeMillis();
        timer.schedule(new TimerTask() {
            public void run() {
                if (index == 0) {
                    loadingDismiss();
                }
                Log.e("定时器", ":" + System.currentTimeMillis());

                // Recording stops automatically after autoStopTime (5 min = 300000 ms).
                // stopHandler moves stopRecording and the curve building onto the handler's
                // thread, because the timer thread must not touch views.
                if ((System.currentTimeMillis() - startTime) > autoStopTime) {
                    Log.e("定时器", "自动停止录制");
                    Message msg = new Message();
                    stopHandler.sendMessage(msg);
                } else {
                    // Points are added only once x is non-zero, so the record starts at the first
                    // accelerometer event that reports a non-zero x axis.
                    if (x != 0) {
                        double[] values = {x, y, z, n};
                        makePoint(values);
                    }
                }

            }
        }, 0, (long) (currentInterval * 1000));

        toRecord();

        if (myAudioRecord == null) {
            myAudioRecord = new MyAudioRecord(myAudioRecordListenerLitener);
        }

        if (myAudioRecord != null) {
            myAudioRecord.start();
        }

        sensorManager.registerListener(mySensorEventListener, accelerometer,
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * 停止记录数据
     */
    private void stopRecording() {
        // Stopping does not convert the data. The Stop button and the automatic stop follow this
        // call with message 5, which builds the final curves.
        isRunning = false;
        btnStart.setVisibility(View.VISIBLE);
        btnStartLay.setVisibility(View.VISIBLE);
        btnStop.setVisibility(View.GONE);
        btnStopLay.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myAudioRecord != null) {
            myAudioRecord.stop();
        }
        unRegisterSensorListener();
        if (drawCurvesRunnable != null) {
            mUIHandler.removeCallbacks(drawCurvesRunnable);
        }
        red_dot.setVisibility(View.VISIBLE);
        actionRunning = true;
    }


    /**
     * Tied to the constructing thread's Looper. The timer thread sends it empty messages once the
     * recording is older than autoStopTime.
     */
    Handler stopHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The timer may post several messages before it is cancelled; the first one stops
            // the recording and, as the Stop button does, builds the final curves (message 5).
            if (!isRunning) {
                return;
            }
            stopRecording();
            mFileHandler.sendEmptyMessage(5);
        }
    };


    /**
     * 开始录制
     */
    private void toRecord() {
        pCount = 0;
        mIsDemoMode = false;
        btnAnalysis.setVisibility(View.VISIBLE);
        btnAnalysisLay.setVisibility(View.VISIBLE);
        btnAnalysisDisable.setVisibility(View.GONE);
        btnAnalysisDisableLay.setVisibility(View.GONE);

        mCurvesHolder.init();
        mCurvesHolder.setFileName(null);
        cruveFileName=null;
        setTitle(context.getString(R.string.no_name));
        index = 0;
        isRunning = true;
        setCurrentCurve(Integer.parseInt(VntMMKV.get("CURVE")));

        drawCurvesRunnable = new Runnable() {
            public void run() {
                drawCurves();
            }
        };
        drawCurves();
        btnStart.setVisibility(View.GONE);
        btnStartLay.setVisibility(View.GONE);
        btnStop.setVisibility(View.VISIBLE);
        btnStopLay.setVisibility(View.VISIBLE);

    }

    /**
     * 注销传感器监听
     */
    private void unRegisterSensorListener() {
        if (mySensorEventListener != null) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(mySensorEventListener);
            }
        }
    }

    /**
     * 传感器监听类
     */
    private class MySensorEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            Log.w(TAG, "这个事件的准确性:" + event.accuracy);
            Log.w(TAG, "时间发生周期的纳秒值（时间戳）。:" + event.timestamp);
            float  xs = event.values[0];
            float  ys = event.values[1];
            float  zs = event.values[2];


            x = (double) (xs / (g / 1000.0));
            y = (double) (ys / (g / 1000.0));
            z = (double) ((zs - g) / (g / 1000.0));

            Double[] array = new Double[4];
            if (lastTime == 0) {
                array[0] = 0d;
                array[1] = z;
                array[2] = y;
                array[3] = x;
            } else {
                // Event timestamps are in ns, so dividing the gap by 1,000,000 gives ms. Example:
                // events 4,000,000 ns apart add 4 to sum. The first event after Start gets time 0.
                sum += ((double) (event.timestamp - lastTime)) / 1000000.0d;
                array[0] = sum;
                array[1] = z;
                array[2] = y;
                array[3] = x;
            }

            vntDataCenter.addData(array);
            Log.w(TAG, "duration。:" + ((((double) (event.timestamp - lastTime)) / 1000000.0d)));
            lastTime = event.timestamp;
            Log.w(TAG, "array。:" + Arrays.toString(event.values));
            Log.w(TAG, "传感器报告新的值x:" + xs + ",y:" + ys + ",z:" + zs);
            Log.w(TAG, "传感器报告新的值1111x:" + x + ",y:" + y + ",z:" + z);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.w(TAG, "传感器精度改变:" + accuracy);
        }
    }


    private KProgressHUD kProgressHUD;

    /**
     * The HUD cannot be cancelled by the user; it is dismissed by the timer once the first point
     * arrives.
     */
    protected void createLoading() {
        kProgressHUD = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

    }

    protected void loadingShow() {
        kProgressHUD.show();
    }

    protected void loadingDismiss() {
        kProgressHUD.dismiss();
    }

    /**
     * Runs on the timer thread. index is raised before the point is added, so the first point of a
     * recording is number 1.
     */
    private void makePoint(double[] value) {
        index += 1;
        Log.w("makePoint", index + ":" + Arrays.toString(value));
        mCurvesHolder.setInterval(currentInterval);
        mCurvesHolder.addPoint(index, value);
    }

    /**
     * Redraws the live chart. Once the newest point passes TIME_RANGE - 2 (8 s), the window
     * becomes [last - 8, last + 2], for example 15.3 gives 7.3..17.3. The y range is fixed at ±100
     * in mg or ±1 otherwise. It repeats every 30 ms while isRunning holds.
     */
    private void drawCurves() {
        int dataSize = mCurvesHolder.optimizeSize();
        double[] allX = new double[dataSize];

        double maxX = TIME_RANGE;

        for (int i = 0; i < dataSize; i++) {
            XYSeries xSeries = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg);
            allX[i] = xSeries.getX(i);
        }

        double minX = 0;
        // 数据超出窗口时横轴随最新数据滚动
        if (dataSize > 0) {
            if (allX[dataSize - 1] > TIME_RANGE - 2) {
                minX = allX[dataSize - 1] - (TIME_RANGE - 2);
                maxX = minX + TIME_RANGE;
            }

            double lastX = mCurvesHolder.getCurves(mCurrentCurve, true, !isUnitMg).getX(dataSize - 1);
            if (lastX > TIME_RANGE - 2) {
                minX = lastX - (TIME_RANGE - 2);
                maxX = minX + TIME_RANGE;
            }

        }

        renderer.setXAxisMin(minX);
        renderer.setXAxisMax(maxX);
        if (isUnitMg) {
            renderer.setYAxisMin(-100);
            renderer.setYAxisMax(100);
        } else {
            renderer.setYAxisMin(-1);
            renderer.setYAxisMax(1);
        }

        chart.postInvalidate();
        if (!isRunning)
            return;
        mUIHandler.postDelayed(drawCurvesRunnable, 30);
    }

    /**
     * Needs a network connection and a saved record: an empty name or the "no name" title asks for
     * a save when data exists, or an open file when it does not. The zip must exist in the curve
     * folder. It is uploaded with the device's ANDROID_ID and type "VNT", and the progress dialog
     * is hidden on either result.
     */
    private void uploadCurrentFile() {
        if (!NetUtil.isNetworkConnected(context)) {
            displayToast(getString(R.string.common_network_unavailable));
            return;
        }

        Log.i(TAG, "filename:" + mCurvesHolder.getFileName());
        if ((StringUtils.isEmpty(mCurvesHolder.getFileName()) || getString(R.string.no_name).equals(mCurvesHolder.getFileName()))
                && mCurvesHolder.size() > 1) {
            displayToast(getString(R.string.home_upload_save_file_first));
            return;
        } else if ((StringUtils.isEmpty(mCurvesHolder.getFileName()) || getString(R.string.no_name).equals(mCurvesHolder.getFileName()))
                && mCurvesHolder.size() <= 1) {
            displayToast(getString(R.string.home_upload_open_file_first));
            return;
        } else {
            String path = Constants.getCurvePath() + mCurvesHolder.getFileName();
            boolean fileExist = FileUtils.isFileExist(path);
            if (!fileExist) {
                System.out.println(Constants.getCurvePath() + mCurvesHolder.getFileName());
                displayToast(getString(R.string.home_upload_file_does_not_exist));
                return;
            }
        }

        mProgressDialog.setMessage(getString(R.string.home_file_uploading));
        mProgressDialog.show();


        File file = new File(Constants.getCurvePath() + mCurvesHolder.getFileName());
        VntUtil.upload(context, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "VNT", mCurvesHolder.getFileName(), file, new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object object) {
                mProgressDialog.hide();
                ToastUtils.show(getString(R.string.shared_upload_success));
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                e.printStackTrace();
                mProgressDialog.hide();
                ToastUtils.show(context.getString(R.string.shared_http_err, errorMsg));
            }
        });
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * A horizontal fling of more than 60 px turns the page of the current image group: leftward
     * goes forward and wraps from the last page to the first, rightward goes back and wraps from
     * the first to the last. The new image is added and the old child removed, so the flipper
     * holds one page. The title becomes "<group name>(n/total)", for example the fifth of five
     * pages followed by a left fling gives "(1/5)". viewFlipper1, imageIDs, listViewlist and
     * mDialog must all be set before a fling arrives.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if ((e1.getX() - e2.getX()) > 60) {

            viewFlipper1.setInAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.push_left_in));
            viewFlipper1.setOutAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.push_left_out));

            if (iIndex == imageIDs.get(imageIndex).size() - 1) {

                iIndex = -1;
            }

            ++iIndex;
            // 更换ImageIndex
            ImageView iv = new ImageView(context);
            iv.setImageResource((Integer) imageIDs.get(imageIndex).get(iIndex));
            viewFlipper1.addView(iv, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewFlipper1.setDisplayedChild(1);
            viewFlipper1.removeViewAt(0);

            String dialogTitle = listViewlist.get(imageIndex).toString()
                    .substring(listViewlist.get(imageIndex).toString().indexOf(".") + 1)
                    + "("
                    + (iIndex + 1)
                    + "/"
                    + imageIDs.get(imageIndex).size()
                    + ")";

            mDialog.setTitle(dialogTitle);

            return true;
        } else if ((e1.getX() - e2.getX()) < -60) {

            viewFlipper1.setInAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.push_right_in));
            viewFlipper1.setOutAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.push_right_out));

            if (iIndex == 0) {
                iIndex = imageIDs.get(imageIndex).size();
            }

            --iIndex;

            ImageView iv = new ImageView(context);
            iv.setImageResource((Integer) imageIDs.get(imageIndex).get(iIndex));
            viewFlipper1.addView(iv, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewFlipper1.setDisplayedChild(1);
            viewFlipper1.removeViewAt(0);
            String dialogTitle = listViewlist.get(imageIndex).toString()
                    .substring(listViewlist.get(imageIndex).toString().indexOf(".") + 1)
                    + "("
                    + (iIndex + 1)
                    + "/"
                    + imageIDs.get(imageIndex).size()
                    + ")";

            mDialog.setTitle(dialogTitle);


        }

        return true;
    }

    private AlertDialog mDialog;
    private FileGroupAdapter mFileAdapter;


    /**
     * Checks the single temporary PCM file, not one tied to the open record, so saving and PCM
     * mode depend only on that file being present.
     */
    public boolean checkCurrentPcmPathExist() {
        String currentPcmPath = getCurrentPcmPath();
        Log.e("checkCurrentPcmPathExist:", currentPcmPath);
        return FileUtils.isFileExist(currentPcmPath);
    }


    /**
     * Always the same "temp_PCM.pcm" file in the curve folder, whichever record is open.
     */
    public String getCurrentPcmPath() {
        String fileName = "temp" + "_PCM.pcm";
        return Constants.getCurvePath() + fileName;
    }


}

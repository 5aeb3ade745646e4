/*
 * Runs a five-step elevator comfort-tuning page. A side list of step titles picks which of five
 * box views is visible, and each step reads its drive parameters from the connected device and
 * writes changes back through CommandSendUtils. Every read or write goes through a PatternParam
 * from DataPattern's parameter map: the value to send is first set with setShowValue, then a reply
 * callback updates the row model (a BoxItem time or a ComfortParam number) and refreshes the box.
 * Preset buttons index into lists of code-to-value maps built by the init methods, and some lists
 * depend on the board type (sync or not), the home-lift flag, or values read from the device.
 * onViewCreated builds the views before dealStepStatus can run from onStart, step clicks, the next
 * and previous buttons, or refresh, and dealStepStatus reads the current step only while a device
 * is connected.
 */
package cn.elrimex.elevatorexpert.fragment.scene;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.adapter.StepAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.BaseBoxView;
import cn.elrimex.elevatorexpert.component.MyComfortBoxView;
import cn.elrimex.elevatorexpert.component.MyComfortBoxView0;
import cn.elrimex.elevatorexpert.component.MyComfortBoxView2;
import cn.elrimex.elevatorexpert.component.MyComfortBoxView3;
import cn.elrimex.elevatorexpert.component.MyComfortBoxView4;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.entity.ComfortParam;
import cn.elrimex.elevatorexpert.entity.ComfortParam2;
import cn.elrimex.elevatorexpert.entity.ParamText;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.LiftMbTypeUtils;
import cn.elrimex.elevatorexpert.util.MathExtend;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scene7Fragment extends BaseFragment {
    private static final String TAG = "Scene7Fragment";
    // 当前页数
    private int layIndex = 0;
    // 参数map
    private final Map<String, PatternParam> paramMap = DataPattern.getInstance().getParaMap();
    /**
     * Sends every parameter read and write on this page; the callbacks passed to it receive the
     * reply packet and are the only place where row models are updated.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    private StepAdapter stepAdapter;
    /**
     * Step titles in step order; position i matches boxList position i and layIndex, and exactly
     * one title is checked at a time.
     */
    private List<ParamText> list;

    //下一页按钮
    private TextView mNextTv;
    private View view;

    private MyComfortBoxView0 box0;
    private MyComfortBoxView box1;

    private MyComfortBoxView2 box2;

    private MyComfortBoxView3 box3;

    private MyComfortBoxView4 box4;
    /**
     * Box views in step order (0 to 4), filled in initView; layIndex indexes it, so its order must
     * match the title list.
     */
    private List<BaseBoxView> boxList;

    /**
     * Up and down torque rows for step 0; item 0 is the up torque and item 1 the down torque, an
     * order dealStep0AddOrSub relies on.
     */
    private List<BoxItem> list0 = new ArrayList<>();
    /**
     * Speed-curve rows for step 1, refilled by initBox1List for acceleration (left) or
     * deceleration (right); it is cleared and refilled rather than replaced, so box1's recycler
     * keeps the instance it was given.
     */
    private List<ComfortParam> list1 = new ArrayList<>();  //整梯调试
    /**
     * Speed-loop rows for step 2, refilled by initBox2List with F6 codes (left) or F7 codes
     * (right), again keeping the same list instance.
     */
    private List<ComfortParam> list2 = new ArrayList<>();
    /**
     * Step 3 row groups: FC-07/FC-08, F5-09/F5-10, FX-64/FX-65, and FX-66 with a disabled FX-11
     * row; each is bound to one of box3's four recyclers and is only appended to, once, by
     * initBox3List.
     */
    private final List<BoxItem> list3_1 = new ArrayList<>();
    private final List<BoxItem> list3_2 = new ArrayList<>();
    private final List<BoxItem> list3_3 = new ArrayList<>();
    private final List<BoxItem> list3_4 = new ArrayList<>();
    /**
     * Single F1-16 row for step 4, created as a fixed-size singleton list in initBox4.
     */
    private List<BoxItem> list4;

    private TextView mStep0InputTvF9_00;
    private MySwitchView mStep0SmoothSv, mStep0WeightSv;
    /**
     * F9-00 presets for the non-sync weighing block; the four values depend on which side the
     * F9-11 switch is on.
     */
    private List<Integer> box0QuickParas1;
    /**
     * Preset maps keyed by parameter code: box0QuickParas0 holds the five torque pairs and
     * box0QuickParas2 the enabled and disabled smooth-start pairs.
     */
    private List<Map<String, String>> box0QuickParas0, box0QuickParas2;
    /**
     * Preset maps for box1's three speed-curve buttons and box2's three gain buttons, in button
     * order.
     */
    private List<Map<String, String>> box1QuickParas0, box2QuickParas0;
    /**
     * Step 3 preset maps, one list per button row; box3QuickParas2 stays null on sync boards and
     * on other boards is filled from device reads.
     */
    private List<Map<String, String>> box3QuickParas1, box3QuickParas2, box3QuickParas3, box3QuickParas4;
    private List<Map<String, String>> box4QuickParas0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in the view field because every init method finds its widgets
        // through it.
        view = inflater.inflate(R.layout.fragment_scene7, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Boxes and the step list are built first; initEvent then binds mNextTv, which updateNext
        // needs once onStart calls dealStepStatus.
        initView();
        initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        UILog.wTag(TAG, "onStart");
        // Reads the current step's parameters and sets the next button's visibility each time the
        // fragment starts.
        dealStepStatus();
    }

    private void initView() {
        initStepRecycler();
        initBox0View();
        initBox1View();
        initBox2View();
        initBox3View();
        initBox4View();
        // This order defines the step-to-box mapping used by layIndex, so box0 to box4 must
        // already be assigned by the initBox*View calls above.
        boxList = new ArrayList<>();
        boxList.addAll(Arrays.asList(box0, box1, box2, box3, box4));
    }

    private void initBox0View() {
        initBox0List();
        initBox0Quick0List();
        initBox0Quick2List();
        initBox0WeightList();  //非同步机型独有
        // initBox0 runs last, so list0 and the preset lists already exist when its recycler and
        // buttons are wired.
        initBox0();
    }

    private void initBox1View() {
        // initBox1List(true) runs while box1 is still null, so it only fills list1 and returns
        // before touching the view; initBox1Quick0List reads box1's side and so must come after
        // initBox1.
        initBox1List(true);
        initBox1();
        initBox1Quick0List();
    }

    private void initBox2View() {
        // box2 is still null here, so initBox2List only fills list2 with the F6 rows and returns.
        initBox2List(true);
        initBox2Quick0List();
        initBox2();
    }

    private void initBox3View() {
        // The F5-09 presets are not built here; dealStep3 builds them from device reads once a
        // device is connected.
        initBox3List();
        initBox3Quick1List();
        initBox3Quick3List();
        initBox3Quick4List();
        initBox3();
    }

    private void initBox4View() {
        initBox4QuickList();
        initBox4();
    }

    private void initEvent() {
        TextView mPreTv = view.findViewById(R.id.pre_tv);
        mNextTv = view.findViewById(R.id.next_tv);
        // Both buttons call the public next and pre handlers by method reference.
        mNextTv.setOnClickListener(this::next);
        mPreTv.setOnClickListener(this::pre);
    }

    private void initStepRecycler() {
        RecyclerView mStepRecycler = view.findViewById(R.id.step_recycler);
        // canScrollVertically returns false, so the step list cannot scroll vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mStepRecycler.setNestedScrollingEnabled(false);
        mStepRecycler.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        // Only the first title starts checked, matching the initial layIndex of 0.
        list.add(new ParamText(getString(R.string.comfort_title1), true));
        list.add(new ParamText(getString(R.string.comfort_title2), false));
        list.add(new ParamText(getString(R.string.comfort_title3), false));
        list.add(new ParamText(getString(R.string.comfort_title4), false));
        list.add(new ParamText(getString(R.string.comfort_title5), false));
        stepAdapter = new StepAdapter(list);
        stepAdapter.setListener(paramText -> {
            // A click on the step already shown is ignored, so its reads are not sent again.
            if (paramText.isChecked()) return;
            for (ParamText param : list) {
                param.setChecked(false);
            }
            paramText.setChecked(true);
            stepAdapter.notifyDataSetChanged();
            int index = list.indexOf(paramText);

            // The previous box is hidden through the old layIndex before layIndex takes the
            // clicked position.
            boxList.get(layIndex).setVisibility(View.GONE);
            layIndex = index;
            boxList.get(index).setVisibility(View.VISIBLE);

            // Reads the parameters of the newly shown step.
            dealStepStatus();
        });
        mStepRecycler.setAdapter(stepAdapter);
    }

    /**
     * 步骤0的box0的参数：
     * 初始化列表数据
     */
    private void initBox0List() {
        UILog.wTag(TAG, "initBox0List");
        // Cleared first so that repeated calls do not duplicate the two rows.
        list0.clear();

        // Sync boards tune FA-08/FA-11 with ranges 400–4600 and 100–1500; other boards tune
        // FA-04/FA-05 with 400–2000 and 300–1100. Times start at "0" until dealStep0 reads the
        // device values, and dealStep0AddOrSub checks steps against these ranges.
        if (LiftMbTypeUtils.isSyncMB(getContext())) {
            PatternParam patternParam0 = paramMap.get(ParaCommand.ParamType.FA_08.getValue());
            PatternParam patternParam1 = paramMap.get(ParaCommand.ParamType.FA_11.getValue());
            list0.add(new BoxItem(patternParam0.getCode(), patternParam0).setTime("0").setMin(400).setMax(4600));
            list0.add(new BoxItem(patternParam1.getCode(), patternParam1).setTime("0").setMin(100).setMax(1500));
        } else {
            PatternParam patternParam0 = paramMap.get(ParaCommand.ParamType.FA_04.getValue());
            PatternParam patternParam1 = paramMap.get(ParaCommand.ParamType.FA_05.getValue());
            list0.add(new BoxItem(patternParam0.getCode(), patternParam0).setTime("0").setMin(400).setMax(2000));
            list0.add(new BoxItem(patternParam1.getCode(), patternParam1).setTime("0").setMin(300).setMax(1100));
        }
        UILog.iTag(TAG, "initBox0List: " + list0.toString());
    }

    /**
     * 参数使用情况：
     *          同步                  非同步
     * FA-08-上行力矩                 FA-04-上行力矩
     * FA-11-下行力矩                 FA-05-下行力矩
     */
    private void initBox0Quick0List() {
        UILog.wTag(TAG, "initBox0Quick0List");
        // Rebuilt from scratch; each of the five rows becomes a map from the up-torque code to the
        // row's first value and from the down-torque code to its second.
        box0QuickParas0 = new ArrayList<>();
        List<List<Integer>> list;
        if (LiftMbTypeUtils.isSyncMB(getContext())) {
            // Sync boards on home lifts get lower presets than other sync lifts; non-sync boards
            // use one table for all lifts.
            if (LiftMbTypeUtils.isHomeLift(getContext())) {
                //电梯类型为家用电梯的时
                list = Arrays.asList(Arrays.asList(600, 100),
                        Arrays.asList(900, 200),
                        Arrays.asList(1200, 300),
                        Arrays.asList(1800, 400),
                        Arrays.asList(2400, 500));
            } else {
                list = Arrays.asList(Arrays.asList(900, 200),
                        Arrays.asList(1800, 400),
                        Arrays.asList(2500, 800),
                        Arrays.asList(3200, 1000),
                        Arrays.asList(4000, 1200));
            }
        } else {
            list = Arrays.asList(Arrays.asList(600, 300),
                    Arrays.asList(800, 400),
                    Arrays.asList(1000, 600),
                    Arrays.asList(1600, 800),
                    Arrays.asList(2000, 1200));
        }
        // Example: row 2 on a non-sync board becomes {FA-04: "1000", FA-05: "600"}. The codes are
        // chosen by board type just as in initBox0List, so dealBox0QuickBtn can look up each row
        // by its pattern code.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put(LiftMbTypeUtils.isSyncMB(getContext()) ? ParaCommand.ParamType.FA_08.getValue() : ParaCommand.ParamType.FA_04.getValue(), String.valueOf(list.get(i).get(0)));
            map.put(LiftMbTypeUtils.isSyncMB(getContext()) ? ParaCommand.ParamType.FA_11.getValue() : ParaCommand.ParamType.FA_05.getValue(), String.valueOf(list.get(i).get(1)));
            box0QuickParas0.add(map);
        }
    }

    /**
     * 参数使用情况:
     *          同步             非同步
     * F2-13:  1                F2-13: 3
     * F1-04:  0.01             F1-04: 0.07
     * 第一组是启用，第二组（均为0）是不启用
     */
    private void initBox0Quick2List() {
        UILog.wTag(TAG, "initBox0Quick2List");
        // Row 0 holds the enabled values and row 1 the all-zero disabled values; writeParaSmooth
        // picks a row by switch side.
        box0QuickParas2 = new ArrayList<>();
        List<List<String>> list;
        if (LiftMbTypeUtils.isSyncMB(getContext())) {
            list = Arrays.asList(Arrays.asList("1", "0.01"),
                    Arrays.asList("0", "0"));
        } else {
            list = Arrays.asList(Arrays.asList("3", "0.07"),
                    Arrays.asList("0", "0"));
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put(ParaCommand.ParamType.F2_13.getValue(), list.get(i).get(0));
            map.put(ParaCommand.ParamType.F1_04.getValue(), list.get(i).get(1));
            box0QuickParas2.add(map);
        }
    }

    /**
     * 非同步参数独有：
     *     包含参数 ：F9-00,F9-11
     */
    private void initBox0WeightList() {
        UILog.wTag(TAG, "initBox0WeightList");
        View lay2 = view.findViewById(R.id.my_comfort_box_view0_lay2);
        // On sync boards the F9-00/F9-11 block is hidden and the method returns, so the weighing
        // switch, the F9-00 text and its presets are never set up there.
        if (LiftMbTypeUtils.isSyncMB(getContext())) {
            //同步电机隐藏F9-00,F9-11
            lay2.setVisibility(View.GONE);
            return;
        } else {
            mStep0WeightSv = view.findViewById(R.id.my_comfort_box_view0_weight_sv);
            mStep0InputTvF9_00 = view.findViewById(R.id.my_comfort_box_view0_weight_set_tv);
            lay2.setVisibility(View.VISIBLE);
        }
        // Tapping the F9-00 text opens an input dialog that writes F9-00 and then shows the new
        // value with its unit.
        mStep0InputTvF9_00.setOnClickListener(view -> showInputDialog((TextView) view, ParaCommand.ParamType.F9_00.getValue()));

        // Presets are built from the switch's current side first, so the buttons have values
        // before the F9-11 read returns; that read then rebuilds them from the device value.
        initBox0Quick1List(mStep0WeightSv.isLeft());
        // 读取参数
        readStep0weightPara();
        readStep0MomentPara();

        // Moving the switch writes F9-11 and, once the write replies, rebuilds the F9-00 presets
        // for the new side.
        mStep0WeightSv.setSwitchViewListener((isLeft) -> writeParaWeight(isLeft));
    }

    /**
     * 称重方式 F9-11
     * @param isLeft 布尔值
     */
    private void writeParaWeight(boolean isLeft) {
        UILog.wTag(TAG, "writeParaWeight");
        // The left side writes 1 and the right side 0; the preset list is rebuilt in the reply
        // callback from the switch state at that moment.
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F9_11.getValue());
        patternParam.setShowValue(isLeft ? "1" : "0");
        sendUtils.writeParaCommandToast(patternParam, packet -> initBox0Quick1List(mStep0WeightSv.isLeft()));
    }

    /**
     * 读取称重方式 F9-11
     */
    private void readStep0weightPara() {
        UILog.wTag(TAG, "readStep0weightPara");
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F9_11.getValue());
        // The reply's boolean sets both the switch side and the matching preset list, so switch
        // and presets agree after the read.
        sendUtils.readParaCommand(patternParam, packet -> {
            mStep0WeightSv.changeNoRunMethod(packet.getDataBoolean()); // 页面修改
            initBox0Quick1List(packet.getDataBoolean());
        });
    }


    /**
     * 非同步参数独有：
     * F9-00 的预设值，随称重方式不同而不同
     */
    private void initBox0Quick1List(boolean left) {
        UILog.wTag(TAG, "initBox0Quick1List");
        // Example: with the switch on its left side, preset button 2 writes F9-00 = 8; on the
        // right side the same button writes 50.
        if (left) {
            box0QuickParas1 = Arrays.asList(4, 6, 8, 10);
        } else {
            box0QuickParas1 = Arrays.asList(40, 45, 50, 55);
        }
    }

    private void readStep0MomentPara() {
        UILog.wTag(TAG, "readStep0MomentPara");
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F9_00.getValue());
        // The F9-00 text is set through XUtil.runOnUiThread, using the pattern's show value with
        // its unit after the read.
        sendUtils.readParaCommand(patternParam, packet -> XUtil.runOnUiThread(() -> mStep0InputTvF9_00.setText(patternParam.getShowValueWithUnit())));
    }

    /**
     * 整梯调试-上下行力矩调试
     */
    private void initBox0() {
        UILog.wTag(TAG, "initBox0");
        box0 = view.findViewById(R.id.my_box0);
        box0.updateTitle1(getString(LiftMbTypeUtils.isSyncMB(getContext()) ? R.string.motor_sync : R.string.motor_asyn));

        mStep0SmoothSv = view.findViewById(R.id.my_comfort_box_view0_smooth_sv);
        // Tapping a torque row opens an input dialog prefilled with the row's current time and
        // writes the input through writePara.
        box0.initRecycler(list0, item -> showInputDialog(box0.getAdapter(), item));
        box0.setAddOrSubListener(this::dealStep0AddOrSub);
        box0.setButtonsListener(this::dealBox0QuickBtn);
        mStep0SmoothSv.setSwitchViewListener(this::writeParaSmooth);
        // Only non-sync boards get the listener for the second, F9-00, preset row;
        // initBox0WeightList hides that block on sync boards.
        if (LiftMbTypeUtils.isSyncMB(getContext())) return;
        box0.setButtonsListener2(this::dealStep0Lay2QuickBtn);
    }

    /**
     * 上行力矩每次提升(降低)300(同步)/200(非同步)，下行力矩每次提升(降低)100
     * @param isAdd 是否是增加
     */
    private void dealStep0AddOrSub(boolean isAdd) {
        UILog.wTag(TAG, "dealStep0AddOrSub");
        int len0, len1;
        // Sync boards step the up torque by 300 and other boards by 200; the down torque steps by
        // 100 on both.
        if (LiftMbTypeUtils.isSyncMB(getContext())) {
            len0 = 300;
            len1 = 100;
        } else {
            len0 = 200;
            len1 = 100;
        }
        // Both times must hold integer strings, as parseInt is used. Example on a sync board at
        // 900/200: add gives 1200/300, within 4600 and 1500, so both are written; subtract from
        // 600/100 gives 300/0, and 300 is below the 400 minimum, so a lower-limit toast is shown
        // and nothing is written.
        int newValue0 = Integer.parseInt(list0.get(0).getTime()) + (isAdd ? len0 : -len0);
        int newValue1 = Integer.parseInt(list0.get(1).getTime()) + (isAdd ? len1 : -len1);
        UILog.iTag(TAG, "dealStep2AddOrSub: newValue0--" + newValue0 + " 范围--" + list0.get(0).getMin() + " " + list0.get(0).getMax());
        UILog.iTag(TAG, "dealStep2AddOrSub: newValue1--" + newValue1 + " 范围--" + list0.get(1).getMin() + " " + list0.get(1).getMax());

        // Both new values are checked before either is written, so a step that pushes either
        // torque past its range writes neither. The maximums are checked on add, and the
        // minimums on both add and subtract.
        if (isAdd && (newValue0 > list0.get(0).getMax() || newValue1 > list0.get(1).getMax())) {
            ToastUtils.show(R.string.shared_value_upper_limit);
            return;
        } else if (newValue0 < list0.get(0).getMin() || newValue1 < list0.get(1).getMin()) {
            ToastUtils.show(R.string.shared_value_lower_limit);
            return;
        }
        // The two writes are sent one after the other, and each row's time changes only in its own
        // reply callback.
        writePara(list0.get(0), box0.getAdapter(), String.valueOf(newValue0), list0.get(0).getPattern());
        writePara(list0.get(1), box0.getAdapter(), String.valueOf(newValue1), list0.get(1).getPattern());
    }

    private void dealBox0QuickBtn(int index) {
        UILog.wTag(TAG, "dealBox0QuickBtn: " + index);
        // index is the pressed button's position in box0QuickParas0 (0–4); each list0 row takes
        // the map value under its own pattern code, so row order and map order need not match.
        Map<String, String> map = box0QuickParas0.get(index);
        for (BoxItem item : list0) {
            PatternParam pattern = item.getPattern();
            writePara(item, box0.getAdapter(), map.get(pattern.getCode()), pattern);
        }
    }

    private void writeParaSmooth(boolean isLeft) {
        // The left side selects row 0 (enable values) and the right side row 1 (zeros). Example on
        // a sync board: left writes F2-13 = 1 and F1-04 = 0.01, right writes both as 0.
        Map<String, String> map = box0QuickParas2.get(isLeft ? 0 : 1);
        List<PatternParam> list = Arrays.asList(paramMap.get(ParaCommand.ParamType.F2_13.getValue()),
                paramMap.get(ParaCommand.ParamType.F1_04.getValue()));
        UILog.wTag(TAG, "writeParaSmooth: " + isLeft + " 预设参数--" + map);
        // Each parameter gets its own toast-reporting write, and the switch is not read back
        // afterwards.
        for (PatternParam patternParam : list) {
            patternParam.setShowValue(map.get(patternParam.getCode()));
            sendUtils.writeParaCommandToast(patternParam);
        }
    }

    /**
     * 读取整梯调试-上下行力矩调试值
     */
    private void readStep0ItemParas() {
        // Nothing is read while no device is connected.
        if (!DeviceServiceUtils.deviceConnect()) return;
        UILog.wTag(TAG, "readStep0ItemParas");
        for (BoxItem item : list0) {
            PatternParam pattern = item.getPattern();
            // Each row sends its own read; the reply is decoded with getShowValue(packet.mData)
            // and stored as the row's time before box0 refreshes, so rows update one by one as
            // replies arrive.
            sendUtils.readParaCommand(pattern, packet -> {
                String value = pattern.getShowValue(packet.mData);
                item.setTime(value);
                box0.recycleList();
            });
        }
    }

    /**
     * F1-04：不启用时为0
     * 读取处理平滑启梯设置
     */
    private void readStep0Smooth0Para() {
        UILog.wTag(TAG, "readStep0SmoothPara");
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F1_04.getValue());
        // Two-stage read: if F1-04's show value parses to zero, the switch is set off and F2-13 is
        // not read; otherwise F2-13 is read and the switch is set on when F2-13 is non-zero.
        sendUtils.readParaCommand(patternParam, packet -> {
            boolean isX = Double.parseDouble(patternParam.getShowValue()) == 0;
            if (!isX) {
                readStep0Smooth1Para();
            } else {
                UILog.iTag(TAG, "readStep0Smooth0Para: 不启用");
                mStep0SmoothSv.changeNoRunMethod(false);
            }
        });
    }

    private void readStep0Smooth1Para() {
        UILog.wTag(TAG, "readStep0Smooth1Para");
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F2_13.getValue());
        sendUtils.readParaCommand(patternParam, packet -> {
            boolean isLeft = Double.parseDouble(patternParam.getShowValue()) == 0;
            mStep0SmoothSv.changeNoRunMethod(!isLeft);
        });
    }

    /**
     * 非同步参数独有：
     * 写入 F9-00 预设值
     * @param index 预设值索引
     */
    private void dealStep0Lay2QuickBtn(int index) {
        UILog.wTag(TAG, "dealStep0Lay2QuickBtn");
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F9_00.getValue());
        // index selects from box0QuickParas1, which holds four values for the current F9-11 side;
        // the F9-00 text changes only in the write's reply callback.
        patternParam.setShowValue(String.valueOf(box0QuickParas1.get(index)));
        sendUtils.writeParaCommandToast(patternParam, packet -> mStep0InputTvF9_00.setText(patternParam.getShowValueWithUnit()));
    }

    // 参数1列表初始化
    private void initBox1List(boolean isLeft) {
        // list1 is cleared and refilled rather than replaced, keeping the instance box1's recycler
        // was given.
        if (list1 != null) {
            list1.clear();
        } else {
            list1 = new ArrayList<>();
        }
        // Each ComfortParam gets its label, its parameter's getMinxValue parsed as a double, and
        // 0.1, so getMinxValue must parse as a number for every listed parameter.
        if (isLeft) {
            PatternParam patternParam1_0 = paramMap.get(ParaCommand.ParamType.F1_12.getValue());
            PatternParam patternParam1_1 = paramMap.get(ParaCommand.ParamType.F1_10.getValue());
            PatternParam patternParam1_2 = paramMap.get(ParaCommand.ParamType.F1_13.getValue());
            list1.add(new ComfortParam("P1", Double.parseDouble(patternParam1_0.getMinxValue()), 0.1,  patternParam1_0));
            list1.add(new ComfortParam("B1", Double.parseDouble(patternParam1_1.getMinxValue()), 0.1, patternParam1_1));
            list1.add(new ComfortParam("P2", Double.parseDouble(patternParam1_2.getMinxValue()), 0.1, patternParam1_2));
        } else {
            PatternParam patternParam0 = paramMap.get(ParaCommand.ParamType.F1_14.getValue());
            PatternParam patternParam1 = paramMap.get(ParaCommand.ParamType.F1_11.getValue());
            PatternParam patternParam2 = paramMap.get(ParaCommand.ParamType.F1_15.getValue());
            list1.add(new ComfortParam("P3", Double.parseDouble(patternParam0.getMinxValue()), 0.1, patternParam0));
            list1.add(new ComfortParam("B2", Double.parseDouble(patternParam1.getMinxValue()), 0.1, patternParam1));
            list1.add(new ComfortParam("P4", Double.parseDouble(patternParam2.getMinxValue()), 0.1, patternParam2));
        }
        // On the first build box1 is still null, so only the data is prepared; later calls also
        // reset the button texts and refresh the list. showLeftImg is called for both sides, and
        // the rightClick handler switches to the right image afterwards.
        if (box1 == null) return;
        updateBox1BtnText();
        box1.recycleList();
        box1.showLeftImg();
    }

    /**
     * 参数使用情况：
     *          加速          减速
     * F1-12:	P1	    F1-14:	P3
     * F1-10:	B1	    F1-11:	B2
     * F1-13:	P2	    F1-15:	P4
     */
    private void initBox1Quick0List() {
        UILog.wTag(TAG, "initBox1Quick0List");
        box1QuickParas0 = new ArrayList<>();
        List<List<Double>> list;
        // Codes and table follow box1's side at call time, so this is rebuilt on each side change.
        // Rows are in button order: default, rapid, slow, matching updateBox1BtnText.
        if (box1.isLeft()) {  //加速调试
            if (LiftMbTypeUtils.isHomeLift(getContext())) {
                //电梯类型为家用电梯时
                list = Arrays.asList(Arrays.asList(0.25, 0.25, 0.25),
                        Arrays.asList(0.4, 0.4, 0.4),
                        Arrays.asList(0.15, 0.15, 0.15));
            } else {
                list = Arrays.asList(Arrays.asList(0.4, 0.4, 0.4),
                        Arrays.asList(0.7, 0.7, 0.7),
                        Arrays.asList(0.3, 0.3, 0.3));
            }
        } else {  //减速调试
            if (LiftMbTypeUtils.isHomeLift(getContext())) {
                //电梯类型为家用电梯时
                list = Arrays.asList(Arrays.asList(0.25, 0.25, 0.25),
                        Arrays.asList(0.4, 0.4, 0.4),
                        Arrays.asList(0.15, 0.15, 0.5));
            } else {
                list = Arrays.asList(Arrays.asList(0.5, 0.5, 0.45),
                        Arrays.asList(0.7, 0.7, 0.65),
                        Arrays.asList(0.4, 0.4, 0.35));
            }
        }
        // Example: for a non-home lift on the acceleration side, button 1 (rapid) maps F1-12,
        // F1-10 and F1-13 each to "0.7".
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put((box1.isLeft() ? ParaCommand.ParamType.F1_12 : ParaCommand.ParamType.F1_14).getValue(), String.valueOf(list.get(i).get(0)));
            map.put((box1.isLeft() ? ParaCommand.ParamType.F1_10 : ParaCommand.ParamType.F1_11).getValue(), String.valueOf(list.get(i).get(1)));
            map.put((box1.isLeft() ? ParaCommand.ParamType.F1_13 : ParaCommand.ParamType.F1_15).getValue(), String.valueOf(list.get(i).get(2)));
            box1QuickParas0.add(map);
        }
    }

    private void initBox1() {
        UILog.wTag(TAG, "initBox1");
        box1 = view.findViewById(R.id.my_box1);
        updateBox1BtnText();
        box1.initRecycler(list1, 3);
        // Switching sides rebuilds the presets and the rows, then reads the new rows from the
        // device so the list shows live values.
        box1.setTextListener(new BaseBoxView.TextListener() {
            @Override
            public void leftClick() {
                UILog.wTag(TAG, "initBox1 leftClick");
                initBox1Quick0List();
                initBox1List(true);
                readBox1Or2Para(list1, box1);
                box1.showLeftImg();
            }

            @Override
            public void rightClick() {
                UILog.wTag(TAG, "initBox1 rightClick");
                initBox1Quick0List();
                initBox1List(false);
                readBox1Or2Para(list1, box1);
                box1.showRightImg();
            }
        });
        // Preset buttons use the ComfortParam overload of setQuickParas with the map for the
        // pressed button.
        box1.setButtonsListener(index -> setQuickParas(box1QuickParas0.get(index), list1, box1));
        // Setting writes every row's current number back to the device as a batch, e.g. a row
        // number of 0.35 is sent as "0.35".
        box1.setSettingTextListener(() -> {
            UILog.iTag(TAG, "initBox1 设置");
            List<PatternParam> list = new ArrayList<>();
            for (ComfortParam param : list1) {
                PatternParam pattern = param.getPattern();
                pattern.setShowValue(String.valueOf(param.getNumber()));
                list.add(pattern);
            }
            writeParaList(list);
        });
    }

    private void updateBox1BtnText() {
        // Labels follow the side: default, then rapid and slow acceleration on the left, or rapid
        // and slow deceleration on the right.
        if (box1.isLeft()) {
            box1.setBtnText(
                    getString(R.string.shared_default_value),
                    getString(R.string.comfort_rapid_accelerate),
                    getString(R.string.comfort_slow_accelerate));
        } else {
            box1.setBtnText(
                    getString(R.string.shared_default_value),
                    getString(R.string.comfort_rapid_decelerate),
                    getString(R.string.comfort_slow_decelerate));
        }
    }

    /**
     * Writes a preset map to a step 3 row group. It stops at the first row whose pattern is null
     * or whose code has no value in the map, after earlier rows were already sent. Example:
     * box3QuickParas2 maps only F5-09, so for list3_2 the F5-09 row is written and the loop
     * returns at F5-10.
     */
    private void setQuickParas(Map<String, String> map, List<BoxItem> list1, MyComfortBoxView3 box) {
        for (int i = 0; i < list1.size(); i++) {
            BoxItem item = list1.get(i);
            PatternParam patternParam = list1.get(i).getPattern();
            if (patternParam == null || TextUtils.isEmpty(map.get(patternParam.getCode()))) {
                return;
            }
            UILog.wTag(TAG, "setQuickParas：" + map.toString() + " " + patternParam.getCode());
            patternParam.setShowValue(String.valueOf(map.get(patternParam.getCode())));
            // The row's time changes and all four box3 lists refresh only in the write's reply
            // callback.
            sendUtils.writeParaCommandToast(patternParam, packet -> {
                item.setTime(patternParam.getShowValue());
                box.recycleAllList();
            });
        }
    }

    /**
     * 参数写入
     * @param list 参数对象的写入列表数据
     */
    private void writeParaList(List<PatternParam> list) {
        // Each parameter is sent as its own write; the loop neither waits for nor checks any
        // result.
        UILog.wTag(TAG, "writeParaList: " + list);
        for (PatternParam patternParam : list) {
            sendUtils.writeParaCommandToast(patternParam);
        }
    }

    /**
     * Reads every row of a speed-curve or speed-loop list. Each reply sets the row's number from
     * the pattern's show value parsed as a double, then refreshes the box if it is a
     * MyComfortBoxView or MyComfortBoxView2; for other box types only the data changes.
     */
    private void readBox1Or2Para(List<ComfortParam> comfortParams, BaseBoxView box) {
        for (ComfortParam comfortParam : comfortParams) {
            PatternParam pattern = comfortParam.getPattern();
            sendUtils.readParaCommand(pattern, packet -> {
                double value = Double.parseDouble(pattern.getShowValue());
                comfortParam.setNumber(value);
                if (box instanceof MyComfortBoxView) {
                    ((MyComfortBoxView) box).recycleList();
                } else if (box instanceof MyComfortBoxView2) {
                    ((MyComfortBoxView2) box).recycleList();
                }
            });
        }
    }


    /** 参数2列表初始化
     * @param isLeft 是否开启左边按钮的数据
     */
    private void initBox2List(boolean isLeft) {
        UILog.wTag(TAG, "initBox2List");
        // Cleared and refilled rather than replaced, keeping the instance box2's recycler was
        // given.
        if (list2 != null) {
            list2.clear();
        } else {
            list2 = new ArrayList<>();
        }
        // The left side holds the two F6 gain parameters and the right side the nine F7
        // parameters, in the listed order.
        if (isLeft) {
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F6_04.getValue())));
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F6_05.getValue())));
        } else {
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F7_01.getValue())));
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F7_05.getValue())));
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F7_06.getValue())));
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F7_02.getValue())));
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F7_07.getValue())));
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F7_08.getValue())));
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F7_04.getValue())));
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F7_11.getValue())));
            list2.add(new ComfortParam(paramMap.get(ParaCommand.ParamType.F7_12.getValue())));
        }
        // Returns before touching the view on the first build, when box2 is still null.
        if (box2 == null) return;
        box2.recycleList();
        box2.showRight();
    }

    /**
     * 参数使用情况：
     * F6-04、F6-05 的预设值，家用电梯与其他电梯不同
     */
    private void initBox2Quick0List() {
        UILog.wTag(TAG, "initBox2Quick0List");
        // Three rows in button order (default, high gain, low gain), each mapping F6-04 and F6-05.
        // Example: on a non-home lift the high-gain button writes F6-04 = 1500 and F6-05 = 800.
        box2QuickParas0 = new ArrayList<>();
        List<List<Integer>> list;
        if (LiftMbTypeUtils.isHomeLift(getContext())) {
            list = Arrays.asList(Arrays.asList(600, 300),
                    Arrays.asList(1000, 600),
                    Arrays.asList(400, 200));
        } else {
            list = Arrays.asList(Arrays.asList(1000, 600),
                    Arrays.asList(1500, 800),
                    Arrays.asList(600, 300));
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put(ParaCommand.ParamType.F6_04.getValue(), String.valueOf(list.get(i).get(0)));
            map.put(ParaCommand.ParamType.F6_05.getValue(), String.valueOf(list.get(i).get(1)));
            box2QuickParas0.add(map);
        }
    }


    /**
     * 整梯调试-速度环调试
     */
    private void initBox2() {
        UILog.wTag(TAG, "initBox2");
        box2 = view.findViewById(R.id.my_box2);
        box2.initRecycler(list2,2);
        // The F7-00 switch state is read once while the view is built, not on each visit to step
        // 2.
        readBox2SvPara();
        box2.getMySwitchView().setSwitchViewListener(this::dealBox2ChangeSv);
        // Left shows the preset buttons and hides the F7-00 switch, right does the opposite.
        // Presets only map F6 codes, so setQuickParas would return at the first F7 row without
        // writing anything.
        box2.setTextListener(new BaseBoxView.TextListener() {
            @Override
            public void leftClick() {
                UILog.iTag(TAG, "initBox2 leftClick");
                box2.showQuickBtns(true);
                box2.showSwitchView(false);
                initBox2List(true);
                readBox1Or2Para(list2, box2);
                box2.showLeft();
            }

            @Override
            public void rightClick() {
                UILog.iTag(TAG, "initBox2 rightClick");
                box2.showQuickBtns(false);
                box2.showSwitchView(true);
                initBox2List(false);
                readBox1Or2Para(list2, box2);
                box2.showRight();
            }
        });

        box2.setBtnText(
                getString(R.string.shared_default_value),
                getString(R.string.comfort_high_gain),
                getString(R.string.comfort_low_gain));
        box2.setButtonsListener(index -> setQuickParas(box2QuickParas0.get(index), list2, box2));
        // Setting writes every row on the current side back to the device with its current number.
        box2.setSettingTextListener(() -> {
            UILog.iTag(TAG, "initBox2 设置");
            List<PatternParam> list = new ArrayList<>();
            for (ComfortParam param : list2) {
                PatternParam pattern = param.getPattern();
                pattern.setShowValue(String.valueOf(param.getNumber()));
                list.add(pattern);
            }
            writeParaList(list);
        });
    }

    private void readBox2SvPara() {
        UILog.wTag(TAG, "readBox2SvPara: ");
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F7_00.getValue());
        // The reply's boolean sets the F7-00 switch side.
        sendUtils.readParaCommand(patternParam, packet -> box2.getMySwitchView().changeNoRunMethod(packet.getDataBoolean()));
    }

    private void dealBox2ChangeSv(boolean isLeft) {
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F7_00.getValue());
        // Left writes F7-00 = 1 and right writes 0; showRight is called right after sending,
        // without waiting for the reply.
        patternParam.setShowValue(isLeft ? "1" : "0");
        sendUtils.writeParaCommandToast(patternParam);
        box2.showRight();
    }

    /**
     * 整梯调试-启动，平层，抱闸参数，进平层力矩
     */
    private void initBox3List() {
        // Rows are only appended here, into final lists, so this runs once from initBox3View.
        list3_1.add(new BoxItem(ParaCommand.ParamType.FC_07.getValue(), paramMap.get(ParaCommand.ParamType.FC_07.getValue())));
        list3_1.add(new BoxItem(ParaCommand.ParamType.FC_08.getValue(), paramMap.get(ParaCommand.ParamType.FC_08.getValue())));
        list3_2.add(new BoxItem(ParaCommand.ParamType.F5_09.getValue(), paramMap.get(ParaCommand.ParamType.F5_09.getValue())));
        list3_2.add(new BoxItem(ParaCommand.ParamType.F5_10.getValue(), paramMap.get(ParaCommand.ParamType.F5_10.getValue())));
        list3_3.add(new BoxItem(ParaCommand.ParamType.FX_64.getValue(), paramMap.get(ParaCommand.ParamType.FX_64.getValue())));
        list3_3.add(new BoxItem(ParaCommand.ParamType.FX_65.getValue(), paramMap.get(ParaCommand.ParamType.FX_65.getValue())));
        list3_4.add(new BoxItem(ParaCommand.ParamType.FX_66.getValue(), paramMap.get(ParaCommand.ParamType.FX_66.getValue())));
        // The FX-11 row is created disabled; dealStep3ParaFX11 writes its value instead.
        list3_4.add(new BoxItem(ParaCommand.ParamType.FX_11.getValue(), paramMap.get(ParaCommand.ParamType.FX_11.getValue())).setEnable(false));
    }

    /**
     * FC-07 的预设值，有无减速箱不同
     * FC-08 取 FC-07 的一半
     */
    private void initBox3Quick1List() {
        box3QuickParas1 = new ArrayList<>();
        List<Integer> list;
        // isGear starts true, so the geared table is used until readStep3ParaF503 rebuilds this
        // list from the F5-03 value.
        if (isGear) {
            list = Arrays.asList(10000, 5000, 15000, 20000, 30000);
        } else {
            list = Arrays.asList(10000, 4000, 6000, 15000, 20000);
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put(ParaCommand.ParamType.FC_07.getValue(), String.valueOf(list.get(i)));
            // FC-08 is half of FC-07 by integer division, e.g. 15000 gives 7500 and 5000 gives
            // 2500.
            map.put(ParaCommand.ParamType.FC_08.getValue(), String.valueOf(list.get(i) / 2));
            box3QuickParas1.add(map);
        }
        UILog.iTag(TAG, "initBox3Quick1List: " + box3QuickParas1.toString());
    }

    /**
     * 非同步机型：读取 F5-01、F5-02、F5-04，
     * 以 F5-02 - F5-04*(F5-01/120) 为中间值，
     * 上下各偏移 0.2、0.4（不小于0）得到 F5-09 的预设值
     */
    private void initBox3Quick2List() {
        // The preset list is built once successfully, and only for non-sync boards. A non-empty
        // list marks it as done, so an empty one is requested again on the next visit.
        if (LiftMbTypeUtils.isSyncMB(getContext()) || (box3QuickParas2 != null && !box3QuickParas2.isEmpty()))
            return;
        // A fresh list is assigned before the reads, so until the F5-04 reply is handled the
        // button row sees an empty list and its taps are ignored.
        box3QuickParas2 = new ArrayList<>();
        List<PatternParam> list = Arrays.asList(paramMap.get(ParaCommand.ParamType.F5_01.getValue()),
                paramMap.get(ParaCommand.ParamType.F5_02.getValue()),
                paramMap.get(ParaCommand.ParamType.F5_04.getValue()));
        // Three reads are sent, and each reply stores one field; the presets are computed only in
        // the F5-04 branch, so they need the F5-01 and F5-02 replies to be handled before it.
        for (PatternParam pp : list) {
            sendUtils.readParaCommand(pp, packet -> {
                // The reply data is passed to setRawValue and the resulting show value is parsed
                // as a double.
                String showValue = pp.setRawValue(packet.mData).getShowValue();
                if (TextUtils.equals(pp.getCode(), ParaCommand.ParamType.F5_01.getValue())) {
                    F5_01_value = Double.parseDouble(showValue);
                } else if (TextUtils.equals(pp.getCode(), ParaCommand.ParamType.F5_02.getValue())) {
                    F5_02_value = Double.parseDouble(showValue);
                } else {
                    F5_04_value = Double.parseDouble(showValue);
                    // -1 marks a value not yet read; if any is missing, a parameter-error toast is
                    // shown and the preset list stays empty.
                    if (F5_01_value != -1 && F5_02_value != -1 && F5_04_value != -1) {
                        // Example: F5-01 = 120, F5-02 = 1.5, F5-04 = 0.5 gives slowSpeed 1.5 - 0.5
                        // * (120 / 120) = 1.0 and presets 0.6, 0.8, 1.0, 1.2, 1.4. If slowSpeed
                        // were 0.3, speed1 (-0.1) would be clamped to 0.
                        double slowSpeed = F5_02_value - F5_04_value * (F5_01_value / 120);
                        double speed1 = slowSpeed - 0.4;
                        speed1 = speed1 < 0 ? 0 : speed1;
                        double speed2 = slowSpeed - 0.2;
                        speed2 = speed2 < 0 ? 0 : speed2;
                        double speed4 = slowSpeed + 0.2;
                        speed4 = speed4 < 0 ? 0 : speed4;
                        double speed5 = slowSpeed + 0.4;
                        speed5 = speed5 < 0 ? 0 : speed5;
                        // Each of the five values is passed through MathExtend.round with 1 before
                        // it becomes a preset, in order from lowest to highest.
                        List<Double> speedList = Arrays.asList(
                                MathExtend.round(speed1, 1),
                                MathExtend.round(speed2, 1),
                                MathExtend.round(slowSpeed, 1),
                                MathExtend.round(speed4, 1),
                                MathExtend.round(speed5, 1));
                        // Cleared before filling, so a repeated F5-04 reply replaces the five
                        // presets instead of appending to them.
                        box3QuickParas2.clear();
                        for (int i = 0; i < speedList.size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put(ParaCommand.ParamType.F5_09.getValue(), String.valueOf(speedList.get(i)));
                            box3QuickParas2.add(map);
                        }
                        UILog.wTag(TAG, "initBox3Quick2List: " + box3QuickParas2.toString());
                    } else
                        ToastUtils.show(R.string.shared_para_err);
                }
            });
        }
        UILog.iTag(TAG, "initBox3Quick2List: " + box3QuickParas2.toString());
    }

    /**
     * Values read for the F5-09 preset formula; -1 means not yet read, and they are kept between
     * visits to step 3.
     */
    private double F5_01_value = -1, F5_02_value = -1, F5_04_value = -1;

    /**
     * 套餐1：FX-64  = 0    FX-65 = 0
     * 套餐2：FX-64  = 500  FX-65 = 500
     * 套餐3：FX-64  = 1000 FX-65 = 500
     * 套餐4：FX-64  = 1000 FX-65 = 1000
     * 套餐5：FX-64  = 1500 FX-65 = 1000
     */
    private void initBox3Quick3List() {
        // Built once from fixed values, so unlike the F5-09 presets it needs no device read.
        box3QuickParas3 = new ArrayList<>();
        List<List<Integer>> list = Arrays.asList(Arrays.asList(0, 0),
                Arrays.asList(500, 500),
                Arrays.asList(1000, 500),
                Arrays.asList(1000, 1000),
                Arrays.asList(1500, 1000));
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put(ParaCommand.ParamType.FX_64.getValue(), String.valueOf(list.get(i).get(0)));
            map.put(ParaCommand.ParamType.FX_65.getValue(), String.valueOf(list.get(i).get(1)));
            box3QuickParas3.add(map);
        }
        UILog.wTag(TAG, "initBox3Quick3List: " + box3QuickParas3.toString());
    }

    /**
     * 参数使用情况：
     *     FX-66 预设值
     */
    private void initBox3Quick4List() {
        // Only FX-66 is mapped, so a preset write on list3_4 writes FX-66 and stops at the FX-11
        // row.
        box3QuickParas4 = new ArrayList<>();
        List<Integer> list = Arrays.asList(0, 800, 1000, 1200, 1400);
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put(ParaCommand.ParamType.FX_66.getValue(), String.valueOf(list.get(i)));
            box3QuickParas4.add(map);
        }
        UILog.wTag(TAG, "initBox3Quick4List: " + box3QuickParas4.toString());
    }

    private void initBox3() {
        box3 = view.findViewById(R.id.my_box3);
        // box3 is told the board type; on sync boards readStep3ItemParas also skips the
        // F5-09/F5-10 group.
        box3.changeSync(LiftMbTypeUtils.isSyncMB(getContext()));
        // Each of the four row groups has its own adapter, and a row tap writes through a dialog
        // tied to that adapter.
        box3.initRecycler1(list3_1, item -> showInputDialog(box3.getAdapter1(), item));
        box3.initRecycler2(list3_2, item -> showInputDialog(box3.getAdapter2(), item));
        box3.initRecycler3(list3_3, item -> showInputDialog(box3.getAdapter3(), item));
        box3.initRecycler4(list3_4, item -> showInputDialog(box3.getAdapter4(), item));
        // The preset-button listeners are attached when the view is created. The F5-09 presets
        // may still be missing or empty then, so a tap on them is ignored until they are built.
        box3.getBtnLay1().setBtnClickListener(index -> setQuickParas(box3QuickParas1.get(index), list3_1, box3));
        box3.getBtnLay2().setBtnClickListener(index -> {
            if (box3QuickParas2 != null && index < box3QuickParas2.size())
                setQuickParas(box3QuickParas2.get(index), list3_2, box3);
        });
        box3.getBtnLay3().setBtnClickListener(index -> setQuickParas(box3QuickParas3.get(index), list3_3, box3));
        box3.getBtnLay4().setBtnClickListener(index -> setQuickParas(box3QuickParas4.get(index), list3_4, box3));

        // Gear button one passes true and button two false to writeParaGear.
        box3.setGearBtnListener(new MyComfortBoxView3.GearBtnListener() {
            @Override
            public void clickGearOne() {
                writeParaGear(true);
            }

            @Override
            public void clickGearTwo() {
                writeParaGear(false);
            }
        });
    }

    /**
     * F6-00:高速ROM参数表
     * 选项一写入 8，选项二写入 10
     * @param isGear 布尔值
     */
    private void writeParaGear(boolean isGear) {
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F6_00.getValue());
        // The write updates no row, and this page never reads F6-00 back.
        patternParam.setShowValue(isGear ? "8" : "10");
        sendUtils.writeParaCommandToast(patternParam);
    }

    /**
     * 显示输入框
     * @param textView 显示以及刷新输入的结果
     * @param code 参数对应的code
     */
    private void showInputDialog(TextView textView, String code) {
        UILog.wTag(TAG, "showInputDialog: " + code);
        PatternParam pattern = paramMap.get(code);
        // A text made of the value followed by the pattern's unit is reduced to the bare value for
        // the prefill; text without the unit is used as is.
        String contentOld = textView.getText().toString().replace(pattern.getUnit(), "");
        MyDialogInput dialog = new DialogUtils().getShowParamInputDialog(getContext(), pattern, contentOld);
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String input) {
                // The input is set on the pattern before sending, and the text view shows it only
                // in the write's reply callback.
                pattern.setShowValue(input);
                sendUtils.writeParaCommandToast(pattern, packet -> textView.setText(pattern.getShowValueWithUnit()));
            }

            @Override
            public void onNegativeClick() {
                // Cancel resets the dialog input to the value it opened with.
                dialog.setInput(contentOld).refreshView();
            }
        }).show();
    }


    /**
     * 弹出输入框
     * @param adapter 适配器
     * @param clickBoxItem 点击的子项
     */
    private void showInputDialog(BoxAdapter adapter, BoxItem clickBoxItem) {
        UILog.wTag(TAG, "showInputDialog: " + clickBoxItem.toString());
        PatternParam pattern = clickBoxItem.getPattern();
        // Prefills with the row's stored time, which is the last value read or written for that
        // row.
        MyDialogInput dialog = new DialogUtils().getShowParamInputDialog(getContext(), pattern, clickBoxItem.getTime());
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String input) {
                // writePara updates the row and its adapter only in the write's reply callback.
                writePara(clickBoxItem, adapter, input, pattern);
            }

            @Override
            public void onNegativeClick() {
                dialog.setInput(clickBoxItem.getTime()).refreshView();
            }
        }).show();
    }

    /**
     * ComfortParam version of setQuickParas, with the same early stop at the first row without a
     * preset value. Each reply stores the written show value, parsed as a double, as the row's
     * number and refreshes only MyComfortBoxView or MyComfortBoxView2 boxes.
     */
    private void setQuickParas(Map<String, String> map, List<ComfortParam> list1, BaseBoxView box) {
        for (int i = 0; i < list1.size(); i++) {
            ComfortParam param = list1.get(i);
            PatternParam patternParam = list1.get(i).getPattern();
            if (patternParam == null || TextUtils.isEmpty(map.get(patternParam.getCode()))) {
                return;
            }
            UILog.wTag(TAG, "setQuickParas：" + map.toString() + " " + patternParam.getCode());
            patternParam.setShowValue(String.valueOf(map.get(patternParam.getCode())));
            sendUtils.writeParaCommandToast(patternParam, packet -> {
                param.setNumber(Double.parseDouble(patternParam.getShowValue()));
                if (box instanceof MyComfortBoxView) {
                    ((MyComfortBoxView) box).recycleList();
                } else if (box instanceof MyComfortBoxView2) {
                    ((MyComfortBoxView2) box).recycleList();
                }
            });
        }
    }

    /**
     * 参数写入
     */
    private void writePara(BoxItem clickBoxItem, BoxAdapter adapter, String input, PatternParam pattern) {
        // The pattern gets the new value before the write; the row keeps its old time until the
        // reply callback sets the input and redraws the adapter.
        pattern.setShowValue(input);
        sendUtils.writeParaCommandToast(pattern, packet -> {
            clickBoxItem.setTime(input);
            adapter.notifyDataSetChanged();
        });
    }

    private void readStep3ItemParas(List<BoxItem> list) {
        // On sync boards the F5-09/F5-10 group is not read at all.
        if (list == list3_2 && LiftMbTypeUtils.isSyncMB(getContext())) return;
        UILog.wTag(TAG, "readStep3ItemParas: " + list.toString());
        for (BoxItem item : list) {
            PatternParam pattern = item.getPattern();
            sendUtils.readParaCommand(pattern, packet -> {
                String value = pattern.getShowValue(packet.mData);
                item.setTime(value);
                // The list is matched by identity to choose which box3 recycler to refresh; any
                // list other than the first three refreshes list 4.
                if (list == list3_1)
                    box3.recycleList1();
                else if (list == list3_2)
                    box3.recycleList2();
                else if (list == list3_3)
                    box3.recycleList3();
                else
                    box3.recycleList4();
            });
        }
    }

    /**
     * Whether the drive has a gearbox, as decided from F5-03; it starts true and is updated by
     * each F5-03 read.
     */
    private boolean isGear = true;

    /**
     * 读取 F5-03
     * 不小于11：有减速箱
     * 小于11：无减速箱
     */
    private void readStep3ParaF503() {
        UILog.wTag(TAG, "readStep3ParaF503");
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F5_03.getValue());
        sendUtils.readParaCommand(patternParam, packet -> {
            // Example: an F5-03 value of 11 gives isGear true, and 10.5 gives false.
            isGear = Double.parseDouble(patternParam.getShowValue(packet.mData)) >= 11;
            // The FC-07 presets, the changeLinear1 flag and the FX-11 rule all depend on the new
            // isGear, so they run only after it is set.
            initBox3Quick1List();
            box3.changeLinear1(!isGear);
            dealStep3ParaFX11();
        });
    }

    /**
     * FX-64、FX-65 均不为0且无减速箱时，
     * 设置FX-11值为3
     */
    private void dealStep3ParaFX11() {
        // Uses the FX-64/FX-65 times already in list3_3, which must hold integer strings from an
        // earlier read.
        int valueFX64 = Integer.parseInt(list3_3.get(0).getTime());
        int valueFX65 = Integer.parseInt(list3_3.get(1).getTime());
        PatternParam patternParam = list3_4.get(1).getPattern();
        UILog.wTag(TAG, "dealStep3ParaFX11：" + valueFX64 + " " + valueFX65 + " " + !isGear);
        // Example: FX-64 = 500 and FX-65 = 500 on a gearless drive write FX-11 = 3; if either is
        // 0, or the drive has a gearbox, nothing is written and FX-11 keeps its read value.
        if (valueFX64 != 0 && valueFX65 != 0 && !isGear) {
            patternParam.setShowValue("3");
            // Uses writeParaCommand rather than the toast variant, and updates the disabled FX-11
            // row in the reply callback.
            sendUtils.writeParaCommand(patternParam, packet -> {
                list3_4.get(1).setTime(patternParam.getShowValue());
                box3.recycleList4();
            });
        }
    }

    private void initBox4QuickList() {
        UILog.wTag(TAG, "initBox4QuickList");
        box4QuickParas0 = new ArrayList<>();
        // Four rows in button order, each pairing an F2-10 value with an FX-63 value;
        // String.valueOf turns them into strings such as "0.21" and "5.0".
        List<List<Double>> list = Arrays.asList(Arrays.asList(0.21, 5.0),
                Arrays.asList(0.4, 10.0),
                Arrays.asList(0.6, 15.0),
                Arrays.asList(0.8, 20.0));
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put(ParaCommand.ParamType.F2_10.getValue(), String.valueOf(list.get(i).get(0)));
            map.put(ParaCommand.ParamType.FX_63.getValue(), String.valueOf(list.get(i).get(1)));
            box4QuickParas0.add(map);
        }
        UILog.wTag(TAG, "initBox4QuickList: " + box4QuickParas0.toString());
    }

    /**
     * 整梯调试：
     * F1-16 零速设置，F2-10、FX-63 预设值
     */
    private void initBox4() {
        box4 = view.findViewById(R.id.my_box4);
        box4.updateTitle1(getString(LiftMbTypeUtils.isSyncMB(getContext()) ? R.string.motor_sync : R.string.motor_asyn));
        // The sync and async buttons write F1-16 zero-speed values through setZeroSpeed.
        box4.setSyncAsynBtnListener(this::setZeroSpeed);

        box4.getQuickBtnsLay().setBtnClickListener(this::setBox4QuickPara);

        // list4 is a fixed-size singleton; dealStep4 and setZeroSpeed update its only row.
        list4 = Collections.singletonList(new BoxItem(ParaCommand.ParamType.F1_16.getValue(), paramMap.get(ParaCommand.ParamType.F1_16.getValue())));
        box4.initRecycler1(list4, item -> showInputDialog(box4.getAdapter1(), item));
    }

    /**
     * 写入 F2-10、FX-63 的预设值
     * @param index 预设值索引
     */
    private void setBox4QuickPara(int index) {
        UILog.wTag(TAG, "setBox4QuickPara: " + index);
        // index picks one of the four box4QuickParas0 rows.
        Map<String, String> map = box4QuickParas0.get(index);
        // Entries come from a HashMap, so F2-10 and FX-63 may be written in either order; a
        // missing pattern ends the loop after any earlier entry was already sent.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            PatternParam patternParam = paramMap.get(entry.getKey());
            if (patternParam == null) return;
            UILog.wTag(TAG, "setBox4QuickPara：" + map.toString() + " " + patternParam.getCode());
            patternParam.setShowValue(entry.getValue());
            sendUtils.writeParaCommandToast(patternParam);
        }
    }

    //下一步按钮
    public void next(View view) {
        //如果已经是最后一页
        if (layIndex >= list.size() - 1) {
            ToastUtils.show(R.string.shared_last_tip);
            return;
        }
        // On step 1 the first press moves box1 from the acceleration side to the deceleration side
        // instead of leaving the step; next goes on to step 2 only from the right side.
        if (layIndex == 1 && box1.isLeft()) {
            box1.change(false);
            return;
        }
        //将当前页参数设置成false
        list.get(layIndex).setChecked(false);
        boxList.get(layIndex).setVisibility(View.GONE);
        // The old box is hidden and the new one shown, keeping layIndex, the checked title and the
        // visible box in step.
        layIndex++;
        list.get(layIndex).setChecked(true);
        boxList.get(layIndex).setVisibility(View.VISIBLE);
        stepAdapter.notifyDataSetChanged();

        // Reads the parameters of the newly shown step.
        dealStepStatus();
    }

    //上一步按钮
    public void pre(View view) {
        //如果已经是第一页
        if (layIndex <= 0) {
            ToastUtils.show(R.string.shared_first_tip);
            return;
        }
        // Same steps as next but without the box1 side check, so pre leaves step 1 from either
        // side.
        list.get(layIndex).setChecked(false);
        boxList.get(layIndex).setVisibility(View.GONE);
        layIndex--;
        list.get(layIndex).setChecked(true);
        boxList.get(layIndex).setVisibility(View.VISIBLE);
        stepAdapter.notifyDataSetChanged();

        dealStepStatus();
    }

    /**
     * F1-16 零速设置：左侧按钮写入1，右侧按钮写入5
     * @param isLeft 布尔值
     */
    private void setZeroSpeed(boolean isLeft) {
        String value = isLeft ? "1" : "5";
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F1_16.getValue());
        // Goes through writePara so the F1-16 row shows the new value once the write replies.
        writePara(list4.get(0), box4.getAdapter1(), value, patternParam);
    }

    private void dealStepStatus() {
        UILog.iTag(TAG, "处理当前步骤--" + layIndex);
        // The next button's visibility is updated even with no device connected; only the reads
        // are skipped.
        updateNext();
        if (!DeviceServiceUtils.deviceConnect()) return;
        // layIndex selects the step reader; any index outside 0–4 does nothing.
        switch (layIndex) {
            case 0:
                dealStep0();
                break;
            case 1:
                dealStep1();
                break;
            case 2:
                dealStep2();
                break;
            case 3:
                dealStep3();
                break;
            case 4:
                dealStep4();
                break;
            default:
                break;
        }
    }

    private void updateNext() {
        // With five steps, next is hidden on layIndex 4 and shown on 0–3.
        boolean isLast = layIndex >= list.size() - 1;
        int visibility = !isLast ? View.VISIBLE : View.GONE;
        mNextTv.setVisibility(visibility);
    }

    /**
     * 整梯调试-上下行力矩调试界面处理情况
     */
    private void dealStep0() {
        UILog.wTag(TAG, "dealStep0: " + list0.toString());
        readStep0ItemParas(); // 读取上下行力矩调试参数
        readStep0Smooth0Para();   // 读取处理平滑启梯设置
    }

    /**
     * 整梯调试-速度曲线调度界面处理情况
     */
    private void dealStep1() {
        UILog.wTag(TAG, "dealStep1: " + list1.toString());
        // Reads whichever side list1 currently holds.
        readBox1Or2Para(list1, box1); // 读取速度曲线调试参数
    }

    private void dealStep2() {
        UILog.wTag(TAG, "dealStep2: " + list2.toString());
        // Reads whichever side list2 currently holds.
        readBox1Or2Para(list2, box2);
    }

    /**
     * 整梯调试-启动，平层，抱闸参数，进平层力矩界面处理情况
     */
    private void dealStep3() {
        UILog.wTag(TAG, "dealStep3");
        // The four row groups are requested first and then F5-03; dealStep3ParaFX11 runs from the
        // F5-03 reply and uses list3_3's times.
        readStep3ItemParas(list3_1); // 读取启动，平层，抱闸参数，进平层力矩界面参数
        readStep3ItemParas(list3_2);

        readStep3ItemParas(list3_3);
        readStep3ItemParas(list3_4);
        readStep3ParaF503();

        // This is called on every visit to step 3, but it requests F5-01/02/04 only on non-sync
        // visits until the presets are built.
        initBox3Quick2List();
    }

    private void dealStep4() {
        PatternParam patternParam = paramMap.get(ParaCommand.ParamType.F1_16.getValue());
        sendUtils.readParaCommand(patternParam, packet -> {
            // The reply is decoded through the pattern and stored as the only list4 row's time
            // before box4 refreshes.
            String showValue = patternParam.getShowValue(packet.mData);
            list4.get(0).setTime(showValue);
            box4.recycleList1();
        });
    }

    // 读取列表第一项输入框的内容
    private void changeLevelingPara(RecyclerView mRecyclerView, PatternParam pattern, ComfortParam2 item) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // findViewByPosition returns null when position 0 is not laid out, so the first row must
        // be on screen for the lookup of edit_tv.
        View firstView = layoutManager.findViewByPosition(0);
        EditText angle = firstView.findViewById(R.id.edit_tv);
        angle.getText();
    }

    @Override
    protected void refresh(View view) {
        super.refresh(view);
        // A refresh re-runs the current step's reads and updates the next button.
        dealStepStatus();
    }
}

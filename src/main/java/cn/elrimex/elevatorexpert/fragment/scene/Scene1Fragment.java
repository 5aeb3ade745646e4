/*
 * Shows the first diagnostic scene: fixed boxes of safety-circuit inputs, a three-column grid of
 * wiring-drawing entries that each open an image dialog, and a parameter read sent to the device.
 * Layout setup happens once in onCreateView through initViews. Every onStart checks the
 * DataPattern parameter map and, when it is present, queues a READ_PARAMETERS command through the
 * DeviceService singleton; the reply is only logged. A main-looper Handler logs incoming status
 * messages.
 */
package cn.elrimex.elevatorexpert.fragment.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.adapter.PaperAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.component.MyBoxView;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.component.dialog.MyPaperDialog;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.entity.Paper;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Scene1Fragment extends BaseFragment {
    /**
     * Message what-code handled by Scene1Handler's switch.
     */
    private static final int UPDATE_All_STATUS = 1;
    private static final String TAG = "Scene1Fragment";
    /**
     * Singleton device service; commands are handed to its queue rather than sent directly.
     */
    private final DeviceService bleDeviceService = DeviceService.getInstance();
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    private View view;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread, where page updates are
     * allowed.
     */
    private final Handler Scene1Handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UILog.wTag(TAG, "接收到Scene1Handler消息--" + msg.what + " " + msg.obj);
            // Messages without a payload are logged and then dropped before the hex parse, which
            // calls toString on obj.
            if (msg.obj == null) {
                return;
            }
            // The payload's string form is parsed as hex for every non-null message, whatever its
            // what code.
            Packet.convertHEXString2bytes(msg.obj.toString());
            // Only UPDATE_All_STATUS has a case, and it just logs; other codes pass through with
            // no effect.
            switch (msg.what) {
                case UPDATE_All_STATUS:
                    UILog.wTag(TAG, "刷新所有状态");
                    break;
            }
            // 根据消息类型来更新页面
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Scene1Fragment.
     */
    // TODO: Rename and change types and number of parameters
    public static Scene1Fragment newInstance(String param1, String param2) {
        Scene1Fragment fragment = new Scene1Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_scene1, container, false);
        initViews();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every start, not just the first, so the parameter is read again each
        // time the fragment becomes visible.
        initScene1AllStatus();

    }

    private void initViews() {
        //1 安全回路输入
        MyBoxView boxView1 = view.findViewById(R.id.box_view1);
        List<BoxItem> list1 = new ArrayList<>();
        list1.add(new BoxItem("安全回路输入", "x29", 1, true));
        list1.add(new BoxItem("急停接触器反馈", "x13", 1, false));
        boxView1.initBoxViewRecycler(list1, BoxAdapter.BoxItemType.BOX_ITEM_1);
        /* 图纸列表 RecyclerView */
        RecyclerView paperRecycler = view.findViewById(R.id.paper_recycler);
        // Three columns fit the three drawing entries on one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // Nested scrolling is disabled so the grid does not run its own nested scroll inside the
        // page.
        paperRecycler.setNestedScrollingEnabled(false);
        paperRecycler.setLayoutManager(gridLayoutManager);
        List<Paper> papers = new ArrayList<>();
        // The same four image resources are passed to every drawing's dialog; only the title
        // differs, and it is taken from the clicked Paper.
        List<Integer> integers = Arrays.asList(R.mipmap.download_qr_code_zh,
                R.mipmap.head, R.mipmap.quxian2, R.mipmap.img_beautiful_scenery);
        // The lambda receives the clicked Paper, so each entry's dialog title uses its own text,
        // e.g. "(机房) 图纸".
        Paper paper = new Paper("机房", R.mipmap.paper1, p -> {
            showPaperDialog(p, integers);
        });
        papers.add(paper);
        Paper paper2 = new Paper("轿顶/轿厢", R.mipmap.paper2, p -> {
            showPaperDialog(p, integers);
        });
        papers.add(paper2);
        Paper paper3 = new Paper("底坑", R.mipmap.paper3, p -> {
            showPaperDialog(p, integers);
        });
        papers.add(paper3);
        paperRecycler.setAdapter(new PaperAdapter(papers, getActivity()));
        //3.其他
        MyBoxView boxView3 = view.findViewById(R.id.box_view3);
        List<BoxItem> list3 = new ArrayList<>();
        list3.add(new BoxItem("轿顶安全回路封线", "100-108", 2));
        list3.add(new BoxItem("底坑安全回路封线", "108-113", 2));
        list3.add(new BoxItem("机房安全回路封线", "113-114", 2));
        boxView3.initBoxViewRecycler(list3, BoxAdapter.BoxItemType.BOX_ITEM_1);
        //4.门锁接触器反馈（加输入类型）
        MyBoxView boxView4 = view.findViewById(R.id.box_view4);
        List<BoxItem> list4 = new ArrayList<>();
        list4.add(new BoxItem("门锁接触器反馈(加输入类型)", "x14", 1, true));
        boxView4.initBoxViewRecycler(list4, BoxAdapter.BoxItemType.BOX_ITEM_1);
    }

    /**
     * If the parameter map has not been loaded yet, the read is skipped and only an error is
     * logged; nothing retries until the next onStart.
     */
    private void initScene1AllStatus() {

        if (DataPattern.getInstance().getParaMap() == null) {
            UILog.eTag(TAG, "patternParamMap--Null");
            return;
        }
        initScene1Step1();
    }

    private void initScene1Step1() {
        // Looks up the F4_06 entry in the parameter map and encodes it as a read-parameter
        // payload; a missing key hands null to makeReadParaCommand.
        byte[] paramTypes = Packet.makeReadParaCommand((PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue()));
        // The callback receives the device's reply packet and only logs its data string.
        Packet command = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, paramTypes, packet -> {

            UILog.wTag(TAG, "获取有无急停接触器--" + packet.getAllDataStr());
        });
        // The command is queued rather than sent at once, so the reply arrives later through the
        // callback above.
        bleDeviceService.sendQueueCommand(command);
    }

    /**
     * Opens a single-button image dialog for one drawing entry; both button callbacks are empty,
     * so a press does nothing beyond what MyBaseDialog itself does.
     */
    private void showPaperDialog(Paper paper, List<Integer> resourceList) {
        new MyPaperDialog(getContext()).setResourseList(resourceList).setLeftBtmTitle("(" + paper.getText() + ") 图纸").setSingleBtn(true).setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
            }
        }).show();
    }


}

/*
 * Shows the function-configuration tab: parameter groups from config_parameter_group_names, where
 * groups whose code contains "FX" are disabled unless PwdConfig reports factory access, plus a
 * last entry that restores factory defaults. Tapping a group whose code contains "F" opens
 * ParamsSettingFragment through pwdConfig.toFragWithUser; tapping the last entry asks for
 * user-level authority, checks connection and lift state, confirms in a dialog and queues a
 * RESET_FACTORY_VALUE packet on DeviceService. The fragment subscribes to EventBus after its list
 * exists and unsubscribes in onDestroy; each onResume or CHECK_SUCCESS event re-evaluates the FX
 * entries, and a reply to the reset is shown as a toast.
 */
package cn.elrimex.elevatorexpert.fragment.params.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.ParamsAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.ParamsItem;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.eventBus.PwdConfigEvent;
import cn.elrimex.elevatorexpert.fragment.params.ParamsSettingFragment;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: Tab-功能配置
 */
public class ParamsTabSetFragment extends BaseFragment {

    private static final String TAG = "ParamsTabSetFragment";

    private View view;

    public static ParamsTabSetFragment newInstance() {
        ParamsTabSetFragment fragment_event = new ParamsTabSetFragment();
        Bundle bundle = new Bundle();
        fragment_event.setArguments(bundle);
        return fragment_event;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_params_tab_set, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initNormalList();
        initRecyclerView();
        // Registered after the list and adapter exist, because sticky events can be delivered at
        // once on registration and the handlers walk normalList and notify paramsAdapter.
        EventUtils.initEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies factory access on every return to the foreground, so the FX entries follow
        // PwdConfig's current state.
        dealCheckAuthoritySuccess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy");
        // Pairs with the registration in onViewCreated so no further events reach this fragment.
        EventUtils.unregisterEvent(this);
    }

    /**
     * Shared singletons: PwdConfig holds the authority checks, DeviceService the queue that
     * outgoing command packets go through.
     */
    private final PwdConfig pwdConfig = PwdConfig.getInstance();
    private final DeviceService deviceService = DeviceService.getInstance();

    private List<ParamsItem> normalList;

    private void initNormalList() {
        normalList = new ArrayList<>(32);

        String[] configParamsStrArr = getResources().getStringArray(R.array.config_parameter_group_names);

        for (String each : configParamsStrArr) {
            String[] splis = each.split(",");

            ParamsItem paramsItem = new ParamsItem().setName(splis[0]).
                    setCode(splis.length > 1 ? splis[1] : "").
                    setType(ParamsItem.ParamsItemType.ARROW);

            // Here any code containing "FX" is gated, while dealCheckAuthoritySuccess later
            // updates only codes exactly equal to "FX".
            if (splis.length > 1 && splis[1].contains("FX")) {
                boolean hasFactory = pwdConfig.hasFactory();
                paramsItem.setDisable(!hasFactory);
            }
            normalList.add(paramsItem);
        }
    }

    /**
     * Kept as a field so dealCheckAuthoritySuccess can refresh the list after enable states
     * change.
     */
    private ParamsAdapter paramsAdapter;

    private void initRecyclerView() {
        RecyclerView rv = view.findViewById(R.id.fragment_params_tab_set_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置适配器
        paramsAdapter = new ParamsAdapter(normalList, getActivity());
        paramsAdapter.setListener(this::dealClickItem);
        rv.setAdapter(paramsAdapter);
    }

    /**
     * 描述: 功能参数分组打开设置页面，最后一项为恢复出厂设置
     *
     * @param paramsItem the params item
     */
    private void dealClickItem(ParamsItem paramsItem) {
        String code = paramsItem.getCode();
        paramsItem.getType();
        // Any code containing an uppercase F, the FX group included, is treated as a settings
        // group and opened through the user-authority route.
        if (code.contains("F")) { //功能参数设置
            ParamsSettingFragment fragment = ParamsSettingFragment.newInstance(paramsItem.getName(), paramsItem.getCode());
            pwdConfig.toFragWithUser((MainActivity) getActivity(), fragment);

        } else {
            // Items without an F in their code reach here; only the item whose name equals the
            // last raw array entry starts a reset. That comparison only succeeds when the last
            // entry has no comma, since otherwise the name is just the part before it.
            String[] configParamsStrArr = getResources().getStringArray(R.array.config_parameter_group_names);
            if (TextUtils.equals(paramsItem.getName(), configParamsStrArr[configParamsStrArr.length - 1])) { //恢复出厂设置
                // Requires user-level authority; resumeFactorySet is passed as the callback of the
                // check.
                pwdConfig.checkPwdAuthority(getContext(), PwdConfig.Authority.USER, this::resumeFactorySet);
            }
        }
    }

    private void resumeFactorySet() {
        // Both guards return without a dialog when the device is not connected or parameter
        // setting is not currently allowed.
        if (!DeviceServiceUtils.deviceConnectToast())
            return;
        if (!LiftStatusNum.enableParaSetting())
            return;

        final MyDialogNormal myDialogNormal = new MyDialogNormal(getContext());
        myDialogNormal.setCenterContent(getString(R.string.param_resume_default_value)).
                setOnClickBottomListener(() -> {
                    //发送恢复出厂设置命令
                    Packet command = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, OperateCommand.RESET_FACTORY_VALUE, null);
                    UILog.iTag(TAG, "resumeFactorySet: " + command.getAllDataStr());
                    deviceService.sendQueueCommand(command);
                    myDialogNormal.dismiss();

                }).show();
    }


    //region EventBus

    /**
     * 描述: 从EventBus接收数据，用于更新界面
     *
     * @param mainEvent the main event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPwdConfigEventMsg(PwdConfigEvent mainEvent) {
        // Only CHECK_SUCCESS is acted on; because the subscription is sticky, an event posted
        // before registration is also received.
        switch ((PwdConfigEvent.PwdConfigMethod) mainEvent.methodName) {
            case CHECK_SUCCESS: {
                dealCheckAuthoritySuccess();
                break;
            }
            default:
                break;
        }
    }


    /**
     * Called from onResume and from the password-check event; both run after onViewCreated, so
     * normalList and paramsAdapter are already set.
     */
    private void dealCheckAuthoritySuccess() {
        UILog.wTag(TAG, "dealCheckAuthoritySuccess");
        for (ParamsItem item : normalList) {
            String code = item.getCode();
            if (TextUtils.equals(code, "FX")) {
                boolean hasFactory = pwdConfig.hasFactory();
                item.setDisable(!hasFactory);
                UILog.iTag(TAG, "dealCheckAuthoritySuccess: " + item.toString());
                // Notifies inside the loop, once per matching FX item, after its enabled state is
                // updated.
                paramsAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * 描述: 从EventBus接收数据，用于更新界面
     *
     * @param mainEvent the main event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onOperateEventMsg(OperateEvent mainEvent) {
        UILog.iTag(TAG, "接到OperateEvent事件--" + mainEvent.toString());
        if (mainEvent.methodName == OperateEvent.OperateMethod.DEAL_OPERATE_RETURN) {
            // Reply layout read here: bytes 0-1 form rtnCode, byte 2 failReason, bytes 3-4
            // operCode, so the payload must hold at least five bytes.
            byte[] datas = mainEvent.packet.mData;
            int rtnCode = DataUtil.getInt(new byte[]{datas[0], datas[1]});
            byte failReason = datas[2];
            int operCode = DataUtil.getInt(new byte[]{datas[3], datas[4]});
            // Compares the two-byte rtnCode with RESET_FACTORY_VALUE converted the same way, so
            // only replies to the reset request are handled.
            if (rtnCode == DataUtil.getInt(OperateCommand.RESET_FACTORY_VALUE)) { //恢复出厂设置
                dealResumeFactorySet(failReason);
            }
        }
    }

    private void dealResumeFactorySet(byte failReason) {
        UILog.wTag(TAG, "dealResumeFactorySet: " + failReason);
        // Value 2 shows the success message, 3 and 4 show the two failure messages, and any other
        // value shows nothing.
        switch (failReason) {
            case 2:
                ToastUtils.show(getString(R.string.param_resume_default_value_success));
                break;
            case 3:
                ToastUtils.show(getString(R.string.param_resume_default_value_failure_elevator_board));
                break;
            case 4:
                ToastUtils.show(getString(R.string.param_resume_default_value_failure_inverter));
                break;
            default:
                break;
        }

    }


    //endregion EventBus

    private void initViews() {

    }


}

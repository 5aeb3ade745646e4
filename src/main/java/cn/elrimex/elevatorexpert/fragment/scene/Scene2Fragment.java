package cn.elrimex.elevatorexpert.fragment.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.MyErrorBoxView;
import cn.elrimex.elevatorexpert.entity.LiftError;

/**
 * Fragment that shows a fixed sample error, ER02, and toggles between the error and no-error
 * layouts on refresh.
 */
public class Scene2Fragment extends BaseFragment {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    private boolean isError = true;
    private MyErrorBoxView myErrorBoxView;
    private ConstraintLayout hasErrorLay, noErrorLay;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Scene2Fragment.
     */
    // TODO: Rename and change types and number of parameters
    public static Scene2Fragment newInstance(String param1, String param2) {
        Scene2Fragment fragment = new Scene2Fragment();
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
        View inflate = inflater.inflate(R.layout.fragment_scene2, container, false);
        // These lookups must come before initView, which fills myErrorBoxView.
        hasErrorLay = inflate.findViewById(R.id.has_error_lay);
        noErrorLay = inflate.findViewById(R.id.no_error_lay);
        myErrorBoxView = inflate.findViewById(R.id.my_error_box);
        initView();
        return inflate;
    }

    private void initView() {
        // The error is built from constants here and not read from the device.
        LiftError liftError = new LiftError();
        liftError.setErrorCode("ER02");
        liftError.setErrorMeaning("运行过程中门锁断开");
        liftError.setChildCode("01");
        liftError.setErrorDetail("电梯运行过程中门锁接触器反馈点断开，请检测门锁接触器反馈点接线是否稳定");
        liftError.setResetMethod("门锁闭合后，故障会自动复位。需要断电并重新上电后，故障可以复位/需要在检修模式下同时按住慢上和慢下按钮5秒，故障可以复位");
        myErrorBoxView.initViews(liftError);
    }

    @Override
    protected void refresh(View view) {
        super.refresh(view);
        // isError starts true, so the first refresh shows the no-error layout, the second shows
        // the error layout again, and so on.
        isError = !isError;
        // INVISIBLE rather than GONE keeps the hidden layout's space in the parent.
        hasErrorLay.setVisibility(isError ? View.VISIBLE : View.INVISIBLE);
        noErrorLay.setVisibility(isError ? View.INVISIBLE : View.VISIBLE);
    }
}

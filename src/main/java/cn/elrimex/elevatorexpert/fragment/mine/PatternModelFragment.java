/*
 * Shows the template settings screen. onCreateView inflates the layout, and once the view exists
 * initView finds the list, the description text and the set button. Taps on the button are passed
 * to setPatternModel with the clicked view.
 */
package cn.elrimex.elevatorexpert.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.logs.UILog;

/**
 * 模板设置类
 */

public class PatternModelFragment extends BaseFragment {


    private static final String TAG = "PatternModelFragment";

    /**
     * Kept from onCreateView; initView reads this field instead of the onViewCreated parameter,
     * but both refer to the same inflated view.
     */
    private View view;

    private RecyclerView patternModelRv;
    private TextView mDescTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_pattern_model, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookups run in onViewCreated, after onCreateView has returned the inflated layout,
        // so the child views already exist.
        initView();
    }

    private void initView() {
        patternModelRv = view.findViewById(R.id.pattern_model_recycler);
        mDescTv = view.findViewById(R.id.pattern_model_desc);
        Button setBtn = view.findViewById(R.id.pattern_model_set);
        // The lambda passes the clicked button itself to setPatternModel, not the root view.
        setBtn.setOnClickListener(v -> setPatternModel(v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.wTag(TAG, "onDestroy");
    }

    private void setPatternModel(View view) {
    }


}

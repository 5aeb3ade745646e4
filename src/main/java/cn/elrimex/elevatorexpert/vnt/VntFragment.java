/*
 * Hosts the vnt_fragment layout and hands its view and activity to a VntContext, which does the
 * screen's work. A new VntContext is built and initialised each time the view is created, and any
 * previous one is torn down first. The last one is torn down when the fragment is destroyed.
 */
package cn.elrimex.elevatorexpert.vnt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;

public class VntFragment extends BaseFragment {
    private static final String TAG = "VntFragment";
    private View view;
    private VntContext vntContext;
    /**
     * Passed to VntContext.init. It stays false when the no-argument constructor is used, which is
     * also the one Android uses when it recreates the fragment.
     */
    private boolean isTest;

    public VntFragment(){

    }
    public VntFragment(boolean isTest){
        this.isTest = isTest;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vnt_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConstraintLayout layoutMain = (ConstraintLayout)view.findViewById(R.id.layoutMain);
        // Setting a listener makes the layout clickable, so taps land on it rather than on views
        // behind it.
        layoutMain.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Consumes taps on the main layout
            }
        });
        if (vntContext != null) {
            vntContext.onDestroy();
        }
        vntContext = new VntContext(view, getActivity());
        vntContext.init(isTest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        vntContext.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityResult","onActivityResult:"+resultCode);


    }



}

/*
 * Hosts the noise screen. It inflates the layout and hands the created view to a new
 * VntNoiseContext, which does all the chart and recording work, then forwards resume, pause and
 * destroy to that context.
 */
package cn.elrimex.elevatorexpert.vnt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;

public class VntNoiseFragment extends BaseFragment {
    private static final String TAG = "VntFragment";
    private View view;
    private VntNoiseContext vntContext;

    public VntNoiseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vnt_noise_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConstraintLayout layoutMain = view.findViewById(R.id.layoutMain);
        // The empty listener makes the root clickable, so taps on its empty areas are consumed
        // there instead of reaching views behind it.
        layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // When the view is rebuilt, the previous context is shut down first, so its wake lock and
        // recorder do not keep running alongside the new one.
        if (vntContext != null) {
            vntContext.onDestroy();
        }
        vntContext = new VntNoiseContext(view, getActivity());
        vntContext.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes onViewCreated has already created vntContext.
        vntContext.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        vntContext.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        vntContext.onDestroy();
    }
}

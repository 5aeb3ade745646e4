/*
 * Hosts a noise-measurement screen whose layout, view ids and behaviour come from AudioContext.
 * The fragment inflates the layout that AudioContext names, creates the AudioContext once the view
 * exists, routes touches on its container to it, and forwards resume, pause and destroy, showing a
 * tip dialog when AudioContext calls back.
 */
package cn.elrimex.elevatorexpert.vnt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.elrimex.audio.AudioContext;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;

public class VntAudioFragment extends BaseFragment {

    private static final String TAG = "VntFragment";
    private View view;
    private AudioContext audioContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId = AudioContext.getLayoutId();
        // The view is inflated without attaching; the container adds it.
        view = inflater.inflate(layoutId, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int viewId = AudioContext.getViewId();
        LinearLayout viewById = view.findViewById(viewId);
        // The empty click listener marks the container clickable while doing nothing on click.
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //空实现，仅拦截点击
            }
        });
        viewById.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // audioContext is assigned a few lines below, and touches are delivered on the
                // main thread after onViewCreated returns, by which time it is set. Returning true
                // here keeps the event from reaching the click listener.
                return audioContext.onTouchEvent(motionEvent);
            }
        });
        // AudioContext calls back through this listener to show the noise tip in a single-button
        // dialog.
        audioContext = new AudioContext(view, getActivity(), new AudioContext.Listener() {
            @Override
            public void call() {

                showTipDialog();
            }
        });
        audioContext.init();
        audioContext.setTitle(getString(R.string.tool_vnt_noise));
    }

    private void showTipDialog() {
        new MyDialogNormal(getContext()).setLeftContent(getString(R.string.noise_tip)).setSingleBtn(true).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This and the resume and pause forwards rely on onViewCreated having created
        // audioContext.
        audioContext.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        audioContext.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        audioContext.onPause();
    }
}

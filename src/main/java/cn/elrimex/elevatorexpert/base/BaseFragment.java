/*
 * Gives screen fragments shared behaviour on top of the RxLifecycle fragment: sliding open and
 * close transitions, a spin on an optional refresh button, toasts, and a progress HUD built on
 * demand. onCreate stores a weak reference to the fragment, and fragmentDestroy checks it to tell
 * whether the fragment is still attached to an activity. onViewCreated wires the refresh button
 * and then builds the HUD, so the fragment must already be attached at that point.
 */
package cn.elrimex.elevatorexpert.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.DraggingButton;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.lang.ref.WeakReference;

public class BaseFragment extends RxFragment {
    /**
     * Set in onCreate; until then it is null and fragmentDestroy reports true.
     */
    public WeakReference<BaseFragment> weakReference;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weakReference = new WeakReference<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A layout without a view of this id gets no refresh handler; a subclass can override
        // refresh to add work on top of the spin.
        DraggingButton refreshImg = view.findViewById(R.id.refresh_img);
        if (refreshImg != null) {
            refreshImg.setOnClickListener(this::refresh);
        }
        createLoading();
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Offsets are fractions of the fragment's own width. On open, the entering fragment slides
        // in from the right (1 to 0) while the leaving one slides out to the left (0 to -1); on
        // close, both directions are reversed. Any other transit gets a zero-distance translation,
        // so the method never returns null and every transition lasts 300 ms.
        Animation animation = null;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
            }
        } else if (FragmentTransaction.TRANSIT_FRAGMENT_CLOSE == transit) {
            if (enter) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);

            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
            }
        }
        if (animation == null) {
            animation = new TranslateAnimation(0, 0, 0, 0);
        }
        animation.setDuration(300);
        return animation;
    }

    protected void refresh(View view) {
        // Fill-after keeps the view at the animation's last frame instead of snapping back when it
        // ends.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.xuanzhan);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public void displayToast(String msg) {
        ToastUtils.show(msg);
    }

    private KProgressHUD kProgressHUD;

    /**
     * A second call keeps the existing HUD. requireActivity throws IllegalStateException when the
     * fragment has no activity. The user can cancel the HUD, so callers cannot assume it stays up
     * until loadingDismiss.
     */
    protected void createLoading() {
        if (kProgressHUD != null) {
            return;
        }
        kProgressHUD = KProgressHUD.create(requireActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    public void loadingShow() {
        if (kProgressHUD == null) {
            createLoading();
        }
        kProgressHUD.show();
    }

    /**
     * The label stays on the shared HUD and still shows on later loadingShow() calls without a
     * message, because nothing clears it.
     */
    protected void loadingShow(String msg) {
        if (kProgressHUD == null) {
            createLoading();
        }
        kProgressHUD.setLabel(msg).show();
    }

    /**
     * Does nothing if the HUD was never built.
     */
    public void loadingDismiss() {
        if (kProgressHUD == null) {
            return;
        }
        kProgressHUD.dismiss();
    }

    public boolean fragmentDestroy() {
        return weakReference == null || weakReference.get() == null || !weakReference.get().isAdded() || weakReference.get().getActivity() == null;
    }

    public boolean enableBack(){
        return true;
    }
}

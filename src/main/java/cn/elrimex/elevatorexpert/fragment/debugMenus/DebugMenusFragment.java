/*
 * Builds a short menu of PDF user guides and opens the chosen one inside the app. onCreateView
 * inflates the layout and then calls initRecycler, which fills a vertical RecyclerView with two
 * MineItem rows. Each row's click handler picks a Chinese or English asset path and pushes a
 * PdfFragment for it onto the host MainActivity.
 */
package cn.elrimex.elevatorexpert.fragment.debugMenus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.MineItemAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.entity.MineItem;
import cn.elrimex.elevatorexpert.util.MultiLanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugMenusFragment extends BaseFragment {
    private static final String TAG = "DebugMenusFragment";

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_debug_menus, container, false);
        initRecycler();
        return view;
    }

    private void initRecycler(){
        RecyclerView recyclerView = view.findViewById(R.id.menu_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<MineItem> mineItemList;
        mineItemList = new ArrayList<>(32);
        // The locale is read once while the list is built, and both click lambdas capture this
        // value, so a later language change only shows once the view is recreated.
        boolean small_use_zh = MultiLanguageUtils.appLocalLangIsSimpleZH(getActivity());
        mineItemList.add(new MineItem(R.mipmap.pdf, getString(R.string.mine_user_guide_small), 0, mineItem -> {
            // A click that arrives after the fragment has detached finds getActivity() null and is
            // ignored; otherwise the host must be a MainActivity, or the cast below throws.
            if (getActivity()==null) return;
            String localPDFPath = small_use_zh ? "pdf/BL6_SMALL_KEYPAD_ZH.pdf":
                    "pdf/BL6_SMALL_KEYPAD_EN.pdf";
            //使用activity打开
            ((MainActivity) getActivity()).addFrag(PdfFragment.newInstance(localPDFPath));
        }));
        // Both rows use the same captured locale flag, so the two guides always open in the same
        // language.
        mineItemList.add(new MineItem(R.mipmap.pdf, getString(R.string.mine_user_guide), 0, mineItem -> {
            if (getActivity()==null) return;
            String localPDFPath = small_use_zh ? "pdf/BL6_ZH.pdf":
                    "pdf/BL6_EN.pdf";
            //使用activity打开
            ((MainActivity) getActivity()).addFrag(PdfFragment.newInstance(localPDFPath));
        }));
        // Rows are shown in the order they were added to the list: the small-keypad guide first,
        // then the full guide.
        MineItemAdapter mineItemAdapter = new MineItemAdapter(mineItemList, getActivity());
        recyclerView.setAdapter(mineItemAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

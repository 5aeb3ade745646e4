/*
 * Fragment that lists lift archives and reloads them each time it starts, so changes made on the
 * detail page show up after returning. A refresh fetches the archives through LiftCheckUtil. On a
 * background thread it pairs each archive with its last report time from
 * LiftCheckReportRepository, then posts the new rows to the UI thread into docItemList, which
 * backs the adapter. Tapping a row opens that archive's report list. A row's button offers edit or
 * delete. Delete removes the server record, then the local folder, and reloads the list.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheckdoc;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.ItemAdapter;
import cn.elrimex.elevatorexpert.adapter.liftcheckdoc.AdapterLiftCheckDoc;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSelector;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDoc;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocItem;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocListResult;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.LiftCheckUtil;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 电梯档案列表
 *
 */
public class LiftCheckDocListFragment extends BaseFragment {
    //日志标签
    private static final String TAG = "LiftCheckDocListFragment";

    /** 电梯档案列表项 */
    private final List<LiftCheckDocItem> docItemList = new ArrayList<>();

    /** 数据适配器 */
    private AdapterLiftCheckDoc mDocAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lift_check_doc_list,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, including the return from the detail page or the report list.
        updateUIData();
    }

    /**
     * 初始化页面
     * @param view 主视图
     */
    private void initView(View view) {
        //新建电梯档案
        AppCompatButton bt = view.findViewById(R.id.lift_check_doc_add);
        bt.setText("+ " + getString(R.string.lc_add_doc));
        bt.setOnClickListener(this::onAddDocClick);

        //初始化列表项
        initRv(view);
    }

    /**
     * 新建电梯档案
     */
    private void onAddDocClick(View v) {
        ((MainActivity)requireActivity()).addFrag(LiftCheckDocDetailFragment.newInstance(null));
    }

    /**
     * 初始化RecyclerView
     * @param view 页面
     */
    private void initRv(View view) {
        RecyclerView rv = view.findViewById(R.id.lift_check_doc_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        // docItemList is final and is only refilled in place by dealResult; it is never
        // reassigned.
        mDocAdapter = new AdapterLiftCheckDoc(docItemList,getContext());
        // A row tap opens the report list for that row's archive.
        mDocAdapter.setListener(liftDoc-> ((MainActivity)requireActivity()).addFrag(LiftCheckReportListFragment.newInstance(liftDoc.getLiftCheckDoc())));
        // The row's button opens the edit/delete selector.
        mDocAdapter.setBtnListener(this::showMoreDialog);
        rv.setAdapter(mDocAdapter);
    }

    /**
     * 更新数据
     */
    private void updateUIData() {
        loadingShow();
        LiftCheckUtil.requestLiftDocList(getContext(),new BaseObserver<LiftCheckDocListResult>() {
            @Override
            public void onSuccess(LiftCheckDocListResult liftCheckDocListResult) {
                // A null result or null list shows an empty-data toast and leaves the current rows
                // unchanged.
                if (liftCheckDocListResult==null||liftCheckDocListResult.getList()==null) {
                    ToastUtils.show(R.string.xui_tip_empty_message);
                } else {
                    // Building the rows runs off the main thread. UI changes are posted back with
                    // runOnUiThread.
                    new Thread(()->{
                        dealResult(liftCheckDocListResult.getList());
                        // This runs after dealResult has posted its own update, and notifies and
                        // dismisses once more.
                        XUtil.runOnUiThread(()->{ mDocAdapter.notifyDataSetChanged();loadingDismiss();});
                    }).start();
                }
                // This dismiss runs right after the thread starts, so the indicator can close
                // before the rows arrive.
                loadingDismiss();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                e.printStackTrace();
                loadingDismiss();
            }
        });
    }

    /**
     * 处理里边条目
     * @param list 条目
     */
    private void dealResult(List<LiftCheckDoc> list) {
        List<LiftCheckDocItem> items = new ArrayList<>();

        // The map is keyed by path strings and is fetched once for each refresh.
        Map<String, Long> lastMap = LiftCheckReportRepository.getLastReportTimeMap();
        for (LiftCheckDoc liftDoc:list) {
            String liftCheckDocPath = FilePath.buildLiftCheckDoc(liftDoc.getId());
            // A trailing slash is removed before the lookup; for example, "a/b/" is looked up as
            // "a/b".
            if (liftCheckDocPath.endsWith("/")) {
                liftCheckDocPath = liftCheckDocPath.substring(0,liftCheckDocPath.length()-1);
            }
            // An archive with no map entry gets a null time and is still listed.
            Long modTime = lastMap.get(liftCheckDocPath);
            Log.i(TAG, "dealResult: " + liftCheckDocPath + " " + modTime);
            items.add(new LiftCheckDocItem(liftDoc,modTime));
        }
        // The list is cleared and refilled on the UI thread. The adapter is notified in the same
        // step.
        XUtil.runOnUiThread(()->{
            docItemList.clear();
            docItemList.addAll(items);
            mDocAdapter.notifyDataSetChanged();
        });
    }

    /**
     * 显示编辑删除档案弹框
     * @param liftCheckDocItem 电梯档案列表项
     */
    private void showMoreDialog(LiftCheckDocItem liftCheckDocItem) {
        // The selector has two entries. Position 0 is edit, and any other position goes to the
        // delete confirmation.
        MyDialogSelector dialog = new MyDialogSelector<>(getContext(),ItemAdapter.class);
        dialog.setList(Arrays.asList(getString(R.string.shared_edit),getString(R.string.shared_delete))).setCenterTitle(getString(R.string.shared_tip)).setHideBottomButtons(true).show();
        ItemAdapter it = (ItemAdapter) dialog.getAdapter();
        it.setItemListener(pos->{
            if (pos==0) {
                //编辑档案
                ((MainActivity)requireActivity()).addFrag(LiftCheckDocDetailFragment.newInstance(liftCheckDocItem.getLiftCheckDoc()));
            } else {
                //删除档案
                new MyDialogNormal(getContext())
                        .setCenterContent(getString(R.string.lc_delete_doc_tip))
                        .setOnClickBottomListener(()->dealDeleteDoc(liftCheckDocItem)).show();

            }

            // The selector closes after either choice. The delete confirmation is a separate
            // dialog.
            dialog.dismiss();
        });
    }

    /**
     * 删除电梯档案以及里边文件夹
     */
    private void dealDeleteDoc(LiftCheckDocItem liftCheckDocItem) {
        loadingShow();
        // The id is read once and used for both the server request and the local folder path.
        final long id = liftCheckDocItem.getLiftCheckDoc().getId();
        LiftCheckUtil.requestDeleteLiftDoc(getContext(), id, new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                //删除文件夹
                boolean result = FileUtils.deleteFile(FilePath.getLiftCheckDocPath(id));

                //结果调整
                if (result) {
                    // The list reloads only if the local folder was deleted. If that deletion
                    // fails, the server record is already gone, but the rows stay until the next
                    // refresh.
                    ToastUtils.show(R.string.shared_file_delete_success);
                    updateUIData();
                } else {
                    ToastUtils.show(R.string.shared_file_delete_fail);
                }

                loadingDismiss();
          }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                e.printStackTrace();
                loadingDismiss();
                // If the server request fails, the local folder is left as it is.
                ToastUtils.show(R.string.shared_file_delete_fail);
            }
        });
    }
}

/*
 * Wraps an inflated Bluetooth picker panel: a device list, connect and search buttons, a close
 * icon and a scan spinner. After inflation the host calls setButtonListener and initBLERecycler.
 * It then pushes scan results through resetRecycler or clearRecycler and toggles the spinner
 * around a scan. Button clicks go to the BLEViewButtonListener, while list item clicks go to the
 * adapter's own listener.
 */
package cn.elrimex.elevatorexpert.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BLEViewAdapter;
import cn.elrimex.elevatorexpert.entity.Bluetooth;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BLEView extends LinearLayout {

    private Context context;
    private RecyclerView bleRecycler;
    private TextView connectTv;
    private TextView searchTv;
    private ImageView closeIv;
    private AVLoadingIndicatorView scanLoadingAv;
    /**
     * Final, and handed to the adapter once in initBLERecycler; updates clear and refill this same
     * list rather than replace it.
     */
    private final List<Bluetooth> bleList = new ArrayList<>();
    private BLEViewAdapter mBLEViewAdapter;
    private BLEViewButtonListener listener;

    public BLEView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates ble_view and wires the clicks. It is the one used when the
     * view is inflated from XML, and inflation must come before the findViewById calls.
     */
    public BLEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ble_view, this);
        bleRecycler = (RecyclerView) findViewById(R.id.ble_recycler);
        connectTv = (TextView) findViewById(R.id.connect_tv);
        searchTv = (TextView) findViewById(R.id.search_tv);
        closeIv = (ImageView) findViewById(R.id.ble_close_iv);
        scanLoadingAv = (AVLoadingIndicatorView) findViewById(R.id.scan_loading);
        initListener();
    }

    public BLEView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The listener is set after construction, so it is looked up on each click
    private void initListener() {
        connectTv.setOnClickListener(view -> {
            if (getButtonListener() != null) getButtonListener().connect();
        });
        searchTv.setOnClickListener(view -> {
            if (getButtonListener() != null) getButtonListener().search();
        });
        closeIv.setOnClickListener(view -> {
            if (getButtonListener() != null) getButtonListener().close();
        });
    }

    /**
     * Must run before clearRecycler or resetRecycler, since both call through mBLEViewAdapter,
     * which stays null until here.
     */
    public void initBLERecycler(BLEViewAdapter.OnItemClickListener itemClickListener) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        bleRecycler.setLayoutManager(layoutManager);
        mBLEViewAdapter = new BLEViewAdapter(bleList);
        mBLEViewAdapter.setOnItemClickListener(itemClickListener);
        bleRecycler.setAdapter(mBLEViewAdapter);
    }

    /**
     * Empties the list and also resets the adapter's per-item state, so no stale selection carries
     * over into a new scan.
     */
    public void clearRecycler() {
        bleList.clear();
        mBLEViewAdapter.clearItemStatus();
        mBLEViewAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the entries of the given list into bleList; a null list throws from addAll.
     */
    public void resetRecycler(List<Bluetooth> list) {
        bleList.clear();
        bleList.addAll(list);
        mBLEViewAdapter.notifyDataSetChanged();
    }

    public void hideScanLoading() {
        scanLoadingAv.hide();
    }

    public void showScanLoading() {
        scanLoadingAv.show();
    }


    public BLEViewButtonListener getButtonListener() {
        return listener;
    }

    public void setButtonListener(BLEViewButtonListener listener) {
        this.listener = listener;
    }

    public interface BLEViewButtonListener {
        void connect();
        void search();
        void close();
    }
}

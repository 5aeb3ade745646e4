/*
 * Shows a web page inside a WebView. onCreateView inflates the layout, and initWebView configures
 * the view and loads the fixed URL. Links followed inside the page load in the same WebView
 * instead of being passed to another app.
 */
package cn.elrimex.elevatorexpert.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.logs.UILog;

public class MonitorFragment extends BaseFragment {

    private static final String TAG = "MineFragment";
    private static final String URL = "https://monitor.example/#/m_login";

    private View view;

    /**
     * Both parameters are ignored and an empty Bundle is attached, so instances made here carry no
     * arguments.
     */
    public static MonitorFragment newInstance(String param1, String param2){
        MonitorFragment fragment = new MonitorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The returned arguments are neither stored nor read.
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monitor, container, false);
        initWebView();
        return view;
    }

    private void initWebView() {
        final WebView webView = view.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();

        // JavaScript and DOM storage are enabled so the page can run its scripts and use local
        // storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, before going to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);

        webView.loadUrl(URL);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.wTag(TAG, "onDestroy");
    }

}

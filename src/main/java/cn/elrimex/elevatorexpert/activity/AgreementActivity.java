/*
 * Shows the privacy policy in a WebView: onCreate sets the layout and status-bar style, reads the
 * agreement_type extra into type, then setupPrivacy picks the Chinese or English page by the
 * simplified-Chinese check and loads it from the web_url base. Closing plays a back transition.
 */
package cn.elrimex.elevatorexpert.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.MultiLanguageUtils;

import com.gyf.immersionbar.ImmersionBar;

public class AgreementActivity extends Activity {
    
    private static final String TAG = "SecretV2Activity";
    
    public static final String TYPE_FLAG = "agreement_type";
    
    
    private int type = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        initWindow();
        
        // A missing extra gives 0, which getType maps to licence.
        this.type = getIntent().getIntExtra(TYPE_FLAG, 0);
        setupPrivacy();
    }

    private void initWindow() {
        ImmersionBar.with(this).statusBarColor(R.color.main_bg).fitsSystemWindows(true).init();
    }

    private void setupPrivacy() {
        String webUrl;
        // Any language other than simplified Chinese gets the English page, i.e. web_url followed
        // by jsp/privacy_en.html.
        if (MultiLanguageUtils.appLocalLangIsSimpleZH(this)) {
            webUrl = getString(R.string.web_url) + "jsp/privacy.html";
        } else {
            webUrl = getString(R.string.web_url) + "jsp/privacy_en.html";
        }
        
        WebView web = (WebView)findViewById(R.id.tv_privacy);
        
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached copies are used when present, even if expired, and the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);

        web.loadUrl(webUrl);
    }
    
    private String getType() {
        // Maps 0 to licence and 1 to privacy; any other value yields null.
        if (type == 0) {
            return "licence";
        } else if (type == 1) {
            return "privacy";
        }
        return null;
    }

    public static final String PARAMETER_NOTE_ENTER_REPLACE = "-LF-";

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        UILog.iTag(TAG, "onDestroy");
        
    }
    
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the back-in and back-out animations replace the default
        // exit transition.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}

/*
 * Shows PDFs in a WebView through the pdf.js viewer page bundled in the assets, passing the PDF
 * location as the viewer's file query parameter. After every page load, a script is injected that
 * watches the viewer's scroll container. It reports the position back through a Java bridge named
 * "java", which updates the public isTop and isBottom flags for other code to read.
 */
package cn.elrimex.elevatorexpert.fragment.debugMenus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elrimex.elevatorexpert.logs.UILog;

public class PDFView extends WebView {
    private static final String PDFJS = "file:///android_asset/pdfjs/web/viewer.html?file=";

    /**
     * Start in the "at top, not at bottom" state until the injected script reports its first
     * scroll event.
     */
    public boolean isTop = true;
    public boolean isBottom = false;

    public PDFView(Context context) {
        super(context);
        init();
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings websetting = getSettings();
        // JavaScript is required both for pdf.js itself and for the scroll-tracking script
        // injected in onPageFinished.
        websetting.setJavaScriptEnabled(true);
        // The viewer, itself a file URL, may read the local PDF it is given, but no other origin.
        websetting.setAllowUniversalAccessFromFileURLs(false);
        websetting.setAllowFileAccessFromFileURLs(true);
        websetting.setSupportZoom(true);
        // Wide viewport plus built-in zoom enable pinch zoom; hiding the display controls removes
        // the on-screen buttons but keeps the gestures.
        websetting.setUseWideViewPort(true);
        websetting.setBuiltInZoomControls(true);
        websetting.setDisplayZoomControls(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The script is injected on every page finish, because each load replaces the
                // document and discards the earlier listener.
                super.onPageFinished(view, url);
                //监听滚动位置并回调到java接口
                String viewJs ="\n" +
                        "document.getElementById(\"viewerContainer\").addEventListener('scroll',function () {\n" +
                        "if(this.scrollHeight-this.scrollTop - this.clientHeight < 50){\n" +
                        "window.java.bottom(); \n" +
                        "}\n" +
                        "else if(this.scrollTop==0){\n" +
                        "window.java.top(); \n" +
                        "}\n" +
                        "else {\n" +
                        "window.java.scrolling(); \n" +
                        "}\n" +
                        "});";
                // The bottom check runs first: with scrollHeight 2000, clientHeight 800 and
                // scrollTop 1160, 2000-1160-800=40 < 50 reports bottom. A document shorter than
                // the view plus 50 px therefore reports bottom even at scrollTop 0.
                view.loadUrl("javascript:" + viewJs);
            }
        });
        // The name "java" must match window.java in the injected script; only the
        // @JavascriptInterface methods are callable from the page.
        addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void bottom() {
                //JavaScript脚本调用android方法
                UILog.eTag("msg+++++++","到了低端");
                isBottom = true;
                isTop = false;
            }
            @JavascriptInterface
            public void scrolling() {
                //JavaScript脚本调用android方法
                UILog.eTag("msg+++++++","滑动中");
                isBottom = false;
                isTop = false;
            }
            @JavascriptInterface
            public void top() {
                //JavaScript脚本调用android方法
                UILog.eTag("msg+++++++","到了顶端");
                isBottom = false;
                isTop = true;
            }
        }, "java");
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(callback);
    }

    public void loadLocalPDF(String pdf) {
        loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + "file://" + pdf);
    }

    public void loadOnlinePDF(String onlinePDF) {
        // The argument is appended as-is, so it must be a complete URL that the viewer can fetch.
        loadUrl(PDFJS + onlinePDF);
    }

    /**
     * 不拦截触摸事件
     * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}

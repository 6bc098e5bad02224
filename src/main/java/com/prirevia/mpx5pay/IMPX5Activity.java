/*
 * Shows the payment page in a full-screen WebView. onCreate builds a form-encoded body from the
 * PayEntity in the launch intent plus the app's process name, then POSTs it to an endpoint chosen
 * by PayManager.type. The page talks back through a JavaScript object named app. Closing goes
 * through the overridden finish(), where isfinish decides between closing at once and first asking
 * the page through its callback() function. When the page returns nothing, a confirm dialog
 * appears first. On close, PayManager's callback gets onBack with BackCode.
 */
package com.prirevia.mpx5pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.prirevia.mpx5pay.utils.CommonDialog;
import com.prirevia.mpx5pay.utils.DensityUtil;
import com.prirevia.mpx5pay.utils.IMPErrorCode;
import com.prirevia.mpx5pay.utils.PayEntity;
import com.prirevia.mpx5pay.utils.PayManager;

import java.util.HashMap;
import java.util.Map;

public class IMPX5Activity extends Activity {

    /**
     * Read from the "payEntity" intent extra that PayManager.startManager puts there.
     */
    private PayEntity payEntity;
    private WebSettings mWebSettings;
    private WebView mWebview;

    /**
     * When true, finish() closes at once and reports back; when false, it asks the page first.
     * canllback and the dialog's confirm button set it, and the cancel button clears it.
     */
    private boolean isfinish = false;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webview_imp);
        mWebview = findViewById(R.id.WV_Id);
        mWebSettings = mWebview.getSettings();
        //设置WebView支持JS脚本
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        //支持缩放
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        //开启应用缓存
        mWebSettings.setAppCacheEnabled(true);
        //加载图片
        mWebSettings.setLoadsImagesAutomatically(true);
        //允许自动播放媒体,支持本地存储
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setDomStorageEnabled(true);
        //允许访问文件
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setAllowFileAccessFromFileURLs(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);

        // Lets page scripts call this activity's @JavascriptInterface methods as app.canllback()
        // and app.closeH5().
        mWebview.addJavascriptInterface(this, "app");

        String url ;
        try {
            payEntity = (PayEntity) getIntent().getSerializableExtra("payEntity");
        }catch (Exception ex){

        }
        StringBuilder strBuilder = new StringBuilder();
        Map<String, String> map = new HashMap<>();
        // If the intent had no payEntity extra, the first put throws, the map stays empty, and the
        // POST body is empty.
        try {
            map.put("hash", payEntity.getHash());
            map.put("txnId", payEntity.getTxnId());
            map.put("partnerId", payEntity.getPartnerId());
            // processName defaults to the package name unless the manifest sets another process;
            // it is sent as appId.
            map.put("appId", getApplicationInfo().processName);
        }catch (Exception ex){

        }

        // Builds "key=value" pairs, values URL-encoded, joined by "&" with no trailing "&". For
        // example, three entries give "a=1&b=2&c=3". HashMap order is unspecified, so the key order
        // may vary.
        int count = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            count = count + 1;
            String key = entry.getKey();
            String value = entry.getValue();
            strBuilder.append(key).append("=").append(Uri.encode(value));

            if(map.size() != count) {
                strBuilder.append("&");
            }
        }


        // 0 本地  1 测试  2 正式
        byte[] body = strBuilder.toString().getBytes();
        // Uri.encode percent-escapes every unsafe character and the keys are plain ASCII, so the
        // body bytes do not depend on the default charset. A type other than 0, 1 or 2 falls back
        // to the same endpoint as 2.
        if (PayManager.type == 0) {
            url = "http://192.168.1.200:8080/api/easyPay/buildEasyPayHash";
        } else if (PayManager.type == 1) {
            url = "https://stg.payservice.example/api/easyPay/buildEasyPayHash";
        } else if (PayManager.type == 2) {
            url = "https://web.payservice.example/api/easyPay/buildEasyPayHash";
        } else {
            url = "https://web.payservice.example/api/easyPay/buildEasyPayHash";
        }

        // postUrl sends the body as an application/x-www-form-urlencoded POST. The plain
        // WebViewClient set next keeps the page's navigations and redirects inside this WebView
        // instead of passing them to another app.
        mWebview.postUrl(url, body);
        mWebview.setWebViewClient(new WebViewClient());

    }

    /**
     * The page calls this as app.canllback(). Setting isfinish first makes finish() skip asking
     * the page, close straight away and report BackCode.
     */
    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void canllback(){
        isfinish = true;
        finish();
    }

    /**
     * Goes through the overridden finish(), so unless isfinish is already set, the page is asked
     * first and a confirm dialog may appear. The page calls this on the JavaScript bridge thread,
     * and finish() uses the WebView, so it runs on the UI thread.
     */
    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void closeH5(){
        // 关闭页面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Loads a blank page and clears history, then detaches the WebView from its parent, since a
     * WebView must leave the view hierarchy before destroy(). The null check makes a second pass
     * skip the block.
     */
    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    /**
     * Closes in two steps. While isfinish is unset, it runs the page's callback() and reads the
     * result, which evaluateJavascript delivers JSON-encoded, so a function returning nothing or
     * missing yields "null". A null, empty or "null" result shows the cancel-payment dialog:
     * confirming sets isfinish and calls finish() again to close, while cancelling keeps the
     * activity open. Any other result, such as "true", closes directly. super.finish() runs before
     * onBack, so the callback sees the activity already finishing.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void finish() {
        if (isfinish){
            super.finish();
            PayManager.getVirtualCallback().onBack(IMPErrorCode.BackCode);
            return;
        }
        mWebview.evaluateJavascript("javascript:callback()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (s == null) {
                    // The dialog already shows itself in its constructor, so the width from
                    // DensityUtil.dip2pxRatio for 320 is applied to the visible window. Touches
                    // outside are ignored, so only the two buttons decide.
                    final CommonDialog lCommonDialog = new CommonDialog(IMPX5Activity.this,"Cancellation of payment", "You are sure to cancel the payment. This payment will fail", "cancel", "sure");
                    WindowManager.LayoutParams params = lCommonDialog.getWindow().getAttributes();
                    params.width = DensityUtil.dip2pxRatio(getBaseContext(), 320);
                    lCommonDialog.getWindow().setAttributes(params);
                    lCommonDialog.setCanceledOnTouchOutside(false);

                    lCommonDialog.setOnConfirmListener(new CommonDialog.OnConfirmListener() {
                        @Override
                        public void okClickListener() {
                            // Calling finish() again with isfinish set takes the closing branch
                            // and reports onBack.
                            lCommonDialog.dismiss();
                            isfinish = true;
                            finish();

                        }

                        @Override
                        public void noClickListener() {
                            lCommonDialog.dismiss();
                            isfinish = false;
                        }
                    });
                    lCommonDialog.show();
                }else {
                    if ("".equals(s)){
                        final CommonDialog lCommonDialog = new CommonDialog(IMPX5Activity.this,"Cancellation of payment", "You are sure to cancel the payment. This payment will fail", "cancel", "sure");
                        lCommonDialog.setCanceledOnTouchOutside(false);
                        WindowManager.LayoutParams params = lCommonDialog.getWindow().getAttributes();
                        params.width = DensityUtil.dip2pxRatio(getBaseContext(), 320);
                        lCommonDialog.getWindow().setAttributes(params);

                        lCommonDialog.setOnConfirmListener(new CommonDialog.OnConfirmListener() {
                            @Override
                            public void okClickListener() {
                                lCommonDialog.dismiss();
                                isfinish = true;
                                finish();

                            }

                            @Override
                            public void noClickListener() {
                                lCommonDialog.dismiss();
                                isfinish = false;

                            }
                        });
                        lCommonDialog.show();
                    }else if ("null".equals(s)){
                        final CommonDialog lCommonDialog = new CommonDialog(IMPX5Activity.this,"Cancellation of payment", "You are sure to cancel the payment. This payment will fail()", "cancel", "sure");
                        lCommonDialog.setCanceledOnTouchOutside(false);
                        WindowManager.LayoutParams params = lCommonDialog.getWindow().getAttributes();
                        params.width = DensityUtil.dip2pxRatio(getBaseContext(), 320);
                        lCommonDialog.getWindow().setAttributes(params);

                        lCommonDialog.setOnConfirmListener(new CommonDialog.OnConfirmListener() {
                            @Override
                            public void okClickListener() {
                                lCommonDialog.dismiss();
                                isfinish = true;
                                finish();
                            }

                            @Override
                            public void noClickListener() {
                                lCommonDialog.dismiss();
                                isfinish = false;
                            }
                        });
                        lCommonDialog.show();
                    }else {
                        // The page returned a real value, so no confirmation is asked for.
                        isfinish = true;
                        finish();
                    }
                }
            }
        });

    }


}

/*
 * Shows a data-plan ordering web page and watches its HTML. After each page load, the WebView
 * client injects JavaScript that hands the page markup to InJavaScriptLocalObj.showSource. That
 * method remembers any mobile number found in the page, and when the page reports success it
 * launches request type 39 carrying the remembered number. The response arrives in
 * onRequestSucess, which shows a toast when the returned status is 200.
 */
package com.mivinex.itvision.ui.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.AuthInfo;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPlayerBuyWebViewActivity extends RequestActivity {
    private WebView videoPlayerBuyWebView;
    private WebSettings webSettings;
    /**
     * Empty until a page yields a number, and it may hold several comma-joined numbers.
     */
    String number = "";
    private AuthInfo result = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        findViewById(R.id.global_title_bar_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.global_title_bar_name)).setText("流量包订购");

        videoPlayerBuyWebView = (WebView) findViewById(R.id.videoplayer_buy_webview);
        webSettings = videoPlayerBuyWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Images stay blocked while the page loads and are unblocked in onPageFinished.
        webSettings.setBlockNetworkImage(true);

        videoPlayerBuyWebView.loadUrl("http://wapxj.189.cn/helpAction3c.do?act=clientIndex&clientId=YOUR_CLIENT_ID");

        videoPlayerBuyWebView.setWebViewClient(new MWebViewClient());

        // The name local_obj must match the one used by the script injected in onPageFinished.
        videoPlayerBuyWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

    }

    final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void showSource(String html) {
            // Success is checked before number is updated from this same page, so the request
            // carries the number taken from an earlier load.
            boolean resultSuccess = findStringFromHtml(html, "受理成功");
            if (resultSuccess) {
                List<Request> requests = new ArrayList<Request>();
                Request request = new Request(39);
                request.put("phoneNumber", number);
                requests.add(request);
                launchRequest(requests);
            }
            if (!TextUtils.isEmpty(getTelnum(html))) {
                number = getTelnum(html);
            }
        }

        private boolean findStringFromHtml(String html, String string) {
            // The (?is) flags make the match case-insensitive and let a dot cross newlines; the
            // search text is treated as a regex, not a literal.
            Pattern patternSuccess = Pattern.compile("(?is)" + string);
            Matcher matcherSuccess = patternSuccess.matcher(html);
            return matcherSuccess.find();
        }

        public String getTelnum(String sParam) {
            if (sParam.length() > 0) {
                // Matches 1 or 861, then 3, 5 or 8, then nine digits.
                Pattern pattern = Pattern.compile("(1|861)(3|5|8)\\d{9}$*");
                Matcher matcher = pattern.matcher(sParam);
                StringBuffer bf = new StringBuffer();
                while (matcher.find()) {
                    bf.append(matcher.group()).append(",");
                }
                // Each match was followed by a comma, so the last comma is removed: two matches
                // become a,b, and no match gives an empty string.
                int len = bf.length();
                if (len > 0) {
                    bf.deleteCharAt(len - 1);
                }
                return bf.toString();
            } else {
                return "";
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.videoplayer_buymovie_activity;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        if (resultData != null) {
            // Results are keyed by the request type as text, so type 39 reads the key "39".
            result = (AuthInfo) resultData.getSerializable(request.getRequestType() + "");
            switch (request.getRequestType()) {
            case 39:
                if ("200".equals(result.getMessage().getStatus())) {
                    Utility.showToastInfo(context, "恭喜您，现在已成为临时VIP！");
                }
                break;
            default:
                break;
            }
            // The base class is notified only when resultData is present.
            super.onRequestSucess(request, resultData);
        }
    }

    @Override
    public void onRequestError(int resultCode) {
        super.onRequestError(resultCode);
    }

    private class MWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webSettings.setBlockNetworkImage(false);
            // Wraps the innerHTML of the html element in head tags and passes it to showSource
            // through local_obj.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
    }

}

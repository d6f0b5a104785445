/*
 * Gets an encrypted password by running JavaScript in a WebView, and tears WebViews down.
 * getRSAPassword loads a bundled asset page and waits for it to finish. It then calls encryptPwd
 * with the password, appends the raw password to that result, and passes the combined value with
 * the exponent and modulus to RSAUtils.encryption. The listener receives the result
 * asynchronously, after the method has returned.
 */
package com.ralsatro.xiaocai.utils;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatro.xiaocai.interfaces.OnWebEncryptionListen;

public class WebUtil {
    public static void getRSAPassword(final WebView webView, final String password, final String exponent, final String modulus, final OnWebEncryptionListen listen) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The client is removed on the first finished page, so the chain runs once even if
                // the page reloads.
                webView.setWebViewClient(null);
                // evaluateJavascript reports a JavaScript string as a JSON value wrapped in double
                // quotes. The quotes are stripped from both results before use.
                webView.evaluateJavascript("javascript:encryptPwd('" + escapeJs(password) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String encryptedPwd) {
                        // The stripped first result comes before the raw password; for example,
                        // result "ab" and password "pw" give "abpw".
                        String pwd = encryptedPwd.replaceAll("\"", "") + password;
                        webView.evaluateJavascript("javascript:RSAUtils.encryption('" + escapeJs(exponent) + "','','" + escapeJs(modulus) + "','" + escapeJs(pwd) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String rsaPassword) {
                                if (listen != null){
                                    listen.getWebRSA(rsaPassword.replace("\"", ""));
                                }
                            }
                        });
                    }
                });
            }
        });
        // The client is installed before loading starts, so its onPageFinished sees this page.
        webView.loadUrl("file:///android_asset/secure/index.html");
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; for example, a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * Detaches the view from its parent before destroying it, and the WebView cannot be used
     * afterwards. The parent is cast to ViewGroup.
     */
    public static void clearWeb(WebView webView) {
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
    }
}

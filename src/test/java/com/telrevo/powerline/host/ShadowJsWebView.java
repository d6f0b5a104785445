/*
 * Host configuration for Robolectric: its WebView runs no JavaScript. This one loads the scripts of
 * an asset page into Rhino, calls the WebViewClient's onPageFinished after loadUrl, and answers
 * evaluateJavascript through the engine the way a WebView does (a string comes back JSON-quoted).
 */
package com.telrevo.powerline.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shadows every WebView. scope holds the Rhino globals of the last asset page loaded here, and
 * evaluateJavascript runs against it, so scripts see only what that page defined.
 */
@Implements(WebView.class)
public class ShadowJsWebView extends ShadowWebView {
    private static final String ASSET = "file:///android_asset/";
    /**
     * DOTALL lets a script body span lines, and the lazy match keeps each script block separate. A
     * script tag with only a src attribute has an empty body and adds nothing.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL);

    @RealObject
    private WebView webView;
    private Scriptable scope;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Keeps Robolectric's own record of the loaded URL.
        super.loadUrl(url);
        if (url.startsWith(ASSET)) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(ASSET.length()))) {
                Matcher m = SCRIPT.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                Context cx = enter();
                try {
                    // A fresh scope on each asset load, so globals of an earlier page do not carry
                    // over.
                    scope = cx.initStandardObjects();
                    while (m.find()) {
                        // Scripts run in page order, named by the page URL in error messages, with
                        // lines counted from 1.
                        cx.evaluateString(scope, m.group(1), url, 1, null);
                    }
                } finally {
                    // Every Context.enter on this thread must be matched by an exit, even when a
                    // script throws.
                    Context.exit();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        final WebViewClient client = getWebViewClient();
        if (client != null) {
            // Posted rather than called directly, so the client hears of the page only after
            // loadUrl returns and the main looper is idled, as with a real WebView.
            new Handler(Looper.getMainLooper()).post(() -> client.onPageFinished(webView, url));
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Keeps the shadow's record of evaluated scripts.
        super.evaluateJavascript(script, callback);
        String code = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        Context cx = enter();
        String json;
        try {
            Object result = cx.evaluateString(scope, code, "evaluateJavascript", 1, null);
            // undefined and null both come back as "null". Any other value is converted to a Java
            // object and JSON-encoded, so a JS string abc arrives as "\"abc\"".
            json = result instanceof Undefined || result == null ? "null" : new Gson().toJson(Context.jsToJava(result, Object.class));
        } finally {
            Context.exit();
        }
        if (callback != null) {
            final String value = json;
            // Delivered through the main looper like a real WebView result, so a test must idle
            // the looper before it sees the value.
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(value));
        }
    }

    /**
     * Interpretive mode (optimisation level -1) runs the scripts without generating bytecode. Each
     * caller must pair this with Context.exit.
     */
    private static Context enter() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setOptimizationLevel(-1);
        return cx;
    }
}

/* Stand-in for the OkGo HTTP library (no registry serves it): requests go through okhttp3 and
 * call back on the main thread. */
package okgo;

import okgo.request.PostRequest;
import okhttp3.OkHttpClient;

public class OkGo {
    private static OkHttpClient sClient;

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }
}

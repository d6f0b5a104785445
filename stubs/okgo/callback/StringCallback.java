/* Stand-in for the OkGo HTTP library: receives a request's answer as text on the main thread. */
package okgo.callback;

import okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);
}

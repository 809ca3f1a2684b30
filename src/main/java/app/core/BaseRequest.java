package app.core;

import org.json.JSONObject;

/**
 * A request of the SDK; data is the state it sends.
 */
abstract class BaseRequest {
    protected final JSONObject data;

    BaseRequest(String key, JSONObject state, String id, SdkCore sdkCore) {
        this.data = state;
    }

    public abstract void onError(int errorCode);

    public abstract void onResponse(Object response, int statusCode);
}

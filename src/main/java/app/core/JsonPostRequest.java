/*
 * Adapts a request to one listener: a success is cast to a JSON object and handed on, and an error
 * is logged and handed on as null.
 */
package app.core;

import org.json.JSONObject;

class JsonPostRequest extends BaseRequest {

    final ResponseListener listener;

    JsonPostRequest(ResponseListener responseListener, String key, JSONObject state, String id, SdkCore sdkCore) {
        super(key, state, id, sdkCore);
        this.listener = responseListener;
    }

    @Override
    public void onError(int errorCode) {
        // Errors are logged, and the listener is told with a null response.
        ErrorLogger.log(errorCode, data);
        listener.onResponse(null);
    }

    @Override
    public void onResponse(Object response, int statusCode) {
        // The response must be a JSONObject; any other type throws ClassCastException here.
        handleResponse((JSONObject) response, statusCode);
    }

    public void handleResponse(JSONObject response, int status) {
        listener.onResponse(response);
    }
}

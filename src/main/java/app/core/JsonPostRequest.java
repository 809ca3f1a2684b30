package app.core;

import org.json.JSONObject;

class JsonPostRequest extends BaseRequest {

    final ResponseListener handler;

    JsonPostRequest(ResponseListener responseListener, String key, JSONObject state, String id, SdkCore sdkCore) {
        super(key, state, id, sdkCore);
        this.handler = responseListener;
    }

    @Override
    public void onError(int error_code) {
        // Errors are logged, and the listener is told with a null response.
        ErrorLogger.log(error_code, data);
        handler.onResponse(null);
    }

    @Override
    public void onResponse(Object response, int status_code) {
        // Any response that is not a JSONObject throws ClassCastException here.
        handleResponse((JSONObject) response, status_code);
    }

    public void handleResponse(JSONObject response, int status) {
        handler.onResponse(response);
    }
}

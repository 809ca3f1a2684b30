/*
 * Callback that receives the JSON body of a response.
 */
package app.core;

import org.json.JSONObject;

public interface ResponseListener {
    void onResponse(JSONObject response);
}

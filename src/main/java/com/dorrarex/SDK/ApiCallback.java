package com.dorrarex.SDK;

import org.json.JSONObject;

/**
 * Outcome of one API request. A success arrives at onSuccess, which hands it on to onResponse
 * for the models that take it under that name.
 */
interface ApiCallback {
    default void onSuccess(JSONObject response) {
        onResponse(response);
    }

    default void onResponse(JSONObject response) {
    }

    void onError(Error error);
}

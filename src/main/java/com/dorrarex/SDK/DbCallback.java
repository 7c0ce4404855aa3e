/*
 * Receives a database call's outcome: a result object or an Error.
 */
package com.dorrarex.SDK;

public interface DbCallback {
    void onSuccess(Object obj);

    void onError(Error error);
}

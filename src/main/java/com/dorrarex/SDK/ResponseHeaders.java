/*
 * Holder for response headers as a map from header name to its list of values; the setter stores
 * the map it is given.
 */
package com.dorrarex.SDK;

import java.util.List;
import java.util.Map;

class ResponseHeaders {
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    Map<String, List<String>> headers;
}

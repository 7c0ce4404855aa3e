package com.dorrarex.SDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends session start and session time requests. A request that fails waits in the pending list
 * and goes again with the next one.
 */
class EventQueue extends BaseApiModel {
    private BaseRequestItem sending;

    EventQueue(Dorrarex dorrarex) {
        super(dorrarex);
    }

    void add(BaseRequestItem item) {
        List pending = dorrarex.getPendingRequests();
        List<BaseRequestItem> items;
        synchronized (pending) {
            pending.add(item);
            items = new ArrayList<BaseRequestItem>(pending);
            pending.clear();
        }
        for (BaseRequestItem request : items) {
            sending = request;
            postRequest(request instanceof StartTimeRequest ? Endpoints.sessionStartUrl : Endpoints.sessionEndUrl, request);
        }
    }

    @Override
    public ApiCallback createCallback() {
        final BaseRequestItem request = sending;
        return new ApiCallback() {
            @Override
            public void onError(Error error) {
                List pending = dorrarex.getPendingRequests();
                synchronized (pending) {
                    pending.add(request);
                }
            }
        };
    }
}

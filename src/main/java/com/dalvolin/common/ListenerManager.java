package com.dalvolin.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听者管理：子类通过 {@link #getListeners()} 逐个回调
 */
public class ListenerManager<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    protected List<T> getListeners() {
        return listeners;
    }
}

/*
 * Base for every collector: a subclass fills the inherited dataMap in build() and returns it, so
 * repeated calls return the same map object.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * datasdk
 */
@SuppressWarnings("WeakerAccess")
public abstract class GADCIData {

    protected GADCHashMap dataMap = new GADCHashMap();
    protected Context context;

    /**
     * Private, so subclasses must supply a Context through the public constructor.
     */
    @SuppressWarnings("unused")
    private GADCIData() {
    }


    public GADCIData(Context context) {
        this.context = context;
    }


    /**
     * @return 存放键值对的Map
     */
    public abstract GADCHashMap build();

}

/*
 * Lets SDK activities look up resource IDs by name in the app's own package; getIdentifier returns
 * 0 when no drawable, layout or id of that name exists.
 */
package com.taldarix.sdk.view.activity.base;

import android.app.Activity;

public class BaseActivity extends Activity {

    public int getDrawableId(String resName){
        return getResources().getIdentifier(resName, "drawable", getPackageName());
    }

    public int getLayoutId(String layoutName){
        return getResources().getIdentifier(layoutName, "layout", getPackageName());
    }

    public int getViewId(String resName){
        return getResources().getIdentifier(resName, "id", getPackageName());
    }

}

/*
 * Immutable pair of an app's display label and package name, with null-tolerant value equality and
 * a JSON form keyed "AppLabel" and "PkgName".
 */
package com.dalvolin.common.account;

import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;
import com.dalvolin.common.ObjectUtils2;
import com.dalvolin.common.utils.JsonWriteHelper;

import lombok.SneakyThrows;

public class AppInfo implements JsonSerializable {

    public final String appLabel;
    public final String pkgName;

    public AppInfo(String label, String pkgName) {
        this.appLabel = label;
        this.pkgName = pkgName;
    }

    /**
     * Compares label and package name, both null-tolerant. hashCode() agrees with it.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof AppInfo)) {
            return false;
        }
        AppInfo that = (AppInfo) o;
        if (!ObjectUtils2.isEqual(this.appLabel, that.appLabel)) {
            return false;
        }
        return ObjectUtils2.isEqual(this.pkgName, that.pkgName);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 × label + pkg, with null counting as 0. For example, a
        // null label and pkgName "a" give 0 × 31 + 97 = 97.
        return 31 * (appLabel == null ? 0 : appLabel.hashCode()) + (pkgName == null ? 0 : pkgName.hashCode());
    }

    @SneakyThrows
    @Override
    public void serialize(JsonWriter out) {
        // @SneakyThrows rethrows JsonWriter's IOException unchecked.
        out.beginObject();
        JsonWriteHelper.writeString(out, "AppLabel", appLabel);
        JsonWriteHelper.writeString(out, "PkgName", pkgName);
        out.endObject();
    }
}

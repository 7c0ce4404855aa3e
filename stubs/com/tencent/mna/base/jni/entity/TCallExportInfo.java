/*
 * Stand-in for the native module's export-address entity (com.tencent.mna.base.jni.entity); only its
 * type is used.
 */
package com.tencent.mna.base.jni.entity;

public class TCallExportInfo {
}

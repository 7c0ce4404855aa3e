package com.quadania.bob;

/**
 * Each constant is a permission name string; the values stay fixed because receivers and services
 * match on them exactly.
 */
public final class Manifest {
public static final class permission {
public static final String C2D_MESSAGE="com.quadania.bob.permission.C2D_MESSAGE";
public static final String MESSAGE="com.quadania.bob.push.permission.MESSAGE";
public static final String MIPUSH_RECEIVE="com.quadania.bob.permission.MIPUSH_RECEIVE";
public static final String bob="getui.permission.GetuiService.com.quadania.bob";
public static final String dalvolin="com.dalvolin.permission.USE_SDK.com.quadania.bob.dalvolin";
}
}

/*
 * Stand-in for the MobVista ad SDK (com.mobvista.msdk), which no registry serves: its debug flag.
 */
package com.mobvista.msdk;

public class MobVistaConstans {
    public static boolean DEBUG = false;
}

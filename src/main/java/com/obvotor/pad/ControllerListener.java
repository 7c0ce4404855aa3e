/*
 * Receives gamepad input from PadServiceBinder. It gets key down for action 0, key up for action 1
 * and pressure for action -1. Left stick fires for key code 200 and right stick for 201, and state
 * and sensor events pass through unchanged.
 */
package com.obvotor.pad;

public interface ControllerListener {

    /**
     * 按键事件
     */
    void onKeyDown(int keyCode, PadKeyEvent event);

    /**
     * 按键事件
     */
    void onKeyUp(int keyCode, PadKeyEvent event);

    /**
     * 按键事件
     */
    void onKeyPressure(int keyCode, float pressure, PadKeyEvent event);

    /**
     * 摇杆事件
     */
    void onLeftStick(float x, float y, PadMotionEvent event);

    /**
     * 摇杆事件
     */
    void onRightStick(float x, float y, PadMotionEvent event);

    /**
     * 状态事件
     */
    void onStateEvent(PadStateEvent event);

    /**
     * 传感器事件
     */
    void onSensorEvent(PadSensorEvent event);
}

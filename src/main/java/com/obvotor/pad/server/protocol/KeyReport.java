package com.obvotor.pad.server.protocol;

import android.view.KeyEvent;

import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Input report of a USB pad (type 0x01 at index 2): buttons as a bit mask in bytes 3-4, the
 * triggers in bytes 5-6 (0..255), the sticks in bytes 7-10 (x, y; 0..255, centre 128). Events are
 * the changes against the previous report: key down (action 0) and up (1), trigger pressure (-1),
 * and stick moves (key code 200 left, 201 right).
 */
public class KeyReport {
    public static final int KEYCODE_LEFT_STICK = 200;
    public static final int KEYCODE_RIGHT_STICK = 201;
    private static final int[] KEYS = {
            KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_X,
            KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1,
            KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_SELECT,
            KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR,
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_RIGHT};
    private static final KeyReport RELEASED = new KeyReport();
    protected final long time = System.currentTimeMillis();
    protected int controllerId = -1;
    protected int buttons;
    protected float leftTrigger, rightTrigger, leftX, leftY, rightX, rightY;
    private KeyReport previous = RELEASED;

    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

    public boolean parse(byte[] data) {
        if (data == null || data.length < 11 || data[2] != 0x01) {
            return false;
        }
        buttons = (data[3] & 0xFF) | (data[4] & 0xFF) << 8;
        leftTrigger = (data[5] & 0xFF) / 255f;
        rightTrigger = (data[6] & 0xFF) / 255f;
        leftX = axis(data[7]);
        leftY = axis(data[8]);
        rightX = axis(data[9]);
        rightY = axis(data[10]);
        return true;
    }

    private static float axis(byte b) {
        return Math.max(-1f, ((b & 0xFF) - 128) / 127f);
    }

    /**
     * Key code of each bit of the button mask, lowest bit first; 0 for an unused bit.
     */
    protected int[] keys() {
        return KEYS;
    }

    /**
     * A null report (the first one) compares with all keys released and the sticks centred.
     */
    public void setPrevious(KeyReport previous) {
        this.previous = previous == null ? RELEASED : previous;
    }

    public List<PadKeyEvent> getKeyEvents() {
        List<PadKeyEvent> events = new ArrayList<>();
        int[] keys = keys();
        for (int i = 0; i < keys.length; i++) {
            boolean down = (buttons & 1 << i) != 0;
            if (keys[i] != 0 && down != ((previous.buttons & 1 << i) != 0)) {
                events.add(new PadKeyEvent(time, controllerId, keys[i], down ? 0 : 1, down ? 1f : 0f));
            }
        }
        if (leftTrigger != previous.leftTrigger) {
            events.add(new PadKeyEvent(time, controllerId, KeyEvent.KEYCODE_BUTTON_L2, -1, leftTrigger));
        }
        if (rightTrigger != previous.rightTrigger) {
            events.add(new PadKeyEvent(time, controllerId, KeyEvent.KEYCODE_BUTTON_R2, -1, rightTrigger));
        }
        return events;
    }

    public List<PadMotionEvent> getMotionEvents() {
        List<PadMotionEvent> events = new ArrayList<>();
        if (leftX != previous.leftX || leftY != previous.leftY) {
            events.add(new PadMotionEvent(time, controllerId, KEYCODE_LEFT_STICK, leftX, leftY));
        }
        if (rightX != previous.rightX || rightY != previous.rightY) {
            events.add(new PadMotionEvent(time, controllerId, KEYCODE_RIGHT_STICK, rightX, rightY));
        }
        return events;
    }
}

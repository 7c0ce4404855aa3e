package com.obvotor.pad.server;

import android.view.KeyEvent;

import com.obvotor.pad.server.protocol.KeyReport;

/**
 * Reports of the Xbox 360 wired pad. Output reports are type, length, payload; input report 0x00
 * holds the buttons (bytes 2-3), the triggers (4-5) and the sticks (6-13, little-endian, up is
 * positive).
 */
public class UsbProtocol {

    public static class BaseCmd {
        private final byte msgType;
        protected byte[] data = new byte[0];

        BaseCmd(int msgType) {
            this.msgType = (byte) msgType;
        }

        public void setData(byte[] data) {
            this.data = data == null ? new byte[0] : data;
        }

        public byte[] getBytes() {
            byte[] bytes = new byte[2 + data.length];
            bytes[0] = msgType;
            bytes[1] = (byte) bytes.length;
            System.arraycopy(data, 0, bytes, 2, data.length);
            return bytes;
        }
    }

    /**
     * Report 0x00; with the payload {0, left, right, 0, 0, 0} it runs the motors.
     */
    public static class ModeCmd extends BaseCmd {
        public ModeCmd() {
            super(0x00);
        }
    }

    /**
     * Report 0x01: the ring light. The payload is the player number (1-4) to light, 0 for off.
     */
    public static class LedCmd extends BaseCmd {
        public LedCmd() {
            super(0x01);
        }

        @Override
        public void setData(byte[] data) {
            int player = data == null || data.length == 0 ? 0 : data[0];
            this.data = new byte[]{(byte) (player > 0 && player <= 4 ? 0x05 + player : 0)};
        }
    }

    public static class KeyInfo extends KeyReport {
        private static final int[] KEYS = {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_SELECT,
                KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR, KeyEvent.KEYCODE_BUTTON_L1,
                KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_MODE, 0,
                KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_X,
                KeyEvent.KEYCODE_BUTTON_Y};

        @Override
        public boolean parse(byte[] data) {
            if (data == null || data.length < 14 || data[0] != 0x00 || data[1] != 0x14) {
                return false;
            }
            buttons = (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
            leftTrigger = (data[4] & 0xFF) / 255f;
            rightTrigger = (data[5] & 0xFF) / 255f;
            leftX = axis(data, 6);
            leftY = -axis(data, 8);
            rightX = axis(data, 10);
            rightY = -axis(data, 12);
            return true;
        }

        private static float axis(byte[] data, int i) {
            return Math.max(-1f, (short) ((data[i] & 0xFF) | data[i + 1] << 8) / 32767f);
        }

        @Override
        protected int[] keys() {
            return KEYS;
        }
    }
}

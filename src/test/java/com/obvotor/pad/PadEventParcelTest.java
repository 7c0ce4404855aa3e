package com.obvotor.pad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PadEventParcelTest {

    private static <T> T copy(Parcelable event, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
        return copy;
    }

    @Test
    public void padEventsComeBackFromAParcelWithTheirFields() {
        PadKeyEvent key = copy(new PadKeyEvent(5L, 2, 96, -1, 0.5f), PadKeyEvent.CREATOR);
        assertEquals(5L, key.getEventTime());
        assertEquals(2, key.getControllerID());
        assertEquals(96, key.getKeyCode());
        assertEquals(-1, key.getAction());
        assertEquals(0.5f, key.getPressure(), 0f);

        PadMotionEvent motion = copy(new PadMotionEvent(6L, 1, 201, -1f, 0.25f), PadMotionEvent.CREATOR);
        assertEquals(201, motion.getKeyCode());
        assertEquals(0.25f, motion.getY(), 0f);

        PadStateEvent state = new PadStateEvent(7L, 3, 1, 1);
        state.setMac("6421.59");
        state = copy(state, PadStateEvent.CREATOR);
        assertEquals(3, state.getControllerID());
        assertEquals("6421.59", state.getMac());

        PadSensorEvent sensor = new PadSensorEvent(8L, 0, 3);
        sensor.values[2] = 9.8f;
        assertArrayEquals(new float[]{0f, 0f, 9.8f}, copy(sensor, PadSensorEvent.CREATOR).values, 0f);

        PadInfo info = new PadInfo("pad", "1.0", "usb", "6421.59", "");
        info.setControllerID(1);
        PadInfo infoCopy = copy(info, PadInfo.CREATOR);
        assertEquals("6421.59", infoCopy.getMac());
        assertEquals(-1, infoCopy.getControllerID());
    }
}

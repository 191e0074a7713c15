/*
 * Keeps one shared instance that turns a received byte frame into a data object, chosen by the
 * frame's third byte, and hands it to a single registered callback. Callers set the callback with
 * setOnDataCallback() and then feed frames to loadData().
 */
package com.norribex.bluetooth;

import com.norribex.bean.NoteContentDetailBean;
import com.norribex.bluetooth.obj.BaseLeyuDataObj;
import com.norribex.bluetooth.obj.PowerObj;

public class MeterDataClass {
    private static MeterDataClass mymeterclass;
    private int thirdCode;

    public synchronized static MeterDataClass getInstance() {
        if (mymeterclass == null) {
            mymeterclass = new MeterDataClass();
        }
        return mymeterclass;
    }

    private MeterDataCallback datacallback;

    /**
     * data must hold at least three bytes, and a third byte that matches no case passes null to
     * the callback.
     */
    public void loadData(byte[] data) {
        thirdCode = data[2];
        BaseLeyuDataObj obj = null;
        // the third byte selects the kind of data object
        switch (thirdCode) {
            // The labels are cast to byte because thirdCode holds the sign-extended byte: 0xCF
            // arrives as -49, which the plain int 207 would never match.
            case (byte) 0xCF:
            case (byte) 0xFC:
            case (byte) 0xF2:
            case (byte) 0xF3:
                obj = new NoteContentDetailBean(data);
                break;
            case (byte) 0xF0:
                obj = new PowerObj(data);
                break;
        }
        if (datacallback != null) {
            datacallback.onMeterData(obj);
        }
    }

    public void setOnDataCallback(MeterDataCallback callback) {
        datacallback = callback;
    }

    public interface MeterDataCallback {
        void onMeterData(BaseLeyuDataObj obj);
    }


    /**
     * For example, the byte -1 (0xFF) gives 255.
     */
    public int toUnsigned(byte b) {
        return b & 0xff;
    }
}

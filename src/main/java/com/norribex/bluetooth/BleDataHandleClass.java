/*
 * Reassembles frames from Bluetooth byte chunks. AddBytes appends to one shared buffer and calls
 * protocaldata. A frame starts 0x5F 0xAA, and its third byte picks a length of 34 or 15. Each
 * 34-byte frame must end 0x0D 0x0A and each 15-byte one 0x2E. A complete frame goes to the
 * callback, then parsing recurses for the next one. The instance comes from getInstance, so every
 * caller shares the buffer, and the parsing methods themselves are not synchronized.
 */
package com.norribex.bluetooth;

public class BleDataHandleClass
{
    private static BleDataHandleClass leyuHandle;
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BleDataHandleClass getInstance()
    {
        if (leyuHandle == null)
        {
            leyuHandle = new BleDataHandleClass();
        }
        return leyuHandle;
    }



    /**
     * Lowercase digits indexed by a nibble value from 0 to 15.
     */
    private String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7","8", "9", "a", "b", "c", "d", "e", "f" };


    private ByteArrayList inputbuffer = new ByteArrayList();
    /**
     * Frame length chosen from the type byte; 0 means no known type. It is reset after every
     * delivered or dropped frame, and it is kept while a frame is still incomplete.
     */
    private int datalength;
    private byte dataStartByte1 = (byte)0x5f;
    private byte dataStartByte2 = (byte)0xaa;
    private byte dataEndByte1 = (byte)0x0d;
    private byte dataEndByte2 = (byte)0x0a;
    private byte powerEndByte = (byte)0x2e;

    /**
     * When null, complete frames are built and then dropped.
     */
    private BluetoothDataCallback callback = null;


    public void AddBytes(byte[] data)
    {
        AddBytes(data, data.length);
    }
    /**
     * Only the first count bytes of data are appended, so a reused read buffer can be passed with
     * its filled length.
     */
    public void AddBytes(byte[] data,int count)
    {
        inputbuffer.AddRange(data, count);
        if(inputbuffer.get(0) == null)
        {
            inputbuffer.clear();
        }
        else
        {
            protocaldata();
        }

    }


    private void protocaldata()
    {
        // With fewer than six bytes nothing is parsed; the bytes wait for the next AddBytes.
        if(inputbuffer.size() >= 6)
        {
            if(inputbuffer.get(0) == dataStartByte1  &&
               inputbuffer.get(1) == dataStartByte2)
            {
                byte dataType = inputbuffer.get(2);
                // Any other type byte leaves datalength at 0, which clears the whole buffer below.
                switch(dataType)
                {
                    // Example: type 0xf0 sets 15, so byte 14 must be 0x2E; types 0xcf, 0xf3, 0xf2
                    // and 0xfc need bytes 32 and 33 to be 0x0D 0x0A.
                    case (byte)0xcf: datalength = 34; break;
                    case (byte)0xf3:
                    case (byte)0xf2:
                    case (byte)0xfc: datalength = 34; break;
                    case (byte)0xf0: datalength = 15; break;
                }

                if(datalength>0)
                {
                    // If the frame is not all here yet, the method returns and datalength waits
                    // for more bytes.
                    if(inputbuffer.size() >= datalength)
                    {
                        //有尾字节
                        if(datalength==34 &&
                           (inputbuffer.get(datalength-1) != dataEndByte2 ||
                            inputbuffer.get(datalength-2) != dataEndByte1 ))
                        {

                            // On a bad tail the front of the buffer is dropped and datalength
                            // reset, so the next pass reads the type again from whatever leads the
                            // buffer then.
                            inputbuffer.RemoveRange(0, datalength-1);
                            datalength = 0;
                            return;
                        }
                        //有尾字节
                        if(datalength==15 &&
                                inputbuffer.get(datalength-1) != powerEndByte )
                        {

                            inputbuffer.RemoveRange(0, datalength-1);
                            datalength = 0;
                            return;
                        }
                        // datalength is cleared before the callback, so a callback that adds bytes
                        // starts from a clean state.
                        byte[] dst = inputbuffer.CopyTo(datalength);
                        datalength = 0;
                        if(callback!=null)
                        {
                            callback.onCompleteBytes(dst);
                        }
                        // The recursion handles several frames that arrived in one chunk.
                        protocaldata();
                    }
                }
                else
                {
                    //未知的数据类型，丢弃缓冲区
                    inputbuffer.clear();
                }
            }
            else
            {
                // Resync: drop the byte that starts no header, then bytes until a 0x5F leads the buffer.
                inputbuffer.remove(0);
                while(inputbuffer.size() > 0 && inputbuffer.get(0) != dataStartByte1)
                {
                    inputbuffer.remove(0);
                }
            }
        }
    }

    public interface BluetoothDataCallback
    {
        void onCompleteBytes(byte[] frame);

    }
    public void setOnBluetoothDataCallback(BluetoothDataCallback callback)
    {
        this.callback =callback;
    }

    /**
     * Negative bytes are shifted into 0 to 255, e.g. -1 becomes 255, which gives digits 15 and 15,
     * "ff".
     */
    public String byteToHexString(byte b) {
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

}

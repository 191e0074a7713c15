/*
 * Holds one air-quality reading. The reading is either decoded from a 34-byte device packet or
 * filled in through setters after the empty constructor. The byte constructor reads every reading
 * field from fixed offsets and builds a minute-resolution date string. It then turns that string
 * into time_created through ToolUtil and derives aqi from the two particulate values through
 * AqiUtil. Instances sort by time_created.
 */
package com.norribex.bluetooth.obj;

import com.norribex.util.AqiUtil;
import com.norribex.util.ToolUtil;

import org.litepal.annotation.Column;

public class DataObj extends BaseLeyuDataObj implements Comparable<DataObj>{ // 数据对象
    /**
     * aqi
     */
    private int aqi;
    /**
     * 固体
     */
    private int solid;
    /**
     * pm2p5
     */
    private int pm2p5;
    /**
     * pm10
     */
    private int pm10;
    /**
     * 单位
     */
    private int t_unit;
    /**
     * 温度
     */
    private float temperature;
    /**
     * 湿度
     */
    private float humidity;
    /**
     * 日期
     */
    private String date;
    /**
     * 时间戳
     */
    private long time_created;

    /**
     * 状态码
     */
    @Column(ignore = true)//不用存数据库
    private int statusCode;

    private int flag;


    public DataObj() {

    }

    /**
     * An array that is null or not exactly 34 bytes leaves every field at its default and does not
     * set the mode here. Multi-byte values are read big-endian, with the high byte at the lower
     * index.
     */
    public DataObj(byte[] datas) {
        if (datas != null && datas.length == 34) {
            setDataObjMode(DataObjMode.DataMode);

            // 解析状态码
            statusCode = datas[2] & 0Xff;
            // Each byte is masked with 0xFF so values above 127 read as 0 to 255 instead of going
            // negative.
            solid = datas[5] & 0Xff;
            // Bytes 6 to 9 form one 32-bit count; for example 00 00 01 2C gives 1*256 + 44 = 300.
            // pm10 below uses bytes 10 to 13 the same way.
            pm2p5 = (datas[9] & 0Xff) + (datas[8] & 0Xff) * 256 + (datas[7] & 0Xff) * 256 * 256 + (datas[6] & 0Xff) * 256 * 256 * 256;
            pm10 = (datas[13] & 0Xff) + (datas[12] & 0Xff) * 256 + (datas[11] & 0Xff) * 256 * 256 + (datas[10] & 0Xff) * 256 * 256 * 256;
            t_unit = datas[14] & 0Xff;
            // Two bytes hold tenths: byte 15 = 0x01 and byte 16 = 0x05 give (5 + 256) / 10 = 26.1.
            // Humidity uses the same scaling on bytes 17 and 18.
            temperature = ((datas[16] & 0Xff) + (datas[15] & 0Xff) * 256) * 1.0f / 10;
            humidity = ((datas[18] & 0Xff) + (datas[17] & 0Xff) * 256) * 1.0f / 10;
            // The year byte is an offset from 2000, and byte 19 is not read.
            int year = 2000 + (datas[20] & 0Xff);
            int month = datas[21] & 0Xff;
            int day = datas[22] & 0Xff;
            int hour = datas[23] & 0Xff;
            int minute = datas[24] & 0Xff;
            // Single digits are zero-padded so the string keeps the yyyy-MM-dd HH:mm shape; month
            // 3 becomes "03" while 12 stays "12".
            date = year + "-" + (month > 9 ? month : "0" + month) + "-"
                    + (day > 9 ? day : "0" + day) + " "
                    + (hour > 9 ? hour : "0" + hour) + ":"
                    + (minute > 9 ? minute : "0" + minute);
            // This must run after the date string is built, because the timestamp is parsed from
            // it.
            time_created = ToolUtil.getLongTime(date);

            //根据pm2.5和pm10的值，求aqi
            aqi = AqiUtil.getAqi(pm2p5, pm10);
        }
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public int getSolid() {
        return solid;
    }

    public void setSolid(int solid) {
        this.solid = solid;
    }

    public int getPm2p5() {
        return pm2p5;
    }

    public void setPm2p5(int pm2p5) {
        this.pm2p5 = pm2p5;
    }

    public int getPm10() {
        return pm10;
    }

    public void setPm10(int pm10) {
        this.pm10 = pm10;
    }

    public int getT_unit() {
        return t_unit;
    }

    public void setT_unit(int t_unit) {
        this.t_unit = t_unit;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public long getTime_created() {
        return time_created;
    }

    public void setTime_created(long time_created) {
        this.time_created = time_created;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "DataObj{" +
                "aqi=" + aqi +
                ", solid=" + solid +
                ", pm2p5=" + pm2p5 +
                ", pm10=" + pm10 +
                ", t_unit=" + t_unit +
                ", temperature=" + temperature +
                ", humidity=" + humidity +
                ", time_created='" + time_created + '\'' +
                ", statusCode=" + statusCode +
                '}';
    }

    @Override
    public int compareTo(DataObj dataObj) {
        // Orders readings earlier-first by time_created, narrowing the long difference to int.
        return  (int)(time_created - dataObj.getTime_created());
    }
}

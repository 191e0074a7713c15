/*
 * Converts PM2.5 and PM10 readings into one AQI value. Each reading is placed in a segment of its
 * concentration table and mapped linearly onto the AQI segment at the same index, and the larger
 * of the two results wins. The three tables are parallel, so index i of pm25_range or pm10_range
 * pairs with index i of aqi_range.
 */
package com.norribex.util;

public class AqiUtil {
        static int[] pm25_range = {0, 35, 75, 115, 150, 250, 350, 500};
        static int[] pm10_range = {0, 50, 150, 250, 350, 420, 500, 600};
        static int[] aqi_range = {0, 50, 100, 150, 200, 300, 400, 500};

    // type 1 = PM2.5, type 2 = PM10; values outside every range fall into the last grade
    private static int getPmIndex(int type, int pmNum) {
        int[] range = pm25_range;
        if (type == 2) {
            range = pm10_range;
        }
        for (int i = 0; i < range.length - 1; i++) {
            if (pmNum >= range[i] && pmNum < range[i + 1]) {
                return i;
            }
        }
        return range.length - 2;
    }

    private static float pmToAqi(int pm, int grade, int min, int max) {
        if (grade == aqi_range.length - 1) {
            return aqi_range[grade];
        }
        int min_aqi = aqi_range[grade];
        int max_aqi = aqi_range[grade + 1];
        // Multiplying by 1.0f keeps the division in float, e.g. pm 50 in grade 1 gives 50/40*15+50
        // = 68.75; readings past the top breakpoint extrapolate above 500, e.g. PM2.5 600 gives
        // about 566.7.
        return (max_aqi - min_aqi) * 1.0f / (max - min) * (pm - min) + min_aqi;
    }

    /**
     * 根据pm数值计算AQI
     */
    public static int getAqi(int pm25, int pm10) {
        int grade25 = getPmIndex(1, pm25);
        float aqi25 = pmToAqi(pm25, grade25, pm25_range[grade25],
                pm25_range[grade25 + 1]);
        int grade10 = getPmIndex(2, pm10);
        float aqi10 = pmToAqi(pm10, grade10, pm10_range[grade10],
                pm10_range[grade10 + 1]);
        // e.g. pm25 50 gives 68.75 and pm10 100 gives 75.0, so the rounded result is 75.
        return Math.round(Math.max(aqi25, aqi10));
    }

    /**
     * 根据AQI区间获取当前AQI类型级别
     */
    public static int getTypeForAqi(int aqiNum) {

        for (int i = 0; i < aqi_range.length - 1; i++) {
            if (aqiNum >= aqi_range[i] && aqiNum < aqi_range[i + 1]) {
                return i;
            }
        }
        return aqi_range.length - 2;
    }


}

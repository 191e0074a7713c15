/*
 * Four time span choices: Day, Week, Mouth and None.
 */
package com.norribex.ui.myview;

public enum EnumTimeType {
    Day, Week, Mouth, None
}

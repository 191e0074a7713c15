/*
 * Chart side choices: None, Left or Right.
 */
package com.norribex.ui.myview;

public enum Enum_ChartOrientation {
    None,
    Left,
    Right,
}

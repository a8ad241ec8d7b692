/*
 * Stand-in for the datetimepicker library's radial time picker view. The stand-in dialog uses the
 * framework's picker instead, so this type only names the listener's view parameter.
 */
package com.android.datetimepicker.time;

public final class RadialPickerLayout {
    private RadialPickerLayout() {
    }
}

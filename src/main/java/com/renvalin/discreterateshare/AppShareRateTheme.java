/*
 * Declares two theme choices, DARK and LIGHT, as plain enum constants.
 */
package com.renvalin.discreterateshare;

public enum AppShareRateTheme {
    DARK,
    LIGHT
}

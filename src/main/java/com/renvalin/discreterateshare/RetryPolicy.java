/*
 * Declares three retry policy choices as plain constants, one of them NONE.
 */
package com.renvalin.discreterateshare;

public enum RetryPolicy {
    INCREMENTAL,
    EXPONENTIAL,
    NONE
}

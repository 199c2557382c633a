/*
 * Stand-in for the TRTC SDK's TRTCStatistics (call statistics); nothing is measured here.
 */
package com.tencent.trtc;

/**
 * Has no fields; the SDK's carries CPU, rtt and per-stream statistics.
 */
public class TRTCStatistics {
}

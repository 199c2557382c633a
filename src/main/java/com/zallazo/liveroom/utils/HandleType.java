package com.zallazo.liveroom.utils;

/**
 * State of the raise-hand button: idle, hand raised, on stage.
 */
public enum HandleType {
    /**
     * Ordinals follow this order, so reordering changes any ordinal or compareTo use.
     */
    NORMAL, HANDLE, ONSTAGE
}

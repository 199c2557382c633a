/*
 * Holds one key and value of the device report; toString joins them as "key=value".
 */
package com.zallazo.onlyclass.databean;

/**
 * One key/value pair of the device report.
 */
public class DeviceInfoEntry {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null key or value prints as "null", e.g. "model=null".
        return key + "=" + value;
    }
}

/*
 * Replacement for the city picker library: the city the device is in, shown first.
 */
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    /**
     * Province and code are dropped here; the library's city keeps both.
     */
    public LocatedCity(String name, String province, String code) {
        super(name);
    }
}

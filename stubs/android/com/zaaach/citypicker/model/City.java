/*
 * Replacement for the city picker library (not served by a registry): a city as the picker lists it.
 */
package com.zaaach.citypicker.model;

public class City {
    private final String name;

    public City(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}

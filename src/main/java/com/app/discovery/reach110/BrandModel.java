/*
 * One brand with its id, name and value per strip, all kept as server strings. Readers must parse
 * value_per_strip before using it as a number.
 */
package com.app.discovery.reach110;

public class BrandModel {
    private String brand_id;
    private String brand_name;
    private String value_per_strip;

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getValue_per_strip() {
        return value_per_strip;
    }

    public void setValue_per_strip(String value_per_strip) {
        this.value_per_strip = value_per_strip;
    }
}

/*
 * One brand's target for a month and year, together with values a screen works out from it. The
 * fields hold the target's value and quantity as given, totalVal and enter_val as text, and a sel
 * int. It is Serializable so these records can be passed between screens in an Intent.
 */
package com.app.discovery.reach110;

import java.io.Serializable;

public class TargetModel implements Serializable {
    private String brand_id;
    private String brand_name;
    private String value;
    private String quantity;
    private String target_month;
    private String target_year;
    /**
     * Stored as text; whoever sets it decides the format.
     */
    private String totalVal;
    private String enter_val;
    /**
     * Stays 0, the int default, until setSel is called.
     */
    private int sel;

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setTarget_month(String target_month) {
        this.target_month = target_month;
    }

    public void setTarget_year(String target_year) {
        this.target_year = target_year;
    }

    public String getTotalVal() {
        return totalVal;
    }

    public void setTotalVal(String totalVal) {
        this.totalVal = totalVal;
    }

    public void setEnter_val(String enter_val) {
        this.enter_val = enter_val;
    }

    public int getSel() {
        return sel;
    }

    public void setSel(int sel) {
        this.sel = sel;
    }
}

/*
 * Sales figures for one user in one month and year, as received from the server. Target, primary
 * sales and secondary sales are strings, so any arithmetic needs the caller to parse them first.
 * It is Serializable so a record can be passed to another screen in an Intent.
 */
package com.app.discovery.model;

import java.io.Serializable;

public class SaleModel implements Serializable {
    private String user_id;
    private String user_type;
    private String name;
    private String hq;
    /**
     * Month and year are separate strings; nothing here checks their range or format.
     */
    private String sales_month;
    private String sales_year;
    private String target;
    private String primary_sales;
    private String secondary_sales;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHq(String hq) {
        this.hq = hq;
    }

    public String getSales_month() {
        return sales_month;
    }

    public void setSales_month(String sales_month) {
        this.sales_month = sales_month;
    }

    public void setSales_year(String sales_year) {
        this.sales_year = sales_year;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getPrimary_sales() {
        return primary_sales;
    }

    public void setPrimary_sales(String primary_sales) {
        this.primary_sales = primary_sales;
    }

    public String getSecondary_sales() {
        return secondary_sales;
    }

    public void setSecondary_sales(String secondary_sales) {
        this.secondary_sales = secondary_sales;
    }
}

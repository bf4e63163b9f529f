/*
 * Holds the two web service addresses, and the target one carries an XXXX placeholder in its
 * user_id field.
 */
package com.app.discovery.reach110;

public interface Webkey {

    public static String WEB_URL_GET_BRAND = "http://www.app-host.example/lipaglyn/ws/get_brands_list.php";

    public static String WEB_URL_GET_TARGET = "https://www.app-host.example/lipaglyn/ws/get_target_data.php?bulk_data=[{%22user_id%22:%22XXXX%22}]";
}

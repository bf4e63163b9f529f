/*
 * Stores one user's id, type and name alongside four numbered month groups, each holding the same
 * four string values, sixteen in all. Every field has a plain getter and setter that copy the
 * reference without checks or conversion. Serializable lets the whole record pass through Java
 * serialization as one object.
 */
package com.app.discovery.model;

import java.io.Serializable;

/**
 * Only the default constructor exists, so every field starts null, and a getter returns null for
 * any value that no setter has filled.
 */
public class MyConModel implements Serializable {
    /**
     * user_id is a String, so comparing it with another id must use equals, not ==.
     */
    private String user_id;
    private String user_type;
    private String name;

    /**
     * Each month group repeats the suffixes KBL, Con, Occ and NonRx in the same order. Values are
     * strings, so summing a column, such as month1Con plus month2Con, needs parsing first, and a
     * null must be handled before that.
     */
    private String month1KBL;
    private String month1Con;
    private String month1Occ;
    private String month1NonRx;

    /**
     * Months are told apart only by the digit in the field name. Nothing here links month2 to a
     * calendar month or to a position in a list.
     */
    private String month2KBL;
    private String month2Con;
    private String month2Occ;
    private String month2NonRx;

    private String month3KBL;
    private String month3Con;
    private String month3Occ;
    private String month3NonRx;

    /**
     * month4 is the last group. There is no fifth, so data for more months has nowhere to go in
     * this model.
     */
    private String month4KBL;
    private String month4Con;
    private String month4Occ;
    private String month4NonRx;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_type() {
        return user_type;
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

    public String getMonth1KBL() {
        return month1KBL;
    }

    public void setMonth1KBL(String month1KBL) {
        this.month1KBL = month1KBL;
    }

    public String getMonth1Con() {
        return month1Con;
    }

    public void setMonth1Con(String month1Con) {
        this.month1Con = month1Con;
    }

    public String getMonth1Occ() {
        return month1Occ;
    }

    public void setMonth1Occ(String month1Occ) {
        this.month1Occ = month1Occ;
    }

    public String getMonth1NonRx() {
        return month1NonRx;
    }

    public void setMonth1NonRx(String month1NonRx) {
        this.month1NonRx = month1NonRx;
    }

    public String getMonth2KBL() {
        return month2KBL;
    }

    public void setMonth2KBL(String month2KBL) {
        this.month2KBL = month2KBL;
    }

    public String getMonth2Con() {
        return month2Con;
    }

    public void setMonth2Con(String month2Con) {
        this.month2Con = month2Con;
    }

    public String getMonth2Occ() {
        return month2Occ;
    }

    public void setMonth2Occ(String month2Occ) {
        this.month2Occ = month2Occ;
    }

    public String getMonth2NonRx() {
        return month2NonRx;
    }

    public void setMonth2NonRx(String month2NonRx) {
        this.month2NonRx = month2NonRx;
    }

    public String getMonth3KBL() {
        return month3KBL;
    }

    public void setMonth3KBL(String month3KBL) {
        this.month3KBL = month3KBL;
    }

    public String getMonth3Con() {
        return month3Con;
    }

    public void setMonth3Con(String month3Con) {
        this.month3Con = month3Con;
    }

    public String getMonth3Occ() {
        return month3Occ;
    }

    public void setMonth3Occ(String month3Occ) {
        this.month3Occ = month3Occ;
    }

    public String getMonth3NonRx() {
        return month3NonRx;
    }

    public void setMonth3NonRx(String month3NonRx) {
        this.month3NonRx = month3NonRx;
    }

    public String getMonth4KBL() {
        return month4KBL;
    }

    public void setMonth4KBL(String month4KBL) {
        this.month4KBL = month4KBL;
    }

    public String getMonth4Con() {
        return month4Con;
    }

    public void setMonth4Con(String month4Con) {
        this.month4Con = month4Con;
    }

    public String getMonth4Occ() {
        return month4Occ;
    }

    public void setMonth4Occ(String month4Occ) {
        this.month4Occ = month4Occ;
    }

    public String getMonth4NonRx() {
        return month4NonRx;
    }

    public void setMonth4NonRx(String month4NonRx) {
        this.month4NonRx = month4NonRx;
    }
}

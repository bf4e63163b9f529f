/*
 * Holder for one doctor record, with every value kept as the string the server sent. Code that
 * parses a response fills it through the setters, and screens read back the name, contact and
 * registration fields. Nothing here validates or converts a value.
 */
package com.app.discovery.model;

public class DoctorModel {
    /**
     * The id stays text even though it identifies a record, so it is passed back exactly as
     * received.
     */
    private String doctor_id;
    private String address;
    private String category;
    private String city;
    private String doctor_name;
    private String email_id;
    private String mci_no;
    private String mobile_no;
    private String msl_no;
    private String qualification;

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public void setMci_no(String mci_no) {
        this.mci_no = mci_no;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getMsl_no() {
        return msl_no;
    }

    public void setMsl_no(String msl_no) {
        this.msl_no = msl_no;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }
}

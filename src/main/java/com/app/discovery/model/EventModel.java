/*
 * Holds one event's details as plain string fields, each read and written through its own getter
 * and setter with no checks or conversion. Implementing Serializable lets a whole instance travel
 * through Java serialization, such as a Bundle extra, as one object.
 */
package com.app.discovery.model;

import java.io.Serializable;

/**
 * Only the default constructor exists, so every field starts null, and a getter returns null
 * rather than an empty string for anything not yet set.
 */
public class EventModel implements Serializable {
    private String id;
    /**
     * event_title and title on the next line are separate fields. Setting one never changes the
     * other, so callers must fill whichever one they later read.
     */
    private String event_title;
    private String title;
    private String type;
    /**
     * The date and the time below stay raw strings and are never parsed here, so any format check
     * or ordering by date falls to the caller.
     */
    private String event_date;

    private String place;
    private String time;
    private String speaker;
    private String chair_person;

    private String description;
    /**
     * There are five independent image slots, declared from 5 down to 1. Nothing requires them to
     * be filled in order, so a slot may be null while a higher-numbered one is set.
     */
    private String image_5;
    private String image_4;
    private String image_3;
    private String image_2;
    private String image_1;

    /**
     * The video slots follow the same rule as the image slots: each is set and read on its own,
     * and any of them may be null.
     */
    private String video_5;
    private String video_4;
    private String video_3;
    private String video_2;
    private String video_1;

    private String shared_by;
    private String hq;


    /**
     * Each accessor pair below only copies the reference in or out. The underscore in a field name
     * carries into its accessor name, as in getVideo_5.
     */
    public String getVideo_5() {
        return video_5;
    }

    public void setVideo_5(String video_5) {
        this.video_5 = video_5;
    }

    public String getVideo_4() {
        return video_4;
    }

    public void setVideo_4(String video_4) {
        this.video_4 = video_4;
    }

    public String getVideo_3() {
        return video_3;
    }

    public void setVideo_3(String video_3) {
        this.video_3 = video_3;
    }

    public String getVideo_2() {
        return video_2;
    }

    public void setVideo_2(String video_2) {
        this.video_2 = video_2;
    }

    public String getVideo_1() {
        return video_1;
    }

    public void setVideo_1(String video_1) {
        this.video_1 = video_1;
    }

    public String getShared_by() {
        return shared_by;
    }

    public void setShared_by(String shared_by) {
        this.shared_by = shared_by;
    }

    public String getHq() {
        return hq;
    }

    public void setHq(String hq) {
        this.hq = hq;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getChair_person() {
        return chair_person;
    }

    public void setChair_person(String chair_person) {
        this.chair_person = chair_person;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_5() {
        return image_5;
    }

    public void setImage_5(String image_5) {
        this.image_5 = image_5;
    }

    public String getImage_4() {
        return image_4;
    }

    public void setImage_4(String image_4) {
        this.image_4 = image_4;
    }

    public String getImage_3() {
        return image_3;
    }

    public void setImage_3(String image_3) {
        this.image_3 = image_3;
    }

    public String getImage_2() {
        return image_2;
    }

    public void setImage_2(String image_2) {
        this.image_2 = image_2;
    }

    public String getImage_1() {
        return image_1;
    }

    public void setImage_1(String image_1) {
        this.image_1 = image_1;
    }
}

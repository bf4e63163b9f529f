/*
 * One news entry. NewsActivity fills it from JSON: "title" becomes name, "description" becomes des
 * and "date" becomes createData. It is Serializable so a row can be sent to the detail screen.
 */
package com.app.discovery.model;

import java.io.Serializable;

public class NewsModel implements Serializable {
    private String id;
    private String name;
    private String des;
    private String createData;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCreateData() {
        return createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
    }
}

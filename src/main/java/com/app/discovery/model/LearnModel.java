/*
 * One learning item as read from the server. It is Serializable so it can travel in an Intent
 * under "data", where the detail screen reads the name and description and builds a path from
 * file_name.
 */
package com.app.discovery.model;

import java.io.Serializable;

public class LearnModel implements Serializable {
    private String id;
    private String name;
    private String des;
    private String createData;
    /**
     * A bare file name; the detail screen prefixes it with DIR and "/".
     */
    private String file_name;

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

    public void setCreateData(String createData) {
        this.createData = createData;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
}

package com.ksyun.ts.shortvideo.common.model;

import java.io.Serializable;

/**
 * Tag entry read from JSON keys Id and Name, compared by Id only.
 */
public class TagsInfo implements Serializable {
    private int Id;
    private String Name;

    /**
     * Same Id means equal regardless of Name. A null argument fails instanceof and reaches
     * Object.equals, which returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TagsInfo){
            if (((TagsInfo)o).getId() == this.Id){
                return true;
            }
        }
        return super.equals(o);
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }
}

/*
 * Keeps one pending entry's fields private and exposes them only through toString, which joins
 * every field into a labelled "ClassPojo [...]" string. A field or list that is null prints as
 * "null", for example "ClassPojo [id = null, ...]".
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class Pendinglist {
    private String name;

    private ArrayList<Interestlist> interestlist;

    private String id;

    private String location;

    private String gender;

    private String age;

    private String friendstatusid;

    private String profilepic;

    @Override
    public String toString()
    {
        return "ClassPojo [id = "+id+", profilepic = "+profilepic+", location = "+location+", age = "+age+", name = "+name+", gender = "+gender+", friendstatusid = "+friendstatusid+", interestlist = "+interestlist+"]";
    }
}

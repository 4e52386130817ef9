/*
 * Groups profile-creation data: a Data record of strings, a picture File and a list of interest
 * and skill id pairs, with no methods.
 */
package com.elrilor.a100mph.model;

import java.io.File;
import java.util.ArrayList;

public class CreateProfileModel {
    Data data;
    File profile_picture;
    ArrayList<InterestList> interest;

    public class Data{
        String dob,phone,about_user,userid,name;
    }

    public class InterestList{
        int interestsid;
        String skillid;
    }

}

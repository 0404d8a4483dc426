/*
 * Holds a reply's error and message strings and a feedback list that starts empty, so it reads as
 * an empty list until entries are added or the field is reassigned.
 */
package com.dalnenix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器查报修返回的数据
 */
public class SelectByPropertyfeedBackID {
    public String error;
    public String message;
    public List<feedback> data = new ArrayList<feedback>();
    /**
     * Static nested, so a feedback can be built without an outer instance; every field is a
     * String.
     */
    public static class feedback{
        public String propertyinfo;
        public String propertyinfotime;
        public String propertyuserid;    
        public String styledown;
        public String styleid;   
        public String propertyfeedbackid;
        public String propertystatus;
        public String username;
        
    }
}

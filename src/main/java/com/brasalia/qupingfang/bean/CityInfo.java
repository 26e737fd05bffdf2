/*
 * Models a province-and-city response: a status, a note and a list where each entry pairs one
 * province with its list of cities. The nested classes are inner, not static, so each instance
 * refers to its enclosing object; all three nested classes implement Serializable with a fixed
 * serialVersionUID.
 */
package com.brasalia.qupingfang.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityInfo {
	public String status;
    
	public String note;
    
    public List<Data> data = new ArrayList<Data>();
   
    public class Data implements Serializable {
    	private static final long serialVersionUID = 1L;
		public Provinces provinces;
    	/**
    	 * Starts as an empty list rather than null.
    	 */
    	public List<Cities> cities = new ArrayList<Cities>();
        public class Provinces implements Serializable {
        	private static final long serialVersionUID = 1L;
    		public String id;
            public String name;
            public String status;
            public String type;
            @Override
            public String toString() {
            	// Prints every field, so a parsed entry can be checked in logs.
            	return "Provinces [id=" + id + ", name=" + name + ", status="
            			+ status + ", type=" + type + "]";
            }
        }
        public class Cities implements Serializable {
        	private static final long serialVersionUID = 1L;
			public String id;
            public String name;
            public String pro_id;
            public String status;
            @Override
            public String toString() {
            	return "Cities [id=" + id + ", name=" + name + ", pro_id="
            			+ pro_id + ", status=" + status + "]";
            }
        }
	
	}
    
    
}

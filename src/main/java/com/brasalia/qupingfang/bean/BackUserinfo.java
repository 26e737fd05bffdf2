/*
 * Response shape with a status, a note and a list whose Data items declare no fields.
 */
package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

public class BackUserinfo {
	public String status;
	public String note;
	public List<Data> data=new ArrayList<Data>(); 
	
	public class Data{
	}
}

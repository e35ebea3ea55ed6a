/*
 * Serializable pair of String fields, ID and ClassName, with plain accessors; both read null until
 * set.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class NewsClass implements Serializable {
	private String ID,ClassName;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
}

/*
 * Serializable record of six String fields (an ID, two image URLs, a time, a link and a title) and
 * two int fields, each behind a plain getter and setter that stores and returns the value with no
 * checks.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class LBAdBean implements Serializable {
	private String ID,ImgURL,MinImgURL,TimeDate,TurnHref,title;
	/**
	 * Both ints read 0 until set, so a caller cannot tell an unset TurnType or TurnID from an
	 * explicit 0.
	 */
	private int TurnType,TurnID;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		// The field is the lower-case title, so this.title is needed to separate it from the
		// parameter of the same name.
		this.title = title;
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getImgURL() {
		return ImgURL;
	}
	public void setImgURL(String imgURL) {
		ImgURL = imgURL;
	}
	public String getMinImgURL() {
		return MinImgURL;
	}
	public void setMinImgURL(String minImgURL) {
		MinImgURL = minImgURL;
	}
	public String getTimeDate() {
		return TimeDate;
	}
	public void setTimeDate(String timeDate) {
		TimeDate = timeDate;
	}
	public String getTurnHref() {
		return TurnHref;
	}
	public void setTurnHref(String turnHref) {
		TurnHref = turnHref;
	}
	public int getTurnType() {
		return TurnType;
	}
	public void setTurnType(int turnType) {
		TurnType = turnType;
	}
	public int getTurnID() {
		return TurnID;
	}
	public void setTurnID(int turnID) {
		TurnID = turnID;
	}
}

/*
 * Holds one image record as five String fields, an ID, two image URLs, a name and a time, with
 * plain getters and setters. Unlike the other beans here it does not implement Serializable, and
 * every field reads null until set.
 */
package cn.galvovan.app.Bean;

public class ImagePics {
	private String ID,ImgURL,MinImgURL,ImgName,TimeDate;
	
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
	public String getImgName() {
		return ImgName;
	}
	public void setImgName(String imgName) {
		ImgName = imgName;
	}
	public String getTimeDate() {
		return TimeDate;
	}
	public void setTimeDate(String timeDate) {
		TimeDate = timeDate;
	}
}

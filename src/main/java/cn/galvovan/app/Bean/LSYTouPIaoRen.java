/*
 * Serializable record of eight String fields with plain getters and setters. Unlike LSYActivity,
 * getRemark here returns the stored text as is, with no EmojiUtils conversion.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class LSYTouPIaoRen implements Serializable {
	/**
	 * VoteCount and VoteNum are separate String fields and neither is derived from the other here.
	 * Each must be parsed, for example with Integer.parseInt, before any arithmetic.
	 */
	private String ID,MinImgURL,ImgURL,Remark,IsVote,VoteCount,TimeDate,VoteNum;
	
	public String getVoteNum() {
		return VoteNum;
	}
	public void setVoteNum(String voteNum) {
		VoteNum = voteNum;
	}
	public String getTimeDate() {
		return TimeDate;
	}
	public void setTimeDate(String timeDate) {
		TimeDate = timeDate;
	}
	public String getVoteCount() {
		return VoteCount;
	}
	public void setVoteCount(String voteCount) {
		VoteCount = voteCount;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getIsVote() {
		return IsVote;
	}
	public void setIsVote(String isVote) {
		IsVote = isVote;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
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
}

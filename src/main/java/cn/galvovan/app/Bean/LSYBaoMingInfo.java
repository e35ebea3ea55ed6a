/*
 * Serializable holder for nineteen String values whose names all start with Is, with one getter
 * and one setter each. Nothing is parsed, defaulted or validated: each getter returns exactly what
 * its setter last stored, or null for a value never set. Because every value is text, a caller
 * testing one must compare strings, not booleans.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class LSYBaoMingInfo implements Serializable {
	

	/**
	 * All values are Strings, so "1", "true" and "" are distinct to this class. Callers must agree
	 * on the text they compare against, and must guard against null before calling equals on a
	 * value read back.
	 */
	private String IsStrong,IsQQ,IsSchool,IsName,IsProfession,IsBabyAge,IsAddress,IsEmail;
	private String IsWeChat,IsTel,IsBirthday,IsMarry,IsIDNumber,IsBabyGender,IsIncome,IsCompany,IsGender,IsHobby;
	/**
	 * IsRemark is declared on its own line but handled exactly like the other eighteen values.
	 */
	private String IsRemark;
	public String getIsRemark() {
		return IsRemark;
	}
	public void setIsRemark(String isRemark) {
		IsRemark = isRemark;
	}
	public String getIsHobby() {
		return IsHobby;
	}
	public void setIsHobby(String isHobby) {
		IsHobby = isHobby;
	}
	public String getIsSchool() {
		return IsSchool;
	}
	public void setIsSchool(String isSchool) {
		IsSchool = isSchool;
	}
	public String getIsName() {
		return IsName;
	}
	public void setIsName(String isName) {
		IsName = isName;
	}
	public String getIsProfession() {
		return IsProfession;
	}
	public void setIsProfession(String isProfession) {
		IsProfession = isProfession;
	}
	public String getIsBabyAge() {
		return IsBabyAge;
	}
	public void setIsBabyAge(String isBabyAge) {
		IsBabyAge = isBabyAge;
	}
	public String getIsAddress() {
		return IsAddress;
	}
	public void setIsAddress(String isAddress) {
		IsAddress = isAddress;
	}
	public String getIsEmail() {
		return IsEmail;
	}
	public void setIsEmail(String isEmail) {
		IsEmail = isEmail;
	}
	public String getIsWeChat() {
		return IsWeChat;
	}
	public void setIsWeChat(String isWeChat) {
		IsWeChat = isWeChat;
	}
	public String getIsTel() {
		return IsTel;
	}
	public void setIsTel(String isTel) {
		IsTel = isTel;
	}
	public String getIsBirthday() {
		return IsBirthday;
	}
	public void setIsBirthday(String isBirthday) {
		IsBirthday = isBirthday;
	}
	public String getIsMarry() {
		return IsMarry;
	}
	public void setIsMarry(String isMarry) {
		IsMarry = isMarry;
	}
	public String getIsIDNumber() {
		return IsIDNumber;
	}
	public void setIsIDNumber(String isIDNumber) {
		IsIDNumber = isIDNumber;
	}
	public String getIsBabyGender() {
		return IsBabyGender;
	}
	public void setIsBabyGender(String isBabyGender) {
		IsBabyGender = isBabyGender;
	}
	public String getIsIncome() {
		return IsIncome;
	}
	public void setIsIncome(String isIncome) {
		IsIncome = isIncome;
	}
	public String getIsCompany() {
		return IsCompany;
	}
	public void setIsCompany(String isCompany) {
		IsCompany = isCompany;
	}
	public String getIsGender() {
		return IsGender;
	}
	public void setIsGender(String isGender) {
		IsGender = isGender;
	}
	/**
	 * IsStrong and IsQQ come first in the declarations but their accessors sit at the end of the
	 * class; the order has no effect on behaviour.
	 */
	public String getIsStrong() {
		return IsStrong;
	}
	public void setIsStrong(String isStrong) {
		IsStrong = isStrong;
	}
	public String getIsQQ() {
		return IsQQ;
	}
	public void setIsQQ(String isQQ) {
		IsQQ = isQQ;
	}
}

/*
 * Serializable record of forty-two String fields and five int fields, each reached through its own
 * getter and setter. Setters store input as given. Four getters, for Remark, FromUserName, Title
 * and UserName, pass the stored text through EmojiUtils.unicode2Emoji on every read, so those
 * values can differ from what was set. Values that look numeric, such as counts, prices and
 * coordinates, are kept as text and must be parsed by callers.
 */
package cn.galvovan.app.Bean;

import cn.galvovan.app.utils.EmojiUtils;

import java.io.Serializable;

public class LSYActivity implements Serializable {
	private String ID,Title,ActivityID,UserGuid,BeginTime,EndTime,Remark,UserTel,UserName,FromUserName;
	private String Tags,CityName,ImgURL,MinImgURl,UserImgURL,StateType,CategoryID,TurnHref,Price,UserLevel;
	/**
	 * MaxCount and CurrentCount are text, so comparing them as strings misorders them:
	 * "9".compareTo("10") is positive. Parse both to numbers before comparing.
	 */
	private String FromUserImg,IsCollection,IsPrice,MaxCount,CurrentCount,Address,IsEnd,OrderNumber;
	private String Range,IsCheckQR,QRCodeImgURL,IsSignEnd,IsRead,IsCard,ChkTime;
	/**
	 * LatCode and LonCode are also text. Convert them, for example with Double.parseDouble, before
	 * any arithmetic, and expect a NumberFormatException if the stored text is not numeric.
	 */
	private String IsSignOn,CostPrice,TagsColor,SignEndTime,LatCode,LonCode;
	/**
	 * These five ints read 0 until set, so an unset IsVip, IsState or UserVipType is
	 * indistinguishable from a set 0.
	 */
	private int IsTimeOut,IsVip,UserZanCount,IsState,UserVipType;
	
	
	public int getUserVipType() {
		return UserVipType;
	}
	public void setUserVipType(int userVipType) {
		UserVipType = userVipType;
	}
	public String getIsCard() {
		return IsCard;
	}
	public void setIsCard(String isCard) {
		IsCard = isCard;
	}
	public String getChkTime() {
		return ChkTime;
	}
	public void setChkTime(String chkTime) {
		ChkTime = chkTime;
	}
	public String getLatCode() {
		return LatCode;
	}
	public void setLatCode(String latCode) {
		LatCode = latCode;
	}
	public String getLonCode() {
		return LonCode;
	}
	public void setLonCode(String lonCode) {
		LonCode = lonCode;
	}
	public String getOrderNumber() {
		return OrderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}
	public int getIsState() {
		return IsState;
	}
	public void setIsState(int isState) {
		IsState = isState;
	}
	
	/**
	 * This setter comes before the field it writes, which Java allows because fields are in scope
	 * anywhere in the class. The matching getter sits further down, beside the IsSignOn accessors.
	 */
	public void setIsUserCanSign(String isUserCanSign) {
		IsUserCanSign = isUserCanSign;
	}
	/**
	 * Declared apart from the grouped fields but handled the same way: a String that stays null
	 * until setIsUserCanSign is called.
	 */
	private String IsUserCanSign;
	
	public String getUserLevel() {
		return UserLevel;
	}
	public void setUserLevel(String userLevel) {
		UserLevel = userLevel;
	}
	public int getUserZanCount() {
		return UserZanCount;
	}
	public void setUserZanCount(int userZanCount) {
		UserZanCount = userZanCount;
	}
	public String getRange() {
		return Range;
	}
	public void setRange(String range) {
		Range = range;
	}
	public int getIsTimeOut() {
		return IsTimeOut;
	}
	public void setIsTimeOut(int isTimeOut) {
		IsTimeOut = isTimeOut;
	}
	public String getIsSignEnd() {
		return IsSignEnd;
	}
	public void setIsSignEnd(String isSignEnd) {
		IsSignEnd = isSignEnd;
	}
	public int getIsVip() {
		return IsVip;
	}
	public void setIsVip(int isVip) {
		IsVip = isVip;
	}
	/**
	 * Kept as text alongside Price; neither value is parsed or checked here.
	 */
	public String getCostPrice() {
		return CostPrice;
	}
	public void setCostPrice(String costPrice) {
		CostPrice = costPrice;
	}
	public String getTags() {
		return Tags;
	}
	public void setTags(String tags) {
		Tags = tags;
	}
	public String getTagsColor() {
		return TagsColor;
	}
	public void setTagsColor(String tagsColor) {
		TagsColor = tagsColor;
	}
	public String getSignEndTime() {
		return SignEndTime;
	}
	public void setSignEndTime(String signEndTime) {
		SignEndTime = signEndTime;
	}
	public String getIsCheckQR() {
		return IsCheckQR;
	}
	public void setIsCheckQR(String isCheckQR) {
		IsCheckQR = isCheckQR;
	}
	public String getTurnHref() {
		return TurnHref;
	}
	public void setTurnHref(String turnHref) {
		TurnHref = turnHref;
	}
	
	public String getIsEnd() {
		return IsEnd;
	}
	public void setIsEnd(String isEnd) {
		IsEnd = isEnd;
	}
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String isRead) {
		IsRead = isRead;
	}
	public String getRemark() {
		// Returns converted text, not the raw field. The stored value goes through
		// EmojiUtils.unicode2Emoji on each call, while setRemark stores its argument untouched, so
		// setting a value and then reading it back need not return the same string.
		return EmojiUtils.unicode2Emoji(Remark);
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getIsSignOn() {
		return IsSignOn;
	}
	public String getIsUserCanSign() {
		return IsUserCanSign;
	}
	public void setIsSignOn(String isSignOn) {
		IsSignOn = isSignOn;
	}
	public String getQRCodeImgURL() {
		return QRCodeImgURL;
	}
	public void setQRCodeImgURL(String qRCodeImgURL) {
		QRCodeImgURL = qRCodeImgURL;
	}
	public String getFromUserName() {
		// Converted on each read, like Remark; the raw value is held only in the field.
		return EmojiUtils.unicode2Emoji(FromUserName);
	}
	public void setFromUserName(String fromUserName) {
		FromUserName = fromUserName;
	}
	public String getFromUserImg() {
		return FromUserImg;
	}
	public void setFromUserImg(String fromUserImg) {
		FromUserImg = fromUserImg;
	}
	public String getActivityID() {
		return ActivityID;
	}
	public void setActivityID(String activityID) {
		ActivityID = activityID;
	}
	public String getStateType() {
		return StateType;
	}
	public void setStateType(String stateType) {
		StateType = stateType;
	}
	public String getIsCollection() {
		return IsCollection;
	}
	public void setIsCollection(String isCollection) {
		IsCollection = isCollection;
	}

	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getMaxCount() {
		return MaxCount;
	}
	public void setMaxCount(String maxCount) {
		MaxCount = maxCount;
	}
	public String getCurrentCount() {
		return CurrentCount;
	}
	public void setCurrentCount(String currentCount) {
		CurrentCount = currentCount;
	}
	public String getUserTel() {
		return UserTel;
	}
	public void setUserTel(String userTel) {
		UserTel = userTel;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	/**
	 * ID is text here, while LSYUser keeps its ID as an int.
	 */
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTitle() {
		// Title is also converted on read, so code that copies a bean through its getters and
		// setters feeds the converted text back into setTitle.
		return EmojiUtils.unicode2Emoji(Title);
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getUserGuid() {
		return UserGuid;
	}
	public void setUserGuid(String userGuid) {
		UserGuid = userGuid;
	}
	public String getIsPrice() {
		return IsPrice;
	}
	public void setIsPrice(String isPrice) {
		IsPrice = isPrice;
	}
	public String getImgURL() {
		return ImgURL;
	}
	public void setImgURL(String imgURL) {
		ImgURL = imgURL;
	}
	/**
	 * The accessor pair ends in URl with a lower-case l, matching the field. Name-based binding
	 * such as JavaBeans introspection therefore sees the property as minImgURl, not the minImgURL
	 * used by the other beans.
	 */
	public String getMinImgURl() {
		return MinImgURl;
	}
	public void setMinImgURl(String minImgURl) {
		MinImgURl = minImgURl;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	public String getUserName() {
		// Same read-time conversion as Title and Remark.
		return EmojiUtils.unicode2Emoji(UserName);
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserImgURL() {
		return UserImgURL;
	}
	public void setUserImgURL(String userImgURL) {
		UserImgURL = userImgURL;
	}
	public String getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}
	
}

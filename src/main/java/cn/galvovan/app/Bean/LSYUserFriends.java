/*
 * Serializable record of three String counts with plain accessors. Each reads null until set and
 * must be parsed before use as a number.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class LSYUserFriends implements Serializable {
	private String FansCount,FollowCount,NewsCount;
	
	public String getNewsCount() {
		return NewsCount;
	}
	public void setNewsCount(String newsCount) {
		NewsCount = newsCount;
	}
	public String getFansCount() {
		return FansCount;
	}
	public void setFansCount(String fansCount) {
		FansCount = fansCount;
	}
	public String getFollowCount() {
		return FollowCount;
	}
	public void setFollowCount(String followCount) {
		FollowCount = followCount;
	}
}

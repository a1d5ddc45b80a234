/*
 * Carries one phone book contact for ContactListAdapter, which builds the contact's lookup URI
 * from contactId and lookUpKey, loads a photo only when photoId is above zero, takes the letter
 * header from sortKey and opens PersonalActivity only for rows whose welmelio is set.
 */
package com.welmelio.sevenseconds.contact;

/**
 * A phone book contact; welmelio is the app user id when the number is registered, isFriend 1 when followed.
 */
public class ContactBean {
	private long contactId;
	private String desplayName;//显示名称
	private String phoneNum;
	private String sortKey;//排序字母
	/**
	 * Boxed so that null can mean no photo; the adapter also treats 0 as none.
	 */
	private Long photoId;
	private String lookUpKey;
	private Long welmelio;//注册用户id
	private int isFriend;//1 已关注

	public long getContactId() {
		return contactId;
	}
	public void setContactId(long contactId) {
		this.contactId = contactId;
	}
	public String getDesplayName() {
		return desplayName;
	}
	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	public Long getPhotoId() {
		return photoId;
	}
	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}
	public String getLookUpKey() {
		return lookUpKey;
	}
	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}
	public Long getWelmelio() {
		return welmelio;
	}
	public void setWelmelio(Long welmelio) {
		this.welmelio = welmelio;
	}
	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}
}

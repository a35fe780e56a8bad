/*
 * A local user row that RegisterActivity writes through greenDAO. The id is the phone number, and
 * the full constructor takes id, password, userName, avatar, gender and signature in that order.
 */
package com.dalvitor.common.data;

/**
 * 本地用户表（greenDAO 实体），id 为手机号
 */
public class UserData {

    /**
     * A Long rather than long, so a lookup such as UserDataDao.load can use it as the key.
     */
    private Long id;
    private String password;
    private String userName;
    private String avatar;
    private int gender;
    private String signature;

    /**
     * Callers pass arguments by position, so swapping the order of the String parameters would
     * quietly mix up fields.
     */
    public UserData(Long id, String password, String userName, String avatar, int gender, String signature) {
        this.id = id;
        this.password = password;
        this.userName = userName;
        this.avatar = avatar;
        this.gender = gender;
        this.signature = signature;
    }

    /**
     * The no-argument form leaves every object field null and gender at 0.
     */
    public UserData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

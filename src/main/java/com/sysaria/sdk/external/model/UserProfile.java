/*
 * Holds a user's nickname, identity id, phone, adult flag and age; only phone and isAdult can be
 * read back, the rest are set-only.
 */
package com.sysaria.sdk.external.model;

public class UserProfile {
    private String nickName;
    private String identityId;
    private String phone;
    /**
     * An int rather than a boolean; this class does not interpret its values, and it reads 0 until
     * set.
     */
    private int isAdult;
    private int age;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }

    public void setAge(int age) {
        this.age = age;
    }
}

/*
 * Not-serializable user record whose nine string fields have the same names as the t_userinfo
 * columns. getUserInfoFromJsonObject fills it from a JSON object; after that, plain setters may
 * change each field.
 */
package com.syririx.asaproject.javabean;

import org.json.JSONObject;

public class UserInfo {
    private String id;
    private String name;
    private String tel;
    private String areapathid;
    private String address;
    private String receiver_user;
    private String businesstype_code;
    private String account;
    private String freezemoney;

    /**
     * Stores the nine values as given, with no validation. freezemoney stays text and is never
     * converted to a number.
     */
    public UserInfo(String id, String name, String tel, String areapathid, String address, String receiver_user, String businesstype_code, String account, String freezemoney) {
        this.id = id;
        this.name = name;
        this.tel = tel;
        this.areapathid = areapathid;
        this.address = address;
        this.receiver_user = receiver_user;
        this.businesstype_code = businesstype_code;
        this.account = account;
        this.freezemoney = freezemoney;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAreapathid() {
        return areapathid;
    }

    public void setAreapathid(String areapathid) {
        this.areapathid = areapathid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceiver_user() {
        return receiver_user;
    }

    public void setReceiver_user(String receiver_user) {
        this.receiver_user = receiver_user;
    }

    public String getBusinesstype_code() {
        return businesstype_code;
    }

    public void setBusinesstype_code(String businesstype_code) {
        this.businesstype_code = businesstype_code;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFreezemoney() {
        return freezemoney;
    }

    public void setFreezemoney(String freezemoney) {
        this.freezemoney = freezemoney;
    }

    /**
     * Each key is read with optString, so a missing key gives an empty string rather than null. A
     * numeric value such as "freezemoney":12.5 becomes "12.5". A null jsonObject throws
     * NullPointerException.
     */
    public static UserInfo getUserInfoFromJsonObject(JSONObject jsonObject) {
        String id = jsonObject.optString("id");
        String name = jsonObject.optString("name");
        String tel = jsonObject.optString("tel");
        String areapathid = jsonObject.optString("areapathid");
        String address = jsonObject.optString("address");
        String receiver_user = jsonObject.optString("receiver_user");

        String businesstype_code = jsonObject.optString("businesstype_code");

        String account = jsonObject.optString("account");

        String freezemoney = jsonObject.optString("freezemoney");

        // The order must match the constructor: id, name, tel, areapathid, address, receiver_user,
        // businesstype_code, account, freezemoney. All are Strings, so a swap would not be caught
        // when compiling.
        UserInfo userInfo = new UserInfo(id,name,tel,areapathid,address,receiver_user,businesstype_code,account,freezemoney);
        return userInfo;
    }
}

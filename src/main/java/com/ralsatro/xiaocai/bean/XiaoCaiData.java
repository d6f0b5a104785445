/*
 * Keeps the logged-in user's data in memory and mirrors each change through SPUtil. The
 * constructor loads every field from SPUtil under a fixed key, so a new instance reflects what
 * earlier setters saved. Each setter writes both the field and the same key. Getters read only the
 * in-memory field, so a value changed in storage by other code is seen only by a newly built
 * instance. clearData resets just the user id, real name and token, leaving account, passwords,
 * encode values, version code and first-fly flag in place.
 */
package com.ralsatro.xiaocai.bean;

import com.ralsatro.xiaocai.utils.SPUtil;

public class XiaoCaiData{

    private String encodeM;
    private String encodeE;
    private String userId;
    private String userAccount;
    private String userRealName;
    private String gmmsToken;
    private String password;
    private String encodePassword;
    private int versionCode;
    private boolean isFirstFly;

    /**
     * Each key here must match the one its setter writes, for example "token" for gmmsToken.
     * Changing a key on only one side loses the value after a restart.
     */
    public XiaoCaiData(){
        encodeM = SPUtil.getSpStr("encode_m");
        encodeE = SPUtil.getSpStr("encode_e");
        userAccount = SPUtil.getSpStr("user_account");
        userId = SPUtil.getSpStr("user_id");
        gmmsToken = SPUtil.getSpStr("token");
        userRealName = SPUtil.getSpStr("user_realname");
        password = SPUtil.getSpStr("password");
        encodePassword = SPUtil.getSpStr("encode_password");
        versionCode = SPUtil.getSpInt("version_code");
        isFirstFly = SPUtil.getSpB("is_first_fly");
    }

    public String getEncodeE() {
        return encodeE;
    }

    public String getEncodeM() {
        return encodeM;
    }

    /**
     * This setter and setEncodeM assign the field before saving, while the others save first.
     * Either way, both copies end up holding the new value.
     */
    public void setEncodeE(String encodeE) {
        this.encodeE = encodeE;
        SPUtil.spSaveStr("encode_e", encodeE);
    }

    public void setEncodeM(String encodeM) {
        this.encodeM = encodeM;
        SPUtil.spSaveStr("encode_m", encodeM);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        SPUtil.spSaveStr("user_id", userId);
        this.userId = userId;
    }

    public void setGmmsToken(String gmmsToken){
        SPUtil.spSaveStr("token", gmmsToken);
        this.gmmsToken = gmmsToken;
    }

    public String getGmmsToken(){
        return gmmsToken;
    }

    public void setUserAccount(String userAccount){
        SPUtil.spSaveStr("user_account", userAccount);
        this.userAccount = userAccount;
    }

    public String getUserAccount(){
        return userAccount;
    }

    public void setUserRealName(String userRealName){
        SPUtil.spSaveStr("user_realname", userRealName);
        this.userRealName = userRealName;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setEncodePassword(String encodePassword){
        SPUtil.spSaveStr("encode_password", encodePassword);
        this.encodePassword = encodePassword;
    }

    public String getEncodePassword(){
        return encodePassword;
    }

    public void setPassword(String password){
        SPUtil.spSaveStr("password", password);
        this.password = password;
    }

    public String getPassword(){
        return password;
    }

    public void setVersionCode(int versionCode){
        SPUtil.spSaveInt("version_code", versionCode);
        this.versionCode = versionCode;
    }

    public int getVersionCode(){
        return versionCode;
    }

    /**
     * Saved under "is_first_fly" and read back in the constructor through getSpB.
     */
    public void setFirstFly(boolean isFirstFly) {
        this.isFirstFly = isFirstFly;
        SPUtil.spSaveB("is_first_fly", isFirstFly);
    }

    public boolean isFirstFly() {
        return isFirstFly;
    }

    public void clearData(){
        // Going through the setters clears the stored copies under "user_id", "user_realname" and
        // "token" as well as the fields.
        setUserId(null);
        setUserRealName(null);
        setGmmsToken(null);
    }
}

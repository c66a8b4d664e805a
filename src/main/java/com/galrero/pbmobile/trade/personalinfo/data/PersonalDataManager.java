/*
 * Holds one customer's personal-info record together with the edit flags that the presenter
 * changes. The constructor reads from the trade config whether user info may be modified.
 * setPersonalData copies fields from a response JSON, keyed by numeric strings, into the bean.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import com.galrero.pbkit.config.system.PbTradeConfigJson;

import net.minidev.json.JSONObject;

public class PersonalDataManager {

    /**
     * Each setPersonalData call overwrites this field by field; Presenter reads it to check
     * identity and to build the submit request.
     */
    public PersonalInfoBean personalData;
    /**
     * Presenter writes these flags from both the UI thread and its executor threads; the view
     * reads them whenever an update method is called.
     */
    public Editeable editeable = new Editeable();
    public PersonalDataManager() {
        personalData = new PersonalInfoBean();
        String canModify = PbTradeConfigJson.getInstance().getUserInfoCanModify();
        // canModified is true only when the config value is exactly "1". The call assumes
        // getUserInfoCanModify returns a non-null string.
        editeable.canModified = canModify.equals("1");
    }


    /**
     * 设置个人信息
     * @param personalInfos
     */
    public void setPersonalData(JSONObject personalInfos) {
        // getAsString returns null for a missing key, so an absent field replaces the bean's
        // previous value with null.
        String userId = personalInfos.getAsString("50");
        //手机号
        String cellNum = personalInfos.getAsString("281");
        //电话号
        String tel = personalInfos.getAsString("414");
        //邮编
        String postCode = personalInfos.getAsString("930");
        //地址
        String address = personalInfos.getAsString("929");
        //邮箱
        String email = personalInfos.getAsString("920");

        personalData.customerId = userId;
        personalData.cellNumber = cellNum;
        personalData.tel = tel;
        personalData.postCode = postCode;
        personalData.address = address;
        personalData.email = email;

        String idCardName = personalInfos.getAsString("924");
        String idCardNum = personalInfos.getAsString("310");
        String idCardType = personalInfos.getAsString("407");
        personalData.idCardName = idCardName;
        personalData.idCardNumber = idCardNum;
        personalData.idCardType = idCardType;

    }

}

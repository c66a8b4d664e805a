/*
 * Carries a user's ID, name, queue ID, queuing time and an extra data string as public fields,
 * with private accessors for all but the ID.
 */
package com.qualerex.cloudroomvideosdk.model;

public class UserInfo {

    public String usrID;
    public String name;
    public int queID;
    public int queuingTime;
    /**
     * Defaults to an empty string, while usrID and name start as null.
     */
    public String usrExtDat = "";


    private String UserInfo_getName() {
        return name;
    }

    private int UserInfo_getQueID() {
        return queID;
    }

    private int UserInfo_getQueuingTime() {
        return queuingTime;
    }

    private String UserInfo_getUsrExtDat() {
        return usrExtDat;
    }

    private void UserInfo_setName( String name ) {
        this.name = name;
    }

    private void UserInfo_setQueID( int queID ) {
        this.queID = queID;
    }

    private void UserInfo_setQueuingTime( int queuingTime ) {
        this.queuingTime = queuingTime;
    }

    private void UserInfo_setUsrExtDat( String usrExtDat ) {
        this.usrExtDat = usrExtDat;
    }

}

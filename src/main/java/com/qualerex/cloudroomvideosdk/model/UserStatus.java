/*
 * Pairs a user ID with a CLIENT_STATUS and a DND type number; private accessors turn the status
 * into its enum ordinal and back.
 */
package com.qualerex.cloudroomvideosdk.model;

public class UserStatus {

    public String userID;
    public CLIENT_STATUS userStatus;
    public int DNDType;


    private int UserStatus_getDNDType() {
        return DNDType;
    }

    private String UserStatus_getUserID() {
        return userID;
    }

    private int UserStatus_getUserStatus() {
        return userStatus.ordinal();
    }

    private void UserStatus_setDNDType( int dndType ) {
        this.DNDType = dndType;
    }

    private void UserStatus_setUserID( String userID ) {
        this.userID = userID;
    }

    private void UserStatus_setUserStatus( int statusOrdinal ) {
        // The ordinal indexes values() directly, so an ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        userStatus = CLIENT_STATUS.values()[ statusOrdinal ];
    }

    @Override
    public String toString() {
        return new StringBuffer().append(userID).append(":").append(userStatus).append(":").append(DNDType).toString();
    }

}

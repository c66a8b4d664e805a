/*
 * Identifies one video of a user by user ID and short video ID, with matching equality and hash so
 * it can serve as a map or set key; UsrVideoInfo extends it.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class UsrVideoId {
    public String userId;
    public short videoID;


    public String UsrVideoId_getUserId()
    {
        return userId;
    }

    public short UsrVideoId_getVideoID()
    {
        return videoID;
    }

    public void UsrVideoId_setUserId( String userId )
    {
        this.userId = userId;
    }

    public void UsrVideoId_setVideoID( short videoId )
    {
        this.videoID = videoId;
    }

    @Override
    public boolean equals(Object o) {

        if (o == null )
        {
            return false;
        }

        if (o instanceof UsrVideoId)
        {
            UsrVideoId usrVideoId = (UsrVideoId) o;
            return this.videoID == usrVideoId.videoID && ( this.userId == null ? usrVideoId.userId == null : this.userId.equals( usrVideoId.userId ) );
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = userId == null ? 0 : userId.hashCode();
        // Combines the user ID hash with the video ID, e.g. a null user and video 2 give 31*0+2 =
        // 2.
        return 31 * result + videoID;
    }

    @Override
    public String toString() {
        // Prints user then video, e.g. u1 and 2 give u1.2; a null user prints as null.2.
        return String.format( "%s.%d" , userId , videoID );
    }

    public UsrVideoId() {
    }

    public UsrVideoId( String UserId, short VideoID ) {
        this.userId = UserId;
        this.videoID = VideoID;
    }
}

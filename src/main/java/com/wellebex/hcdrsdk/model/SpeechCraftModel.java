/*
 * Mutable bean for one script entry: its id, text, keyword, speaker type, audio link, a play-audio
 * flag, answer options and a wait time. It has only getters and setters. Strings start null, while
 * the id and waitTime are primitive ints that start at 0.
 */
package com.wellebex.hcdrsdk.model;

/**
 * 话术Model
 */

public class SpeechCraftModel {

    /**@fields 话术ID*/
    private int speechCraftId;

    /**@fields 话术内容*/
    private String speechCraftContent;

    /**@fields 关键词*/
    private String speechCraftKeyword;

    /**@fields 话术类型 用户: 0, 坐席:1, 用户回复: 2, 用户无回复: 3*/
    private String speechCraftType;

    /**@fields 音频链接*/
    private String speechCraftAudioUrl;

    /**@fields 是否播放语音*/
    private String audioPlay;
    /**@fields 回答选择项*/
    private String speechCraftOptions;


    /**
     * waitTime is the only field with an explicit initializer, and it stays 0 until setWaitTime is
     * called. Its unit is not fixed in this class.
     */
    private int waitTime = 0;

    public int getWaitTime () {
        return waitTime;
    }

    public void setWaitTime (int waitTime) {
        this.waitTime = waitTime;
    }

    public String getSpeechCraftOptions () {
        return speechCraftOptions;
    }

    public void setSpeechCraftOptions (String speechCraftOptions) {
        this.speechCraftOptions = speechCraftOptions;
    }

    public int getSpeechCraftId () {
        return speechCraftId;
    }

    public void setSpeechCraftId (int speechCraftId) {
        this.speechCraftId = speechCraftId;
    }

    public String getSpeechCraftContent () {
        return speechCraftContent;
    }

    public void setSpeechCraftContent (String speechCraftContent) {
        this.speechCraftContent = speechCraftContent;
    }

    public String getSpeechCraftKeyword () {
        return speechCraftKeyword;
    }

    public void setSpeechCraftKeyword (String speechCraftKeyword) {
        this.speechCraftKeyword = speechCraftKeyword;
    }

    public String getSpeechCraftType () {
        return speechCraftType;
    }

    /**
     * The type is stored as text such as "0" to "3", so compare it as a String, not as a number.
     */
    public void setSpeechCraftType (String speechCraftType) {
        this.speechCraftType = speechCraftType;
    }

    public String getSpeechCraftAudioUrl () {
        return speechCraftAudioUrl;
    }

    public void setSpeechCraftAudioUrl (String speechCraftAudioUrl) {
        this.speechCraftAudioUrl = speechCraftAudioUrl;
    }

    public String getAudioPlay () {
        return audioPlay;
    }

    /**
     * audioPlay is a String flag, not a boolean, and the setter does not check its value.
     */
    public void setAudioPlay (String audioPlay) {
        this.audioPlay = audioPlay;
    }
}

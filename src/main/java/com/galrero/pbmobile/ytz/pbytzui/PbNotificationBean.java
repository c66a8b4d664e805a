/*
 * Holds one cloud notification message and lets it travel between Android components as a
 * Parcelable. Each constructor stores the raw fields, and then parsePar reads the optional JSON in
 * par into the condition-order fields (msgNumber through mmFx). isStatusOk judges the parsed
 * status. Only the raw fields are written to a Parcel. The parsed fields are rebuilt from par when
 * the object is read back, so par is the only source of those values.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 云通知消息。条件单类消息（类型4、5、6）的参数par是JSON对象：
 * {"id":条件单号,"status":状态,"market":交易市场,"code":交易代码,"num":委托数量,"price":委托价格,"kpbz":开平标志,"mmfx":买卖方向}
 */
public class PbNotificationBean implements Parcelable {
    public long msgId;
    public String par;
    public int msgTypeInt;
    public String title;
    public String content;
    /**
     * 显示样式：1 单条文字 2 多条（合约、数量、价格、方向）
     */
    public int style;
    public int platform;
    public String url;
    /**
     * 是否在线推送（应用运行中收到）
     */
    public boolean online;
    /**
     * Starts as true and keeps that value unless a caller changes it. It is carried through the
     * Parcel along with online.
     */
    public boolean needPopup = true;

    /**
     * Filled only by parsePar from the keys id, status, market, code, num, price, kpbz and mmfx.
     * They stay null when par is empty, is not a JSON object, or lacks the key.
     */
    public String msgNumber;
    public String msgStatus;
    public String marketCode;
    public String contractCode;
    public String wtNum;
    public String wtPrice;
    public String kpbz;
    public String mmFx;

    /**
     * Leaves platform at 0 and url at null. The other constructor instead leaves style at 0.
     */
    public PbNotificationBean(String msgId, String par, int msgTypeInt, String title, String content, int style) {
        this.msgId = parseId(msgId);
        this.par = par;
        this.msgTypeInt = msgTypeInt;
        this.title = title;
        this.content = content;
        this.style = style;
        parsePar(par);
    }

    /**
     * @param platform 推送平台；在线消息为0
     * @param url      点击后打开的页面
     */
    public PbNotificationBean(String msgId, String par, int msgTypeInt, String title, String content, int platform, String url) {
        this.msgId = parseId(msgId);
        this.par = par;
        this.msgTypeInt = msgTypeInt;
        this.title = title;
        this.content = content;
        this.platform = platform;
        this.url = url;
        parsePar(par);
    }

    /**
     * 消息ID为数字，无法解析时为0
     */
    private static long parseId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return 0;
        }
        try {
            // Surrounding blanks are dropped, so " 123 " gives 123. Text such as "abc", or a
            // number outside the long range, throws NumberFormatException and gives 0.
            return Long.parseLong(msgId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void parsePar(String par) {
        // This cheap check skips the JSON parser for plain-text par values. A value like "  {...}"
        // still passes because it is trimmed first.
        if (TextUtils.isEmpty(par) || !par.trim().startsWith("{")) {
            return;
        }
        Object parsed = JSONValue.parse(par);
        // A JSON array, a bare value, or text that fails to parse all land here and leave every
        // field null.
        if (!(parsed instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) parsed;
        // getAsString turns non-string values into text, so a numeric {"id":123} gives "123".
        msgNumber = json.getAsString("id");
        msgStatus = json.getAsString("status");
        marketCode = json.getAsString("market");
        contractCode = json.getAsString("code");
        wtNum = json.getAsString("num");
        wtPrice = json.getAsString("price");
        kpbz = json.getAsString("kpbz");
        mmFx = json.getAsString("mmfx");
    }

    /**
     * 条件单正常触发（状态27、28、29为触发后委托异常，需要用户处理）
     */
    public boolean isStatusOk() {
        // A missing status counts as not OK. For example, "27" gives false and "1" gives true.
        return !TextUtils.isEmpty(msgStatus)
                && !"27".equals(msgStatus) && !"28".equals(msgStatus) && !"29".equals(msgStatus);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Changing one side
     * without the other shifts every later value.
     */
    protected PbNotificationBean(Parcel in) {
        msgId = in.readLong();
        par = in.readString();
        msgTypeInt = in.readInt();
        title = in.readString();
        content = in.readString();
        style = in.readInt();
        platform = in.readInt();
        url = in.readString();
        online = in.readInt() != 0;
        needPopup = in.readInt() != 0;
        // The condition-order fields are not written to the Parcel, so they are rebuilt here from
        // par.
        parsePar(par);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeString(par);
        dest.writeInt(msgTypeInt);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(style);
        dest.writeInt(platform);
        dest.writeString(url);
        dest.writeInt(online ? 1 : 0);
        dest.writeInt(needPopup ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to recreate beans, and arrays of beans, from a Parcel. It is required by
     * the Parcelable contract.
     */
    public static final Creator<PbNotificationBean> CREATOR = new Creator<PbNotificationBean>() {
        @Override
        public PbNotificationBean createFromParcel(Parcel in) {
            return new PbNotificationBean(in);
        }

        @Override
        public PbNotificationBean[] newArray(int size) {
            return new PbNotificationBean[size];
        }
    };

    @Override
    public String toString() {
        return "PbNotificationBean{msgId=" + msgId + ", type=" + msgTypeInt + ", title=" + title
                + ", status=" + msgStatus + ", code=" + contractCode + ", market=" + marketCode + "}";
    }
}

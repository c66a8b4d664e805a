/*
 * Parcelable record of one trade account bound to a cloud account: credentials, seat, bind result
 * and agreement state. getBindStatus combines bindStatus with bindId, and isBindingTimeout
 * measures time since lastBindingTime against a 10-second window. writeToParcel and the Parcel
 * constructor handle the same fields in the same order; lastBindingTime is not parceled.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * equals and hashCode use only loginType, tradeAccount and type. A null in any of these, as after
 * the no-arg or Parcel constructor with nulls, equals only another null.
 */
public class BindUserInfo implements Parcelable {
	public String pwd, seatNumber, bindId;
	public int tradeCid;
	public boolean isBoundSuccessful = false;
	/**
	 * -4 is also the fallback that getBindStatus returns when no other case applies.
	 */
	public int bindStatus = -4;

	/**
	 * Not written to the Parcel, so it is 0 after unparceling, which makes isBindingTimeout true.
	 */
	public long lastBindingTime;

	/**
	 * 10,000 ms, the window used by isBindingTimeout.
	 */
	public final int TIMEOUT = 10 * 1000;

	public String token; // 令牌
	public String orgCode;
	public String id;
	public String marketAccount;
	public String os; // 操作系统
	public String loginType, tradeAccount, type;
	public String seatGroup,seatGroupName;
	public boolean isUserCanceled;

	/**
	 * 协议号
	 */
	public String agreementId;
	/**
	 * 协议模板号
	 */
	public String agreementTplId;
	/**
	 * 未完成的进件数
	 */
	public int unDoneCnt;

	public static final Parcelable.Creator<BindUserInfo> CREATOR
			= new Parcelable.Creator<BindUserInfo>() {

		@Override
		public BindUserInfo createFromParcel(Parcel in) {
			return new BindUserInfo(in);
		}

		@Override
		public BindUserInfo[] newArray(int size) {
			return new BindUserInfo[size];
		}
	};

	public BindUserInfo() {
		isBoundSuccessful = false;
		bindStatus = -4;
	}

	/**
	 * The seat group and agreement fields are set to "" and unDoneCnt to 0. bindId stays null, so
	 * isBinded is false until a bind result is stored.
	 */
	public BindUserInfo(String tk, String orgC, String id, String mks, String os,
                        String loginTp, String acc, String typ, int cid, String pwd, String seatNum) {
		this.token = tk;
		this.orgCode = orgC;
		this.id = id;
		this.marketAccount = mks;
		this.os = os;
		this.loginType = loginTp;
		this.tradeAccount = acc;
		this.type = typ;

		this.tradeCid = cid;
		this.pwd = pwd;
		this.seatNumber = seatNum;
		this.seatGroupName = "";
		this.seatGroup = "";
		this.agreementId = "";
		this.agreementTplId = "";
		this.unDoneCnt = 0;
	}

	/**
	 * Must read in exactly the order writeToParcel writes; booleans travel as bytes where non-zero
	 * means true.
	 */
	public BindUserInfo(Parcel in) {
		isBoundSuccessful = in.readByte() != 0;
		bindStatus = in.readInt();
		pwd = in.readString();
		seatNumber = in.readString();
		bindId = in.readString();
		tradeCid = in.readInt();
		token = in.readString();
		orgCode = in.readString();
		id = in.readString();
		marketAccount = in.readString();
		os = in.readString();
		loginType = in.readString();
		tradeAccount = in.readString();
		type = in.readString();
		seatGroup = in.readString();
		seatGroupName = in.readString();
		isUserCanceled  = in.readByte() != 0;
		agreementId = in.readString();
		agreementTplId = in.readString();
		unDoneCnt = in.readInt();
	}

	/**
	 * -1 and -2 win over a bindId. A non-empty bindId then gives 0, even over -3. Any other status
	 * without a bindId, such as 0 or -99, gives -4. Example: status -3 with bindId "x" gives 0,
	 * while status -2 with bindId "x" gives -2.
	 */
	public int getBindStatus() {
		if (bindStatus == -1) {
			return -1;
		}

		if (bindStatus == -2) {
			return -2;
		}
		if (!TextUtils.isEmpty(bindId)) {
			return 0;
		}
		if (bindStatus == -3) {
			return -3;
		}
		return -4;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		BindUserInfo that = (BindUserInfo) o;

		if (!TextUtils.equals(loginType, that.loginType)) return false;
		if (!TextUtils.equals(tradeAccount, that.tradeAccount)) return false;
		return TextUtils.equals(type, that.type);

	}

	@Override
	public int hashCode() {
		// Hashes the same three fields equals compares, with null counting as 0, so equal objects
		// get equal hashes.
		int result = loginType != null ? loginType.hashCode() : 0;
		result = 31 * result + (tradeAccount != null ? tradeAccount.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		return result;
	}

	public boolean isBinded() {
		return !TextUtils.isEmpty(bindId);
	}

	/**
	 * Example: with lastBindingTime 0 this is true; if it was set 5 seconds ago, it is false until
	 * 10 seconds have passed.
	 */
	public boolean isBindingTimeout() {
		return (System.currentTimeMillis() - lastBindingTime) > TIMEOUT;
	}

	/**
	 * True only when there is no agreement id yet and no unfinished items remain.
	 */
	public boolean isNeedShowAgreement() {
		return TextUtils.isEmpty(this.agreementId) && unDoneCnt == 0;
	}

	/**
	 * Leaves out agreementTplId, seatGroup, seatGroupName, bindStatus and the two boolean flags.
	 */
	@Override
	public String toString() {
		// The output masks pwd and token.
		return "BasicUserInfo{" +
				"pwd='" + (pwd == null ? null : "***") + '\'' +
				", seatNumber='" + seatNumber + '\'' +
				", bindId='" + bindId + '\'' +
				", tradeCid=" + tradeCid +
				", token='" + (token == null ? null : "***") + '\'' +
				", orgCode='" + orgCode + '\'' +
				", id='" + id + '\'' +
				", marketAccount='" + marketAccount + '\'' +
				", os='" + os + '\'' +
				", loginType='" + loginType + '\'' +
				", tradeAccount='" + tradeAccount + '\'' +
				", type='" + type + '\'' +
				", agreementId='" + agreementId + '\'' +
				", unDoneCnt='" + unDoneCnt + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means writing it here and reading it at the same position in the Parcel
		// constructor.
		dest.writeByte((byte) (isBoundSuccessful ? 1 : 0));
		dest.writeInt(bindStatus);
		dest.writeString(pwd);
		dest.writeString(seatNumber);
		dest.writeString(bindId);
		dest.writeInt(tradeCid);
		dest.writeString(token);
		dest.writeString(orgCode);
		dest.writeString(id);
		dest.writeString(marketAccount);
		dest.writeString(os);
		dest.writeString(loginType);
		dest.writeString(tradeAccount);
		dest.writeString(type);
		dest.writeString(seatGroup);
		dest.writeString(seatGroupName);
		dest.writeByte((byte) (isUserCanceled ? 1 : 0));
		dest.writeString(agreementId);
		dest.writeString(agreementTplId);
		dest.writeInt(unDoneCnt);
	}

}

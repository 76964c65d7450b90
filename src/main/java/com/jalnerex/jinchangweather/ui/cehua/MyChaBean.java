/*
 * Holds one city entry (ID, station number, title, name and longitude and latitude strings) that
 * can be written to and read from a Parcel. Two entries count as the same place when their
 * coordinates match up to the decimal point and their titles match. hashCode follows the same
 * rule, and getLocationId builds a string key from the same parts.
 */
package com.jalnerex.jinchangweather.ui.cehua;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MyChaBean implements Parcelable {
    private String chaID;
    private String chaStationNum;
    private String chaTitle;
    private String chaName;
    private String chaJingdu;
    private String chanWeidu;

    public String getChaID() {
        return chaID;
    }

    public void setChaID(String chaID) {
        this.chaID = chaID;
    }

    public String getChaStationNum() {
        return chaStationNum;
    }

    public void setChaStationNum(String chaStationNum) {
        this.chaStationNum = chaStationNum;
    }

    public String getChaTitle() {
        return chaTitle;
    }

    public void setChaTitle(String chaTitle) {
        this.chaTitle = chaTitle;
    }

    public String getChaName() {
        return chaName;
    }

    public void setChaName(String chaName) {
        this.chaName = chaName;
    }

    public String getChaJingdu() {
        return chaJingdu;
    }

    public void setChaJingdu(String chaJingdu) {
        this.chaJingdu = chaJingdu;
    }

    public String getChanWeidu() {
        return chanWeidu;
    }

    public void setChanWeidu(String chanWeidu) {
        this.chanWeidu = chanWeidu;
    }

    // equal when the integer parts of longitude and latitude and the title match
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyChaBean myChaBean = (MyChaBean) o;

        // A missing coordinate on either side makes two distinct objects unequal, even when both
        // lack it; the same instance is still equal through the first check.
        if (chaJingdu == null || chanWeidu == null) return false;
        if (myChaBean.chaJingdu == null || myChaBean.chanWeidu == null) return false;
        // Only the text before the first dot is compared, so "103.18" and "103.95" match while
        // "103.9" and "104.1" do not.
        if (!chaJingdu.split("\\.")[0].equals(myChaBean.chaJingdu.split("\\.")[0])) return false;
        if (!chanWeidu.split("\\.")[0].equals(myChaBean.chanWeidu.split("\\.")[0])) return false;
        return TextUtils.equals(chaTitle, myChaBean.chaTitle);
    }

    private String locationId;

    public String getLocationId() {
        // Returns an empty string when either coordinate is missing or the title is empty.
        if (chaJingdu == null || chanWeidu == null || TextUtils.isEmpty(chaTitle)) {
            return "";
        }
        // For example, "103.18", "38.5" and title T give "10338T"; the value is also kept in
        // locationId for writeToParcel.
        locationId = chaJingdu.split("\\.")[0] + chanWeidu.split("\\.")[0] + chaTitle;
        return locationId;
    }


    // Hashes only what equals compares, so equal beans hash alike; a field never set counts as 0.
    @Override
    public int hashCode() {
        int result = chaJingdu == null ? 0 : chaJingdu.split("\\.")[0].hashCode();
        result = 31 * result + (chanWeidu == null ? 0 : chanWeidu.split("\\.")[0].hashCode());
        result = 31 * result + (chaTitle == null ? 0 : chaTitle.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "MyChaBean{" +
                "chaID='" + chaID + '\'' +
                ", chaStationNum='" + chaStationNum + '\'' +
                ", chaTitle='" + chaTitle + '\'' +
                ", chaName='" + chaName + '\'' +
                ", chaJingdu='" + chaJingdu + '\'' +
                ", chanWeidu='" + chanWeidu + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chaID);
        dest.writeString(this.chaStationNum);
        dest.writeString(this.chaTitle);
        dest.writeString(this.chaName);
        dest.writeString(this.chaJingdu);
        dest.writeString(this.chanWeidu);
        // locationId holds what getLocationId last computed, or null if it was never called.
        dest.writeString(this.locationId);
    }

    public MyChaBean() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    protected MyChaBean(Parcel in) {
        this.chaID = in.readString();
        this.chaStationNum = in.readString();
        this.chaTitle = in.readString();
        this.chaName = in.readString();
        this.chaJingdu = in.readString();
        this.chanWeidu = in.readString();
        this.locationId = in.readString();
    }

    /**
     * Android's Parcelable contract uses this CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<MyChaBean> CREATOR = new Creator<MyChaBean>() {
        @Override
        public MyChaBean createFromParcel(Parcel source) {
            return new MyChaBean(source);
        }

        @Override
        public MyChaBean[] newArray(int size) {
            return new MyChaBean[size];
        }
    };
}

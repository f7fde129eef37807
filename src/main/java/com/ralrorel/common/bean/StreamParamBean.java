/*
 * Carries stream login parameters (name, password, client id) plus a usage type, a test mode and a
 * reuse-session flag, and moves them through Parcel. Fields are written and read in the same fixed
 * order, with the boolean encoded as one byte.
 */
package com.ralrorel.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StreamParamBean implements Parcelable{
    private String name;
    private String password;
    private String clientID;

    /**
     * Defaults to 2 unless set or read from a Parcel; the three-argument constructor keeps this
     * default along with testMode 0 and reuseSession false.
     */
    private int usageType = 2;

    private int testMode = 0;

    // whether to reuse an existing session
    private boolean reuseSession = false;

    public StreamParamBean() {
    }

    /**
     * Order must match writeToParcel: three strings, two ints, then a byte where any nonzero value
     * means true.
     */
    public StreamParamBean(Parcel in) {
        name = in.readString();
        password = in.readString();
        clientID = in.readString();
        usageType=in.readInt();
        testMode=in.readInt();
        reuseSession=in.readByte() != 0;
    }

    public StreamParamBean(String name, String password, String clientID) {
        this.name = name;
        this.password=password;
        this.clientID = clientID;
    }

    public static final Creator<StreamParamBean> CREATOR = new Creator<StreamParamBean>() {
        @Override
        public StreamParamBean createFromParcel(Parcel in) {
            return new StreamParamBean(in);
        }

        @Override
        public StreamParamBean[] newArray(int size) {
            return new StreamParamBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }



    public int getUsageType() {
        return usageType;
    }

    public void setUsageType(int usageType) {
        this.usageType = usageType;
    }

    public boolean isReuseSession() {
        return reuseSession;
    }

    public void setReuseSession(boolean reuseSession) {
        this.reuseSession = reuseSession;
    }

    public int getTestMode() {
        return testMode;
    }

    public void setTestMode(int testMode) {
        this.testMode = testMode;
    }

    @Override
    public String toString() {
        // Builds a one-line string of all six fields in declaration order.
        return "StreamParamBean{" +
                "name='" + name + '\'' +
                ", password='" + password + '\'' +
                ", clientID='" + clientID + '\'' +
                ", usageType=" + usageType +
                ", testMode=" + testMode +
                ", reuseSession=" + reuseSession +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(password);
        dest.writeString(clientID);
        dest.writeInt(this.usageType);
        dest.writeInt(this.testMode);
        // Written as 1 or 0 because the Parcel constructor reads it back with readByte.
        dest.writeByte((byte) (reuseSession ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are included, so this returns 0.
        return 0;
    }


}

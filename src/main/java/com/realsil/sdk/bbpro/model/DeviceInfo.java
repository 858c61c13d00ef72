/*
 * Holds a set of device fields as public members with plain getters and setters: BR/EDR and LE
 * names, LE address, RWS state and channel, two battery statuses, and passthrough, DSP and MFB
 * status bytes, plus a command-set version. Instances move between Android components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in exactly that order.
 */
package com.realsil.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 设备信息
 */

public class DeviceInfo implements Parcelable {
    /**
     * 设备BR/EDR的蓝牙名称
     */
    public String brEdrName;
    /**
     * 设备BLE的蓝牙名称
     */
    public String leName;
    public String leAddr;
    public byte rwsState = 0;
    public byte rwsChannel;
    /**
     * Battery statuses are ints, but toString prints them with 0x%02x, which sets only a minimum
     * width, so a value above 0xFF prints with more than two hex digits.
     */
    public int primaryBatStatus = 0;
    public int secondaryBatStatus = 0;
    public byte mAudioPassthroughStatus = 0;

    public int cmdSetVersion = 0;

    public byte dspStatus;

    public byte mfbStatus = 0;

    /**
     * Leaves both names and the address null, and dspStatus and rwsChannel at the byte default of
     * 0.
     */
    public DeviceInfo() {

    }

    public byte getAudioPassthroughStatus() {
        return mAudioPassthroughStatus;
    }

    public String getBrEdrName() {
        return brEdrName;
    }

    public int getCmdSetVersion() {
        return cmdSetVersion;
    }

    public byte getDspStatus() {
        return dspStatus;
    }

    public String getLeAddr() {
        return leAddr;
    }

    public String getLeName() {
        return leName;
    }

    public byte getMfbStatus() {
        return mfbStatus;
    }

    public int getPrimaryBatStatus() {
        return primaryBatStatus;
    }

    public byte getRwsChannel() {
        return rwsChannel;
    }

    public byte getRwsState() {
        return rwsState;
    }

    public int getSecondaryBatStatus() {
        return secondaryBatStatus;
    }

    public void setAudioPassthroughStatus(byte mAudioPassthroughStatus) {
        this.mAudioPassthroughStatus = mAudioPassthroughStatus;
    }

    public void setBrEdrName(String brEdrName) {
        this.brEdrName = brEdrName;
    }

    public void setCmdSetVersion(int cmdSetVersion) {
        this.cmdSetVersion = cmdSetVersion;
    }

    public void setDspStatus(byte dspStatus) {
        this.dspStatus = dspStatus;
    }

    public void setLeAddr(String leAddr) {
        this.leAddr = leAddr;
    }

    public void setLeName(String leName) {
        this.leName = leName;
    }

    public void setMfbStatus(byte mfbStatus) {
        this.mfbStatus = mfbStatus;
    }

    public void setPrimaryBatStatus(int primaryBatStatus) {
        this.primaryBatStatus = primaryBatStatus;
    }

    public void setRwsChannel(byte rwsChannel) {
        this.rwsChannel = rwsChannel;
    }

    public void setRwsState(byte rwsState) {
        this.rwsState = rwsState;
    }

    public void setSecondaryBatStatus(int secondaryBatStatus) {
        this.secondaryBatStatus = secondaryBatStatus;
    }

    @Override
    public String toString() {
        // Builds one line per group and leaves out leAddr and dspStatus. A null name prints as the
        // text null through %s. For bytes, %02x prints negatives unsigned, so (byte) -1 shows as
        // ff.
        String str = "";
        // Pads to four uppercase hex digits, so a version of 258 prints as cmdSetVersion=0X0102.
        str += String.format("cmdSetVersion=0X%04X\n", cmdSetVersion);
        str += String.format("mLeName=%s\n", leName);
        str += String.format("mBrEdrName=%s\n", brEdrName);
        str += String.format("mAudioPassthroughStatus=0x%02x\n", mAudioPassthroughStatus);
        str += String.format("mPrimaryBatStatus=0x%02x, mSecondaryBatStatus=0x%02x\n",
                primaryBatStatus,secondaryBatStatus);
        str += String.format("mRwsChannel=0x%02x, mRwsState=0x%02x\n", rwsChannel, rwsState);
        str += String.format("mMfbStatus=0x%02x\n", mfbStatus);
        return str;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. Any added, removed or reordered field must be
        // changed identically in the Parcel constructor, or every later field is read from the
        // wrong slot. Null strings are allowed because Parcel.writeString accepts null and
        // readString returns it.
        dest.writeInt(cmdSetVersion);
        dest.writeString(brEdrName);
        dest.writeString(leName);
        dest.writeString(leAddr);
        dest.writeByte(rwsState);
        dest.writeByte(rwsChannel);
        dest.writeInt(primaryBatStatus);
        dest.writeInt(secondaryBatStatus);
        dest.writeByte(mAudioPassthroughStatus);
        dest.writeByte(dspStatus);
        dest.writeByte(mfbStatus);
    }

    /**
     * Android's Parcelable contract looks up this public static final field by the name CREATOR to
     * rebuild instances and arrays.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {

        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel wrote them: int, three strings, two bytes, two
     * ints, three bytes.
     */
    public DeviceInfo(Parcel source) {
        cmdSetVersion = source.readInt();
        brEdrName = source.readString();
        leName = source.readString();
        leAddr = source.readString();
        rwsState = source.readByte();
        rwsChannel = source.readByte();
        primaryBatStatus = source.readInt();
        secondaryBatStatus = source.readInt();
        mAudioPassthroughStatus = source.readByte();
        dspStatus = source.readByte();
        mfbStatus = source.readByte();
    }
}

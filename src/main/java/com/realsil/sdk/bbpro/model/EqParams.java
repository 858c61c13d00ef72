/*
 * Carries six int values, a scenario, a sample rate and four version numbers, with an
 * all-arguments constructor, plain getters and setters, and a one-line toString. It crosses
 * Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor use the
 * same fixed field order, which is also the order of the constructor's arguments.
 */
package com.realsil.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 EQ参数
 */

public class EqParams implements Parcelable {
    public int scenario;
    public int sampleRate;
    public int romVersion;
    public int ramVersion;
    public int patchVersion;
    public int sdkVersion;

    /**
     * All six parameters are ints, so a caller that swaps two arguments still compiles and
     * silently stores the values in the wrong fields.
     */
    public EqParams(int scenario, int sampleRate, int romVersion, int ramVersion, int patchVersion,
                    int sdkVersion) {
        this.scenario = scenario;
        this.sampleRate = sampleRate;
        this.romVersion = romVersion;
        this.ramVersion = ramVersion;
        this.patchVersion = patchVersion;
        this.sdkVersion = sdkVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public int getRamVersion() {
        return ramVersion;
    }

    public int getRomVersion() {
        return romVersion;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getScenario() {
        return scenario;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public void setRamVersion(int ramVersion) {
        this.ramVersion = ramVersion;
    }

    public void setRomVersion(int romVersion) {
        this.romVersion = romVersion;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        // Prints every field in decimal on one comma-separated line, for example scenario=1,
        // sampleRate=48000, romVersion=2, and so on.
        String str = "";
        str += "scenario=" + scenario;
        str += ", sampleRate=" + sampleRate;
        str += ", romVersion=" + romVersion;
        str += ", ramVersion=" + ramVersion;
        str += ", patchVersion=" + patchVersion;
        str += ", sdkVersion=" + sdkVersion;
        return str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sets the parcel layout. The Parcel constructor must read the six ints in this same
        // order.
        dest.writeInt(scenario);
        dest.writeInt(sampleRate);
        dest.writeInt(romVersion);
        dest.writeInt(ramVersion);
        dest.writeInt(patchVersion);
        dest.writeInt(sdkVersion);
    }

    /**
     * Android's Parcelable contract looks up this field by the name CREATOR to rebuild single
     * instances and arrays.
     */
    public static final Parcelable.Creator<EqParams> CREATOR = new Parcelable.Creator<EqParams>() {

        @Override
        public EqParams createFromParcel(Parcel source) {
            return new EqParams(source);
        }

        @Override
        public EqParams[] newArray(int size) {
            return new EqParams[size];
        }
    };

    /**
     * Since every field is an int, a change in order between writer and reader raises no error but
     * swaps values, for example a sample rate landing in scenario.
     */
    public EqParams(Parcel source) {
        scenario = source.readInt();
        sampleRate = source.readInt();
        romVersion = source.readInt();
        ramVersion = source.readInt();
        patchVersion = source.readInt();
        sdkVersion = source.readInt();
    }
}

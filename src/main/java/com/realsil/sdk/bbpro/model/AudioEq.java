/*
 * Parcelable holder of a parametric EQ: a stage count and three parallel arrays giving the centre
 * frequency, Q and gain of each stage. writeToParcel writes stageNum, then freq, q and gains, and
 * the Parcel constructor reads them back in that order.
 */
package com.realsil.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class AudioEq implements Parcelable {
    public int stageNum;
    public double[] freq;
    public double[] q;
    public double[] gains;

    /**
     * A flat 10-stage EQ on the octave centre frequencies, one octave wide each.
     */
    public AudioEq() {
        stageNum = 10;
        freq = new double[]{31.25, 62.5, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
        q = new double[10];
        // A Q of the square root of two, about 1.414, is the usual Q of a one-octave band.
        Arrays.fill(q, Math.sqrt(2));
        // Java fills new double arrays with 0.0, so every stage starts at zero gain.
        gains = new double[10];
    }

    /**
     * The arrays are stored as given, not copied, so the caller and this object share them;
     * stageNum is not checked against their lengths.
     */
    public AudioEq(int stageNum, double[] freq, double[] q, double[] gains) {
        this.stageNum = stageNum;
        this.freq = freq;
        this.q = q;
        this.gains = gains;
    }

    public int getStateNum() {
        return stageNum;
    }

    public double[] getFreq() {
        return freq;
    }

    public double[] getQ() {
        return q;
    }

    public double[] getGains() {
        return gains;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stageNum);
        dest.writeDoubleArray(freq);
        dest.writeDoubleArray(q);
        dest.writeDoubleArray(gains);
    }

    public static final Parcelable.Creator<AudioEq> CREATOR = new Parcelable.Creator<AudioEq>() {

        @Override
        public AudioEq createFromParcel(Parcel source) {
            return new AudioEq(source);
        }

        @Override
        public AudioEq[] newArray(int size) {
            return new AudioEq[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes; changing one side alone shifts every
     * later field.
     */
    public AudioEq(Parcel source) {
        stageNum = source.readInt();
        freq = source.createDoubleArray();
        q = source.createDoubleArray();
        gains = source.createDoubleArray();
    }
}

// Replacement of the core library (written from its callers): scan filters and mechanism for ScannerPresenter.
package com.realsil.sdk.core.bluetooth.scanner;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.UUID;

public class ScannerParams implements Parcelable {

    /** Scan mechanisms: LE scan and classic discovery together, LE only, classic only. */
    public static final int SCAN_MECHANISM_DUAL = 0;
    public static final int SCAN_MECHANISM_LE = 1;
    public static final int SCAN_MECHANISM_CLASSIC = 2;

    /** Whether devices without a name are reported. */
    private boolean nameNullable = true;
    /** Reported names contain it; null or empty for any. */
    private String nameFilter;
    /** The one address reported (case ignored); null or empty for any. */
    private String addressFilter;
    /** A device must advertise one of these services; null for any. */
    private ParcelUuid[] serviceParcelUuids;
    private UUID[] serviceUuids;
    /** Weakest RSSI (dBm) reported; -1000 reports all. */
    private int rssiFilter = -1000;
    private int scanMechanism = SCAN_MECHANISM_DUAL;

    public ScannerParams() {
    }

    protected ScannerParams(Parcel in) {
        nameNullable = in.readInt() != 0;
        nameFilter = in.readString();
        addressFilter = in.readString();
        serviceParcelUuids = in.createTypedArray(ParcelUuid.CREATOR);
        String[] uuids = in.createStringArray();
        if (uuids != null) {
            serviceUuids = new UUID[uuids.length];
            for (int i = 0; i < uuids.length; i++) {
                serviceUuids[i] = UUID.fromString(uuids[i]);
            }
        }
        rssiFilter = in.readInt();
        scanMechanism = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nameNullable ? 1 : 0);
        dest.writeString(nameFilter);
        dest.writeString(addressFilter);
        dest.writeTypedArray(serviceParcelUuids, flags);
        String[] uuids = null;
        if (serviceUuids != null) {
            uuids = new String[serviceUuids.length];
            for (int i = 0; i < uuids.length; i++) {
                uuids[i] = serviceUuids[i].toString();
            }
        }
        dest.writeStringArray(uuids);
        dest.writeInt(rssiFilter);
        dest.writeInt(scanMechanism);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScannerParams> CREATOR = new Creator<ScannerParams>() {
        @Override
        public ScannerParams createFromParcel(Parcel in) {
            return new ScannerParams(in);
        }

        @Override
        public ScannerParams[] newArray(int size) {
            return new ScannerParams[size];
        }
    };

    public boolean isNameNullable() {
        return nameNullable;
    }

    public void setNameNullable(boolean nameNullable) {
        this.nameNullable = nameNullable;
    }

    public String getNameFilter() {
        return nameFilter;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }

    public String getAddressFilter() {
        return addressFilter;
    }

    public void setAddressFilter(String addressFilter) {
        this.addressFilter = addressFilter;
    }

    public ParcelUuid[] getServiceParcelUuids() {
        return serviceParcelUuids;
    }

    public void setServiceParcelUuids(ParcelUuid[] serviceParcelUuids) {
        this.serviceParcelUuids = serviceParcelUuids;
    }

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public void setServiceUuids(UUID[] serviceUuids) {
        this.serviceUuids = serviceUuids;
    }

    public int getRssiFilter() {
        return rssiFilter;
    }

    public void setRssiFilter(int rssiFilter) {
        this.rssiFilter = rssiFilter;
    }

    public int getScanMechanism() {
        return scanMechanism;
    }

    public void setScanMechanism(int scanMechanism) {
        this.scanMechanism = scanMechanism;
    }
}

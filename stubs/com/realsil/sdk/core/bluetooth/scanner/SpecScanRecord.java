// Replacement of the core library (written from its callers): parsed BLE advertising data.
package com.realsil.sdk.core.bluetooth.scanner;

import android.os.ParcelUuid;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SpecScanRecord {

    private final List<ParcelUuid> serviceUuids;
    private final String deviceName;

    private SpecScanRecord(List<ParcelUuid> serviceUuids, String deviceName) {
        this.serviceUuids = serviceUuids;
        this.deviceName = deviceName;
    }

    /** Advertised 16, 32 and 128-bit service UUIDs; null when none. */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    /** Complete or shortened local name; null when none. */
    public String getDeviceName() {
        return deviceName;
    }

    /** Parses length-type-value AD structures; null for null or malformed data. */
    public static SpecScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<>();
        String name = null;
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos++] & 0xFF;
            if (length == 0) {
                break;
            }
            if (pos + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos] & 0xFF;
            int start = pos + 1;
            int dataLength = length - 1;
            switch (type) {
                case 0x02:
                case 0x03:
                    parseUuids(scanRecord, start, dataLength, 2, uuids);
                    break;
                case 0x04:
                case 0x05:
                    parseUuids(scanRecord, start, dataLength, 4, uuids);
                    break;
                case 0x06:
                case 0x07:
                    parseUuids(scanRecord, start, dataLength, 16, uuids);
                    break;
                case 0x08:
                case 0x09:
                    name = new String(scanRecord, start, dataLength, StandardCharsets.UTF_8);
                    break;
                default:
                    break;
            }
            pos += length;
        }
        return new SpecScanRecord(uuids.isEmpty() ? null : uuids, name);
    }

    /** Little-endian UUIDs; 16 and 32-bit ones on the Bluetooth base UUID. */
    private static void parseUuids(byte[] data, int start, int length, int size, List<ParcelUuid> out) {
        for (int i = start; i + size <= start + length; i += size) {
            if (size == 16) {
                long lsb = 0;
                long msb = 0;
                for (int k = 7; k >= 0; k--) {
                    lsb = (lsb << 8) | (data[i + k] & 0xFF);
                    msb = (msb << 8) | (data[i + 8 + k] & 0xFF);
                }
                out.add(new ParcelUuid(new UUID(msb, lsb)));
            } else {
                long value = 0;
                for (int k = size - 1; k >= 0; k--) {
                    value = (value << 8) | (data[i + k] & 0xFF);
                }
                out.add(ParcelUuid.fromString(String.format(Locale.US,
                        "%08X-0000-1000-8000-00805F9B34FB", value)));
            }
        }
    }
}

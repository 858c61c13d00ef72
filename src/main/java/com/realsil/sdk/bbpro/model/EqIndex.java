/*
 * Pairs an EQ index value with a string resource ID for display, and turns device-reported values
 * into such pairs. Each index is a single bit, from 1 (bit 0) up to 512 (bit 9). parseIndexResId
 * maps one such value to its label. getSupportedIndexs expands a bitmask of supported indexes into
 * a list of EqIndex entries that use the same value-to-label pairs.
 */
package com.realsil.sdk.bbpro.model;

import com.realsil.sdk.bbpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 EQ Index
 */

public class EqIndex {
    /**
     * EQ Index原始值
     */
    public int value;
    /**
     * EQ Index字符串资源ID
     */
    public int resId;

    /**
     * value holds the bit itself, not its position, so an entry built by getSupportedIndexs can be
     * passed straight back to parseIndexResId.
     */
    public EqIndex(int value, int resId) {
        this.value = value;
        this.resId = resId;
    }

    /**
     * Only exact single-bit values match. A combined value such as 3 (1 | 2), or 0, falls to the
     * default and returns bbpro_lan_unknown, the same fallback string that Language uses.
     */
    public static int parseIndexResId(int index) {
        int resId = R.string.bbpro_lan_unknown;
        switch (index) {
            case 1:
                resId = R.string.text_eq_index_eq_off;
                break;
            case 2:
                resId = R.string.text_eq_index_customer_eq_1;
                break;
            case 4:
                resId = R.string.text_eq_index_customer_eq_2;
                break;
            case 8:
                resId = R.string.text_eq_index_customer_eq_3;
                break;
            case 16:
                resId = R.string.text_eq_index_build_in_eq_1;
                break;
            case 32:
                resId = R.string.text_eq_index_build_in_eq_2;
                break;
            case 64:
                resId = R.string.text_eq_index_build_in_eq_3;
                break;
            case 128:
                resId = R.string.text_eq_index_build_in_eq_4;
                break;
            case 256:
                resId = R.string.text_eq_index_build_in_eq_5;
                break;
            case 512:
                resId = R.string.text_eq_index_realtime_eq;
                break;
            default:
                break;
        }
        return resId;
    }
    /**
     * 从bitmask中解析出设备支持的Index列表
     *
     * @param bitmask Index
     */
    public static List<EqIndex> getSupportedIndexs(int bitmask) {
        // Tests bits 0 through 9 in ascending order, so the list comes out sorted by value. For
        // example, 0x13 (19) has bits 0, 1 and 4 set and yields values 1, 2 and 16. Bits 10 and
        // above are ignored, and a bitmask of 0 gives an empty list, never null.
        List<EqIndex> eqIndexes = new ArrayList<EqIndex>();
        int mask = 1 << 0;
        // Because each mask has one bit set, comparing with mask is the same as testing the AND
        // for nonzero.
        if ((bitmask & mask) == mask) {
            eqIndexes.add(new EqIndex(1, R.string.text_eq_index_eq_off));
        }

        mask = 1 << 1;
        if ((bitmask & mask) == mask) {
            eqIndexes.add(new EqIndex(2, R.string.text_eq_index_customer_eq_1));
        }

        mask = 1 << 2;
        if ((bitmask & mask) == mask) {
            eqIndexes.add(new EqIndex(4, R.string.text_eq_index_customer_eq_2));
        }
        mask = 1 << 3;
        if ((bitmask & mask) == mask) {
            eqIndexes.add(new EqIndex(8, R.string.text_eq_index_customer_eq_3));
        }
        mask = 1 << 4;
        if ((bitmask & mask) == mask) {
            eqIndexes.add(new EqIndex(16, R.string.text_eq_index_build_in_eq_1));
        }
        mask = 1 << 5;
        if ((bitmask & mask) == mask) {
            eqIndexes.add(new EqIndex(32, R.string.text_eq_index_build_in_eq_2));
        }
        mask = 1 << 6;
        if ((bitmask & mask) == mask) {
            eqIndexes.add(new EqIndex(64, R.string.text_eq_index_build_in_eq_3));
        }
        mask = 1 << 7;
        if ((bitmask & mask) == mask) {
            eqIndexes.add(new EqIndex(128, R.string.text_eq_index_build_in_eq_4));
        }
        mask = 1 << 8;
        if ((bitmask & mask) == mask) {
            eqIndexes.add(new EqIndex(256, R.string.text_eq_index_build_in_eq_5));
        }
        mask = 1 << 9;
        if ((bitmask & mask) == mask) {
            eqIndexes.add(new EqIndex(512, R.string.text_eq_index_realtime_eq));
        }
        return eqIndexes;
    }
}

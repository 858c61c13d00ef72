/*
 * Defines language codes 0 to 3 and their support-mask bits, and pairs a code with a string
 * resource ID for display. parseLanguage returns localized text through a Context, and
 * parseLanguageResId returns only the resource ID for the same mapping. getSupportedLanguages
 * expands a support bitmask into Language entries.
 */
package com.realsil.sdk.bbpro.model;

import android.content.Context;

import com.realsil.sdk.bbpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 list item
 */

public class Language {
    /**
     * Each code doubles as a bit position, so its support mask is 1 << code; PORTUGUESE = 3 gives
     * mask 8.
     */
    public static final byte ENGLISH = 0x00;
    public static final byte CHINESE = 0x01;
    public static final byte FRANCH = 0x02;
    public static final byte PORTUGUESE = 0x03;

    /**
     * ENGLISH 支持掩码
     **/
    public static final byte SUPPORT_BITMASK_ENGLISH = 1 << ENGLISH;
    /**
     * CHINESE 支持掩码
     **/
    public static final byte SUPPORT_BITMASK_CHINESE = 1 << CHINESE;
    /**
     * Franch支持掩码
     **/
    public static final byte SUPPORT_BITMASK_FRANCH = 1 << FRANCH;
    /**
     * Protuguese支持mask
     **/
    public static final byte SUPPORT_BITMASK_PORTUGUESE = 1 << PORTUGUESE;

    /**
     * Holds the language code (0 to 3), not its mask bit, unlike EqIndex.value, which holds the
     * bit itself.
     */
    public byte value;
    public int resId;

    public Language(byte value, int resId) {
        this.value = value;
        this.resId = resId;
    }

    /**
     * The byte constants serve as case labels for the int switch. Any value outside 0 to 3 returns
     * the bbpro_lan_unknown string.
     */
    public static String parseLanguage(Context context, int language) {
        switch (language) {
            case ENGLISH: // 英语
                return context.getString(R.string.bbpro_lan_english);
            case CHINESE: // 中文
                return context.getString(R.string.bbpro_lan_chinese);
            case FRANCH: // 法语
                return context.getString(R.string.bbpro_lan_franch);
            case PORTUGUESE: // 葡萄牙语
                return context.getString(R.string.bbpro_lan_portuguese);
            default: // 未知
                return context.getString(R.string.bbpro_lan_unknown);
        }
    }

    public static int parseLanguageResId(int language) {
        switch (language) {
            case ENGLISH: // 英语
                return R.string.bbpro_lan_english;
            case CHINESE: // 中文
                return R.string.bbpro_lan_chinese;
            case FRANCH: // 法语
                return R.string.bbpro_lan_franch;
            case PORTUGUESE: // 葡萄牙语
                return R.string.bbpro_lan_portuguese;
            default: // 未知
                return R.string.bbpro_lan_unknown;
        }
    }

    /**
     * Tests bits 0 to 3, matching the SUPPORT_BITMASK constants, and adds entries in code order.
     * For example, 0x05 yields ENGLISH and FRANCH. Higher bits are ignored, and 0 gives an empty
     * list.
     */
    public static List<Language> getSupportedLanguages(int bitmask) {
        List<Language> languageInfos = new ArrayList<Language>();
        int mask = 1 << 0;
        if ((bitmask & mask) == mask) {
            languageInfos.add(new Language(ENGLISH, R.string.bbpro_lan_english));
        }

        mask = 1 << 1;
        if ((bitmask & mask) == mask) {
            languageInfos.add(new Language(CHINESE, R.string.bbpro_lan_chinese));
        }

        mask = 1 << 2;
        if ((bitmask & mask) == mask) {
            languageInfos.add(new Language(FRANCH, R.string.bbpro_lan_franch));
        }
        mask = 1 << 3;
        if ((bitmask & mask) == mask) {
            languageInfos.add(new Language(PORTUGUESE, R.string.bbpro_lan_portuguese));
        }
        return languageInfos;
    }
}

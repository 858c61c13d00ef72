/*
 * Parses event payloads into small value objects. Each builder returns null when the payload is
 * null or too short for its fixed fields; otherwise it reads from index 2, past the opcode.
 * ReportName keeps every byte after the type as the name. ReportPromptLan reads two single bytes.
 * AudioEqSettingIndex reads two little-endian 16-bit values.
 */
package com.realsil.sdk.bbpro.core.protocol;

/**
 * Event contents, read from the packet payload (opcode LE16 first, parameters from index 2).
 */
public class EventContract {

    /**
     * Event 24: name type, UTF-8 name.
     */
    public static class ReportName {
        public byte type;
        public byte[] name;

        public static ReportName builder(byte[] payload) {
            if (payload == null || payload.length < 3) {
                return null;
            }
            ReportName reportName = new ReportName();
            reportName.type = payload[2];
            // A payload of exactly three bytes gives an empty name array, not null.
            reportName.name = new byte[payload.length - 3];
            // The name is copied into its own array, so it does not share storage with the
            // payload.
            System.arraycopy(payload, 3, reportName.name, 0, reportName.name.length);
            return reportName;
        }
    }

    /**
     * Event 23: current language, supported languages (bit n = language n).
     */
    public static class ReportPromptLan {
        public byte currentLanguage;
        public byte supportedLanguage;

        public static ReportPromptLan builder(byte[] payload) {
            // Four bytes are needed: two for the opcode and one for each language field.
            if (payload == null || payload.length < 4) {
                return null;
            }
            ReportPromptLan reportPromptLan = new ReportPromptLan();
            reportPromptLan.currentLanguage = payload[2];
            reportPromptLan.supportedLanguage = payload[3];
            return reportPromptLan;
        }

        public byte getCurrentLanuage() {
            return currentLanguage;
        }

        public byte getSupportedLanguage() {
            return supportedLanguage;
        }

        @Override
        public String toString() {
            return String.format("ReportPromptLan{current=0x%02X, supported=0x%02X}", currentLanguage, supportedLanguage);
        }
    }

    /**
     * Event 517: current index LE16 (one bit), supported indexes LE16 (bit mask).
     */
    public static class AudioEqSettingIndex {
        public int currentIndex;
        public int supportedIndex;

        public static AudioEqSettingIndex builder(byte[] payload) {
            if (payload == null || payload.length < 6) {
                return null;
            }
            AudioEqSettingIndex index = new AudioEqSettingIndex();
            // Masking with 0xFF stops sign extension of each byte. For example, bytes 0x04, 0x00,
            // 0x0F, 0x00 from index 2 give current 0x0004 and supported 0x000F.
            index.currentIndex = (payload[2] & 0xFF) | ((payload[3] & 0xFF) << 8);
            index.supportedIndex = (payload[4] & 0xFF) | ((payload[5] & 0xFF) << 8);
            return index;
        }

        @Override
        public String toString() {
            return String.format("AudioEqSettingIndex{current=0x%04X, supported=0x%04X}", currentIndex, supportedIndex);
        }
    }
}

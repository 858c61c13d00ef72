package locale;

import java.util.Locale;

/**
 * Suffix of the html-<suffix> help folder in the assets for the default locale: "zh" for Chinese,
 * "en" for every other language.
 */
public final class AssetLocale {

    public static String getSuffix() {
        if (Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
            return "zh";
        }
        return "en";
    }
}

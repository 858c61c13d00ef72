/*
 * The constructor copies the shared text model and the speech model for voiceType, then keeps
 * their absolute paths for the getters. Both copies happen eagerly, so construction does file I/O
 * and can throw.
 */
package tts;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the voice's model files from the assets into the app's storage.
 */
public class OfflineResource {

    public String textModelFile;
    public String speechModelFile;

    public OfflineResource(Context context, String voiceType) throws IOException {
        textModelFile = copyAsset(context, "tts/text_model.dat");
        // voiceType is spliced into the asset name; for example, "F" gives tts/speech_model_F.dat.
        // A missing asset makes open throw an IOException.
        speechModelFile = copyAsset(context, "tts/speech_model_" + voiceType + ".dat");
    }

    public static String copyAsset(Context context, String assetName) throws IOException {
        // The asset path is reused under the files directory, so "tts/text_model.dat" lands at
        // filesDir/tts/text_model.dat; an existing file there is overwritten on each construction.
        File file = new File(context.getFilesDir(), assetName);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             FileOutputStream out = new FileOutputStream(file)) {
            // Copies in 4096-byte chunks; read may fill less than the buffer and returns -1 at the
            // end, so only count bytes are written each pass.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return file.getAbsolutePath();
    }

    public String getTextModelFile() {
        return textModelFile;
    }

    public String getSpeechModelFile() {
        return speechModelFile;
    }
}

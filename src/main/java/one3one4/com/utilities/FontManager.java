package one3one4.com.utilities;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

/**
 * Lists the font files of the platform's font folder.
 */
public class FontManager {

    /**
     * Maps each font file's path to its name, the file name without its extension, e.g.
     * "/system/fonts/NotoSerif-Bold.ttf" to "NotoSerif-Bold". Empty when the folder is missing.
     */
    public static HashMap<String, String> enumerateFonts() {
        HashMap<String, String> fonts = new HashMap<>();
        // /system/fonts on a device; the Robolectric host keeps the platform's fonts elsewhere
        String folder = System.getProperty("robolectric.nativeruntime.fontdir",
                new File(Environment.getRootDirectory(), "fonts").getPath());
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && (name.endsWith(".ttf") || name.endsWith(".otf"))) {
                    fonts.put(file.getAbsolutePath(), name.substring(0, dot));
                }
            }
        }
        return fonts;
    }
}

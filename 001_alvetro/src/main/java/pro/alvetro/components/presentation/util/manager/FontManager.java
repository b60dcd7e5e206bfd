/*
 * Hands out JavaFX fonts from a static cache keyed by family name and size. A file at
 * font/<family>.ttf on the classpath is loaded first. If there is no such file, a system font of
 * that family is built instead. The shorter overloads fill in NORMAL weight, Arial or a size of
 * 12.9, and all of them end in the three-argument method.
 */
package pro.alvetro.components.presentation.util.manager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.utils.Pair;

public class FontManager {

    public static final String ARIAL_MONOSPACED = "arial-monospaced";
    public static final String GAMEPLAY = "Gameplay";


    private static final Map<Pair<String, Double>, Font> fonts = new HashMap<>();

    public static Font getFont(String family, FontWeight fontWeight, double size) {

        Pair<String, Double> key = new Pair<>(family, size);

        if (!fonts.containsKey(key)) {

            // getResourceAsStream gives null when no bundled file exists, and that null selects
            // the system-font branch below.
            InputStream fontResource = FontManager.class.getClassLoader().getResourceAsStream("font/" + family + ".ttf");

            if (fontResource != null) {
                fonts.put(key, Font.loadFont(fontResource, size));

                // The stream is closed only after loadFont has read it. A failure to close is only
                // logged, because the font is already cached by then.
                try {
                    fontResource.close();
                } catch (IOException exception) {
                    LogManager.getLogger().warn(exception.getMessage(), exception);
                }

            } else {
                if (fontWeight.equals(FontWeight.NORMAL)) {
                    fonts.put(key, new Font(family, size));
                } else {
                    fonts.put(key, Font.font(family, fontWeight, size));
                }
            }

        }

        return fonts.get(key);
    }

    public static Font getFont(String family, double size) {
        return getFont(family, FontWeight.NORMAL, size);
    }

    public static Font getFont(double size) {
        return getFont("Arial", size);
    }

    public static Font getFont(String family) {
        return getFont(family, 12.9);
    }

}

/*
 * Shared JavaFX colour palette, plus helpers that turn a Color into hex, #RRGGBB or CSS text, wrap
 * a paint in a Background, or replace its opacity. Entries are built at class load, and several
 * derive from ones declared above them, so moving darkGray, green or soloYellow below their users
 * would break those derived values.
 */
package pro.alvetro.domain.utils;

import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public class ColorManager {
    public static Color alvetroGray = Color.rgb(50, 50, 50);
    public static Color black = Color.rgb(25,25,25);

    public static Color white = Color.rgb(225,225,225);
    public static Color soloYellow = Color.rgb(255,204,0);
    public static Color yellow = Color.YELLOW;

    public static Color orange = Color.rgb(245, 142, 23); //orange

    public static Color red = Color.rgb(187,15,27);

    /**
     * An alpha of 0.1 makes this a faint red wash meant to sit over other content.
     */
    public static Color errorRed = Color.rgb(240, 0, 10, 0.1);

    public static Color darkGray = Color.rgb(56, 56, 56);
    public static Color gray = Color.rgb(108, 108, 108);
    public static Color lightGray = Color.rgb(176, 176, 176); //176

    public static Color green = Color.rgb(85, 228, 78);
    public static Color acqua = Color.rgb(27, 155, 154);//0x1B9B9Aff;
    public static Color acquaTextPatch = Color.rgb(0,164,205);
    public static Color purple = Color.rgb(135, 48, 117); //873075
    public static Color lightBlue = Color.rgb(27, 126, 155);// ice blue?

    public static Color transparentGray = Color.rgb(108, 108, 108, 0.5);
    public static Color transparentLightGray = Color.rgb(176, 176, 176, 0.2);
    public static Color veryTransparentLightGray = Color.rgb(176, 176, 176, 0.25);

    /**
     * In JavaFX, darker() multiplies brightness by 0.7.
     */
    public static Color darkerGray = darkGray.darker();

    public static Color transparentDarkerGray = Color.rgb(0,0, 0,0.5);
    public static Color transparentDarkerGray2 = Color.rgb(0,0, 0,0.75);

    public static Color transparentBlue = Color.rgb(27, 27, 255, 0.5);
    public static Color transparentLightBlue = Color.rgb(27, 126, 155, 0.5);// ice blue?

    public static Color globalViewBackground = Color.rgb(40, 40, 40);
    public static Color globYellow = Color.rgb(159, 145, 93);

    public static Color enabledBlue = Color.LIGHTSKYBLUE;

    /**
     * Three darker() calls scale the brightness of dark cyan by 0.7 cubed, about 0.343.
     */
    public static Color IIRColor = Color.DARKCYAN.darker().darker().darker();

    public static Color snapshotNone         = Color.rgb(225, 225, 225);
    public static Color snapshotSome         = Color.rgb(245, 142, 23); //orange
    public static Color snapshotAll          = Color.rgb(187,15,27);

    public static Color snapshotEditNone         = Color.rgb(225, 225, 225);
    public static Color snapshotEditSome            = Color.rgb(0, 160, 225);
    public static Color snapshotEditAll             = Color.rgb(0, 0, 225);

    /**
     * This refers to the same Color instance as green.
     */
    public static Color snapshotActiveGreen     = green;


    public static Color pickerNone         = Color.rgb(225, 225, 225);
    public static Color pickerSome         = Color.rgb(0, 140, 0);
    public static Color pickerAll          = Color.rgb(0, 70, 0);

    public static Color labelsGray = Color.valueOf("#cccccc");
    public static Color maskGray = Color.valueOf("#808080");
    public static Color faderGray = Color.rgb(56, 56, 56);

    public static Color trimYellow = Color.rgb(240, 184, 0);

    public static Color stdSelected = Color.rgb(0, 80, 100);
    public static Color customFilterActive = Color.rgb(250, 230, 40);
    public static Color customFilterInactive = Color.rgb(160, 90, 15);

    /**
     * The opacity factor of 0.5 halves the base colour's opacity.
     */
    public static Color nonCompliantSnapshotYellow = soloYellow.deriveColor(1,1,1,0.5);
    public static Color nonCompliantSnapshotGreen = green.deriveColor(1,1,1,0.5);

    public static Color borderGray = Color.rgb(70, 73, 95);

    /**
     * Gives eight lowercase hex digits in RRGGBBAA order; rgb(245, 142, 23) at full opacity
     * becomes "f58e17ff".
     */
    public static String colorToHex(Color color) {
        String rtn = colorChanelToHex(color.getRed()) + colorChanelToHex(color.getGreen())
                + colorChanelToHex(color.getBlue()) + colorChanelToHex(color.getOpacity());
        return rtn;
    }

    private static String colorChanelToHex(double chanelValue) {
        // Each channel is scaled to 0..255, rounded, capped at 255 and padded to two digits: 0.5
        // gives 127.5, which rounds to 128, or "80", and a value of 10 gives "a", padded to "0a".
        String rtn = Integer.toHexString((int) Math.min(Math.round(chanelValue * 255), 255));
        if(rtn.length() == 1)
            rtn = "0" + rtn;
        return rtn;
    }

    /**
     * Gives uppercase #RRGGBB with opacity dropped; each channel is truncated by the int cast
     * rather than rounded as in colorToHex.
     */
    public static String toRGBCode( Color color )
    {
        return String.format( "#%02X%02X%02X",
                (int)( color.getRed() * 255 ),
                (int)( color.getGreen() * 255 ),
                (int)( color.getBlue() * 255 ) );
    }

    public static Background color2Background(Paint col) {
        // Zero corner radii and zero insets make the fill cover the whole region with square
        // corners.
        return new Background(new BackgroundFill(col, new CornerRadii(0), new Insets(0)));
    }

    public static Color changeOpacity(Color color, double opacity) {
        // The JavaFX Color constructor throws IllegalArgumentException if opacity lies outside 0
        // to 1.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), opacity);
    }

    public static String toCSSString(Color color) {
        int r = (int)(255*color.getRed());
        int g = (int)(255*color.getGreen());
        int b = (int)(255*color.getBlue());
        // Channels are truncated to ints, opacity is printed as a raw double, and the text ends
        // with a semicolon; transparentDarkerGray gives "rgba(0, 0, 0, 0.5);".
        return "rgba(" + r + ", " + g + ", " + b + ", " + (color.getOpacity()) + ");";
    }

}

/*
 * Shared static constants for the user interface: timing intervals, a tooltip delay, LED and eye
 * radii, fill colours and a scroll bar clearance.
 */
package pro.alvetro.components.presentation.util.manager;

import javafx.scene.paint.Color;
import javafx.util.Duration;

import pro.alvetro.domain.utils.ColorManager;

public class GUIConstants {

	/**
	 * These intervals are bare longs with no unit in their type, unlike TOOLTIP_SHOW_DELAY, so
	 * each caller decides how to read them.
	 */
	public static final long CLICK_AND_HOLD_INTERVAL = 200;
	public static final long CLIP_INTERVAL = 3000;
	public static final long BLINKING_INTERVAL = 500;
	public static final long FASTER_BLINKING_INTERVAL = 250;
	public static final long MUTE_BLINKING_INTERVAL = 1000;
	public static final long SAFE_GUI_INTERVAL = 200;
	public static final long BROWSER_PREVIEW_INTERVAL = 2000;
	public static final long SCROLL_INTERVAL = 3000;

	public static final Duration TOOLTIP_SHOW_DELAY = Duration.millis(250);

	public static final double HOME_LED_RADIUS = 9;
	public static final double RACK_LED_RADIUS = 7;
	public static final double CLOCK_LED_RADIUS = 11;
	public static final Color MUTE_FILL = ColorManager.red;
	/**
	 * CLIP_FILL is parsed from a hex string when the class initialises; the other fills reuse
	 * ColorManager colours.
	 */
	public static final Color CLIP_FILL = Color.valueOf("#ee452f");
	public static final Color PAD_FILL = ColorManager.lightBlue;
	public static final Color PHANTOM_FILL = ColorManager.orange;

	public static final double HOME_EYE_RADIUS = 52;
	public static final double RACK_EYE_RADIUS = 24;
	public static final double SPILLED_EYE_RADIUS = 170;

	public static final double TABLE_SCROLL_BAR_CLEARANCE = 18;

	public static final double DB_DIVIDER = 10;
}

/*
 * Fixed lower and upper bounds for dynamics-processor settings (attack, hold, release, ratio,
 * threshold, compressed and dry output, gate softness, reduction and increment ratio, and AGC
 * timing), plus one control height. Everything is a public static constant, with no logic.
 */
package pro.alvetro.directout.facade.dsp.dynamic;

public class ProdigyDynamicConstants {
    public static final double MIN_ATTACK_VALUE = 0.0025;
    public static final double MIN_HOLD_VALUE = 0.0025;
    public static final double MIN_RELEASE_VALUE = 0.0025;
    public static final double MIN_RATIO_VALUE = 1.0;
    public static final double MIN_THRESHOLD_VALUE = -72.0;
    public static final double MIN_COMPRESSED_OUTPUT_VALUE = -144.0;
    public static final double MIN_DRY_OUTPUT_VALUE = -90.0;

    /**
     * The softness, reduction and increment limits are ints, while the time, ratio and level
     * bounds are doubles.
     */
    public static final int MIN_GATE_SOFTNESS_VALUE = 0;
    public static final int MAX_GATE_SOFTNESS_VALUE = 100;
    public static final int MAX_MAX_REDUCTION_RATIO_VALUE = 60;
    public static final int MAX_MAX_INCREMENT_RATIO_VALUE = 30;
    public static final double MAX_ATTACK_VALUE = 10000.0;
    public static final double MAX_HOLD_VALUE = 1250.0;
    public static final double MAX_RELEASE_VALUE = 10000.0;
    public static final double MAX_RATIO_VALUE = 100.0;
    public static final double MAX_COMPRESSED_OUTPUT_VALUE = 18.0;
    public static final double MAX_DRY_OUTPUT_VALUE = 6.0;
    /**
     * This is a layout dimension rather than a parameter bound.
     */
    public static final double HEIGHT_CONTROLS = 45.0;
    public static final double MIN_AGC_ATTACK_RELEASE_VALUE = 0.5;
    public static final double MAX_AGC_ATTACK_RELEASE_VALUE = 100.0;
    /**
     * With this step, the AGC attack/release range from 0.5 to 100.0 has (100.0 - 0.5) / 0.5 = 199
     * steps, which gives 200 selectable values.
     */
    public static final double AGC_ATTACK_RELEASE_STEP = 0.5;
    public static final double MIN_AGC_HOLD_VALUE = 0.0;
    public static final double MAX_AGC_HOLD_VALUE = 21.0;
}

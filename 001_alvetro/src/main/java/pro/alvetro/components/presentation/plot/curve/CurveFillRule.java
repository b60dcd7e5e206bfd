/*
 * Lists the three fill choices a curve can take, NONE among them.
 */
package pro.alvetro.components.presentation.plot.curve;

public enum CurveFillRule {

    FROM_CURVE_TO_ZERO,
    FROM_CURVE_T0_NEGATIVE_INFINITY,

    NONE;

}

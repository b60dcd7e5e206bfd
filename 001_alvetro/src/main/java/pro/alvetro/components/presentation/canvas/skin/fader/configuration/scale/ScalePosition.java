/*
 * Side, left or right, on which a meter or gain scale is placed next to a fader.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale;

public enum ScalePosition {
    LEFT, RIGHT
}

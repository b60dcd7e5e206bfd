/*
 * Names the four edges of the plot where an axis can be placed.
 */
package pro.alvetro.components.presentation.plot;

enum PlotAxisPosition {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}

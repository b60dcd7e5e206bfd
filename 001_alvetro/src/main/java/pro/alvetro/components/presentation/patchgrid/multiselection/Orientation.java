/*
 * Tool directions, listed in the order changeOrientation cycles through them.
 */
package pro.alvetro.components.presentation.patchgrid.multiselection;

public enum Orientation {
    VERTICAL_T,
    VERTICAL_B,
    HORIZONTAL_L,
    HORIZONTAL_R,
    OBLIQUE_T_L,
    OBLIQUE_T_R,
    OBLIQUE_B_L,
    OBLIQUE_B_R

}

/*
 * Names the eight edges and corners accepted by MainStage.setResizeDisabled.
 */
package pro.alvetro.components.presentation.stage.main;

public enum ResizeArea {

    TOP, BOTTOM, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}

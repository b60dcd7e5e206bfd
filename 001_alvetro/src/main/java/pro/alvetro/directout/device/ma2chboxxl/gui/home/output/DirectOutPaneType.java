/*
 * Enum with exactly two constants, MATRIX and NO_MATRIX, and no attached behavior.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.output;

public enum DirectOutPaneType {
    MATRIX, NO_MATRIX
}

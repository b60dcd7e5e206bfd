/*
 * Supplies the sign multiplied into arc angles and extents: 1 counterclockwise, -1 clockwise.
 */
package pro.alvetro.components.presentation.util.metereye;

public enum  MeterEyeDirection {
    COUNTERCLOCKWISE(1),
    CLOCKWISE(-1);

    private final int value;

    MeterEyeDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

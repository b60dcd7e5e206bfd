/*
 * changeBindings swaps the bound object by detaching listeners, relinking, reattaching listeners
 * and refreshing status, in that order.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

public interface RebindableControl<T> {

    void relinkToProperties(T objectFX);

    /**
     * Implementers must also be DefaultControls, or this cast throws ClassCastException.
     */
    private DefaultControl getDefaultControl() {
        return (DefaultControl) this;
    }

    default void changeBindings(T objectFX) {
        DefaultControl defaultControl = getDefaultControl();
        defaultControl.removeListeners();
        relinkToProperties(objectFX);
        defaultControl.initializeListeners();
        defaultControl.updateStatus();
    }
}

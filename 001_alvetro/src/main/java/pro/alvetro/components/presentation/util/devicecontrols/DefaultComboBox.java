/*
 * Abstract combo box base that runs the DefaultControl lifecycle from its constructors. setup
 * fixes its size at 100 by 25, and its parameters are kept in a lazily created store.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultComboBox<T> extends ComboBox<T> implements DefaultControl {

    public DefaultComboBox(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        configure(virtualDeviceFX, parameters);
    }

    public DefaultComboBox(VirtualDeviceFX virtualDeviceFX, ObservableList<T> items, DefaultControlParameter... parameters) {
        super(items);
        // The first item is selected before configure, so the initial updateStatus already sees a
        // selection.
        getSelectionModel().selectFirst();
        configure(virtualDeviceFX, parameters);
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The preferred size is set first; min and max at Region.USE_PREF_SIZE then pin the box to
        // exactly that size.
        setPrefSize(100.0, 25.0);
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) defaultControlParams = new DefaultControlParams();
        return defaultControlParams;
    }

}

/*
 * Abstract base that adds the DefaultControl lifecycle to DropDownOutputChannelSelector. Each
 * constructor builds the selector for the device, optionally with text and a graphic, then runs
 * configure with the given parameters, stored in a lazily created map.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import javafx.scene.Node;

import pro.alvetro.components.presentation.util.selector.dropdown.DropDownOutputChannelSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultDropDownOutputChannelSelector extends DropDownOutputChannelSelector implements DefaultControl{

    public DefaultDropDownOutputChannelSelector(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX);
        configure(virtualDeviceFX, parameters);
    }

    public DefaultDropDownOutputChannelSelector(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, text);
        configure(virtualDeviceFX, parameters);
    }

    public DefaultDropDownOutputChannelSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, text, graphic);
        configure(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Setting min and max to Region.USE_PREF_SIZE, with no preferred size given here, locks
        // the control to the preferred size the selector itself computes.
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        // Built on the first request, which comes from configure while the constructor runs; the
        // lock keeps concurrent first calls from creating two stores.
        if (Objects.isNull(defaultControlParams)) defaultControlParams = new DefaultControlParams();
        return defaultControlParams;
    }
}

/*
 * Base for device-bound toggle buttons. The constructors hand text and graphic to ToggleButton,
 * then call configure with the device and parameters. setup keeps the button out of keyboard focus
 * traversal, and a params object is made on first request.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.control.ToggleButton;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultToggleButton extends ToggleButton implements DefaultControl {

    protected static final double SINGLE_HEIGHT = 25.0;
    /**
     * 25 * 2 - 5 gives 45.
     */
    protected static final double DOUBLE_HEIGHT = SINGLE_HEIGHT * 2 - 5;

    public DefaultToggleButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        super();
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultToggleButton(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... defaultControlParameters) {
        super(text);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultToggleButton(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, DefaultControlParameter... defaultControlParameters) {
        super(text, graphic);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Tab navigation skips the button; it still reacts to clicks.
        setFocusTraversable(false);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * synchronized so two threads asking at once still share one params instance.
     */
    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }
}

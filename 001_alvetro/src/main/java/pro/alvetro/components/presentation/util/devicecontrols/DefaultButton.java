/*
 * Abstract base for buttons that follow the DefaultControl lifecycle. Each constructor first
 * builds the Button, then runs configure, which stores the parameters, sizes the button through
 * setup, and lets the subclass link to and react to device properties.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.control.Button;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultButton extends Button implements DefaultControl {

    /**
     * configure runs inside this constructor, before any subclass field initializers. Subclass
     * overrides of linkToProperties and updateStatus therefore see those fields at their default
     * values.
     */
    public DefaultButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        configure(virtualDeviceFX, parameters);
    }

    public DefaultButton(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... parameters) {
        super(text);
        configure(virtualDeviceFX, parameters);
    }

    public DefaultButton(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, DefaultControlParameter... parameters) {
        super(text,graphic);
        configure(virtualDeviceFX, parameters);
    }

    /**
     * Size constants available to subclasses; setup here applies only DEFAULT_WIDTH and
     * SINGLE_HEIGHT.
     */
    protected static final double DEFAULT_WIDTH = 80.0;
    protected static final double SINGLE_HEIGHT = 25.0;
    protected static final double DOUBLE_HEIGHT = 45.0;
    protected static final double BORDER_SIZ = 2.0;

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so min and max follow the preferred 80
        // by 25 and the button keeps that size in any layout.
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setPrefSize(DEFAULT_WIDTH, SINGLE_HEIGHT);
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        // Created on the first call, which configure makes during construction; synchronized so
        // that concurrent first calls share one instance.
        if (Objects.isNull(defaultControlParams)) defaultControlParams = new DefaultControlParams();
        return defaultControlParams;
    }


}

/*
 * Base for device-bound text nodes. Each constructor builds the JavaFX Text through the matching
 * superclass constructor, then calls configure with the device and any extra parameters. setup
 * paints the text white. getDefaultControlParams hands out one params object per node, made lazily
 * on first request.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultText extends Text implements DefaultControl {

    public DefaultText(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        super();
        // configure runs after this class's field initializers but before any subclass's, so
        // subclass fields still hold their default values while it runs.
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultText(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... defaultControlParameters) {
        super(text);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultText(VirtualDeviceFX virtualDeviceFX, double x, double y, String text, DefaultControlParameter... defaultControlParameters) {
        super(x, y, text);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setFill(Color.WHITE);
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }
}

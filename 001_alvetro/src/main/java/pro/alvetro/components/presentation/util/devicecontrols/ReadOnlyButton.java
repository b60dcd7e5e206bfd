/*
 * Fixed-size, non-interactive button. The constructors pack width and height into named "width"
 * and "height" parameters, and setup reads those same keys back from getParameters() to size the
 * button. setup also centres the text, drops the padding and lets mouse events pass through.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import javafx.geometry.Insets;
import javafx.scene.text.TextAlignment;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ReadOnlyButton extends DefaultReadOnlyButton {

    public ReadOnlyButton(VirtualDeviceFX virtualDeviceFX) {
        // A value of -1 for both sizes equals JavaFX's Region.USE_COMPUTED_SIZE, letting layout
        // choose the size.
        this(virtualDeviceFX, "", -1, -1);
    }

    public ReadOnlyButton(VirtualDeviceFX virtualDeviceFX, double width, double height) {
        this(virtualDeviceFX, "", width, height);
    }

    public ReadOnlyButton(VirtualDeviceFX virtualDeviceFX, String text, double width, double height) {
        super(virtualDeviceFX, text, new DefaultControlParameter("width", Double.valueOf(width)), new DefaultControlParameter("height", Double.valueOf(height)));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setTextAlignment(TextAlignment.CENTER);
        setPadding(new Insets(0));
        setMouseTransparent(true);
        // Both entries must be present, because unboxing a null Double in setPrefSize throws
        // NullPointerException.
        Double width = (Double) getParameters().get("width");
        Double height = (Double) getParameters().get("height");
        setPrefSize(width, height);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }
}

/*
 * Base for read-only buttons that each show one text value of a device. The constructor stores
 * width and height as named parameters, and setup reads them back by the same keys to size the
 * button. linkToProperties creates a private string wrapper and binds it to whatever observable
 * text the subclass returns from getTextBinding. updateStatus copies the wrapper's current value
 * onto the button's label. linkToProperties must run before updateStatus, since the wrapper is
 * only created there.
 */
package pro.alvetro.solotech.gui.controls.btn.readonly;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SolotechStatusBtn extends DefaultReadOnlyButton {

    private static final String PARAMETER_WIDTH = "width";
    private static final String PARAMETER_HEIGHT = "height";

    @DefaultListenable
    private ReadOnlyStringWrapper text;

    protected SolotechStatusBtn(VirtualDeviceFX virtualDeviceFX, double width, double height) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_WIDTH, width),
                new DefaultControlParameter(PARAMETER_HEIGHT, height));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The casts unbox the stored values, so each key must hold a Double; the keys match the
        // ones used in the constructor.
        double width = (double) getParameters().get(PARAMETER_WIDTH);
        double height = (double) getParameters().get(PARAMETER_HEIGHT);
        GUIHelper.setPrefSize(this, width, height);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        text = new ReadOnlyStringWrapper("");

        ObservableStringValue textBinding = getTextBinding(virtualDeviceFX);
        text.bind(textBinding);
    }

    @Override
    public void updateStatus() {
        String theText = text.get();
        setText(theText);
    }

    protected abstract ObservableStringValue getTextBinding(VirtualDeviceFX virtualDeviceFX);
}

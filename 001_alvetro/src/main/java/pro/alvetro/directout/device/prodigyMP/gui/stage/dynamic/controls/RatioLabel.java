/*
 * Displays a dynamic's compression ratio as text such as "Ratio  4.00 : 1". The facade comes from
 * the constructor parameters in linkToProperties, or from changeBindings when switching dynamics.
 * updateStatus turns the ratio property into text.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls;

import java.util.Locale;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RatioLabel extends DefaultLabel {

    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty ratioDoubleProperty;

    public RatioLabel(VirtualDeviceFX virtualDeviceFX) { super(virtualDeviceFX); }

    public RatioLabel(DynamicFacade dynamicFacade) {
        super(dynamicFacade.getVirtualDeviceFX(), new DefaultControlParameter("dynamicFacade", dynamicFacade));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        dynamicFacade = (DynamicFacade) getParameters().get("dynamicFacade");

        if (dynamicFacade != null) ratioDoubleProperty = dynamicFacade.ratioProperty();

    }

    public void updateStatus() {

        if (dynamicFacade == null) {
            // Without a facade only "0.00" appears, with no "Ratio" prefix or ": 1" suffix.
            setText(format(0d));
            return;
        }

        // For example, a ratio of 4 gives "Ratio  4.00 : 1", with two spaces after "Ratio".
        setText("Ratio  " + format(ratioDoubleProperty.get()) + " : 1");
    }

    private String format(double value) {
        return String.format(Locale.ROOT, "%2.2f", value);
    }

    public void changeBindings(DynamicFacade dynamicFacade) {

        // Listeners are removed while ratioDoubleProperty still refers to the old facade;
        // initializeListeners below runs after the new property is assigned.
        removeListeners();

        this.dynamicFacade = dynamicFacade;

        if (dynamicFacade != null) ratioDoubleProperty = dynamicFacade.ratioProperty();

        initializeListeners();
        updateStatus();

    }

}

/*
 * Integer spinner for a DynamicFacade's softness, from 0 to 100, starting at 0 and stepping by 1.
 * relinkToProperties stores the facade and its softness property. updateStatus copies that value
 * in, or shows 0 and disables the spinner when no facade is linked. The action set up in setup
 * sends the value to setSoftness only while a facade is present.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GateSoftnessSpinner extends DefaultIntegerSpinner implements RebindableControl<DynamicFacade> {

    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyIntegerProperty softness;


    public GateSoftnessSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, 100, 0, 1);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 90);

        setOnAction(() -> {
            if (dynamicFacade != null) {
                int value = getValue();
                dynamicFacade.setSoftness(value);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        if (dynamicFacade == null) {
            getValueFactory().setValue(0);
            setDisable(true);
            return;
        }

        setDisable(false);
        getValueFactory().setValue(softness.getValue());
    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;

        // Softness is only replaced for a non-null facade. updateStatus checks the facade first,
        // so a stale softness reference left by a null relink is never read.
        if (dynamicFacade != null) {
            softness = dynamicFacade.softnessProperty();
        }
    }
}

/*
 * Integer spinner that mirrors the softness value of a DynamicFacade, following the same
 * relink-then-update pattern as the double spinners but written out on its own. relinkToProperties
 * stores the facade and its softnessProperty, updateStatus shows that value or disables the
 * control and shows 0, and the action handler sends the spinner value to setSoftness. Edits made
 * while no facade is linked are ignored.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.control.SpinnerValueFactory;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GateSoftnessSpinner extends DefaultIntegerSpinner implements RebindableControl<DynamicFacade> {

    private DynamicFacade dynamicFacades;

    @DefaultListenable
    private ReadOnlyIntegerProperty softness;

    public GateSoftnessSpinner(VirtualDeviceFX perspectiveProperty) {
        super(perspectiveProperty, 0, 100, 0, 1);
    }

    @Override
    public void setup(VirtualDeviceFX perspectiveProperty) {
        GUIHelper.setPrefWidth( this, 90.0 );
        // The null check runs at edit time, since relinkToProperties can swap or clear the facade
        // after setup.
        setOnAction(() -> {
            if (dynamicFacades != null) {
                int val = getValue();
                dynamicFacades.setSoftness(val);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX perspectiveProperty) {
    }

    public void updateStatus() {
        // softness is not read when no facade is linked, so an unset or stale property cannot be
        // reached here.
        if (dynamicFacades == null) {
            getValueFactory().setValue(0);
            setDisable(true);
            return;
        }
        setDisable(false);
        SpinnerValueFactory<Integer> valueFactory = getValueFactory();
        int val = softness.getValue();
        valueFactory.setValue(val);
    }

    @Override
    public void relinkToProperties(DynamicFacade facades) {
        dynamicFacades = facades;
        if (dynamicFacades != null) {
            // The property reference is fetched once per relink; a new facade replaces it, while a
            // null facade leaves the old one in place but unread.
            softness = dynamicFacades.softnessProperty();
        }
    }
}

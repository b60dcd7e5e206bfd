/*
 * On/off LED that keeps its selected state and the device's followRange property in step in both
 * directions.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyFollowRangeBtn extends DefaultOnOffLed {

    private PropertyFX followRange;

    public ProdigyFollowRangeBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.followRange = virtualDeviceFX.getProperty("followRange");

        // User toggles write the new state to followRange. The inequality check skips the write
        // when the selection only mirrors the property, as when updateStatus calls setSelected.
        this.selectedProperty().addListener((observable, oldValue, newValue) -> {

            final Boolean newBoolean = (Boolean) newValue;

            if (newBoolean != this.followRange.getValue()) {
                this.followRange.setValue(newBoolean);
            }

        });

        this.wrap(virtualDeviceFX, (ComponentDomainElementFX) this.followRange);
    }

    @Override
    public void updateStatus() {

        // The property must hold a non-null Boolean; the cast fails on any other type.
        this.setSelected((Boolean) this.followRange.getValue());

    }
}

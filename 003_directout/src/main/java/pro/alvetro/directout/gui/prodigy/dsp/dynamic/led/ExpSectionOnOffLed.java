/*
 * Section LED fixed to the SECOND section, whose label follows the facade's dynamics mode.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.led;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpSectionOnOffLed extends DynamicExpanderSectionOnOffLed {

    public ExpSectionOnOffLed(VirtualDeviceFX owner,
                               ObjectProperty<ChannelStripDynamicControls.Section> section) {
        super(owner, ChannelStripDynamicControls.Section.SECOND, section);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        // The parent has already set the selection and possibly the dash text; without a facade
        // that text stays.
        if(dynamicFacade == null) {
            return;
        }

        DynamicMode theMode = this.mode.get();

        // UPWARD_AND_DOWNWARD_COMPRESSOR gives UP and COMP on two lines; every other mode gives
        // GATE.
        switch (theMode) {
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                setText("UP\nCOMP");
                break;
            default:
                setText("GATE");
                break;
        }

    }
}

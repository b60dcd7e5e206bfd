/*
 * Section LED fixed to the FIRST section, whose label follows the facade's dynamics mode.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.led;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CompSectionOnOffLed extends DynamicExpanderSectionOnOffLed {

    public CompSectionOnOffLed(VirtualDeviceFX owner,
                               ObjectProperty<ChannelStripDynamicControls.Section> section) {
        super(owner, ChannelStripDynamicControls.Section.FIRST, section);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        // The parent has already set the selection; without a facade there is no mode to read, so
        // the text is left as it is.
        if(dynamicFacade == null) {
            return;
        }

        DynamicMode theMode = this.mode.get();

        // For example LIMITER_GATE gives LIMIT, SOFT_GATE gives SOFT and GATE on two lines, and
        // any mode not listed falls back to COMP.
        switch (theMode) {
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                setText("DW\nCOMP");
                break;
            case LIMITER_GATE:
                setText("LIMIT");
                break;
            case SOFT_GATE:
                setText("SOFT\nGATE");
                break;
            default:
                setText("COMP");
                break;
        }


    }
}

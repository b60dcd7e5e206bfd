package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelFadeDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Automator channel fade selector that takes its group channels from the ProdigyMC DSP facade.
 */
public class ProdigyMCAutomatorChannelFadeDropDownSelector extends AutomatorChannelFadeDropDownSelector {

    public ProdigyMCAutomatorChannelFadeDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Group channels come from the ProdigyMC DSP facade for this device.
     */
    protected List<? extends ProdigyGroupChannelFX> getGroupChannels() {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getGroupChannels();
    }
}

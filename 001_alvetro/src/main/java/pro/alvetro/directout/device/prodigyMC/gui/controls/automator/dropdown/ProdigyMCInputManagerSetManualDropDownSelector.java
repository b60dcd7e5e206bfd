/*
 * Feeds the input manager "set manual" drop-down with ProdigyMC data. Input managers come from the
 * device's DSP facade, and a numeric source resolves to a channel in the device's flattened
 * channel list. It matches the plain input manager selector, so the two give the same managers and
 * channels for one device.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.MenuItem;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerSetManualDropDownSelector;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Input manager "set manual" selector that takes its input managers from the ProdigyMC DSP facade.
 */
public class ProdigyMCInputManagerSetManualDropDownSelector extends InputManagerSetManualDropDownSelector {

    public ProdigyMCInputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public ProdigyMCInputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, text);
    }

    public ProdigyMCInputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic) {
        super(virtualDeviceFX, text, graphic);
    }

    public ProdigyMCInputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, MenuItem... items) {
        super(virtualDeviceFX, text, graphic, items);
    }

    /**
     * The facade is looked up through getInstance on every call for the device held by the
     * selector. The result is not cached here.
     */
    public List<? extends ProdigyInputManagerFacade> getInputManagers() {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getInputManagers();
    }

    @Override
    protected ChannelFX getSource(int source) {
        // The source is taken as a zero-based position in the flattened channel list. For example,
        // source 0 returns its first channel, and an out-of-range value makes get throw
        // IndexOutOfBoundsException.
        return virtualDeviceFX.getFlattenChannelInList().get(source);
    }
}

/*
 * Feeds the input manager drop-down with ProdigyMC data. getInputManagers returns the DSP facade's
 * input managers for the device, and getSource maps a numeric source to a channel in the device's
 * flattened channel list. Both read the same device model given at construction, which must be set
 * before either is called.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.MenuItem;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Input manager selector that takes its input managers from the ProdigyMC DSP facade.
 */
public class ProdigyMCInputManagerDropDownSelector extends InputManagerDropDownSelector {

    public ProdigyMCInputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public ProdigyMCInputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, text);
    }

    public ProdigyMCInputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic) {
        super(virtualDeviceFX, text, graphic);
    }

    public ProdigyMCInputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, MenuItem... items) {
        super(virtualDeviceFX, text, graphic, items);
    }

    /**
     * getInstance is called on each request rather than kept in a field, so the list reflects the
     * facade for the current device model.
     */
    public List<? extends ProdigyInputManagerFacade> getInputManagers() {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getInputManagers();
    }

    @Override
    protected ChannelFX getSource(int source) {
        // The source number is used directly as an index into getFlattenChannelInList. A value
        // below zero or not below the list size makes get throw IndexOutOfBoundsException.
        return virtualDeviceFX.getFlattenChannelInList().get(source);
    }
}

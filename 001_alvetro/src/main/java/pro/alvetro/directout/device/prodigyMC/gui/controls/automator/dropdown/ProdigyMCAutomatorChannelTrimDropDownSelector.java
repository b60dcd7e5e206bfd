/*
 * Extends the automator channel trim drop-down with a DSP menu listing a ProdigyMC's summing
 * busses. findChannel tries the base lookup first, then reads the ordinals as a category and an
 * index into the same summing bus list. Both paths fetch the DSP facade for the same device, so
 * menu entries and lookups line up.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Menu;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelTrimDropDownSelector;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Automator channel trim selector that adds a "DSP" menu with the ProdigyMC
 * summing busses.
 */
public class ProdigyMCAutomatorChannelTrimDropDownSelector extends AutomatorChannelTrimDropDownSelector {

    public ProdigyMCAutomatorChannelTrimDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public ChannelFX findChannel(List<Integer> channelOrdinals) {
        // The base lookup wins; the DSP summing busses are consulted only when it finds nothing.
        var channelFXInput = super.findChannel(channelOrdinals);
        if (channelFXInput != null)
            return channelFXInput;

        // Ordinal 0 holds the category value and ordinal 1 the summing bus index. For example, a
        // second value of 0 returns the first summing bus.
        var int1 = channelOrdinals.get(0);
        ChannelCategory channelCategory = ChannelCategory.getFromValue(int1);
        // Objects.equals lets a null category fall through to the null return rather than throw.
        // Group channels are not resolved here.
        if ( Objects.equals(channelCategory, ChannelCategory.SUMMING_BUS)) {
            ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
            return dspFacade.getSummingBusses().get(channelOrdinals.get(1));
        }
        // No matching ChannelCategory found.
        return null;
    }

    @Override
    protected void initAdditionalMenuItems() {
        var dspMenu = new Menu("DSP");
        this.getItems().add(dspMenu);

        var dspFacade = ProdigyMCDspFacade.getInstance(this.virtualDeviceFX);
        addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses(), dspMenu);
        // Only the DSP menu is recorded as an additional menu.
        additionalMenus = new Menu[]{dspMenu};
    }
}

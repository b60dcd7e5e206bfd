/*
 * Extends the automator channel drop-down so a ProdigyMC's DSP channels can be picked and
 * resolved. initAdditionalMenuItems appends a DSP menu of summing busses and group channels from
 * the device's DSP facade. findChannel maps stored ordinals back to a channel, trying the base
 * lookup first and then those same facade lists.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Automator channel selector that adds a "DSP" menu with the ProdigyMC
 * summing busses and group channels.
 */
public class ProdigyMCAutomatorChannelDropDownSelector extends AutomatorChannelDropDownSelector {

    public ProdigyMCAutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public ProdigyMCAutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, text);
    }

    public ProdigyMCAutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic) {
        super(virtualDeviceFX, text, graphic);
    }

    public ProdigyMCAutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, MenuItem... items) {
        super(virtualDeviceFX, text, graphic, items);
    }

    @Override
    public ChannelFX findChannel(List<Integer> channelOrdinals) {
        // Base channels take priority. The ordinals are read as a DSP category plus index only
        // when this returns null.
        var channelFXInput = super.findChannel(channelOrdinals);
        if (channelFXInput != null)
            return channelFXInput;

        // Ordinal 0 is the category value and ordinal 1 is the index into the matching facade
        // list. For example, a first value mapping to GROUP with a second value of 2 returns the
        // third group channel. An index past the list end makes get throw
        // IndexOutOfBoundsException.
        var int1 = channelOrdinals.get(0);
        ChannelCategory channelCategory = ChannelCategory.getFromValue(int1);

        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        // Only SUMMING_BUS and GROUP are handled; every other category drops through to the null
        // return.
        switch (channelCategory) {
            case SUMMING_BUS -> {
                return dspFacade.getSummingBusses().get(channelOrdinals.get(1));
            }
            case GROUP -> {
                return dspFacade.getGroupChannels().get(channelOrdinals.get(1));
            }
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
        addItemEntry(new SimpleStringProperty("Groups"), dspFacade.getGroupChannels(), dspMenu);

        // The array is replaced so that it holds just the DSP menu added to the items above.
        additionalMenus = new Menu[]{dspMenu};
    }
}

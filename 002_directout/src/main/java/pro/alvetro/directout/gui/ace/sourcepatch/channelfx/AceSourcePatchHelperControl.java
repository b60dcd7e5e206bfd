/*
 * Builds the items of a source-patch context menu for one channel. The constructor packs the
 * channel, menu and screen position as named parameters for the superclass, and setup reads them
 * back by the same keys. It then fills the menu with a current-source header, the source groups
 * and a switch to the graphic patch panel. Picking a source writes its default ordinal into the
 * channel's routing value and hides the menu. The header label tracks that same routing value.
 */
package pro.alvetro.directout.gui.ace.sourcepatch.channelfx;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.selector.dropdown.CurrentItemShowcase;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownInChannelFXSelector;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSourcePatchHelperControl extends AceDropDownInChannelFXSelector implements CurrentItemShowcase {

    /**
     * These keys must match between the constructor and the lookups in setup and in the switch
     * action, or the lookups return null.
     */
    private static final String PARAMETER_CHANNEL = "channel";
    private static final String PARAMETER_CONTEXT_MENU = "contextMenu";
    private static final String PARAMETER_SCREEN_X = "screenX";
    private static final String PARAMETER_SCREEN_Y = "screenY";

    // === fields ===
    private AceRoutingFacade routingFacade;
    /**
     * The channel's routing value, written when a source is chosen and observed by the
     * current-label binding; it is set only in setup.
     */
    private ValueFX destination;

    public AceSourcePatchHelperControl(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, ContextMenu contextMenu, double screenX, double screenY) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_CHANNEL, channelFX), new DefaultControlParameter(PARAMETER_CONTEXT_MENU, contextMenu),
                new DefaultControlParameter(PARAMETER_SCREEN_X, screenX), new DefaultControlParameter(PARAMETER_SCREEN_Y, screenY));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // === parameters ===
        ChannelFX channel = (ChannelFX) getParameters().get(PARAMETER_CHANNEL);
        ContextMenu contextMenu = (ContextMenu) getParameters().get(PARAMETER_CONTEXT_MENU);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        this.routingFacade = theFacade.getRoutingFacade();

        // Fetched before the current item pane is built, because the header's label binding reads
        // destination and routingFacade.
        this.destination = routingFacade.getRoutingValue(channel);
        CustomMenuItem currentItemPane = getCurrentItemPane();
        // The header is inserted at index 0 and the separator at index 1, which places them above
        // any items already present. The group entries and the switch item below are appended
        // after them.
        getItems().add(0, currentItemPane);

        getItems().add(1, new SeparatorMenuItem());

        List<AceInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();
        addItemEntry(new SimpleStringProperty("GENERATORS"), generatorsChannels);
        getItems().add(new SeparatorMenuItem());

        AceDspFacade dspFacade = theFacade.getDspFacade();
        AceRawFacade rawFacade = theFacade.getRawFacade();

        addItemEntry(new SimpleStringProperty("In Mng"), rawFacade.getRawSelOutputs());
        addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels());
        addItemEntry(new SimpleStringProperty("MatMix 64x64"), dspFacade.getMatrixMasters());
        addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses());

        // A null selection writes -1. Any other selection writes the ordinal the routing facade
        // maps that source to.
        setOnChannelSelected(channelFX -> {
            int defaultOrdinalFromSource = -1;

            if (channelFX != null)
                defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(channelFX);

            destination.setValue(defaultOrdinalFromSource);

            // The menu is hidden after writing, so one pick both patches the source and closes the
            // menu.
            contextMenu.hide();
        });

        getItems().add(new SeparatorMenuItem());

        MenuItem switchItem = new MenuItem("Switch to graphic");
        switchItem.setOnAction(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            // The GRAPHIC mode is stored in preferences before the panel opens, so the switch
            // persists beyond this single action.
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);

            // The constructor stored screenX and screenY as boxed Double values, so this cast from
            // Object unboxes them back to double.
            double screenX1 = (double) getParameters().get(PARAMETER_SCREEN_X);
            double screenY1 = (double) getParameters().get(PARAMETER_SCREEN_Y);

            // Opens the graphic panel at the same screen point as this menu, for the same channel.
            SourcePatchGUIHelper.showChannelFXPatchPanel(channel, screenX1, screenY1);

            contextMenu.hide();
        });
        getItems().add(switchItem);
    }

    /**
     * Recomputed whenever destination's valueProperty changes, so setup must have run first. An
     * ordinal with no matching source gives "Current:\nUNASSIGNED"; a source labelled "In 1" gives
     * "Current:\nIn 1".
     */
    public ObservableValue<String> getCurrentLabelBinding() {
        return Bindings.createStringBinding(() -> {
            Integer ordinal = destination.getValue(Integer.class);
            ChannelFX sourceFromOrdinal = routingFacade.getSourceFromOrdinal(ordinal);

            if (sourceFromOrdinal == null)
                return "Current:\nUNASSIGNED";

            return "Current:\n" + sourceFromOrdinal.getLabel();
        }, destination.valueProperty());
    }
}

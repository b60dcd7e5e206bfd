/*
 * Builds the drop-down that repatches one channel's source from a context menu, and shows the
 * source currently routed to it. The constructor stores the channel, the owning context menu and
 * the screen position under named keys, and setup reads them back. setup then looks up the
 * channel's routing destination value and builds the menu: a "current" header, five groups of
 * sources, and a "Switch to graphic" entry. Choosing a source writes its ordinal into that
 * destination, and the header label follows that value through a binding.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.sourcepatch.channelfx;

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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.gui.prodigy.dropdown.ProdigyDropDownInputChannelSelector;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SourcePatchHelperControl extends ProdigyDropDownInputChannelSelector implements CurrentItemShowcase {

    /**
     * Keys that tie the constructor's parameters to the lookups in setup and in the switch action;
     * both sides must use the same strings.
     */
    private static final String PARAMETER_CHANNEL = "channel";
    private static final String PARAMETER_CONTEXT_MENU = "contextMenu";
    private static final String PARAMETER_SCREEN_X = "screenX";
    private static final String PARAMETER_SCREEN_Y = "screenY";

    /**
     * Routing value for this channel, holding the ordinal of its source. It is null until setup
     * runs, so getCurrentLabelBinding must not be called before then.
     */
    private ValueFX destination;

    private ProdigyMPRoutingFacade prodigyMPRoutingFacade;

    public SourcePatchHelperControl(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, ContextMenu contextMenu, double screenX, double screenY) {
        super(virtualDeviceFX, new DefaultControlParameter[]{
                new DefaultControlParameter(PARAMETER_CHANNEL, channelFX),
                new DefaultControlParameter(PARAMETER_CONTEXT_MENU, contextMenu),
                new DefaultControlParameter(PARAMETER_SCREEN_X, screenX),
                new DefaultControlParameter(PARAMETER_SCREEN_Y, screenY)
        });
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        ChannelFX channel = (ChannelFX) getParameters().get(PARAMETER_CHANNEL);
        ContextMenu contextMenu = (ContextMenu) getParameters().get(PARAMETER_CONTEXT_MENU);

        // Both fields are assigned before getCurrentItemPane is called, because the label binding
        // reads destination and prodigyMPRoutingFacade.
        prodigyMPRoutingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
        destination = prodigyMPRoutingFacade.getDestination(channel);

        CustomMenuItem currentItemPane = getCurrentItemPane();
        // Inserting by index keeps the current-source header and its separator at the very top,
        // above whatever items super.setup already added.
        getItems().add(0, currentItemPane);
        getItems().add(1, new SeparatorMenuItem());
        getItems().add(new SeparatorMenuItem());

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        ProdigyMPRawFacade prodigyMPRawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        addItemEntry(new SimpleStringProperty("In Mng"), prodigyMPRawFacade.getRawSelOutputs());
        addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels());
        addItemEntry(new SimpleStringProperty("MatMix 16x4"), dspFacade.getMatrix16x4Masters());
        addItemEntry(new SimpleStringProperty("MatMix 8x8"), dspFacade.getMatrix8x8Masters());
        addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses());

        // A null selection clears the patch: the destination gets -1, which the label then shows
        // as UNASSIGNED. A real channel is turned into its default ordinal through the routing
        // facade. In both cases the whole context menu is closed.
        setOnChannelSelected(channelFX -> {
            int defaultOrdinalFromSource = -1;
            if (channelFX != null) {
                defaultOrdinalFromSource = prodigyMPRoutingFacade.getDefaultOrdinalFromSource(channelFX);
            }
            destination.setValue(defaultOrdinalFromSource);
            contextMenu.hide();
        });

        getItems().add(new SeparatorMenuItem());
        MenuItem switchItem = new MenuItem("Switch to graphic");
        // Saves the GRAPHIC mode preference, then opens the graphic patch panel for the same
        // channel at the position stored at construction, and closes this menu.
        switchItem.setOnAction(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);
            double screenX = (double) getParameters().get(PARAMETER_SCREEN_X);
            double screenY = (double) getParameters().get(PARAMETER_SCREEN_Y);
            SourcePatchGUIHelper.showChannelFXPatchPanel(channel, screenX, screenY);
            contextMenu.hide();
        });
        getItems().add(switchItem);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // aucun lien direct avec du binding, le binding souhaité ici et avec la valeur d'une routing pp.
    }

    @Override
    public void updateStatus() {

    }

    @Override
    public ObservableValue<String> getCurrentLabelBinding() {
        // The binding depends only on destination.valueProperty(), so the label is recomputed
        // whenever the routed ordinal changes. Any ordinal the facade cannot map to a channel
        // shows as UNASSIGNED.
        return Bindings.createStringBinding(() -> {
                    Integer ordinal = destination.getValue();
                    ChannelFX sourceFromOrdinal = prodigyMPRoutingFacade.getSourceFromOrdinal(ordinal);
                    if (sourceFromOrdinal == null) {
                        return "Current:\nUNASSIGNED";
                    } else {
                        return "Current:\n" + sourceFromOrdinal.getLabel();
                    }
                },
                destination.valueProperty()
        );
    }
}

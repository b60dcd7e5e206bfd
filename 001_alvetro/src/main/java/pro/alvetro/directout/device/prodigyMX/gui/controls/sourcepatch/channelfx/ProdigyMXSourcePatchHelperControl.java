/*
 * Builds a dropdown menu for picking the routing source of one channel. The constructor stores the
 * channel, the enclosing context menu and a screen position as control parameters. setup reads
 * them back, finds the channel's routing value, and fills the menu in order: a current-source
 * item, then the generator, input-manager, flex, matrix and summing-bus groups, then a switch
 * item. Picking a channel writes an ordinal into that routing value and hides the context menu.
 * The current-source label is recomputed from the same value, and its binding uses fields that
 * only setup assigns.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.channelfx;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown.ProdigyMXDropDownInChannelFXSelector;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSourcePatchHelperControl extends ProdigyMXDropDownInChannelFXSelector implements CurrentItemShowcase {
    /**
     * Keys under which the constructor stores its arguments as control parameters; setup and the
     * switch action read them back with the same keys, and the values are cast back to ChannelFX,
     * ContextMenu and double.
     */
    private static final String PARAMETER_CHANNEL = "channel";
    private static final String PARAMETER_CONTEXT_MENU = "contextMenu";
    private static final String PARAMETER_SCREEN_X = "screenX";
    private static final String PARAMETER_SCREEN_Y = "screenY";

    private ProdigyMXRoutingFacade routingFacade;
    private ValueFX destination;

    public ProdigyMXSourcePatchHelperControl(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, ContextMenu contextMenu, double screenX, double screenY) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_CHANNEL, channelFX), new DefaultControlParameter(PARAMETER_CONTEXT_MENU, contextMenu), new DefaultControlParameter(PARAMETER_SCREEN_X, screenX), new DefaultControlParameter(PARAMETER_SCREEN_Y, screenY));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        ChannelFX channel = (ChannelFX) getParameters().get(PARAMETER_CHANNEL);
        ContextMenu contextMenu = (ContextMenu) getParameters().get(PARAMETER_CONTEXT_MENU);

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        routingFacade = facade.getRoutingFacade();
        // destination holds the source ordinal routed to this channel; the selection handler
        // writes it and the current-label binding observes it.
        destination = routingFacade.getRoutingValue(channel);

        CustomMenuItem currentItemPane = getCurrentItemPane();
        // Inserting at indices 0 and 1 puts the current-source pane and its separator first, ahead
        // of any item already in the list; later groups are appended after them.
        getItems().add(0, currentItemPane);

        getItems().add(1, new SeparatorMenuItem());

        List<ProdigyMXInputChannelFX> generatorsChannels = facade.getGeneratorsChannels();
        addItemEntry(new SimpleStringProperty("GENERATORS"), generatorsChannels);

        getItems().add(new SeparatorMenuItem());

        ProdigyMXDspFacade dspFacade = facade.getDspFacade();
        ProdigyMXRawFacade rawFacade = facade.getRawFacade();

        addItemEntry(new SimpleStringProperty("In Mng"), rawFacade.getRawSelOutputs());
        addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels());
        addItemEntry(new SimpleStringProperty("MatMix 64x64"), dspFacade.getMatrixMasters());
        addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses());

        setOnChannelSelected(channelFX -> {
            // A null selection keeps -1 as the unassigned ordinal; any other channel is mapped to
            // its default routing ordinal before being written.
            int defaultOrdinalFromSource = -1;
            if (channelFX != null) {
                defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(channelFX);
            }
            destination.setValue(defaultOrdinalFromSource);
            // Hiding the enclosing context menu closes the whole menu once a source is chosen.
            contextMenu.hide();
        });
        getItems().add(new SeparatorMenuItem());

        MenuItem switchItem = new MenuItem("Switch to graphic");
        // Stores GRAPHIC as the preferred patch mode, opens the graphic patch panel at the screen
        // position given to the constructor, then hides this menu.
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

    }

    @Override
    public void updateStatus() {

    }

    @Override
    public ObservableValue<String> getCurrentLabelBinding() {
        // The only dependency is destination's value property, so the text is recomputed whenever
        // the ordinal changes; a null source yields the UNASSIGNED text.
        return Bindings.createStringBinding(() -> {
            Integer ordinal = (Integer) destination.getValue(Integer.class);

            ChannelFX sourceFromOrdinal = routingFacade.getSourceFromOrdinal(ordinal);

            if(sourceFromOrdinal == null) {
                return "Current:\nUNASSIGNED";
            }

            return "Current:\n" + sourceFromOrdinal.getLabel();
        }, destination.valueProperty());
    }
}

/*
 * Builds the items of a drop-down menu that picks which source feeds one channel's routing
 * destination. The channel, the owning menu and the screen position are stored as named parameters
 * by the superclass constructor and read back in setup. Setup resolves the routing value, then
 * adds a current-source header, grouped source lists, the selection handler and a switch to
 * graphic mode. The header text is a binding that is computed again whenever the destination value
 * changes.
 */
package pro.alvetro.directout.gui.maven.sourcepatch.channelfx;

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
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.maven.selector.dropdown.MavenDropDownInChannelFXSelector;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSourcePatchHelperControl extends MavenDropDownInChannelFXSelector implements CurrentItemShowcase {

    /**
     * Keys that store the constructor arguments in the parameter map; setup and the switch action
     * read them back under the same names.
     */
    private static final String PARAMETER_CHANNEL = "channel";
    private static final String PARAMETER_CONTEXT_MENU = "contextMenu";
    private static final String PARAMETER_SCREEN_X = "screenX";
    private static final String PARAMETER_SCREEN_Y = "screenY";

    /**
     * Both fields are set in setup, and getCurrentLabelBinding uses them, so it depends on setup
     * having run first.
     */
    private MavenRoutingFacade routingFacade;
    private ValueFX destination;

    public MavenSourcePatchHelperControl(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, ContextMenu contextMenu, double screenX, double screenY) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_CHANNEL, channelFX),
                new DefaultControlParameter(PARAMETER_CONTEXT_MENU, contextMenu),
                new DefaultControlParameter(PARAMETER_SCREEN_X, screenX),
                new DefaultControlParameter(PARAMETER_SCREEN_Y, screenY));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        final ChannelFX channel = (ChannelFX) getParameters().get(PARAMETER_CHANNEL);
        final ContextMenu contextMenu = (ContextMenu) getParameters().get(PARAMETER_CONTEXT_MENU);

        final BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        routingFacade = facade.getRoutingFacade();
        // The selection handler writes an ordinal into this value and the header binding reads it,
        // so both work on one shared object.
        destination = routingFacade.getRoutingValue(channel);

        /* Current item pane */
        final CustomMenuItem currentItemPane = getCurrentItemPane();
        // Indices 0 and 1 put the header and a separator ahead of anything already in the list.
        // The plain adds that follow append, so the groups appear in call order: generators, then
        // the four routing groups.
        getItems().add(0, currentItemPane);

        getItems().add(1, new SeparatorMenuItem());

        final List<MavenInputChannelFX> generatorsChannels = facade.getGeneratorsChannels();
        addItemEntry(new SimpleStringProperty("GENERATORS"), generatorsChannels);

        getItems().add(new SeparatorMenuItem());

        final MavenDspFacade dspFacade = facade.getDspFacade();
        final MavenRawFacade rawFacade = facade.getRawFacade();
        addItemEntry(new SimpleStringProperty("In Mng"), rawFacade.getRawSelOutputs());
        addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels());
        addItemEntry(new SimpleStringProperty("MatMix 64x64"), dspFacade.getMatrixMasters());
        addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses());

        // A null selection writes -1. Otherwise the facade turns the chosen source channel into
        // its default ordinal, and that ordinal is written. The menu closes in both cases.
        setOnChannelSelected(channelFX -> {
            int defaultOrdinalFromSource = -1;
            if (channelFX != null) {
                defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(channelFX);
            }
            destination.setValue(defaultOrdinalFromSource);
            contextMenu.hide();
        });

        getItems().add(new SeparatorMenuItem());

        final MenuItem switchItem = new MenuItem("Switch to graphic");
        // Saves graphic mode to preferences, opens the graphic patch panel for the same channel at
        // the point where this menu opened, then hides this menu.
        switchItem.setOnAction(event -> {
            final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);

            // The stored coordinates are the doubles passed to the constructor. They come back as
            // Double and are unboxed here.
            double screenX = (Double) getParameters().get(PARAMETER_SCREEN_X);
            double screenY = (Double) getParameters().get(PARAMETER_SCREEN_Y);
            SourcePatchGUIHelper.showChannelFXPatchPanel(channel, screenX, screenY);

            contextMenu.hide();
        });
        getItems().add(switchItem);
    }

    @Override
    public ObservableValue<String> getCurrentLabelBinding() {
        // The only dependency is destination.valueProperty(), so the text updates when the ordinal
        // changes but not when a source channel's label changes.
        return Bindings.createStringBinding(() -> {
            final Integer ordinal = (Integer) destination.getValue(Integer.class);
            final ChannelFX sourceFromOrdinal = routingFacade.getSourceFromOrdinal(ordinal);
            // Any ordinal the facade cannot map to a source, such as the -1 written for a null
            // selection if it has no mapping, reads as UNASSIGNED. The newline puts the status on
            // a second line.
            if (sourceFromOrdinal == null) {
                return "Current:\nUNASSIGNED";
            }

            return "Current:\n" + sourceFromOrdinal.getLabel();
        }, destination.valueProperty());
    }
}

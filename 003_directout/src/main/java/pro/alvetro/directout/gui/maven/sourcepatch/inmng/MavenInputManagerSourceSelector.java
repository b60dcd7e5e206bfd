/*
 * Builds a channel drop-down that patches a device channel into one input manager entry and lives
 * inside a context menu. The constructor packs the entry, the menu and a screen position into
 * named parameters. init adds a GENERATORS group, and setup wires channel selection to the entry
 * and appends an item that switches to the graphic patch panel. Both handlers capture the entry
 * and menu read in setup.
 */
package pro.alvetro.directout.gui.maven.sourcepatch.inmng;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerHelper;
import pro.alvetro.directout.gui.maven.selector.dropdown.MavenDropDownInChannelFXSelector;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerSourceSelector extends MavenDropDownInChannelFXSelector implements RebindableControl<ProdigyInputManagerEntryFacade> {
    /**
     * Keys under which the constructor stores its arguments and setup reads them back, so the two
     * must match.
     */
    private static final String PARAMETER_FACADE = "facade";
    private static final String PARAMETER_CONTEXT_MENU = "contextMenu";
    private static final String PARAMETER_SCREEN_X = "screenX";
    private static final String PARAMETER_SCREEN_Y = "screenY";

    public MavenInputManagerSourceSelector(VirtualDeviceFX virtualDeviceFX, ProdigyInputManagerEntryFacade inMngFacade, ContextMenu contextMenu, double screenX, double screenY) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_FACADE, inMngFacade),
                new DefaultControlParameter(PARAMETER_CONTEXT_MENU, contextMenu),
                new DefaultControlParameter(PARAMETER_SCREEN_X, screenX),
                new DefaultControlParameter(PARAMETER_SCREEN_Y, screenY));
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        // Runs after the parent init, so the GENERATORS group comes after whatever entries the
        // parent adds.
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        List<MavenInputChannelFX> generatorsChannels = facade.getGeneratorsChannels();
        addItemEntry(new SimpleStringProperty("GENERATORS"), generatorsChannels);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // The chosen channel's position in this list is sent as the source number, so the order
        // matters: inputs first, then generators. With 64 inputs, the first generator is source
        // 64.
        List<MavenInputChannelFX> inputChannels = new ArrayList<>();
        inputChannels.addAll(facade.getInputChannels());
        inputChannels.addAll(facade.getGeneratorsChannels());
        ProdigyInputManagerEntryFacade inputManagerEntry = (ProdigyInputManagerEntryFacade) getParameters().get(PARAMETER_FACADE);
        ContextMenu contextMenu = (ContextMenu) getParameters().get(PARAMETER_CONTEXT_MENU);


        setOnChannelSelected(channelFX -> {
            // Without an entry, a selection does nothing and the menu stays open.
            if(inputManagerEntry == null){
                return;
            }

            if(channelFX == null){
                // Clearing the selection unpatches both sources with -1.
                inputManagerEntry.setSource(-1, -1);
            } else {
                // indexOf gives -1 for a channel that is not in the combined list.
                int source = inputChannels.indexOf(channelFX);
                ProdigyInputManagerFacade inMngFacade = inputManagerEntry.getInputManagerFacade();
                int number = inMngFacade.getNumber();
                // Even-numbered input managers pair with the next source and odd ones with the
                // previous: manager 2 gives offset 1, and manager 3 gives -1.
                int offset = number % 2 == 0 ? 1 : -1;
                int complementartySource = MavenInputManagerHelper.getComplementarySource(virtualDeviceFX, source, offset);

                inputManagerEntry.setSource(source, complementartySource);
                inputManagerEntry.setAutoResume(true);
            }

            contextMenu.hide();
        });

        // The separator divides the channel entries from the mode switch item below.
        getItems().add(new SeparatorMenuItem());

        MenuItem switchItem = new MenuItem("Switch to graphic");
        switchItem.setOnAction(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            // The mode preference is saved first, then the graphic panel opens at the position
            // this selector was given.
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);

            // Unboxes the Double values that the constructor stored.
            double screenX = (double) getParameters().get(PARAMETER_SCREEN_X);
            double screenY = (double) getParameters().get(PARAMETER_SCREEN_Y);

            SourcePatchGUIHelper.showInputManagerPatchPanel(inputManagerEntry, screenX, screenY);

            contextMenu.hide();
        });

        getItems().add(switchItem);
    }

    /**
     * Does nothing: the entry and menu captured in setup stay in use.
     */
    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {}
}

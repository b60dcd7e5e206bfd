/*
 * Presents the Ace's input and generator channels as a dropdown for choosing the source of one
 * input manager entry. The constructor packs the entry facade, the owning context menu and the
 * screen position into named control parameters. setup reads them back by the same keys to wire
 * the selection handler and a menu item that switches to the graphic patch panel. A selection
 * writes a source index and its complementary source into the entry, then hides the context menu.
 */
package pro.alvetro.directout.gui.ace.sourcepatch.inmng;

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
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownInChannelFXSelector;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerSourceSelector extends AceDropDownInChannelFXSelector implements RebindableControl<ProdigyInputManagerEntryFacade> {
    private static final String PARAMETER_FACADE = "facade";
    private static final String PARAMETER_CONTEXT_MENU = "contextMenu";
    private static final String PARAMETER_SCREEN_X = "screenX";
    private static final String PARAMETER_SCREEN_Y = "screenY";

    /**
     * The keys stored here must match the ones setup and the switch action read back; the screen
     * coordinates are boxed as Double, which the switch action casts and unboxes.
     */
    public AceInputManagerSourceSelector(VirtualDeviceFX virtualDeviceFX, ProdigyInputManagerEntryFacade inMngFacade, ContextMenu contextMenu, double screenX, double screenY) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_FACADE, inMngFacade),
                new DefaultControlParameter(PARAMETER_CONTEXT_MENU, contextMenu),
                new DefaultControlParameter(PARAMETER_SCREEN_X, Double.valueOf(screenX)),
                new DefaultControlParameter(PARAMETER_SCREEN_Y, Double.valueOf(screenY)));
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        List<AceInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();

        // Generators get their own labelled entry, added after whatever the superclass init adds.
        addItemEntry(new SimpleStringProperty("GENERATORS"), generatorsChannels);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // Source indexes are positions in this combined list, inputs first and then generators:
        // with 8 input channels, the first generator is source 8. Changing this order changes
        // every index written to the entry.
        List<AceInputChannelFX> inputChannels = new ArrayList<>();
        inputChannels.addAll(theFacade.getInputChannels());
        inputChannels.addAll(theFacade.getGeneratorsChannels());

        ProdigyInputManagerEntryFacade inputManagerEntry = (ProdigyInputManagerEntryFacade) getParameters().get(PARAMETER_FACADE);
        ContextMenu contextMenu = (ContextMenu) getParameters().get(PARAMETER_CONTEXT_MENU);

        setOnChannelSelected(channelFX -> {
            // Without an entry nothing is written and the context menu stays open.
            if (inputManagerEntry == null) {
                return;
            }

            if (channelFX == null) {
                // A cleared selection writes -1 for both the source and its complementary source.
                inputManagerEntry.setSource(-1, -1);
            }
            else {
                // indexOf returns -1 for a channel that is not in the combined list, and that -1
                // is passed on as the source.
                int source = inputChannels.indexOf(channelFX);

                ProdigyInputManagerFacade inMngFacade = inputManagerEntry.getInputManagerFacade();
                int number = inMngFacade.getNumber();
                // The partner offset follows the manager's parity: manager 2 pairs with the next
                // source (+1), manager 3 with the previous one (-1).
                int offset = number % 2 == 0 ? 1 : -1;

                int complementartySource = AceInputManagerHelper.getComplementarySource(virtualDeviceFX, source, offset);
                inputManagerEntry.setSource(source, complementartySource);
                inputManagerEntry.setAutoResume(true);
            }

            contextMenu.hide();
        });

        getItems().add(new SeparatorMenuItem());
        MenuItem switchItem = new MenuItem("Switch to graphic");
        // Stores graphic mode as the preference, then opens the graphic patch panel at the screen
        // position this selector was created with, and closes this menu.
        switchItem.setOnAction(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);

            double screenX = (Double) getParameters().get(PARAMETER_SCREEN_X);
            double screenY = (Double) getParameters().get(PARAMETER_SCREEN_Y);
            SourcePatchGUIHelper.showInputManagerPatchPanel(inputManagerEntry, screenX, screenY);
            contextMenu.hide();
        });
        getItems().add(switchItem);
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
    }
}

/*
 * Builds a drop-down of input channels that patches a source into one input manager entry, and
 * adds a menu item that switches the patch UI to graphic mode. The constructor packs the entry
 * facade, the enclosing context menu and the screen position into named parameters. setup reads
 * them back by the same keys, installs the selection callback and appends the extra items. A
 * source is stored as an index into the device's flattened input channel list, with -1 meaning
 * none, which is the same convention the trim pane reads back.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.dropdown.ProdigyDropDownInputChannelSelector;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerSourceSelector extends ProdigyDropDownInputChannelSelector {

    /**
     * Keys under which constructor arguments are stored and later looked up in setup and in the
     * menu action, so both sides must use the same strings.
     */
    private static final String PARAMETER_FACADE = "facade";
    private static final String PARAMETER_CONTEXT_MENU = "contextMenu";
    private static final String PARAMETER_SCREEN_X = "screenX";
    private static final String PARAMETER_SCREEN_Y = "screenY";


    public InputManagerSourceSelector(VirtualDeviceFX virtualDeviceFX, ProdigyInputManagerEntryFacade inMngFacade, ContextMenu contextMenu, double screenX, double screenY) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_FACADE, inMngFacade),
                new DefaultControlParameter(PARAMETER_CONTEXT_MENU, contextMenu),
                new DefaultControlParameter(PARAMETER_SCREEN_X, screenX),
                new DefaultControlParameter(PARAMETER_SCREEN_Y, screenY));
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        List<ChannelInFX> channelList = virtualDeviceFX.getFlattenChannelInList();
        ProdigyInputManagerEntryFacade inputManagerEntry = (ProdigyInputManagerEntryFacade) getParameters().get(PARAMETER_FACADE);
        ContextMenu contextMenu = (ContextMenu) getParameters().get(PARAMETER_CONTEXT_MENU);
        // A null selection clears the entry with -1. Otherwise the channel's position in the
        // flattened list becomes the source, so the third channel gives setSource(2), and
        // auto-resume is turned on. A channel that is not in the list also yields -1 through
        // indexOf. Both paths close the context menu.
        setOnChannelSelected(channelFX -> {
            if (inputManagerEntry == null) {
                return;
            }
            if (channelFX == null) {
                inputManagerEntry.setSource(-1);
            } else {
                inputManagerEntry.setSource(channelList.indexOf(channelFX));
                inputManagerEntry.setAutoResume(true);
            }
            contextMenu.hide();
        });
        // The separator and switch item are appended after whatever items the drop-down already
        // holds.
        getItems().add(new SeparatorMenuItem());

        MenuItem switchItem = new MenuItem("Switch to graphic");
        // Saves graphic as the preferred patch mode, then opens the graphic patch panel for the
        // same entry at the screen position given to the constructor.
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
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }
}

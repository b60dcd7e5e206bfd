/*
 * A context-menu form of the input channel drop-down for one input manager entry. The constructor
 * stores the entry, the enclosing context menu and the screen position as named parameters; setup
 * reads them back by key. Picking a channel sets the entry's source to that channel's index in the
 * flattened list, or -1 for none. A trailing menu item switches the patch preference to graphic
 * and opens the panel at the stored position.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.List;

import javafx.event.ActionEvent;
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
     * These keys connect the constructor parameters to the lookups in setup, so both sides must
     * use the same strings.
     */
    private static final String PARAMETER_FACADE = "facade";
    private static final String PARAMETER_CONTEXT_MENU = "contextMenu";
    private static final String PARAMETER_SCREEN_X = "screenX";
    private static final String PARAMETER_SCREEN_Y = "screenY";

    public InputManagerSourceSelector(VirtualDeviceFX virtualDeviceFX, ProdigyInputManagerEntryFacade inMngFacade, ContextMenu contextMenu, double screenX, double screenY) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_FACADE, inMngFacade),
                new DefaultControlParameter(PARAMETER_CONTEXT_MENU, contextMenu),
                new DefaultControlParameter(PARAMETER_SCREEN_X, screenX),
                new DefaultControlParameter(PARAMETER_SCREEN_Y, screenY)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        List<ChannelInFX> channelList = virtualDeviceFX.getFlattenChannelInList();
        // The casts depend on the value types stored under each key in the constructor.
        ProdigyInputManagerEntryFacade inputManagerEntry = (ProdigyInputManagerEntryFacade) getParameters().get(PARAMETER_FACADE);
        ContextMenu contextMenu = (ContextMenu) getParameters().get(PARAMETER_CONTEXT_MENU);

        setOnChannelSelected(channelFX -> {
            if (inputManagerEntry == null) {
                return;
            }

            // A null channel clears the source to -1, the unassigned value the button and meter
            // test for. Auto resume is turned on only when a real channel is assigned.
            if (channelFX == null) {
                inputManagerEntry.setSource(-1);
            } else {
                // indexOf gives -1 for a channel that is not in the list, which matches the
                // unassigned value.
                inputManagerEntry.setSource(channelList.indexOf(channelFX));
                inputManagerEntry.setAutoResume(true);
            }
            // The enclosing menu closes after either choice.
            contextMenu.hide();
        });

        // The separator and switch item are appended after whatever items the list already holds.
        getItems().add(new SeparatorMenuItem());

        MenuItem switchItem = new MenuItem("Switch to graphic");
        switchItem.setOnAction((ActionEvent event) -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            // Changing this preference makes later clicks on InputManagerSourceBtn open the
            // graphic panel instead of the menu.
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);
            // The stored coordinates are unboxed from Object, so they must have been stored as
            // doubles.
            double screenX = (double) getParameters().get(PARAMETER_SCREEN_X);
            double screenY = (double) getParameters().get(PARAMETER_SCREEN_Y);
            SourcePatchGUIHelper.showInputManagerPatchPanel(inputManagerEntry, screenX, screenY);
            contextMenu.hide();
        });

        getItems().add(switchItem);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }
}

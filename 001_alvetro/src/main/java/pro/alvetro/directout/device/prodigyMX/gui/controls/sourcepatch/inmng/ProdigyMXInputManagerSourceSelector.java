/*
 * Builds a drop-down control that picks the source channel for one input manager entry, offering
 * device input channels plus generator channels. The constructor packs the entry facade, its host
 * context menu and screen coordinates into named parameters, and setup reads them back to wire the
 * handlers. Picking a channel sets the entry's source pair and hides the menu. A final "Switch to
 * graphic" item saves the graphic patch mode preference and opens the graphic patch panel at the
 * stored coordinates.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.inmng;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.inputmanager.ProdigyMXInputManagerHelper;
import pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown.ProdigyMXDropDownInChannelFXSelector;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerSourceSelector extends ProdigyMXDropDownInChannelFXSelector implements RebindableControl<ProdigyInputManagerEntryFacade> {

    /**
     * Keys under which constructor arguments are stored in the parameter map and later read back
     * in setup and the switch handler.
     */
    private static final String PARAMETER_FACADE = "facade";
    private static final String PARAMETER_CONTEXT_MENU = "contextMenu";
    private static final String PARAMETER_SCREEN_X = "screenX";
    private static final String PARAMETER_SCREEN_Y = "screenY";

    public ProdigyMXInputManagerSourceSelector(VirtualDeviceFX virtualDeviceFX,
                                        ProdigyInputManagerEntryFacade inMngFacade,
                                        ContextMenu contextMenu,
                                        double screenX,
                                        double screenY) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_FACADE, inMngFacade),
                new DefaultControlParameter(PARAMETER_CONTEXT_MENU, contextMenu),
                new DefaultControlParameter(PARAMETER_SCREEN_X, screenX),
                new DefaultControlParameter(PARAMETER_SCREEN_Y, screenY));

    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // The super call runs first, so the GENERATORS entry is added after whatever entries the
        // parent control builds.
        super.init(virtualDeviceFX);
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        List<ProdigyMXInputChannelFX> generatorsChannels = facade.getGeneratorsChannels();
        addItemEntry(new SimpleStringProperty("GENERATORS"), generatorsChannels);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // Inputs come first and generators after, so a generator's source index is offset by the
        // input count, e.g. with 64 inputs the first generator becomes source 64.
        List<ProdigyMXInputChannelFX> inputChannels = new ArrayList<>();
        inputChannels.addAll(mxFacade.getInputChannels());
        inputChannels.addAll(mxFacade.getGeneratorsChannels());

        ProdigyInputManagerEntryFacade inputManagerEntry = (ProdigyInputManagerEntryFacade) getParameters().get(PARAMETER_FACADE);
        ContextMenu contextMenu = (ContextMenu) getParameters().get(PARAMETER_CONTEXT_MENU);

        setOnChannelSelected(channelFX -> {

            // With no entry facade the selection is ignored and the context menu stays open.
            if (inputManagerEntry == null) {
                return;
            }

            if(channelFX == null) {
                // A cleared selection sets both the source and its complementary source to -1.
                inputManagerEntry.setSource(-1, -1);
            } else {
                int source = inputChannels.indexOf(channelFX);

                // even-numbered managers pair with the next source, odd-numbered with the previous one
                int offset = inputManagerEntry.getInputManagerFacade().getNumber() % 2 == 0 ? 1 : -1;

                // For manager 4 the offset is 1 and for manager 3 it is -1; the helper derives the
                // paired source from the chosen index and that offset.
                int complementartySource = ProdigyMXInputManagerHelper.getComplementarySource(virtualDeviceFX, source, offset);

                inputManagerEntry.setSource(source, complementartySource);
                // Auto resume is only switched on when a real channel was chosen, not when
                // clearing.
                inputManagerEntry.setAutoResume(true);
            }

            // Closing the host menu ends the interaction once a choice is applied.
            contextMenu.hide();
        });
        // The separator divides the channel entries from the mode-switch item added below.
        getItems().add(new SeparatorMenuItem());

        MenuItem switchItem = new MenuItem("Switch to graphic");
        switchItem.setOnAction(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            // The preference is saved before the panel opens, so the graphic mode is kept for
            // later patch actions.
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);

            // The coordinates were stored boxed from the constructor's double arguments and are
            // unboxed here by the cast.
            double screenX = (double) getParameters().get(PARAMETER_SCREEN_X);
            double screenY = (double) getParameters().get(PARAMETER_SCREEN_Y);

            SourcePatchGUIHelper.showInputManagerPatchPanel(inputManagerEntry, screenX, screenY);

            contextMenu.hide();
        });
        getItems().add(switchItem);

    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {

    }


}

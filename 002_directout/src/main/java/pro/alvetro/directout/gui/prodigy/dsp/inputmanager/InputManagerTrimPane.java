/*
 * Shows a trim LED for one input manager entry and opens a trim popup when the LED is pressed with
 * the primary button. relinkToProperties stores the entry and its source property. updateStatus
 * then points the LED at the channel that this source selects in the device's flattened input
 * channel list, or at none.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerTrimPane extends DefaultStackPane implements RebindableControl<ProdigyInputManagerEntryFacade> {

    @DefaultListenable
    private ReadOnlyIntegerProperty sourceProperty;

    private List<ChannelInFX> channelInList;
    private ProdigyTrimLed led;
    private ProdigyInputManagerEntryFacade inputManagerEntry;

    public InputManagerTrimPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // The list is read once at setup, and source values from the entry are used directly as
        // indexes into it.
        channelInList = virtualDeviceFX.getFlattenChannelInList();
        led = new ProdigyTrimLed();

        led.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {

            if (event.getButton().equals(MouseButton.PRIMARY)) {

                // A new popup is built on each press, for the entry's parent input manager facade.
                var content = new InputManagerTrimPopup(inputManagerEntry.getInputManagerFacade());
                PopOver darkPopOver = GUIHelper.createAlvetroPopOver(content);
                // Removing the popup's listeners when the popover hides stops the discarded
                // content from reacting to later changes.
                darkPopOver.setOnHiding(windowEvent -> {
                    content.removeListeners();
                });
                darkPopOver.show(led);
            }
        });

        getChildren().setAll(led);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {


        if (inputManagerEntry == null)
            return;

        var source = sourceProperty.get();

        // A source of -1 means no source and clears the LED. Any other value is an index, so 3
        // selects the fourth channel of the flattened list.
        if (source == -1)
            led.setChannelFX(null);
        else
            led.setChannelFX(channelInList.get(source));
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        inputManagerEntry = object;
        sourceProperty = inputManagerEntry.sourceProperty();
    }
}

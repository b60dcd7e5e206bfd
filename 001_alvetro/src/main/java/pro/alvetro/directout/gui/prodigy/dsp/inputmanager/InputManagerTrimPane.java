/*
 * Table cell that shows, through a trim LED, the trim of whichever channel an input manager entry
 * uses as its source. setup builds the LED and its click handler once. relinkToProperties points
 * the pane at an entry and its source property. updateStatus looks up the source index in the
 * device's flattened input channel list.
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
        channelInList = virtualDeviceFX.getFlattenChannelInList();
        led = new ProdigyTrimLed();
        // A primary-button press opens a popover with trim settings for the entry's parent input
        // manager, and the popup's listeners are removed when the popover hides.
        led.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                InputManagerTrimPopup content = new InputManagerTrimPopup(inputManagerEntry.getInputManagerFacade());
                PopOver darkPopOver = GUIHelper.createAlvetroPopOver(content);
                darkPopOver.setOnHiding(event1 -> content.removeListeners());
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
        if (inputManagerEntry == null) {
            return;
        }
        int source = sourceProperty.get();
        // A value of -1 means no source and clears the LED. Any other value is a list index, so
        // source 5 shows the sixth channel.
        if (source == -1) {
            led.setChannelFX(null);
        } else {
            led.setChannelFX(channelInList.get(source));
        }
    }


    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        // Until an entry is bound here, updateStatus returns early.
        inputManagerEntry = object;
        sourceProperty = inputManagerEntry.sourceProperty();

    }
}

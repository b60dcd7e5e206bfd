/*
 * A trim LED control that can be rebound to different input manager entries. relinkToProperties
 * stores the entry and its source property, and updateStatus points the LED at the channel that
 * source selects. A primary mouse press opens a popover holding the trim popup for the entry's
 * manager. setup gathers the channels once, input channels first and generator channels after, so
 * source indexes match the other Ace views.
 */
package pro.alvetro.directout.gui.ace.home.pane.inmng;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerTrimPane extends DefaultStackPane implements RebindableControl<ProdigyInputManagerEntryFacade> {

    @DefaultListenable
    private ReadOnlyIntegerProperty sourceProperty;

    private List<AceInputChannelFX> channels;

    private ProdigyTrimLed led;

    private ProdigyInputManagerEntryFacade inputManagerEntry;

    public AceInputManagerTrimPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        channels = new ArrayList<>();
        channels.addAll(theFacade.getInputChannels());
        channels.addAll(theFacade.getGeneratorsChannels());

        led = new ProdigyTrimLed();
        led.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Reads the entry bound at the moment of the press, not at setup, so a rebound
                // pane opens the popup for its current manager.
                AceInputManagerTrimPopup content = new AceInputManagerTrimPopup(inputManagerEntry.getInputManagerFacade());
                PopOver darkPopOver = GUIHelper.createAlvetroPopOver(content);
                // Removes the popup's listeners when the popover hides, so a closed popup no
                // longer reacts to channel changes.
                darkPopOver.setOnHiding(windowEvent -> content.removeListeners());
                darkPopOver.show(led);
            }
        });
        getChildren().setAll(led);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        // Without a bound entry there is no source property to read.
        if (inputManagerEntry == null) return;

        int source = sourceProperty.get();
        // -1 means no source, and the LED is detached from any channel.
        if (source == -1) {
            led.setChannelFX(null);
        } else {
            AceInputChannelFX channelFX = channels.get(source);
            led.setChannelFX(channelFX);
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        inputManagerEntry = object;

        // A null entry clears both fields, after which updateStatus returns early.
        if (object != null) {
            sourceProperty = inputManagerEntry.sourceProperty();
        } else {
            sourceProperty = null;
        }
    }
}

/*
 * Trim indicator for one input manager entry: an LED shows the trim of the channel that the
 * entry's source points at, and a click opens a popup. The entry arrives through
 * relinkToProperties, which also swaps in its source property. updateStatus reads that source as
 * an index into a list of input channels followed by generator channels. Until an entry is set,
 * clicks and updates do nothing.
 */
package pro.alvetro.directout.gui.maven.home.pane.inmng;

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
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerTrimPane extends DefaultStackPane implements RebindableControl<ProdigyInputManagerEntryFacade> {
    @DefaultListenable
    private ReadOnlyIntegerProperty sourceProperty;

    private List<MavenInputChannelFX> channels;

    private ProdigyTrimLed led;
    private ProdigyInputManagerEntryFacade inputManagerEntry;

    public MavenInputManagerTrimPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        // Input channels come first and generators after, so a source index equal to the number of
        // input channels selects the first generator.
        channels = new ArrayList<>();
        channels.addAll(facade.getInputChannels());
        channels.addAll(facade.getGeneratorsChannels());

        led = new ProdigyTrimLed();

        led.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (inputManagerEntry == null) return;

            if(event.getButton().equals(MouseButton.PRIMARY)) {
                MavenInputManagerTrimPopup content = new MavenInputManagerTrimPopup(inputManagerEntry.getInputManagerFacade());
                PopOver darkPopOver = GUIHelper.createAlvetroPopOver(content);
                // Each primary press builds a new popup, and its listeners are removed when the
                // popover hides.
                darkPopOver.setOnHiding(event1 -> content.removeListeners());

                darkPopOver.show(led);
            }
        });

        this.getChildren().setAll(led);
    }

    /**
     * Properties are taken from the entry in relinkToProperties instead.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        /* Do nothing */
    }

    @Override
    public void updateStatus() {
        if (inputManagerEntry == null) return;

        int source = sourceProperty.get();
        // A source of -1 means no channel, so the LED is cleared.
        if (source == -1) {
            led.setChannelFX(null);
        } else {
            MavenInputChannelFX channelFX = channels.get(source);
            led.setChannelFX(channelFX);
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        this.inputManagerEntry = object;
        // Passing null drops both the entry and its source property, which makes updateStatus
        // return early.
        if (object != null) {
            sourceProperty = inputManagerEntry.sourceProperty();
        } else {
            sourceProperty = null;
        }
    }
}

/*
 * Trim indicator for one input-manager entry, built as a control that can be rebound to different
 * entries. setup builds the combined list of input and generator channels and an LED. A
 * primary-button press on the LED opens a pop-over with the trim settings of the entry's manager.
 * relinkToProperties switches the entry and its source property, and updateStatus then shows the
 * trim state of the channel at that source index, or none for -1.
 */
package pro.alvetro.directout.gui.maven.home.pane.inmng;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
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

public class MavenInputManagerTrimPane extends DefaultStackPane
        implements RebindableControl<ProdigyInputManagerEntryFacade> {

    @DefaultListenable
    private ReadOnlyIntegerProperty sourceProperty;

    private List<MavenInputChannelFX> channels;
    private ProdigyTrimLed led;

    /**
     * This is the entry the pane shows. The click handler reads it, so an entry must be bound
     * before the LED is clicked.
     */
    private ProdigyInputManagerEntryFacade inputManagerEntry;

    public MavenInputManagerTrimPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        channels = new ArrayList<>();
        // The channels are ordered inputs first, then generators, to match the entry's source
        // indexing.
        channels.addAll(facade.getInputChannels());
        channels.addAll(facade.getGeneratorsChannels());

        led = new ProdigyTrimLed();
        led.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                MavenInputManagerTrimPopup content = new MavenInputManagerTrimPopup(inputManagerEntry.getInputManagerFacade());
                PopOver darkPopOver = GUIHelper.createAlvetroPopOver(content);
                // When the pop-over hides, the popup's listeners are removed so that closed popups
                // do not keep reacting.
                darkPopOver.setOnHiding(windowEvent -> content.removeListeners());
                darkPopOver.show(led);
            }
        });

        getChildren().setAll(led);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        if (inputManagerEntry == null) {
            return;
        }

        int source = sourceProperty.get();

        // A source of -1 means no source, so the LED shows no channel.
        if (source == -1) {
            led.setChannelFX(null);
        } else {
            MavenInputChannelFX channelFX = channels.get(source);
            led.setChannelFX(channelFX);
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        inputManagerEntry = object;

        // A null entry also clears the source property, and updateStatus then returns early.
        if (object != null) {
            sourceProperty = inputManagerEntry.sourceProperty();
        } else {
            sourceProperty = null;
        }
    }
}

/*
 * Trim indicator for one input-manager entry. It shows an LED for the channel feeding the entry
 * and opens a trim pop-over when the LED is pressed. relinkToProperties must run first: it stores
 * the entry and its source property, which updateStatus and the press handler both read. setup
 * builds the same combined input and generator list as the other source controls and maps the
 * source number through it.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.inputmanager;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerTrimPane extends DefaultStackPane
        implements RebindableControl<ProdigyInputManagerEntryFacade> {

    /**
     * Set from the bound entry in relinkToProperties.
     */
    @DefaultListenable
    private ReadOnlyIntegerProperty sourceProperty;

    /**
     * Input channels first, then generators. The source number indexes this list.
     */
    private List<ProdigyMXInputChannelFX> channelInList;

    private ProdigyTrimLed led;

    /**
     * Null until relinkToProperties runs.
     */
    private ProdigyInputManagerEntryFacade inputManagerEntry;

    public ProdigyMXInputManagerTrimPane(VirtualDeviceFX virtualDeviceFX) {
        // Passes no default control parameters.
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        final ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        channelInList = new ArrayList<>();
        channelInList.addAll(mxFacade.getInputChannels());
        channelInList.addAll(mxFacade.getGeneratorsChannels());
        led = new ProdigyTrimLed();
        led.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // Only the primary button opens the pop-over. The handler reads inputManagerEntry, so
            // an entry must already be linked.
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                ProdigyMXInputManagerTrimPopup content = new ProdigyMXInputManagerTrimPopup(inputManagerEntry.getInputManagerFacade());
                PopOver darkPopOver = GUIHelper.createAlvetroPopOver(content);
                // Hiding the pop-over detaches the trim listeners its content registered, so they
                // do not outlive it.
                darkPopOver.setOnHiding(windowEvent -> content.removeListeners());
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
        // Nothing is shown until an entry is bound.
        if (inputManagerEntry == null) {
            return;
        }

        final int source = sourceProperty.get();
        // No source clears the LED's channel. Otherwise the channel at that index in the combined
        // list is shown.
        if (source == -1) {
            led.setChannelFX(null);
        } else {
            final ProdigyMXInputChannelFX inputChannelFX = channelInList.get(source);
            led.setChannelFX(inputChannelFX);
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        // The entry is stored before its source property is read, and updateStatus depends on both
        // fields.
        inputManagerEntry = object;
        sourceProperty = inputManagerEntry.sourceProperty();
    }
}

/*
 * Toggle LED that marks which entry of an input manager is the manual choice. The manager holds
 * one manual number shared by its entries; each LED is selected only when that number equals its
 * own entry number, and a click writes either its own number or -1 back to the manager.
 * relinkToProperties must run before any click, because the click handler uses the manager and
 * entry stored there.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerManualLed extends DefaultOnOffLed implements RebindableControl<ProdigyInputManagerEntryFacade> {

    private ProdigyInputManagerFacade inputManagerFacade;
    @DefaultListenable
    private ReadOnlyIntegerProperty manual;
    private ProdigyInputManagerEntryFacade inputManagerEntry;


    public InputManagerManualLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 20, 20);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // The default click and text handling is removed so that the handler below alone decides
        // what a click does.
        removeStandardClickListener();
        removeStandardTextListener();
        setShowText(false);

        setOnMouseClicked(event -> {
            if (isSelected()) {
                // -1 clears the manual selection
                inputManagerFacade.setManual(-1);
            } else {
                inputManagerFacade.setManual(inputManagerEntry.getNumber());
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if (inputManagerEntry == null) return;
        int currentManual = manual.get();
        // Example: with manual at 3, the LED of entry 3 is selected and the LED of entry 5 is not;
        // after a -1 is written, neither is selected.
        setSelected(currentManual == inputManagerEntry.getNumber());
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        this.inputManagerEntry = object;
        this.inputManagerFacade = object.getInputManagerFacade();
        this.manual = inputManagerFacade.manualProperty();


    }
}

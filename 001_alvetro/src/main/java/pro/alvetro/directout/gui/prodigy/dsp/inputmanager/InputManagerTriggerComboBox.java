/*
 * Combo box that lists every input manager trigger and labels each one with its device-specific
 * description. linkToProperties takes the facade from the "inputManager" parameter, writes each
 * user selection back through setMode, and keeps the mode property for updateStatus. updateStatus
 * then selects the facade's current mode. linkToProperties must run before updateStatus, which
 * otherwise finds no property.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.inputmanager.InputManagerTrigger;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerTriggerComboBox extends DefaultComboBox<InputManagerTrigger> {

    @DefaultListenable
    private ReadOnlyObjectProperty<InputManagerTrigger> modeProperty;

    public InputManagerTriggerComboBox(VirtualDeviceFX virtualDeviceFX, ProdigyInputManagerFacade inputManagerFacade) {
        super(virtualDeviceFX, FXCollections.observableArrayList(InputManagerTrigger.values()), new DefaultControlParameter("inputManager", inputManagerFacade));
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(150, 25);
        // Labels come from getDescription with the device, so the text shown for a trigger can
        // differ between devices.
        setConverter(new StringConverter<InputManagerTrigger>() {
            @Override
            public String toString(InputManagerTrigger object) {
                return object.getDescription(virtualDeviceFX);
            }

            @Override
            public InputManagerTrigger fromString(String string) {
                return null;
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyInputManagerFacade inputManager = (ProdigyInputManagerFacade) getParameters().get("inputManager");
        modeProperty = inputManager.modeProperty();
        setOnAction(event -> {
            InputManagerTrigger selectedItem = getSelectionModel().getSelectedItem();
            inputManager.setMode(selectedItem);
        });
        // Hands the mode's domain element to wrap as the last step, once the action handler and
        // property are in place.
        wrap(virtualDeviceFX, inputManager.getModeComponentDomainElementFX());
    }

    @Override
    public void updateStatus() {
        // Mirrors the facade's current mode into the selection, so the displayed trigger follows
        // the device state.
        InputManagerTrigger inputManagerTrigger = modeProperty.get();
        getSelectionModel().select(inputManagerTrigger);
    }
}

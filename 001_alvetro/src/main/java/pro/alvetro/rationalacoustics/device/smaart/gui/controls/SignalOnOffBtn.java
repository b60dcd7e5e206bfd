/*
 * An on/off button for the signal generator. A primary click flips the boolean model property
 * "signalGeneratorActive", and updateStatus mirrors that property into the selection. A right
 * press opens a context menu of trigger items for the device's project.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.trigger.gui.objects.selector.SmaartTriggerSelector;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SignalOnOffBtn extends DefaultOnOffLed {

    public static final double DEFAULT_WIDTH = 90;

    private PropertyFX signalGeneratorActive;

    private ContextMenu contextMenu;

    public SignalOnOffBtn(VirtualDeviceFX theModel, double width, double height,
                          DefaultControlParameter... parameters) {
        super(theModel, width, height, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX theModel) {
        setShowText(true);
        removeStandardClickListener();
        initTriggers(theModel);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX theModel) {
        signalGeneratorActive = theModel.getProperty("signalGeneratorActive");
        setOnMouseClicked( event -> {
            // Secondary clicks, and clicks already consumed elsewhere, leave the property
            // unchanged.
            if(event.getButton().equals(MouseButton.SECONDARY) || event.isConsumed()){
                return;
            }
            // The property must hold a non-null Boolean, because it is unboxed for the toggle.
            boolean value = !(Boolean) signalGeneratorActive.getValue();
            signalGeneratorActive.setValue(value);
        });
    }

    @Override
    public void updateStatus() {
        boolean value = (Boolean) signalGeneratorActive.getValue();
        selectedProperty().setValue(value);
    }

    private void initTriggers(VirtualDeviceFX theModel) {
        addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.isSecondaryButtonDown() && event.getClickCount() == 1) {
                // The menu is built once, on the first right press, and reused after that.
                if(contextMenu == null){
                    SmaartTriggerSelector smaartTriggerSelector = new SmaartTriggerSelector(theModel.getProjectIdentifier());
                    contextMenu = new ContextMenu(smaartTriggerSelector.getItems().toArray(new MenuItem[0]));
                }
                // Hiding first lets a menu that is already open reappear at the new pointer
                // position, and consuming the press stops it from reaching other handlers.
                contextMenu.hide();
                contextMenu.show(getScene().getWindow(), event.getScreenX(), event.getScreenY());
                event.consume();
            }
        });
    }
}

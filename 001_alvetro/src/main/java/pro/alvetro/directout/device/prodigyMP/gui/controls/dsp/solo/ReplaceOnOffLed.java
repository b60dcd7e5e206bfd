package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.trigger.gui.objects.selector.SoloModeTriggerSelector;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * This LED selects REPLACE as the solo bus mode. It is lit only while the facade's mode is
 * REPLACE.
 */
public class ReplaceOnOffLed extends SoloOnOffLed {

    private ProdigyMPSoloFacade soloFacade;
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMPSoloFacade.SumBusMode> modeProperty;

    private ContextMenu contextMenu;


    public ReplaceOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 85, 25, "REPLACE");
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // A single right-press opens the solo-mode trigger menu. The menu is built on first use
        // and reused afterwards.
        addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.isSecondaryButtonDown() && event.getClickCount() == 1) {
                if (contextMenu == null) {
                    SoloModeTriggerSelector triggerSelector = new SoloModeTriggerSelector(virtualDeviceFX.getProjectIdentifier(), ProdigyMPSoloFacade.SumBusMode.REPLACE.getCode(), ProdigyMPSoloFacade.SumBusMode.REPLACE.getDescription());
                    contextMenu = new ContextMenu(triggerSelector.getItems().toArray(new MenuItem[0]));
                }

                // Hiding and then showing makes every right-press open the menu at the pointer's
                // screen position.
                contextMenu.hide();
                contextMenu.show(this.getScene().getWindow(), event.getScreenX(), event.getScreenY());
                event.consume();
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
        modeProperty = soloFacade.soloBusModeProperty();

        setOnMouseClicked(event -> {
            // Secondary-button clicks belong to the menu. Any other unconsumed click sends
            // REPLACE, even when it is already selected.
            if (!event.getButton().equals(MouseButton.SECONDARY) && !event.isConsumed()) {
                soloFacade.setSoloBusMode(ProdigyMPSoloFacade.SumBusMode.REPLACE.getCode());
            }
        });
    }

    public void updateStatus() {
        // Identity comparison is enough for enum constants. A null mode leaves the LED off.
        boolean isSelected = (modeProperty.get() == ProdigyMPSoloFacade.SumBusMode.REPLACE);
        setSelected(isSelected);
    }
}

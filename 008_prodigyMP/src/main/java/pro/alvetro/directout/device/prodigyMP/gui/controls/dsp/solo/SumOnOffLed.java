/*
 * A solo-bus LED labelled "SUM": a non-secondary click sets the solo bus mode to SUM through the
 * device's solo facade, and the LED lights while the facade's bus mode equals SUM. A single right
 * press opens a context menu of trigger entries built for the SUM mode. setup installs the press
 * handler, and linkToProperties resolves the facade and its mode property. updateStatus reads that
 * property, so linkToProperties must have run before updateStatus is called.
 */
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

public class SumOnOffLed extends SoloOnOffLed {

    /**
     * Resolved in linkToProperties; the click handler writes the SUM code through it.
     */
    private ProdigyMPSoloFacade soloFacade;

    /**
     * Read-only view of the facade's bus mode; updateStatus compares it with SUM.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMPSoloFacade.SumBusMode> modeProperty;

    /**
     * Built lazily on the first right press and reused for every later one, so the trigger
     * selector is created once per LED.
     */
    private ContextMenu contextMenu;


    public SumOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        // Fixed size of 85 by 25 and the caption "SUM" are passed to the base LED.
        super(virtualDeviceFX, 85, 25, "SUM");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // right press opens the trigger selector as a context menu
        addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // Only a single secondary press opens the menu; a double right press does nothing
            // here.
            if(event.isSecondaryButtonDown() && event.getClickCount() == 1) {
                if(contextMenu == null) {
                    SoloModeTriggerSelector triggerSelector = new SoloModeTriggerSelector(
                            virtualDeviceFX.getProjectIdentifier(),
                            ProdigyMPSoloFacade.SumBusMode.SUM.getCode(),
                            ProdigyMPSoloFacade.SumBusMode.SUM.getDescription()
                    );

                    contextMenu = new ContextMenu(triggerSelector.getItems().toArray(new MenuItem[]{}));
                }

                // The menu is hidden and then shown at the screen coordinates of this press.
                this.contextMenu.hide();
                this.contextMenu.show(this.getScene().getWindow(), event.getScreenX(), event.getScreenY());
                // Consumed so that handlers further along the dispatch chain do not act on this
                // press.
                event.consume();
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
        modeProperty = soloFacade.soloBusModeProperty();

        // Primary and middle clicks select SUM; secondary clicks are left to the context menu
        // opened on press.
        this.setOnMouseClicked(e -> {
            if (!e.getButton().equals(MouseButton.SECONDARY) && !e.isConsumed()) {
                soloFacade.setSoloBusMode(ProdigyMPSoloFacade.SumBusMode.SUM.getCode());
            }
        });
    }

    @Override
    public void updateStatus() {
        // Enum constants compare by reference, and a null mode gives false, which leaves the LED
        // unselected.
        boolean isSelected = modeProperty.get() == ProdigyMPSoloFacade.SumBusMode.SUM;
        setSelected(isSelected);
    }
}

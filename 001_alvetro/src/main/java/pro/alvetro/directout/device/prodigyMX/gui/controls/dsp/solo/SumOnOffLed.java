/*
 * SUM button of the solo bus mode selector, sized 85 by 25. A non-secondary click sets the
 * facade's solo bus mode to SUM, and updateStatus lights it while the mode property equals SUM. A
 * single right press opens a context menu of trigger items for the SUM mode. The menu is built on
 * first use and reused afterwards. setup adds the press handler, while linkToProperties resolves
 * the facade and adds the click handler.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.trigger.gui.objects.selector.SoloModeTriggerSelector;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SumOnOffLed extends SoloOnOffLed {

    /**
     * Set in linkToProperties. The click handler reads it when the click happens, not when it is
     * registered.
     */
    private ProdigyMXSoloFacade soloFacade;

    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXSoloFacade.SumBusMode> modeProperty;

    /**
     * Null until the first right press creates it.
     */
    private ContextMenu contextMenu;

    public SumOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 85d, 25d, "SUM");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // Only a single secondary press opens the menu. Double right presses and primary
            // presses fall through.
            if (event.isSecondaryButtonDown() && event.getClickCount() == 1) {
                if (contextMenu == null) {
                    SoloModeTriggerSelector triggerSelector = new SoloModeTriggerSelector(virtualDeviceFX.getProjectIdentifier(), ProdigyMXSoloFacade.SumBusMode.SUM.getCode(), ProdigyMXSoloFacade.SumBusMode.SUM.getDescription());
                    contextMenu = new ContextMenu(triggerSelector.getItems().toArray(new MenuItem[0]));
                }

                // Hiding first makes an already open menu move to the new cursor position instead
                // of staying where it was.
                contextMenu.hide();
                contextMenu.show(getScene().getWindow(), event.getScreenX(), event.getScreenY());
                event.consume();
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();
        modeProperty = soloFacade.soloBusModeProperty();
        setOnMouseClicked(event -> {
            // The SECONDARY check keeps a right-click, which opens the context menu, from also
            // switching the mode to SUM.
            if (!event.getButton().equals(MouseButton.SECONDARY) && !event.isConsumed()) {
                //if not secondary button => apply changes
                soloFacade.setSoloBusMode(ProdigyMXSoloFacade.SumBusMode.SUM.getCode());
            }
        });

    }

    public void updateStatus() {
        // Compares the enum by identity. A null mode leaves the button unselected.
        final boolean isSelected = modeProperty.get() == ProdigyMXSoloFacade.SumBusMode.SUM;
        setSelected(isSelected);
    }
}

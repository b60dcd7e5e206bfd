/*
 * A solo-mode LED that selects the REPLACE sum bus mode. A plain click sets REPLACE through the
 * solo facade, and a single right-button press opens a context menu of solo-mode trigger items
 * built on first use. updateStatus lights the LED only while the facade's sum bus mode is REPLACE.
 * linkToProperties must run before updateStatus, because it supplies the facade and the mode
 * property.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.trigger.gui.objects.selector.SoloModeTriggerSelector;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenReplaceOnOffLed extends SoloOnOffLed {

    private MavenSoloFacade soloFacade;
    private ContextMenu contextMenu;

    public MavenReplaceOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 85.0, 25.0, "REPLACE");
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.isSecondaryButtonDown()) {
                if (event.getClickCount() == 1) {
                    // The menu is built once and reused on later presses.
                    if (contextMenu == null) {
                        SoloModeTriggerSelector triggerSelector = new SoloModeTriggerSelector(
                                virtualDeviceFX.getProjectIdentifier(),
                                MavenSoloFacade.SumBusMode.REPLACE.getCode(),
                                MavenSoloFacade.SumBusMode.REPLACE.getDescription()
                        );
                        contextMenu = new ContextMenu(triggerSelector.getItems().toArray(new MenuItem[0]));
                    }
                    // Hiding first lets a menu that is already open reappear at the new pointer
                    // position.
                    contextMenu.hide();
                    contextMenu.show(getScene().getWindow(), event.getScreenX(), event.getScreenY());
                    // Consuming the press marks the right-button action as handled.
                    event.consume();
                    return;
                }
            }
        });
    }

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenSoloFacade.SumBusMode> modeProperty;

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
        this.modeProperty = soloFacade.sumBusModeProperty();
        // setOnMouseClicked replaces any earlier click handler, so relinking does not stack
        // handlers.
        setOnMouseClicked(event -> {
            if (!event.getButton().equals(MouseButton.SECONDARY)) {
                // Clicks already handled elsewhere do not change the mode.
                if (event.isConsumed()) {
                    return;
                }
                soloFacade.setSumBusMode(MavenSoloFacade.SumBusMode.REPLACE);
            }
        });
    }

    public void updateStatus() {
        // Selected only for REPLACE; any other mode, or a null mode, shows the LED off.
        boolean isSelected = modeProperty.get() == MavenSoloFacade.SumBusMode.REPLACE;
        this.setSelected(isSelected);
    }
}

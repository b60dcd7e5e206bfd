/*
 * Solo LED that puts the sum bus into PA_TUNING mode. linkToProperties fetches the solo facade,
 * watches its sum bus mode and installs a left-click action that sets PA_TUNING. updateStatus
 * lights the LED only while that mode is PA_TUNING. A right press opens a context menu of trigger
 * options built from the code and description of PA_TUNING.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.trigger.gui.objects.selector.SoloModeTriggerSelector;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade.SumBusMode;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenPATuningOnOffLed extends SoloOnOffLed {

    private MavenSoloFacade soloFacade;
    /**
     * Built on the first right press and reused afterwards.
     */
    private ContextMenu contextMenu;

    @DefaultListenable
    private ReadOnlyObjectProperty<SumBusMode> modeProperty;

    public MavenPATuningOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 85, 25, "PA TUNING");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        addEventHandler(MouseEvent.MOUSE_PRESSED, (event) -> {
            // Only the first press of a secondary-button sequence opens the menu.
            if (event.isSecondaryButtonDown() && event.getClickCount() == 1) {
                if (contextMenu == null) {
                    SoloModeTriggerSelector triggerSelector = new SoloModeTriggerSelector(
                            virtualDeviceFX.getProjectIdentifier(),
                            SumBusMode.PA_TUNING.getCode(),
                            SumBusMode.PA_TUNING.getDescription());
                    contextMenu = new ContextMenu(triggerSelector.getItems().toArray(new MenuItem[0]));
                }
                // Hiding first closes a menu that is already open before it reopens at the new
                // pointer position.
                contextMenu.hide();
                contextMenu.show(this.getScene().getWindow(), event.getScreenX(), event.getScreenY());
                event.consume();
                return;
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        soloFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getSoloFacade();
        modeProperty = soloFacade.sumBusModeProperty();

        setOnMouseClicked(event -> {
            // Right-button clicks belong to the context menu, and clicks consumed by another
            // handler are skipped. Any other click sets PA_TUNING and never clears it, so the LED
            // stays lit until the mode is changed elsewhere.
            if (event.getButton().equals(MouseButton.SECONDARY) || event.isConsumed()) {
                return;
            }
            soloFacade.setSumBusMode(SumBusMode.PA_TUNING);
        });
    }

    @Override
    public void updateStatus() {
        boolean isSelected = modeProperty.get() == SumBusMode.PA_TUNING;
        setSelected(isSelected);
    }
}

/*
 * An 85-wide SUM LED that is lit only while the facade's sum-bus mode is SUM and sets that mode on
 * a non-secondary click. A single right press instead opens a context menu whose items come from a
 * SoloModeTriggerSelector built for the SUM code and description. setup installs the press
 * handler, and linkToProperties adds the click handler and the mode property. updateStatus
 * therefore works only after linking.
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

public class MavenSumBusModeLed extends SoloOnOffLed {

    private MavenSoloFacade soloFacade;

    /**
     * Built on the first right press and reused on later ones.
     */
    private ContextMenu contextMenu;

    public MavenSumBusModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 85.0, 25.0, "SUM");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // Only a single secondary press opens the menu; a double right press falls through and
            // does nothing here.
            if (event.isSecondaryButtonDown() && event.getClickCount() == 1) {
                if (contextMenu == null) {
                    // The selector takes the project identifier together with the SUM code and
                    // description, and its items become the menu entries.
                    final SoloModeTriggerSelector triggerSelector = new SoloModeTriggerSelector(virtualDeviceFX.getProjectIdentifier(),
                            MavenSoloFacade.SumBusMode.SUM.getCode(), MavenSoloFacade.SumBusMode.SUM.getDescription());
                    contextMenu = new ContextMenu(triggerSelector.getItems().toArray(new MenuItem[0]));
                }
                // Hiding before each show places the menu again at the current pointer screen
                // position on every right press.
                contextMenu.hide();
                contextMenu.show(getScene().getWindow(), event.getScreenX(), event.getScreenY());
                // Consuming marks the press as handled; the click handler also checks the button,
                // so a right click never changes the mode.
                event.consume();
                return;
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        this.soloFacade = theFacade.getSoloFacade();
        modeProperty = soloFacade.sumBusModeProperty();

        setOnMouseClicked(event -> {
            // Any non-secondary click sets SUM; there is no toggle back, so a click while SUM is
            // already set changes nothing visible.
            if (!event.getButton().equals(MouseButton.SECONDARY) && !event.isConsumed()) {
                soloFacade.setSumBusMode(MavenSoloFacade.SumBusMode.SUM);
            }
        });
    }

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenSoloFacade.SumBusMode> modeProperty;

    public void updateStatus() {
        // A null mode does not equal SUM, so the LED is then unlit.
        boolean isSelected = modeProperty.get() == MavenSoloFacade.SumBusMode.SUM;
        setSelected(isSelected);
    }

}

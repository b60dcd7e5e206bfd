/*
 * On/off LED that switches "output dark" for one MADI slot, with a confirmation dialog before
 * turning it on. setup reads the device's coredVersion status first and decides whether the build
 * is too old. If it is, the LED is dimmed, given a tooltip and stripped of its standard click
 * listener. linkToProperties and updateStatus then do nothing. Otherwise linkToProperties binds
 * the slot's OutDark property, and updateStatus copies that property's value into the LED's
 * selected state.
 */
package pro.alvetro.directout.gui.prodigy.formats.output;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Tooltip;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiOutDarkOnOffLed extends DefaultOnOffLed {

    /**
     * The slot parameter key is read back in linkToProperties, and the popup text is the body of
     * the confirmation shown before output dark is turned on.
     */
    public static final String PARAMETER_SLOT = "madiSlot";
    public static final String TEXT_POPUP = "Output Dark will disable the Madi Out. This will be perceived by the receiving device like a complete Madi disconnection.\nAre you sure you want to proceed?";
    private static final String TOOLTIP_CORED = "Output Dark feature requires a newer system build.\nUpdates available at www.device-vendor.example";

    /**
     * Set once in setup and checked by both later methods, so setup must run before
     * linkToProperties and updateStatus.
     */
    private boolean oldCoredVersion;

    @DefaultListenable
    private SimpleObjectProperty<Object> outDark;

    public MadiOutDarkOnOffLed(VirtualDeviceFX virtualDeviceFX, int madiSlot) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SLOT, madiSlot));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        final PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        final String coredVersion = (String) coredVersionProperty.getValue(String.class);
        // Builds v0.x, v1.x and v2.0-v2.2 do not support output dark
        final Pattern pattern = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)");
        final Matcher matcher = pattern.matcher(coredVersion);
        // matches() requires the whole string to fit, so "v2.2.5" counts as old while "v2.3.0" and
        // "v10.0.0" do not.
        oldCoredVersion = matcher.matches();
        if (oldCoredVersion) {
            Tooltip.install(this, new Tooltip(TOOLTIP_CORED));
            setOpacity(0.5);
            removeStandardClickListener();
        }
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // On old builds outDark is never assigned; the matching early return in updateStatus keeps
        // it from being read.
        if (oldCoredVersion) {
            return;
        }
        final int madiSlot = (int) getParameters().get(PARAMETER_SLOT);
        // madiSlot is zero-based, so slot 0 binds "madi1OutDark".
        final PropertyFX outDarkProperty = virtualDeviceFX.getProperty("madi" + (madiSlot + 1) + "OutDark");
        outDark = outDarkProperty.valueProperty();
        // The current selection decides the action. When the LED is off, output dark is set to
        // true only if the user presses OK, so Cancel or closing the dialog leaves it unchanged.
        // When the LED is on, it is turned off at once without asking.
        setOnMouseClicked(event -> {
            boolean dark = isSelected();
            if (!dark) {
                final Window window = getScene().getWindow();
                final Alert alert = GUICommandInvoker.buildAlert(window, "Warning", "Confirm?", TEXT_POPUP, Alert.AlertType.CONFIRMATION, new ButtonType[]{ButtonType.OK, ButtonType.CANCEL});
                final Optional<ButtonType> buttonType = alert.showAndWait();
                if (buttonType.isPresent()) {
                    final ButtonType type = buttonType.get();
                    if (Objects.equals(type, ButtonType.OK)) {
                        outDarkProperty.setValue(true);
                    }
                }
            } else {
                outDarkProperty.setValue(false);
            }
        });
        wrap(virtualDeviceFX, outDarkProperty);
    }

    public void updateStatus() {
        if (oldCoredVersion) {
            return;
        }
        // The property value is cast to boolean, so it must hold a Boolean.
        final boolean dark = (boolean) outDark.get();
        setSelected(dark);
    }

}

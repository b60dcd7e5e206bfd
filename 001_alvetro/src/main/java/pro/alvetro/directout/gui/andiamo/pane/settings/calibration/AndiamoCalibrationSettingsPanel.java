package pro.alvetro.directout.gui.andiamo.pane.settings.calibration;

import javafx.beans.InvalidationListener;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.andiamo.led.AndiamoCalibrationOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Settings column with an enable LED and AD and/or DA calibration panes, chosen by the device
 * type.
 */
public class AndiamoCalibrationSettingsPanel extends HBox {

    public static final String ENABLE_STRING = " Enable Manual AD/DA Calibration ";
    /**
     * Matched by exact, case-sensitive equality with the device type. Types only in enabledIn get
     * just the AD side, and types only in enabledOut get just the DA side.
     */
    private static final String[] enabledIn = {"Andiamo", "Andiamo.XT", "Andiamo.XT SRC",
            "Andiamo2", "Andiamo2.AD", "Andiamo2.XT", "Andiamo2.XT SRC"};
    private static final String[] enabledOut = {"Andiamo", "Andiamo.XT", "Andiamo.XT SRC",
            "Andiamo2", "Andiamo2.DA", "Andiamo2.XT", "Andiamo2.XT SRC", "Andiamo.MC"};
    private final VirtualDeviceFX virtualDeviceFX;

    private boolean inEnabled;
    private boolean outEnabled;
    private VBox root;
    private Separator rootSeparator;
    private AndiamoCalibrationOnOffLed enabledLed;
    private StackPane adSide;
    private StackPane daSide;

    /**
     * Create a nicely drawn Andiamo calibration settings panel.
     * <p>
     * If the panel is drawn where it can be used, then the virtual device's type determines whether or not the panel can have the
     * calibration settings activated and both inputs can have calibration or if only one can.
     * <p>
     * If the panel is not for can not be shown to be used then an empty pane is created that will not display and not affect the
     * layout.
     *
     * @param virtualDeviceFX virtual device
     */
    public AndiamoCalibrationSettingsPanel(final VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        rootSeparator = new Separator(Orientation.VERTICAL);
        initVisibility();
        // Neither side applies: the panel is hidden and unmanaged so it takes no layout space, and
        // no children are built.
        if (!inEnabled && !outEnabled) {
            setDisable(true);
            setManaged(false);
            setVisible(false);
        } else {
            initRoot();
            getChildren().addAll(GUIHelper.createSpacingH(10.0), rootSeparator, GUIHelper.createSpacingH(30.0), root);
        }
    }

    private void initVisibility() {
        // Must not be null, since equals is called on it.
        final String deviceType = virtualDeviceFX.getDeviceType();
        inEnabled = false;
        outEnabled = false;
        for (final String in : enabledIn) {
            if (deviceType.equals(in)) {
                inEnabled = true;
                break;
            }
        }
        for (final String in : enabledOut) {
            if (deviceType.equals(in)) {
                outEnabled = true;
                break;
            }
        }
    }

    private void initRoot() {
        root = new VBox();
        root.setAlignment(Pos.CENTER);
        //On Off bar
        final ReadOnlyButton label = new ReadOnlyButton(virtualDeviceFX, ENABLE_STRING, -1, 25.0);
        enabledLed = new AndiamoCalibrationOnOffLed(virtualDeviceFX);
        final HBox ledBox = new HBox(18.0);
        GUIHelper.setPrefWidth(ledBox, 250.0);
        ledBox.getChildren().addAll(label, enabledLed);
        //AD and DA sides are each able to display differently
        adSide = inEnabled ? new AndiamoCalibrationPane(virtualDeviceFX, AndiamoCalibrationPane.Type.AD) : null;
        daSide = outEnabled ? new AndiamoCalibrationPane(virtualDeviceFX, AndiamoCalibrationPane.Type.DA) : null;
        // Both sides are disabled while the LED is off. This wraps each pane, separate from the
        // level-based lock inside the pane.
        final InvalidationListener listener = observable -> {
            if (adSide != null) {
                adSide.setDisable(!enabledLed.selectedProperty().get());
            }
            if (daSide != null) {
                daSide.setDisable(!enabledLed.selectedProperty().get());
            }
        };
        // Applies the LED's current state before the first change event.
        listener.invalidated(null);
        enabledLed.selectedProperty().addListener(listener);
        root.getChildren().addAll(ledBox, GUIHelper.createSpacingV(35.0));
        if (adSide != null) {
            root.getChildren().add(adSide);
        }
        if (daSide != null) {
            root.getChildren().addAll(GUIHelper.createSpacingV(10.0), daSide);
        }
    }

}

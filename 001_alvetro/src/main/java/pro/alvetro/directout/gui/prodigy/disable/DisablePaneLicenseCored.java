/*
 * A disable overlay shown when the license is neither valid nor in demo, or when the device's
 * "coredVersion" matches versionRegex. Constructors without license arguments pass a constant true
 * for the valid license and a constant false for demo, so for them only the version check can show
 * the pane. The boolean constructors route one message to the label or to the tooltip.
 */
package pro.alvetro.directout.gui.prodigy.disable;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.layout.Pane;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisablePaneLicenseCored extends DefaultTooltipDisablePane {
    protected final String versionRegex;

    protected final ReadOnlyBooleanProperty validLicenseProperty;
    protected final ReadOnlyBooleanProperty demoProperty;

    public DisablePaneLicenseCored(VirtualDeviceFX virtualDeviceFX, @NonNls @NotNull String versionRegex, ReadOnlyBooleanProperty validLicenseProperty, ReadOnlyBooleanProperty demoProperty, Pane container, String errorMessage, String tooltipMessage) {
        super(virtualDeviceFX, container, errorMessage, tooltipMessage);

        // The regex and both license properties are stored before initShowPaneProperty, because
        // the binding reads all three.
        this.versionRegex = versionRegex;

        this.validLicenseProperty = validLicenseProperty;
        this.demoProperty = demoProperty;

        initShowPaneProperty();
    }

    public DisablePaneLicenseCored(VirtualDeviceFX virtualDeviceFX, @NonNls @NotNull String versionRegex, ReadOnlyBooleanProperty validLicenseProperty, ReadOnlyBooleanProperty demoProperty, Pane container, String message, boolean tooltip) {
        this(virtualDeviceFX, versionRegex, validLicenseProperty, demoProperty, container, tooltip ? "" : message, tooltip ? message : "");
    }

    public DisablePaneLicenseCored(VirtualDeviceFX virtualDeviceFX, @NonNls @NotNull String versionRegex, Pane container, String message, boolean tooltip) {
        // A license fixed as valid makes the license clause always false, so only the version
        // regex decides visibility.
        this(virtualDeviceFX, versionRegex, new SimpleBooleanProperty(true), new SimpleBooleanProperty(false), container, tooltip ? "" : message, tooltip ? message : "");
    }

    public DisablePaneLicenseCored(VirtualDeviceFX virtualDeviceFX, @NonNls @NotNull String versionRegex, Pane container) {
        this(virtualDeviceFX, versionRegex, new SimpleBooleanProperty(true), new SimpleBooleanProperty(false), container, "", "");
    }

    @Override
    protected void initShowPaneProperty() {
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");

        showPaneProperty.bind(Bindings.createBooleanBinding(() -> {
            boolean validLicense = validLicenseProperty.get();
            boolean demo = demoProperty.get();

            String coredVersionValue = (String) coredVersion.getValue(String.class);
            boolean oldCored = coredVersionValue.trim().matches(versionRegex);

            // && binds tighter than ||, giving (!validLicense && !demo) || oldCored. For example,
            // validLicense false, demo true and a non-matching version give false, so the pane
            // stays out of the container.
            return !validLicense && !demo || oldCored;
        }, coredVersion.valueProperty(), validLicenseProperty, demoProperty));
    }
}

/*
 * A disable overlay that is shown while the device's "coredVersion" status string matches a
 * regular expression. The full constructor takes separate label and tooltip texts. The boolean
 * constructor routes a single message to either the tooltip or the label. The three-argument
 * constructor shows neither. addDisablePane maps a Type value onto these constructors, and every
 * constructor binds showPaneProperty once the regex is stored.
 */
package pro.alvetro.directout.gui.prodigy.disable;

import javafx.beans.binding.Bindings;
import javafx.scene.layout.Pane;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisablePaneCored extends DefaultTooltipDisablePane {
    protected final String versionRegex;

    public DisablePaneCored(VirtualDeviceFX virtualDeviceFX, @NotNull String versionRegex, Pane container, String errorMessage, String tooltipMessage) {
        super(virtualDeviceFX, container, errorMessage, tooltipMessage);

        // Must be set before initShowPaneProperty, because the binding's lambda reads
        // versionRegex.
        this.versionRegex = versionRegex;

        initShowPaneProperty();
    }

    public DisablePaneCored(VirtualDeviceFX virtualDeviceFX, @NotNull String versionRegex, Pane container, String message, boolean tooltip) {
        // For example, tooltip true gives an empty label plus the message as tooltip, while false
        // gives the message as label and no tooltip, because empty tooltip text installs none.
        this(virtualDeviceFX, versionRegex, container, tooltip ? "" : message, tooltip ? message : "");
    }

    public DisablePaneCored(VirtualDeviceFX virtualDeviceFX, @NotNull String versionRegex, Pane container) {
        this(virtualDeviceFX, versionRegex, container, "", "");
    }

    @Override
    protected void initShowPaneProperty() {
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");

        // Recomputed whenever the coredVersion value changes. matches requires the whole trimmed
        // string to fit the regex: with regex "1\\..*", the value "1.4 " matches after trimming,
        // but "v1.4" does not.
        showPaneProperty.bind(Bindings.createBooleanBinding(() -> {
            String coredVersionValue = (String) coredVersion.getValue(String.class);
            return coredVersionValue.trim().matches(versionRegex);
        }, coredVersion.valueProperty()));
    }

    public static DisablePaneCored addDisablePane(VirtualDeviceFX virtualDeviceFX,
                                                  @NotNull String versionRegex,
                                                  Pane container,
                                                  String message,
                                                  DefaultTooltipDisablePane.Type type) {
        // Every case returns its own instance. The block comments inside say which of label and
        // tooltip each case shows.
        switch (type) {
            case LABEL:
                /*
                    label
                 */
                return new DisablePaneCored(
                        virtualDeviceFX,
                        versionRegex,
                        container,
                        message,
                        "");
            case TOOLTIP:
                /*
                    tooltip
                 */
                return new DisablePaneCored(
                        virtualDeviceFX,
                        versionRegex,
                        container,
                        "", message);
            case BOTH:
                /*
                    label + tooltip
                 */
                return new DisablePaneCored(
                        virtualDeviceFX,
                        versionRegex,
                        container,
                        message,
                        message
                );
            case NONE:
                /*
                    without label & tooltip
                 */
                return new DisablePaneCored(
                        virtualDeviceFX,
                        versionRegex,
                        container
                );
        }

        // Reached only when type fits no case. A null type already throws NullPointerException at
        // the switch.
        throw new IllegalArgumentException(DisablePaneCored.class + ": something went wrong...");
    }
}

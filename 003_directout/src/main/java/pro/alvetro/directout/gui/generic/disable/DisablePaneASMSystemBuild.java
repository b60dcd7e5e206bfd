/*
 * Shows a disable pane over a container while the device's "systemBuild" status, cut to its first
 * space-separated token and trimmed, fully matches a version regex. The constructors and the
 * addDisablePane factory only decide whether the message goes to the label, the tooltip, both or
 * neither.
 */
package pro.alvetro.directout.gui.generic.disable;

import javafx.beans.binding.Bindings;
import javafx.scene.layout.Pane;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisablePaneASMSystemBuild extends DefaultTooltipDisablePane {
    protected final String versionRegex;

    /**
     * initShowPaneProperty is called only after versionRegex is set, because the binding it
     * creates reads that field.
     */
    public DisablePaneASMSystemBuild(VirtualDeviceFX virtualDeviceFX, @NotNull String versionRegex, Pane container, String errorMessage, String tooltipMessage) {
        super(virtualDeviceFX, container, errorMessage, tooltipMessage);
        this.versionRegex = versionRegex;
        initShowPaneProperty();
    }

    /**
     * If tooltip is true, the message becomes the tooltip text and the label text stays empty; if
     * false, it is the other way round.
     */
    public DisablePaneASMSystemBuild(VirtualDeviceFX virtualDeviceFX, @NotNull String versionRegex, Pane container, String message, boolean tooltip) {
        this(virtualDeviceFX, versionRegex, container,
                tooltip ? "" : message,
                tooltip ? message : ""
        );
    }

    public DisablePaneASMSystemBuild(VirtualDeviceFX virtualDeviceFX, @NotNull String versionRegex, Pane container) {
        this(virtualDeviceFX, versionRegex, container, "", "");
    }

    @Override
    protected void initShowPaneProperty() {
        PropertyFX systemVersion = virtualDeviceFX.getStatusProperty("systemBuild");

        showPaneProperty.bind(Bindings.createBooleanBinding(
                () -> {
                    String fwVersionWithTime = systemVersion.getValue(String.class);
                    // The status holds the version followed by extra text, so only the part before
                    // the first space is tested. For example, "2.4.1 build7" gives "2.4.1", which
                    // matches "2\\.4\\..*" because String.matches needs the whole token to match.
                    String systemVersionValue = fwVersionWithTime.split(" ")[0];
                    return systemVersionValue.trim().matches(versionRegex);
                },
                systemVersion.valueProperty()
        ));
    }

    public static DisablePaneASMSystemBuild addDisablePane(VirtualDeviceFX virtualDeviceFX, @NotNull String versionRegex, Pane container, String message, Type type) {

        switch (type) {
            case LABEL: return new DisablePaneASMSystemBuild(virtualDeviceFX,versionRegex, container, message, "");
            case TOOLTIP: return new DisablePaneASMSystemBuild(virtualDeviceFX, versionRegex,container, "", message);
            case BOTH: return new DisablePaneASMSystemBuild(virtualDeviceFX,versionRegex, container, message, message);
            case NONE: return new DisablePaneASMSystemBuild(virtualDeviceFX,versionRegex, container);
        }

        // Reached only for a Type value that none of the cases above handles.
        throw new IllegalArgumentException(DisablePaneASMSystemBuild.class + ": something went wrong...");
    }

}

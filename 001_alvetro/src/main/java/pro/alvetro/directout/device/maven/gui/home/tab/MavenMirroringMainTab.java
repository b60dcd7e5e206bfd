/*
 * Builds the mirror-mode settings tab by reusing the generic mirroring tab and giving it this
 * device's pane classes for the mirror view and the main unit view. The constructor then places
 * two disable panes over the tab. One checks the device's system build against a pattern. The
 * other depends on the mirroring certificate.
 */
package pro.alvetro.directout.device.maven.gui.home.tab;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.device.maven.gui.home.pane.settings.MavenMirroringMainSettingsPane;
import pro.alvetro.directout.device.maven.gui.home.pane.settings.MavenMirroringMirrorSettingsPane;
import pro.alvetro.directout.gui.generic.disable.DisablePaneASMSystemBuild;
import pro.alvetro.directout.gui.generic.disable.DisablePaneMirroringCertificate;
import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMainSettingsPane;
import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMainTab;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;

public class MavenMirroringMainTab extends ASMMirroringMainTab {

    /**
     * Pattern handed to the build disable pane. It is public so other code can use the same build
     * check.
     */
    public static final String MAVEN_MIRROR_REGEX = "(v0\\.\\d+\\.\\d+.*)|(v25\\.0[4-5].*)";

    public MavenMirroringMainTab(BasicMavenHome home) {
        super(home, MavenMirroringMirrorSettingsPane.class);
        // Passes the device model, the build pattern and this tab to the disable pane. The message
        // is shown as a label-type tooltip pane.
        DisablePaneASMSystemBuild.addDisablePane(home.getVirtualDeviceFX(), MAVEN_MIRROR_REGEX, this,
                "MAVEN.A MirrorMode requires a newer system build.\nUpdates available at www.audio-vendor.example",
                DefaultTooltipDisablePane.Type.LABEL);
        // Added after the build pane, so this tab carries both disable panes.
        DisablePaneMirroringCertificate.addDisablePane(home.getVirtualDeviceFX(), this);
    }

    @NotNull
    @Override
    protected String getCoredMinVersionRegex() {
        return "";
    }

    /**
     * Supplies the pane class for the main unit view. It is kept separate from the mirror pane
     * class passed to the super constructor.
     */
    @Override
    protected Class<? extends ASMMirroringMainSettingsPane> getMainUnitTabClass() {
        return MavenMirroringMainSettingsPane.class;
    }
}

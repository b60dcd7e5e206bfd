/*
 * Shows a 4 by 4 port routing grid for a device, with a port-routing link and patch strategy wired
 * into the inherited pane. On firmware that counts as old, the grid's opacity follows the device's
 * "blds" property, and a change to that property re-runs the opacity check. The constructor also
 * builds a context menu listing the SFP, BNC, SC and NET tabs for both sides, which opens the
 * routing tab.
 */
package pro.alvetro.directout.device.exbox.gui.home.routing;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.PortRoutingPane;
import pro.alvetro.components.presentation.patchgrid.patch.PortRoutingPatchStrategy;
import pro.alvetro.components.util.PortRoutingContextMenu;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;
import pro.alvetro.directout.device.exbox.gui.ExBoxPatchNames;
import pro.alvetro.directout.device.exbox.gui.home.ExBoxTabNames;
import pro.alvetro.directout.gui.M1k2ExBoxPortRoutingLinkToFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ExBoxPortRoutingPane extends PortRoutingPane {

    /**
     * Set only when the firmware is old and the device has a "blds" property; otherwise it stays
     * null.
     */
    private PropertyFX blds;
    private final PatchPane<ChannelTypeOutFX, ChannelTypeInFX> patchPane;
    private final PortRoutingPatchStrategy patchStrategy;
    /**
     * Written once by checkFWVersion, before the blds listener is set up, and read by
     * updateStatus.
     */
    private boolean oldFWVersion;

    public ExBoxPortRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, false);
    }

    /**
     * The inherited pane is built first, so getPatchPane can be read right after and the strategy
     * can be built on that grid.
     */
    public ExBoxPortRoutingPane(VirtualDeviceFX virtualDeviceFX, boolean smallSize) {
        super(virtualDeviceFX, 4, 4, smallSize);
        M1k2ExBoxPortRoutingLinkToFX linkToFX = new M1k2ExBoxPortRoutingLinkToFX();
        super.setLinkToFX(linkToFX);
        this.patchPane = super.getPatchPane();

        patchStrategy = new PortRoutingPatchStrategy(patchPane);
        super.setPatchStrategy(patchStrategy);

        super.setVirtualDeviceFX(virtualDeviceFX);

        // Must run before the blds check below, because that check reads oldFWVersion, which only
        // this call sets.
        checkFWVersion(virtualDeviceFX);

        if (oldFWVersion) {
            blds = virtualDeviceFX.getProperty("blds");
            if (blds != null) {
                InvalidationListener invalidationListener = observable -> updateStatus();
                // The listener is wrapped weakly, so this strong reference is what keeps it alive
                // for as long as the pane holds its references.
                storeStrongReference(invalidationListener);
                blds.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
                // Applies the current blds value once, since the listener fires only on later
                // changes.
                updateStatus();
            }
        }

        // The compact form hides the grid's controls and keeps the grid itself.
        if (smallSize) {
            patchPane.getControls().setVisible(false);
        }

        PortRoutingContextMenu portRoutingMenu = new PortRoutingContextMenu(virtualDeviceFX);
        portRoutingMenu.addInputTabKeys(ExBoxPatchNames.Input.SFP);
        portRoutingMenu.addInputTabKeys(ExBoxPatchNames.Input.BNC);
        portRoutingMenu.addInputTabKeys(ExBoxPatchNames.Input.SC);
        portRoutingMenu.addInputTabKeys(ExBoxPatchNames.Input.NET);
        portRoutingMenu.addOutputTabKeys(ExBoxPatchNames.Output.SFP);
        portRoutingMenu.addOutputTabKeys(ExBoxPatchNames.Output.BNC);
        portRoutingMenu.addOutputTabKeys(ExBoxPatchNames.Output.SC);
        portRoutingMenu.addOutputTabKeys(ExBoxPatchNames.Output.NET);
        portRoutingMenu.setRoutingPanePath(ExBoxTabNames.ROUTING);
        patchPane.setPortRoutingShowInMatrixMenu(portRoutingMenu);
    }

    /**
     * Full opacity when blds equals the OFF code, otherwise 0.4, so the grid looks dimmed while
     * that setting is on.
     */
    private void updateStatus() {
        if (!oldFWVersion) return;
        if (blds.getValue() == Blds.OFF.getCode()) {
            setOpacity(1);
        } else {
            setOpacity(0.4);
        }
    }

    /**
     * The default pattern accepts "1." plus a digit from 3 to 6 and any dotted parts: "1.5.2"
     * matches and "1.7" does not. A device typed "ExBox.RAV" is tested on its firmware-with-build
     * string, and there 1.7 versions count as old too if every later part uses only digits 0 to 8.
     * So "1.7.3" matches and "1.7.9" does not.
     */
    private void checkFWVersion(VirtualDeviceFX virtualDeviceFX) {
        String s = virtualDeviceFX.getStatusProperty("firmware").getValue(String.class);
        boolean isRav = Objects.equals(virtualDeviceFX.getDeviceType(), "ExBox.RAV");
        String pattern = "^(1\\.[3-6](\\.\\d+)*)$";

        if (isRav) {
            s = ExBoxController.getFirmwareWithBuild(virtualDeviceFX);
            pattern = "^(1\\.[3-6](\\.\\d+)*)|(1\\.7(\\.[0-8]+)*)$";
        }
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(s);
        oldFWVersion = m.matches();
    }


    /**
     * Returns a view of the first four input channels, matching the 4 by 4 grid; a list shorter
     * than four makes subList throw.
     */
    protected List<ChannelTypeInFX> getChannelTypeInFX(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getChannelTypeInList().subList(0, 4);
    }

}

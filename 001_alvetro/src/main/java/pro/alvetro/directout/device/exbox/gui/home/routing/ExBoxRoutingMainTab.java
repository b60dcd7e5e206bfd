/*
 * Hosts the 32 by 32 routing matrix inside a stack pane with 15 pixels of bottom padding. On
 * firmware that counts as old, the matrix's opacity follows the device's "blds" property. Tab
 * selection is passed straight to the matrix.
 */
package pro.alvetro.directout.device.exbox.gui.home.routing;

import java.util.Objects;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Insets;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ExBoxRoutingMainTab extends RefsTabStackPane {

    /**
     * Decided once in the constructor and read by updateStatus on every blds change.
     */
    private final boolean oldFWVersion;
    private PropertyFX blds;
    private final ExBoxMatrixPane exBoxMatrixPane;

    public ExBoxRoutingMainTab(DeviceHome home) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        exBoxMatrixPane = new ExBoxMatrixPane(virtualDeviceFX);
        setPadding(new Insets(0, 0, 15, 0));
        getChildren().add(exBoxMatrixPane);

        // The same firmware test as the port routing pane: versions 1.3 to 1.6 count as old. A
        // device typed "ExBox.RAV" is tested on its firmware-with-build string, where 1.7 versions
        // whose later parts use only digits 0 to 8 also count.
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

        if (oldFWVersion) {
            blds = virtualDeviceFX.getProperty("blds");
            InvalidationListener invalidationListener = observable -> updateStatus();
            // A strong reference is kept because the listener is only held weakly by the property.
            storeStrongReference(invalidationListener);
            blds.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
            // Applies the current blds value at once; the listener covers only later changes.
            updateStatus();
        }


    }
    /**
     * Dims only the matrix, not the padded tab: opacity 1 when blds equals the OFF code, else 0.4.
     */
    private void updateStatus() {
        if (!oldFWVersion) return;
        if (blds.getValue() == Blds.OFF.getCode()) {
            exBoxMatrixPane.setOpacity(1);
        } else {
            exBoxMatrixPane.setOpacity(0.4);
        }
    }

    /**
     * Selection state belongs to the matrix, so both selection methods only forward to it.
     */
    @Override
    public TabKey[] getSelectedTabKeys() {
        return exBoxMatrixPane.getSelectedTabKeys();
    }

    @Override
    public Future<Void> setSelectedTabKeys(TabKey... newTab) {
        return exBoxMatrixPane.setSelectedTabKeys(newTab);
    }
}

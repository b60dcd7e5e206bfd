/*
 * Adapts one Smaart virtual device to the custom-panel contract. The constructor loads the icon,
 * builds the embedded home view and wraps it in a scroll pane, which the host then receives from
 * getPanel. Name and device come straight from the wrapped device. The project, template and save
 * hooks keep no state, and close is the one hook that releases anything, by disposing the home
 * view.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.panel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.custompanels.CustomPanelGUIExtension;
import pro.alvetro.components.presentation.custompanels.ICustomPanelWithDevice;
import pro.alvetro.components.presentation.custompanels.ObservableCustomPanelExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.SmaartConstants;
import pro.alvetro.rationalacoustics.device.smaart.gui.home.SmaartEmbeddedHome;

public class SmaartCustomPanelExtension implements CustomPanelGUIExtension, ObservableCustomPanelExtension,
        ICustomPanelWithDevice {
    private final VirtualDeviceFX virtualDeviceFX;
    private final Image image;
    private final SmaartEmbeddedHome home;
    private final ScrollPane root;

    public SmaartCustomPanelExtension(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // requireNonNull turns a missing icon resource into an immediate NullPointerException
        // here, rather than a later failure inside Image.
        image = new Image(Objects.requireNonNull(this.getClass().getClassLoader()
                                                     .getResourceAsStream("images/smaart_icon.png")));
        this.home = new SmaartEmbeddedHome(virtualDeviceFX);
        root = new ScrollPane(home);
        // Fit-to-width sizes the home view to the viewport's width, so the content scrolls
        // vertically instead of widening past the panel.
        root.setFitToWidth(true);
    }

    @Override
    public MenuBar getMenuBar() {
        return CustomPanelGUIExtension.super.getMenuBar();
    }

    @Override
    public ReadOnlyStringProperty nameProperty() {
        // The device's own property is returned, so listeners on the panel name see renames of the
        // device directly.
        return virtualDeviceFX.nameProperty();
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public double getMinWidth() {
        return 700;
    }

    @Override
    public double getMinHeight() {
        return 700;
    }

    @Override
    public Node getPanel() {
        return root;
    }

    @Override
    public Map<String, Object> open(File tmpDirectory, File originZipFile) {
        // Nothing is read from the project archive; an empty mutable map gives callers a non-null
        // result they may add to.
        return new HashMap<>();
    }

    @Override
    public void save(String tmpDirectory) {
    }

    @Override
    public void close() {
        // Only the home view is disposed; root still holds it, so getPanel after close returns the
        // disposed view.
        home.dispose();
    }

    @Override
    public Node getOpenProjectPanel(Map<String, Object> data, boolean openByUser) {
        // Each of these panel getters returns a fresh empty pane, giving the host a non-null node
        // with nothing in it.
        return new StackPane();
    }

    @Override
    public Parent getLoadTemplatePanel(Map<String, Object> data) {
        return new StackPane();
    }

    @Override
    public Parent getLoadSystemTemplatePanel() {
        return new StackPane();
    }


    @Override
    public String getDeviceName() {
        return SmaartConstants.SMAART_DEVICE_TYPE;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }
}

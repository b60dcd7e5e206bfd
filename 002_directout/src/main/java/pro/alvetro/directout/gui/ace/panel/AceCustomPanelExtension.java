/*
 * Adapts the ACE home into a custom panel. The constructor builds the embedded home, wraps it in a
 * viewport-fitting `ScrollPane`, then wraps that in the assistant panel, which is the node
 * `getPanel` returns. Minimum sizes come from the embedded home's constants, and the name follows
 * the device's live name property. Project open, save and template panels do no work and return an
 * empty map or empty panes. Closing disposes the assistant first, then the home.
 */
package pro.alvetro.directout.gui.ace.panel;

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

public class AceCustomPanelExtension implements CustomPanelGUIExtension, ObservableCustomPanelExtension, ICustomPanelWithDevice {

	private final VirtualDeviceFX virtualDeviceFX;

	private final String deviceName;

	private final Image image;

	// The Ace home plus the AI chat "assistant", all inside this custom panel.
	private final AceEmbeddedHome home;
	private final ScrollPane root;
	private final AceAssistantPanel panel;

	public AceCustomPanelExtension(VirtualDeviceFX virtualDeviceFX, String deviceName, String imageResource) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.deviceName = deviceName;
		// The image is loaded from the classpath. `requireNonNull` makes a missing resource fail
		// at construction with `NullPointerException`.
		this.image = new Image(Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream(imageResource)));
		this.home = new AceEmbeddedHome(virtualDeviceFX);
		// Wrap the home in a ScrollPane that fits it to the viewport.
		this.root = new ScrollPane(home);
		root.setFitToWidth(true);
		root.setFitToHeight(true);
		this.panel = new AceAssistantPanel(virtualDeviceFX, root);
	}

	@Override
	public MenuBar getMenuBar() {
		// Delegates to the interface's default menu bar.
		return CustomPanelGUIExtension.super.getMenuBar();
	}

	/**
	 * Returns the device's live property, so host bindings follow renames.
	 */
	public ReadOnlyStringProperty nameProperty() {
		return this.virtualDeviceFX.nameProperty();
	}

	public Image getImage() {
		return image;
	}

	public double getMinWidth() {
		return AceEmbeddedHome.PANEL_MIN_WIDTH;
	}

	public double getMinHeight() {
		return AceEmbeddedHome.PANEL_MIN_HEIGHT;
	}

	/**
	 * Returns the assistant wrapper, not the home, so the chat button and column are part of the
	 * hosted node.
	 */
	public Node getPanel() {
		return panel;
	}

	public Map<String, Object> open(File tmpDirectory, File originZipFile) {
		// Nothing is read from the project files; each call returns a new empty mutable map.
		return new HashMap<>();
	}

	public void save(String tmpDirectory) {}

	public void close() {
		// The assistant is disposed first so its mode listener is removed, then the home is
		// disposed.
		panel.dispose();
		home.dispose();
	}

	public Node getOpenProjectPanel(Map<String, Object> data, boolean openByUser) {
		return new StackPane();
	}

	public Parent getLoadTemplatePanel(Map<String, Object> data) {
		return new StackPane();
	}

	public Parent getLoadSystemTemplatePanel() {
		return new StackPane();
	}

	public String getDeviceName() {
		return deviceName;
	}

	public VirtualDeviceFX getVirtualDeviceFX() {
		return virtualDeviceFX;
	}

}

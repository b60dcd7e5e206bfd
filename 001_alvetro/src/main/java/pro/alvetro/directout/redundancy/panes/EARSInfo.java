/*
 * Abstract pane that shows one EARS block of a virtual device. It is built from an FXML file that
 * uses this object as both root and controller. Loading the FXML in the constructor calls
 * initialize, which creates the port and priority wrappers and binds them to earsPort<n> and
 * earsPriority<n>. Only after that does it let the subclass build the title and the grid. A docked
 * pane gets an icon that opens the same block in its own window. A spilled pane gets a
 * click-blocking overlay and a protection label instead.
 */
package pro.alvetro.directout.redundancy.panes;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public abstract class EARSInfo extends StackPane {

	/**
	 * Edge length in pixels of the external-window icon, used for both its fit width and fit
	 * height.
	 */
	public static final double SIZE_TO_EXTERNAL = 19d;
	public static final double WIDTH_CONTROLS = 115d;
	public static final double HEIGHT_CONTROLS = 25d;

	/**
	 * Loaded once for the class. requireNonNull makes class initialisation fail if the icon
	 * resource is missing, instead of passing a null stream to Image.
	 */
	protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(EARSInfo.class.getClassLoader().getResourceAsStream("images/small/external.png")));

	@FXML
	protected GridPane container;

	@FXML
	protected StackPane titleStackPane;
	@FXML
	protected StackPane naStackPane;
	@FXML
	protected Label portName;
	@FXML
	protected Label naDescriptionLabel;

	@FXML
	private Label protectionLabel;

	protected final VirtualDeviceFX virtualDeviceFX;
	protected final int earsBlockIndex;
	/**
	 * True when the pane sits in its own window. In initialize it decides between the
	 * external-window icon and the click-protection overlay.
	 */
	protected final boolean isSpilled;
	protected ImageView toExternal;

	protected BooleanProperty available;
	protected StringProperty naDescription;

	protected ReadOnlyIntegerWrapper port;
	protected ReadOnlyIntegerWrapper priority;

	public ReadOnlyIntegerProperty portProperty() {
		return port.getReadOnlyProperty();
	}

	public int getPort() {
		return port.get();
	}

	public ReadOnlyIntegerProperty priorityProperty() {
		return priority.getReadOnlyProperty();
	}

	public int getPriority() { return priority.get(); }


	public EARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex, boolean isSpilled, URL svgFile) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.earsBlockIndex = earsBlockIndex;
		this.isSpilled = isSpilled;

		// Created before the FXML load because initialize, which runs during load, binds the
		// not-available overlay to this flag.
		available = new SimpleBooleanProperty(true);

		final FXMLLoader fxmlLoader = new FXMLLoader(svgFile);
		// The plugin's class loader is used so that classes named in the FXML resolve from the
		// plugin.
		fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
		// With this object as controller and root, load fills the @FXML fields and calls
		// initialize before the constructor returns, so the FXML must use fx:root.
		fxmlLoader.setController(this);
		fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			// A missing or invalid FXML file becomes an unchecked exception, so no half-loaded
			// pane is returned.
			throw new RuntimeException(exception);
		}
	}

	@FXML
	protected void initialize() {
		// The wrappers must exist before bindProperties binds them. bindTitle and fillGrid run
		// after it, so subclasses can already read port and priority.
		port = new ReadOnlyIntegerWrapper();
		priority = new ReadOnlyIntegerWrapper();
		bindProperties();
		bindTitle();
		fillGrid();

		// The not-available overlay shows exactly while available is false.
		naStackPane.visibleProperty().bind(available.not());
		// This is the label's own text property, so setNaDescription writes straight to the label.
		naDescription = naDescriptionLabel.textProperty();

		if (!isSpilled) {
			toExternal = new ImageView(TO_EXTERNAL);
			toExternal.setFitWidth(SIZE_TO_EXTERNAL);
			toExternal.setFitHeight(SIZE_TO_EXTERNAL);
			// Opens this EARS block in a separate window
			toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, (e) -> {
				EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsBlockIndex);
				final Window window = getScene().getWindow();
				// If the scene has no window yet, the click opens nothing.
				if (window == null) {
					return;
				}
				LayoutManager.openWindow(buildingElement, window);
			});
			// The icon goes into grid cell (5, 0). The protection label is hidden and unmanaged,
			// so it takes no layout space in a docked pane.
			GridPaneUtilities.replaceNode(container, toExternal, 5, 0);
			protectionLabel.setVisible(false);
			protectionLabel.setManaged(false);
		} else {
			// The overlay is added as the last child, so it sits above the content. It picks on
			// its bounds only while clicks are disabled. As an empty StackPane it otherwise lets
			// mouse events through to the controls beneath.
			final StackPane protectionPane = new StackPane();
			getChildren().add(protectionPane);
			final ClickProtectionManager.IClickProtectionManager manager = ClickProtectionManager.getInstance();
			protectionPane.pickOnBoundsProperty().bind(manager.clickEnabledProperty().not());
			final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
			// The protection label follows the mute-protection preference.
			protectionLabel.visibleProperty().bind(preferencesFacade.muteProtectionProperty());
		}
	}


	protected void bindProperties() {

		// The block index counts from 0 and the property names count from 1, so index 0 binds
		// earsPort1. Each binding recomputes when the device property's value changes.
		final PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (earsBlockIndex + 1));
		this.port.bind(Bindings.createIntegerBinding(() -> portProperty.getValue(Integer.class), portProperty.valueProperty()));

		final PropertyFX priorityProperty = virtualDeviceFX.getProperty("earsPriority" + (earsBlockIndex + 1));
		this.priority.bind(Bindings.createIntegerBinding(() -> priorityProperty.getValue(Integer.class), priorityProperty.valueProperty()));
	}

	protected abstract void bindTitle();

	protected abstract void fillGrid();

	/**
	 * Collects the block's priority, port and force properties in that order. It passes them to
	 * SnapshotComponentWrapper together with this pane and its grid.
	 */
	protected void initSnapshot() {
		final List<ComponentDomainElementFX<?>> properties = new ArrayList<>();
		properties.add((ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("earsPriority" + (earsBlockIndex + 1)));
		properties.add((ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("earsPort" + (earsBlockIndex + 1)));
		properties.add((ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("earsForce" + (earsBlockIndex + 1)));

		SnapshotComponentWrapper.wrap(virtualDeviceFX, properties.toArray(new ComponentDomainElementFX<?>[0]), this, container);
	}

	public StringProperty naDescriptionProperty() {
		return naDescription;
	}

	public String getNaDescription() {
		return naDescription.get();
	}

	/**
	 * Writes through to the label text that initialize captured.
	 */
	public void setNaDescription(String naDescription) {
		this.naDescription.set(naDescription);
	}

	public BooleanProperty availableProperty() {
		return available;
	}

	public boolean isAvailable() {
		return available.get();
	}

	/**
	 * Setting this to false shows the not-available overlay through the binding made in
	 * initialize.
	 */
	public void setAvailable(boolean available) {
		this.available.set(available);
	}

}

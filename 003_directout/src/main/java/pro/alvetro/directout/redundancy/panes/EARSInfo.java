/*
 * Shows one EARS block of a virtual device as a self-loading FXML pane, acting as both root and
 * controller. Port and priority are bound from device properties named with the 1-based block
 * index, and an n/a overlay appears whenever available is false. A right-click menu adds a spilled
 * copy to any of twelve custom panels. A non-spilled pane gets a double-click icon that opens a
 * spilled copy in its own window. A spilled pane instead gets a click-protection overlay and a
 * protection label driven by preferences.
 */
package pro.alvetro.directout.redundancy.panes;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelContextMenu;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

/**
 * Subclasses supply bindTitle and fillGrid, which run during FXML loading inside this constructor,
 * before subclass field initializers and constructor bodies, so they may only rely on state
 * prepared here.
 */
public abstract class EARSInfo extends StackPane {
    /**
     * Loaded once when the class initializes; requireNonNull makes a missing resource fail class
     * initialization instead of yielding an empty image.
     */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(EARSInfo.class.getClassLoader().getResourceAsStream("images/small/external.png")));

    public static final double SIZE_TO_EXTERNAL = 19;

    public static final double WIDTH_CONTROLS = 115;

    public static final double HEIGHT_CONTROLS = 25;

    public static final double WIDTH = 400;

    public static final double HEIGHT = 307;

    protected final VirtualDeviceFX virtualDeviceFX;

    protected final int earsBlockIndex;

    /**
     * Chooses the layout in initialize: false adds the open-in-window icon, true adds the
     * click-protection overlay and protection label.
     */
    protected final boolean isSpilled;

    protected ImageView toExternal;

    /**
     * Starts as true, so the n/a overlay stays hidden until a caller marks the block unavailable.
     */
    protected BooleanProperty available;

    protected StringProperty naDescription;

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

    /**
     * Hidden and unmanaged on a non-spilled pane so it takes no grid space; on a spilled pane its
     * visibility follows the mute-protection preference.
     */
    @FXML
    private Label protectionLabel;

    @FXML
    protected Label drLabel;

    protected ReadOnlyIntegerWrapper port;

    public ReadOnlyIntegerProperty portProperty() {
        return port.getReadOnlyProperty();
    }

    public int getPort() {
        return port.get();
    }

    protected ReadOnlyIntegerWrapper priority;

    public ReadOnlyIntegerProperty priorityProperty() {
        return priority.getReadOnlyProperty();
    }

    public int getPriority() {
        return priority.get();
    }

    @CustomPanelContextMenu
    private ContextMenu contextMenu;

    public EARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex, boolean isSpilled, URL svgFile) {
        // Assigned before load() because load() calls initialize(), which reads all of these.
        this.virtualDeviceFX = virtualDeviceFX;
        this.earsBlockIndex = earsBlockIndex;
        this.isSpilled = isSpilled;
        this.available = new SimpleBooleanProperty(true);

        FXMLLoader fxmlLoader = new FXMLLoader(svgFile);
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        // Gives the FXML access to the bundled strings, so resource keys in the layout resolve.
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        // Makes this pane the FXML root, so the loaded nodes become its own children.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Wraps the checked exception, so a failed load aborts construction.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    protected void initialize() {
        // Created before init() because bindProperties binds into them.
        this.port = new ReadOnlyIntegerWrapper();
        this.priority = new ReadOnlyIntegerWrapper();

        init();

        this.naStackPane.visibleProperty().bind(available.not());
        // Set only after init(), so naDescription is still null while bindTitle and fillGrid run;
        // afterwards, writing it changes the label text directly.
        this.naDescription = naDescriptionLabel.textProperty();

        if (!isSpilled) {
            this.toExternal = new ImageView(TO_EXTERNAL);
            this.toExternal.setFitWidth(SIZE_TO_EXTERNAL);
            this.toExternal.setFitHeight(SIZE_TO_EXTERNAL);
            // Opens only on a primary double click; each open builds a new spilled element for
            // this block.
            this.toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() == 2) {
                    EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsBlockIndex);
                    Window window = getScene().getWindow();
                    // Without a window there is nothing to parent the new one, so the click is
                    // ignored.
                    if (window == null) return;
                    LayoutManager.openWindow(buildingElement, window);
                }
            });
            GridPaneUtilities.replaceNode(this.container, this.toExternal, 5, 0);
            this.protectionLabel.setVisible(false);
            this.protectionLabel.setManaged(false);
        } else {
            // The overlay is added last, so it sits above every other child. When clicks are
            // disabled, pickOnBounds makes the empty pane catch every mouse event over its bounds;
            // when enabled, an empty pane that does not pick on bounds lets clicks reach the
            // controls beneath.
            StackPane protectionPane = new StackPane();
            this.getChildren().add(protectionPane);
            ClickProtectionManager.IClickProtectionManager manager = ClickProtectionManager.getInstance();
            protectionPane.pickOnBoundsProperty().bind(manager.clickEnabledProperty().not());

            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            protectionLabel.visibleProperty().bind(preferencesFacade.muteProtectionProperty());
        }

        // Index 0 to 11 maps to panel numbers 1 to 12, so index 0 with label Main reads "Add to
        // Main (#1)"; the text is rebuilt whenever the panel label changes.
        Menu customPanelsMenu = new Menu("Custom Panels");
        for (int idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            int finalIdx = idx;
            menuItem.textProperty().bind(
                    Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
                            customPanelFX.labelProperty())
            );
            // Each action creates a fresh spilled element, so choosing the same panel twice adds
            // two separate children.
            menuItem.setOnAction(event -> {
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsBlockIndex);
                CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);
                customPanelFX.addTo(Collections.singletonList(child));
            });
            customPanelsMenu.getItems().add(menuItem);
        }
        contextMenu = new ContextMenu();
        contextMenu.getItems().add(customPanelsMenu);
        // Only secondary clicks open the menu, and only once the pane is in a scene that has a
        // window.
        addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) return;
            Scene scene = getScene();
            if (scene == null) return;
            Window window = scene.getWindow();
            if (window == null) return;
            contextMenu.show(window, event.getScreenX(), event.getScreenY());
        });
    }

    protected void init() {
        bindProperties();
        bindTitle();
        fillGrid();
    }

    protected void bindProperties() {
        // Property names use the 1-based index, so block 0 reads earsPort1, and the binding
        // recomputes whenever that property's value changes.
        PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (earsBlockIndex + 1));
        port.bind(
                Bindings.createIntegerBinding(() -> (Integer) portProperty.getValue(Integer.class), portProperty.valueProperty())
        );

        PropertyFX priorityProperty = virtualDeviceFX.getProperty("earsPriority" + (earsBlockIndex + 1));
        priority.bind(
                Bindings.createIntegerBinding(() -> (Integer) priorityProperty.getValue(Integer.class), priorityProperty.valueProperty())
        );
    }

    protected abstract void bindTitle();

    protected abstract void fillGrid();

    /**
     * Registers this block's priority, port and force properties with the snapshot wrapper, with
     * container as the node it covers.
     */
    protected void initSnapshot() {
        SnapshotComponentWrapper.wrap(
                virtualDeviceFX,
                new ComponentDomainElementFX[]{
                        (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("earsPriority" + (earsBlockIndex + 1)),
                        (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("earsPort" + (earsBlockIndex + 1)),
                        (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("earsForce" + (earsBlockIndex + 1)),
                },
                this,
                new Node[]{
                        container
                }
        );
    }

    public StringProperty naDescriptionProperty() {
        return naDescription;
    }

    public String getNaDescription() {
        return naDescription.get();
    }

    public void setNaDescription(String naDescription) {
        // Writes straight into the n/a label's text.
        this.naDescription.set(naDescription);
    }

    public BooleanProperty availableProperty() {
        return available;
    }

    public boolean isAvailable() {
        return available.get();
    }

    public void setAvailable(boolean available) {
        this.available.set(available);
    }
}

/*
 * Shows one EARS block of a virtual device as a JavaFX pane that loads its own FXML layout, with
 * itself as both root and controller. Loading calls initialize, which creates the port and
 * priority wrappers and runs init: bindProperties, then the subclass hooks bindTitle and fillGrid.
 * It then binds the not-available overlay and adds a double-click external-window icon or a
 * click-protection layer. Last, it attaches a right-click menu that adds the block to a custom
 * panel. Port and priority follow device properties named with the block index plus one.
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

public abstract class EARSInfo extends StackPane {
    /**
     * Loaded once when the class initializes; requireNonNull makes that initialization fail if the
     * image resource is absent from the classpath.
     */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(EARSInfo.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    public static final double SIZE_TO_EXTERNAL = 19d;

    public static final double WIDTH_CONTROLS = 115d;
    public static final double HEIGHT_CONTROLS = 25d;
    public static final double WIDTH = 400d;
    public static final double HEIGHT = 307d;

    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Zero-based: property names add one, so index 0 reads "earsPort1", "earsPriority1" and
     * "earsForce1".
     */
    protected final int earsBlockIndex;
    /**
     * Picks the branch in initialize: false adds the external-window icon, true adds the
     * click-protection layer and protection marker binding.
     */
    protected final boolean isSpilled;
    protected ImageView toExternal;
    /**
     * Starts true; setting it false makes naStackPane visible through the binding made in
     * initialize.
     */
    protected BooleanProperty available;
    /**
     * Set in initialize to the label's own text property, so writes go straight to the label.
     */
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
    @FXML
    private Label protectionLabel;
    @FXML
    protected Label drLabel;

    /**
     * Created in initialize just before init, so bindProperties can bind them; callers only get
     * read-only views.
     */
    protected ReadOnlyIntegerWrapper port;
    protected ReadOnlyIntegerWrapper priority;
    public ReadOnlyIntegerProperty portProperty() {return port.getReadOnlyProperty();}
    public int getPort() {return port.get();}
    public ReadOnlyIntegerProperty priorityProperty() {return priority.getReadOnlyProperty();}
    public int getPriority() {return priority.get();}

    private ContextMenu contextMenu;

    public EARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex, final boolean isSpilled, final URL svgFile) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.earsBlockIndex = earsBlockIndex;
        this.isSpilled = isSpilled;

        this.available = new SimpleBooleanProperty(true);

        final FXMLLoader fxmlLoader = new FXMLLoader(svgFile);
        // Classes named in the FXML are resolved through the plugin's class loader.
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @FXML
    protected void initialize() {
        port = new ReadOnlyIntegerWrapper();
        priority = new ReadOnlyIntegerWrapper();

        init();

        naStackPane.visibleProperty().bind(available.not());
        naDescription = naDescriptionLabel.textProperty();
        if (!isSpilled) {
            toExternal = new ImageView(TO_EXTERNAL);
            toExternal.setFitWidth(SIZE_TO_EXTERNAL);
            toExternal.setFitHeight(SIZE_TO_EXTERNAL);
            // Only a primary double click opens a new spill element, in a window owned by the
            // current one. If the scene has no window, nothing opens.
            toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() == 2) {
                    EARSSpillBuildingElement earsSpillBuildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsBlockIndex);
                    Window currentWindow = getScene().getWindow();
                    if (currentWindow == null) return;
                    LayoutManager.openWindow(earsSpillBuildingElement, currentWindow);
                }
            });
            // The icon replaces whatever occupies grid cell 5,0 of the layout.
            GridPaneUtilities.replaceNode(container, toExternal, 5,0);
            protectionLabel.setVisible(false); // A non-spilled EARS never shows the protection marker
            protectionLabel.setManaged(false);
        } else {
            // Added after the FXML children, so it sits on top. While clicks are disabled,
            // pickOnBounds makes this empty pane catch mouse events over the whole area. While
            // they are enabled, clicks pass through to the controls beneath.
            StackPane protectionPane = new StackPane();
            this.getChildren().add(protectionPane);
            ClickProtectionManager.IClickProtectionManager clickProtectionManager = ClickProtectionManager.getInstance();
            protectionPane.pickOnBoundsProperty().bind(clickProtectionManager.clickEnabledProperty().not());

            AlvetroPreferencesFacade alvetroPreferencesFacade = AlvetroPreferencesFacade.getInstance();
            // The marker's visibility follows the mute-protection preference live.
            protectionLabel.visibleProperty().bind(alvetroPreferencesFacade.muteProtectionProperty());
        }

        Menu customPanelsMenu = new Menu("Custom Panels");
        // One entry per custom panel, indexes 0 to 11, numbered from one in the text. For example,
        // index 0 reads "Add to <label> (#1)" and updates when that panel's label changes.
        for (int i = 0; i < 12; i++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanel = CustomPanelFX.getCustomPanelFX(i);
            final int index = i;
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanel.getLabel() + " (#" + (index + 1) + ")", customPanel.labelProperty()));
            // Each click builds a fresh spill element and child, so choosing the same entry twice
            // adds two children.
            menuItem.setOnAction(event -> {
                EARSSpillBuildingElement earsSpillBuildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsBlockIndex);
                CustomPanelChildFX customPanelChild = CustomPanelChildFX.create(earsSpillBuildingElement);
                customPanel.addTo(Collections.singletonList(customPanelChild));
            });
            customPanelsMenu.getItems().add(menuItem);
        }

        this.contextMenu = new ContextMenu();
        this.contextMenu.getItems().add(customPanelsMenu);
        // Only secondary clicks open the menu, at the pointer's screen position. Without a scene
        // or window the click is ignored.
        this.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) return;
            Scene scene = this.getScene();
            if (scene == null) return;
            Window window = scene.getWindow();
            if (window == null) return;
            contextMenu.show(window, event.getScreenX(), event.getScreenY());
        });
    }


    /**
     * Template order: the property bindings exist before the subclass hooks run. An override that
     * skips bindProperties leaves port and priority unbound.
     */
    protected void init() {
        bindProperties();
        bindTitle();
        fillGrid();
    }

    protected void bindProperties() {
        // The binding recomputes whenever the device property's value changes.
        // getValue(Integer.class) converts it to the int held by port.
        PropertyFX earsPort = virtualDeviceFX.getProperty("earsPort" + (earsBlockIndex + 1));
        port.bind(Bindings.createIntegerBinding(
                () -> earsPort.getValue(Integer.class), earsPort.valueProperty()
        ));
        PropertyFX earsPriority = virtualDeviceFX.getProperty("earsPriority" + (earsBlockIndex + 1));
        priority.bind(Bindings.createIntegerBinding(
                () -> earsPriority.getValue(Integer.class), earsPriority.valueProperty()
        ));

    }

    protected abstract void bindTitle();

    protected abstract void fillGrid();

    /**
     * Passes the block's priority, port and force properties to the snapshot wrapper, with this
     * pane as owner and the grid container as the node list.
     */
    protected void initSnapshot() {
        SnapshotComponentWrapper.wrap(
                virtualDeviceFX,
                new ComponentDomainElementFX<?>[]{
                        virtualDeviceFX.getProperty("earsPriority" + (earsBlockIndex + 1)),
                        virtualDeviceFX.getProperty("earsPort" + (earsBlockIndex + 1)),
                        virtualDeviceFX.getProperty("earsForce" + (earsBlockIndex + 1))
                },
                this,
                new Node[]{container}
        );
    }

    /**
     * Valid once construction has finished, because initialize assigns naDescription during
     * loading.
     */
    public StringProperty naDescriptionProperty() {return naDescription;}
    public String getNaDescription() {return naDescription.get();}
    public void setNaDescription(String naDescription) {this.naDescription.set(naDescription);}

    public BooleanProperty availableProperty() {return available;}
    public boolean isAvailable() {return available.get();}
    public void setAvailable(boolean available) {this.available.set(available);}
}

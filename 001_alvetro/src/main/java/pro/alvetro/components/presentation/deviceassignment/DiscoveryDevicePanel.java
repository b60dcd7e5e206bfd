/*
 * Provides the shared window for assigning a network address to a virtual device. The address can
 * come from the network table, from a discovery result table or from typed input; it is held in
 * selectedIP and shown on selectedIPBtn. Subclasses supply discovery, both tables and
 * getMagicProperty, which turns the current choice into the address used by push and pull. Push
 * and pull close the window and skip a device already controlled and in the global view. Otherwise
 * they store the address as the "ip" status property, send a heartbeat and run the transfer on a
 * new thread.
 */
package pro.alvetro.components.presentation.deviceassignment;

import com.google.common.net.InetAddresses;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.domain.utils.Executor;

public abstract class DiscoveryDevicePanel extends AbstractDevicePanel {

    protected static final double WIDTH = 855;
    protected static final double HEIGHT = 540;
    /**
     * Starts as "-", which is not an IP literal, so a validating getMagicProperty yields "" and
     * push and pull stop until an address is chosen.
     */
    protected final SimpleStringProperty selectedIP = new SimpleStringProperty("-");
    @FXML
    protected TableColumn<VirtualDeviceFX, String> uniqueIDTableColumn;

    @FXML
    protected Button selectedIPBtn;
    @FXML
    protected Button pullBtn;
    @FXML
    protected Button pushBtn;
    @FXML
    protected Button closeBtn;
    @FXML
    protected VBox vBoxContainer;
    @FXML
    protected StackPane discoveryStackPane;
    @FXML
    protected StackPane scanningLabeled;
    @FXML
    protected HBox controlsBox;
    /**
     * Created by initialize rather than by the layout; pressing Enter in it runs assign, just like
     * the Assign button.
     */
    protected TextField ipTextField;

    public DiscoveryDevicePanel(VirtualDeviceFX virtualDeviceFX, Stage owner) {
        super(virtualDeviceFX, owner);
        // With this object as both root and controller, load() injects the @FXML fields and calls
        // initialize() inside this constructor, before any subclass constructor body runs; load
        // errors are only logged.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/AssignDeviceSelectorIP.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    @FXML
    public void initialize() {
        super.initialize();

        stage.setMinWidth(WIDTH);
        stage.setMinHeight(HEIGHT);

        // Order matters: IPDevicePanel's initDiscoveryResultTable reads the discovery helper that
        // its initDiscoveryListeners stores.
        initDiscoveryListeners();
        initNetworkTable();
        initDiscoveryResultTable();

        selectedIPBtn.textProperty().bind(selectedIP);


        ipTextField = new TextField();
        GUIHelper.setPrefSize(ipTextField, 230, 25);
        ipTextField.setOnAction( event-> assign());

        Button assignBtn = new Button("Assign");
        assignBtn.setOnAction(event-> assign());
        HBox assignBox = new HBox(10, new Label("Enter IP:"), ipTextField, assignBtn);
        assignBox.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(assignBox, Priority.ALWAYS);
        // Index 0 places the entry row before the layout's own controls, and ALWAYS growth gives
        // it the spare width of controlsBox.
        controlsBox.getChildren().add(0, assignBox);

        alreadyInNetworkTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
    }

    @FXML
    public void close(){
        stage.hide();
    }

    protected void assign(){
        String text = ipTextField.getText();
        boolean isValid = InetAddresses.isInetAddress(text);
        highlightError(ipTextField, !isValid);
        if(isValid){
            selectedIP.setValue(text);
            alreadyInNetworkTable.getSelectionModel().select(null);
            ipTextField.clear();
            pullBtn.requestFocus();
        }
    }

    /**
     * The whole inline style is replaced, so clearing the error also drops any other inline style
     * on the node.
     */
    protected void highlightError(Node node, boolean status){
        if(status){
            node.setStyle("-fx-base: -alvetro-accent-red;");
        } else {
            node.setStyle("");
        }
    }


    protected abstract void initDiscoveryListeners();

    protected abstract void initNetworkTable();

    protected abstract void initDiscoveryResultTable();

    /**
     * Null or empty means nothing usable is chosen; push and pull then stop.
     */
    protected abstract String getMagicProperty();

    @Override
    protected void push(VirtualDeviceFX selectedItem) {
        close();
        String magic = getMagicProperty();
        if(magic == null || magic.isEmpty()) return;

        String deviceType = virtualDeviceFX.getDeviceType();
        if(deviceType == null || deviceType.isEmpty())
            return;

        boolean alreadyControlled = PullPushService.isControlled(deviceType, magic);
        boolean inGlobalView = PullPushService.isInGlobalView(deviceType, magic);
        // Only both conditions together stop the push; a device meeting just one of them is still
        // pushed.
        if(alreadyControlled && inGlobalView) {
            LogManager.getLogger().debug("The device is already controlled and part of the global view.");
            return;
        }

        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("ip");
        statusProperty.setValue(magic);
        ControllerUtils.heartbeat(virtualDeviceFX.getVirtualDeviceIdentifier());
        Runnable runnable = () -> {
            try {
                PullPushService.push(virtualDeviceFX);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        };
        Executor.runInNewThread(runnable, "ip-push-service");
    }

    @Override
    protected void pull(VirtualDeviceFX selectedItem) {
        close();
        String magic = getMagicProperty();
        if(magic == null || magic.isEmpty())
            return;

        String deviceType = virtualDeviceFX.getDeviceType();
        if(deviceType == null || deviceType.isEmpty())
            return;

        boolean alreadyControlled = PullPushService.isControlled(deviceType, magic);
        boolean inGlobalView = PullPushService.isInGlobalView(deviceType, magic);
        if(alreadyControlled && inGlobalView) {
            LogManager.getLogger().debug("The device is already controlled and part of the global view.");
            return;
        }

        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("ip");
        statusProperty.setValue(magic);
        ControllerUtils.heartbeat(virtualDeviceFX.getVirtualDeviceIdentifier());
        Runnable runnable = () -> {
            try {
                PullPushService.pull(virtualDeviceFX);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        };
        Executor.runInNewThread(runnable, "ip-pull-service");

    }

}

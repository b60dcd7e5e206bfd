/*
 * Builds a dialog that edits the IP settings of the two network interfaces of one network slot and
 * sends them to the device. The constructor loads the FXML layout with this object as both root
 * and controller. It then asks the subclass for one panel per NIC, keeps each panel's read-only
 * snapshot, and wires Apply, Close and a Factory Reset button. Apply asks for confirmation,
 * validates both panels, rejects duplicate static IPs, sends one set_aoip_nic command per changed
 * NIC and then closes. Factory Reset prompts until the user types the confirmation word or
 * cancels, then publishes a reset message on the shared message topic.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.Pair;

/**
 * Dialog for the two NICs of one network slot; subclasses supply each NIC panel. The window
 * showing it must be a AlvetroStage, because close() casts to it.
 */
public abstract class BasicRAVNetworkConfigurationPanel extends RefsStackPane {
    /**
     * Confirmation word for the factory reset prompt. selectActionDialog strips non-alphanumerics
     * from the input and lowercases it before comparing, so this value must itself be lowercase
     * alphanumeric to ever match.
     */
    public static final String ACTION_RESET = "reset";

    /**
     * One snapshot per NIC, taken from each panel at construction. Apply compares each edited
     * holder against its snapshot to decide whether that NIC needs a command.
     */
    protected final BasicNICConfigurationPanel.NICHolder [] readOnlyHolders;
    /**
     * Index 0 and 1 are the two NIC panels; the same index is sent as the nic payload.
     */
    protected final BasicNICConfigurationPanel [] configurationPanels;

    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Zero-based slot index. User-facing text and the reset command add one, so slot 0 shows as
     * #1.
     */
    protected final int netIndex;

    @FXML protected GridPane grid;
    @FXML protected Button applyBtn;
    @FXML protected Button closeBtn;

    public BasicRAVNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, final int netIndex) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.netIndex = netIndex;

        // The layout must load before anything else, because grid, applyBtn and closeBtn are
        // injected by the loader and used below. A missing or broken resource surfaces as an
        // unchecked exception.
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/RAVNetConfigurationPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Both arrays are sized for exactly two interfaces, matching the two panels placed in the
        // grid.
        this.readOnlyHolders = new BasicNICConfigurationPanel.NICHolder[2];
        this.configurationPanels = new BasicNICConfigurationPanel[2];

        // getNicConfigurationPanel is abstract and is called from this constructor, so a subclass
        // override runs before that subclass's own field initialisers.
        BasicNICConfigurationPanel nicConfigurationPanel = getNicConfigurationPanel(0);
        configurationPanels[0] = nicConfigurationPanel;
        readOnlyHolders[0] = nicConfigurationPanel.getReadOnlyHolder();
        // The first panel replaces the grid cell addressed as 0,1; the second replaces 2,1.
        GridPaneUtilities.replaceNode(grid, nicConfigurationPanel, 0, 1);

        BasicNICConfigurationPanel nicConfigurationPanel1 = getNicConfigurationPanel(1);
        configurationPanels[1] = nicConfigurationPanel1;
        readOnlyHolders[1] = nicConfigurationPanel1.getReadOnlyHolder();
        GridPaneUtilities.replaceNode(grid, nicConfigurationPanel1, 2, 1);

        // register actions
        applyBtn.setOnAction(event->
                GUICommandInvoker.showWarning("Reboot required!", "Audio Network module reboot will interrupt audio from/to the Network Slot #"+
                    (this.netIndex+1)+".\nDo you confirm you want to apply IP settings and reboot the module?", ()->{

                        //////////////////////////////////////////////////////////////////////
                    // NODE CONFIG VALIDATIONS
                    //////////////////////////////////////////////////////////////////////
                    Pair<BasicNICConfigurationPanel.NICHolder, Boolean> [] configurations = new Pair[2];
                    // applyConfig is called on both panels before any result is checked, so each
                    // panel processes its input even when the other is invalid.
                    for (int i = 0; i < configurationPanels.length; i++) {
                        BasicNICConfigurationPanel configurationPanel = configurationPanels[i];
                        Pair<BasicNICConfigurationPanel.NICHolder, Boolean> pair = configurationPanel.applyConfig();
                        configurations[i] = pair;
                    }
                    boolean allValid = true;
                    for (Pair<BasicNICConfigurationPanel.NICHolder, Boolean> configuration : configurations) {
                        allValid &= configuration.getVal();
                    }
                    // If any panel is invalid, Apply stops without sending anything and the dialog
                    // stays open.
                    if (!allValid) {
                        return;
                    }
                    // all IPs must be different
                    boolean allIPsDifferent = true;
                    for (int i = 0; i < configurations.length; i++) {
                        BasicNICConfigurationPanel.NICHolder theHolder = configurations[i].getKey();
                        if(!theHolder.isDhcp()) {
                            for (int j = 0; j < configurations.length; j++) {
                                if (i != j) {
                                    BasicNICConfigurationPanel.NICHolder refHolder = configurations[j].getKey();
                                    allIPsDifferent &= (!Objects.equals(theHolder.getIp(), refHolder.getIp()));
                                }
                            }
                        }
                    }
                    if (!allIPsDifferent) {
                        GUICommandInvoker.buildAlert(getScene().getWindow(), "alvetro", "Warning!",
                                "IPs addresses must be different between the network interfaces.",
                                Alert.AlertType.CONFIRMATION, ButtonType.OK).show();
                        return;
                    }


                    //////////////////////////////////////////////////////////////////////
                    // NODE CONFIG COMMANDS
                    //////////////////////////////////////////////////////////////////////
                    boolean commandSent = false;
                    for (int i = 0; i < configurations.length; i++) {
                        Pair<BasicNICConfigurationPanel.NICHolder, Boolean> configuration = configurations[i];

                        BasicNICConfigurationPanel.NICHolder theHolder = configuration.getKey();
                        BasicNICConfigurationPanel.NICHolder readOnlyHolder = readOnlyHolders[i];

                        // Only NICs whose edited values differ from the construction-time snapshot
                        // get a command. Example: editing only NIC 1 sends a single message with
                        // nic 1.
                        if (theHolder.hasChanged(readOnlyHolder)){
                            createCommand(theHolder, i);
                            commandSent = true;
                        }
                    }

                    // If neither NIC changed, nothing is sent and the dialog remains open.
                    if(commandSent){ // close once the commands are sent
                        close();
                    }
                }));

        // closure operation
        closeBtn.setOnAction(event -> close());

        // factory reset
        {
            Button resetBtn = new Button("Factory Reset");
            GUIHelper.setPrefSize(resetBtn, 80, 25);
            resetBtn.setMaxWidth(Double.MAX_VALUE);
            resetBtn.setTextAlignment(TextAlignment.CENTER);
            resetBtn.setOnMouseClicked(event -> {
                factoryReset();
            });
            // The reset button goes into a nested GridPane found at cell 0,3 of the main grid. The
            // cast requires the layout to put a GridPane there.
            GridPane gridPane = (GridPane) GridPaneUtilities.getNode(grid, 0, 3);
            GridPaneUtilities.replaceNode(gridPane, resetBtn, 1, 0);
        }
    }

    private void close() {
        AlvetroStage stage = (AlvetroStage) getScene().getWindow();
        stage.close();
    }


    // COMMANDS
    private void createCommand(BasicNICConfigurationPanel.NICHolder nicHolder, int nicIndex) {
        // A DHCP interface is sent with only slot, nic and dhcp true. The ip, netmask and gateway
        // fields are sent only for static settings.
        boolean isDHCP = nicHolder.isDhcp();
        if(isDHCP){
            ControllerMessage.createFor(virtualDeviceFX)
                    .withPayload(NetworkMessage.NETWORK_CMD, "set_aoip_nic")
                    .withPayload("slot", netIndex)
                    .withPayload("nic", nicIndex)
                    .withPayload("dhcp", true)
                    .send();
            return;
        }

        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "set_aoip_nic")
                .withPayload("slot", netIndex)
                .withPayload("nic", nicIndex)
                .withPayload("dhcp", false)
                .withPayload("ip", nicHolder.getIp())
                .withPayload("netmask", nicHolder.getNetmask())
                .withPayload("gateway", nicHolder.getGateway())
                .send();
    }

    /**
     * Repeats the prompt until the typed word matches ACTION_RESET or the dialog is cancelled. A
     * wrong entry shows a warning and prompts again.
     */
    private void factoryReset() {
        // init
        boolean proceed = false;
        do {
            // show confirmation message
            String action = selectActionDialog();
            if (action == null){
                return;
            }
            // check selection
            if (Objects.equals(action, ACTION_RESET)) {
                doReset();
                proceed = true;
            } else {
                GUICommandInvoker.showAlert("Warning", "Invalid action.", "Insert '"+ACTION_RESET+"' to confirm.", ()->{}, Alert.AlertType.WARNING);
            }
        } while (!proceed);
    }

    /**
     * Returns null when the dialog is dismissed without a value, otherwise the cleaned entry.
     * Confirming with an empty field yields an empty string, which factoryReset treats as an
     * invalid action, not as a cancel.
     */
    private String selectActionDialog() {
        TextInputDialog textInputDialog = GUIHelper.createTextInputDialog(getScene().getWindow(), "Reset Audio Network #"+(netIndex+1),"");
        String contentText = "Audio Network module reset will interrupt audio\nfrom/to the Network Slot #"+(netIndex+1)+".\n\nInsert '"+ACTION_RESET+"' to proceed.";
        textInputDialog.setContentText(contentText);
        Optional<String> s = textInputDialog.showAndWait();

        if (s.isEmpty()) {
            return null;
        } else {
            String action = s.get();
            // Example: " Reset! " becomes "reset" and is accepted.
            action = action.replaceAll("[^a-zA-Z0-9]", "");
            action = action.toLowerCase();
            return action;
        }
    }

    /**
     * Publishes a controller message carrying the slot command and the virtual device identifier
     * on the shared message topic. Nothing is published when the device identifier is -1 or
     * EventTimeoutBuffer returns no device for it.
     */
    void doReset() {
        Long deviceIdentifier = this.virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L){
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }

        long identifier = this.virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        // The command name carries the one-based slot number, so netIndex 1 gives
        // factoryResetAoIP2.
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "factoryResetAoIP" + (netIndex+1));
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if(device == null){
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }
        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    /**
     * Supplies the panel for NIC index 0 or 1; this class's constructor calls it once for each.
     */
    protected abstract BasicNICConfigurationPanel getNicConfigurationPanel(int i);
}

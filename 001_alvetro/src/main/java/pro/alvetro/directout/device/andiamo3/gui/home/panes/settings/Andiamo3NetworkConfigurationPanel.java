/*
 * Shows a dialog for editing the two audio-network interfaces of slot 0, applying the changes with
 * a module reboot, or running a network factory reset. The constructor loads the FXML layout, then
 * places two NIC panels in grid columns 0 and 2. It keeps each panel's read-only snapshot, taken
 * at construction, for later comparison. Apply validates both entries and rejects duplicate static
 * IPs. It sends one command per changed interface, then closes the window and schedules a reboot
 * one second later. Factory reset asks for a typed confirmation and publishes its own message to
 * the shared message topic.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.settings;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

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
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel.NICHolder;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.Pair;

public class Andiamo3NetworkConfigurationPanel extends RefsStackPane {

    /**
     * This is compared against normalized input (letters and digits only, lowercased). For
     * example, " Reset! " becomes "reset" and matches.
     */
    public static final String ACTION_RESET = "reset";

    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Captured once at construction. On apply, each new entry is compared against these to decide
     * which interfaces get a command.
     */
    protected final NICHolder[] readOnlyHolders;
    protected final BasicNICConfigurationPanel[] configurationPanels;

    @FXML
    protected GridPane grid;

    @FXML
    protected GridPane resetGrid;

    @FXML
    protected Button applyBtn;

    @FXML
    protected Button closeBtn;

    public Andiamo3NetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/Andiamo3NetConfigurationPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Here a layout load failure is rethrown unchecked, so the panel is never returned
            // half-built.
            throw new RuntimeException(exception);
        }

        // Both arrays hold exactly two interfaces. The apply loops take their bounds from these
        // lengths.
        readOnlyHolders = new NICHolder[2];
        configurationPanels = new BasicNICConfigurationPanel[2];

        final BasicNICConfigurationPanel nicConfigurationPanel = new Andiamo3NICConfigurationPanel(virtualDeviceFX, 0);
        configurationPanels[0] = nicConfigurationPanel;
        readOnlyHolders[0] = nicConfigurationPanel.getReadOnlyHolder();
        GridPaneUtilities.replaceNode(grid, nicConfigurationPanel, 0, 1);

        final BasicNICConfigurationPanel nicConfigurationPanel1 = new Andiamo3NICConfigurationPanel(virtualDeviceFX, 1);
        configurationPanels[1] = nicConfigurationPanel1;
        readOnlyHolders[1] = nicConfigurationPanel1.getReadOnlyHolder();
        GridPaneUtilities.replaceNode(grid, nicConfigurationPanel1, 2, 1);

        applyBtn.setOnAction(event -> {
            // All the apply steps live in the callback handed to showWarning, together with the
            // reboot warning text.
            GUICommandInvoker.showWarning("Reboot required!", "Audio Network module reboot will interrupt audio from/to the Network Slot.\n" +
                    "Do you confirm you want to apply IP settings and reboot the module?", () -> {
                final Pair<NICHolder, Boolean> configurations[] = new Pair[2];
                for (int i = 0; i < configurationPanels.length; i++) {
                    final BasicNICConfigurationPanel configurationPanel = configurationPanels[i];
                    // Index i of configurations lines up with configurationPanels[i] and
                    // readOnlyHolders[i]. That index is later sent as the "nic" number.
                    final Pair<NICHolder, Boolean> pair = configurationPanel.applyConfig();
                    configurations[i] = pair;
                }

                boolean allValid = true;
                for (Pair<NICHolder, Boolean> configuration : configurations) {
                    // &= does not short-circuit, so every flag is read. A single false makes
                    // allValid false and ends the apply silently.
                    allValid &= configuration.getVal();
                }

                // stop if not all inserted configurations are valid
                if (!allValid) {
                    return;
                }

                boolean allIPsDifferent = true;
                for (int i = 0; i < configurations.length; i++) {
                    final NICHolder theHolder = configurations[i].getKey();
                    boolean isCurrentDHCP = theHolder.isDhcp();
                    if (!isCurrentDHCP) {
                        for (int j = 0; j < configurations.length; j++) {
                            if (i != j) {
                                final NICHolder refHolder = configurations[j].getKey();
                                allIPsDifferent &= !Objects.equals(theHolder.getIp(), refHolder.getIp());
                            }
                        }
                    }
                }

                if (!allIPsDifferent) {
                    GUICommandInvoker.buildAlert(
                            getScene().getWindow(),
                            "alvetro",
                            "Warning!", "IPs addresses must be different between the network interfaces.",
                            Alert.AlertType.CONFIRMATION,
                            ButtonType.OK).show();
                    return;
                }

                boolean commandSent = false;
                for (int i = 0; i < configurations.length; i++) {
                    Pair<NICHolder, Boolean> configuration = configurations[i];
                    NICHolder theHolder = configuration.getKey();
                    NICHolder readOnlyHolder = readOnlyHolders[i];
                    // Unchanged interfaces get no command. If neither changed, commandSent stays
                    // false: the window stays open and no reboot is scheduled.
                    if (theHolder.hasChanged(readOnlyHolder)) {
                        createCommand(theHolder, i);
                        commandSent = true;
                    }
                }

                if (commandSent) {
                    this.close();
                    // The cast selects the Runnable overload of schedule. doReboot runs on the
                    // executor thread one second after the window closes.
                    Executor.getScheduledExecutorService().schedule((Runnable) this::doReboot, 1, TimeUnit.SECONDS);
                }
            });
        });

        // Closing here only hides the window. Nothing is sent.
        closeBtn.setOnAction(event -> close());

        final Button resetBtn = new Button("Factory Reset");
        GUIHelper.setPrefSize(resetBtn, 180, 25);
        resetBtn.setMaxWidth(Double.MAX_VALUE);
        resetBtn.setTextAlignment(TextAlignment.CENTER);
        resetBtn.setOnMouseClicked(event -> factoryReset());
        GridPaneUtilities.replaceNode(resetGrid, resetBtn, 1, 0);
    }

    private void close() {
        // The cast assumes the hosting window is an AlvetroStage. Any other window type throws
        // ClassCastException.
        final AlvetroStage stage = (AlvetroStage) getScene().getWindow();
        stage.close();
    }

    private void createCommand(NICHolder nicHolder, int nicIndex) {
        final boolean isDHCP = nicHolder.isDhcp();
        // With DHCP on, only the flag is sent. Otherwise the static ip, netmask and gateway go
        // with it. The slot is always 0, and nic is the panel index, 0 or 1.
        if (isDHCP) {
            ControllerMessage.createFor(virtualDeviceFX)
                    .withPayload(NetworkMessage.NETWORK_CMD, "set_aoip_nic")
                    .withPayload("slot", 0)
                    .withPayload("nic", nicIndex)
                    .withPayload("dhcp", true)
                    .send();
        } else {
            ControllerMessage.createFor(virtualDeviceFX)
                    .withPayload(NetworkMessage.NETWORK_CMD, "set_aoip_nic")
                    .withPayload("slot", 0)
                    .withPayload("nic", nicIndex)
                    .withPayload("dhcp", false)
                    .withPayload("ip", nicHolder.getIp())
                    .withPayload("netmask", nicHolder.getNetmask())
                    .withPayload("gateway", nicHolder.getGateway())
                    .send();
        }
    }

    private void factoryReset() {
        boolean proceed = false;
        // The dialog repeats after each wrong entry. It ends when the user cancels (null) or types
        // the reset word. That word ends the loop even if doReset itself sends nothing.
        do {
            final String action = selectActionDialog();
            if (action == null) {
                return;
            }

            if (Objects.equals(action, ACTION_RESET)) {
                doReset();
                proceed = true;
            } else {
                GUICommandInvoker.showAlert("Warning", "Invalid action.", "Insert 'reset' to confirm.", () -> {
                }, Alert.AlertType.WARNING);
            }
        }while (!proceed);
    }

    private String selectActionDialog() {
        final TextInputDialog textInputDialog = GUIHelper.createTextInputDialog(getScene().getWindow(), "Reset Audio Network", "");
        final String contentText = "Audio Network module reset will interrupt\naudio from/to the Network Slot .\n\nInsert 'reset' to proceed.";
        textInputDialog.setContentText(contentText);
        final Optional<String> s = textInputDialog.showAndWait();
        // An empty Optional means the dialog was dismissed. Confirming an empty field instead
        // gives "", which then triggers the invalid-action warning.
        if (s.isEmpty()) {
            return null;
        }
        String action = s.get();
        // All non-alphanumeric characters are stripped before lowercasing. For example, "RE-SET"
        // becomes "reset".
        action = action.replaceAll("[^a-zA-Z0-9]", "");
        action = action.toLowerCase();
        return action;
    }

    void doReset() {
        final Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // A device identifier of -1L means the device has none, so no message is built.
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }

        // The gate uses the device identifier, but the message carries the virtual device's own
        // identifier.
        final long identifier = virtualDeviceFX.getIdentifier();
        final NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_net_factory");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

        // The message is published directly on the repository's shared topic, not built through
        // ControllerMessage.
        final ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    void doReboot() {
        // Same -1L gate as doReset, before the reboot command is built.
        final Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }

        final long identifier = virtualDeviceFX.getIdentifier();
        final NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "resetAoIP1");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

        // Unlike doReset, this also requires EventTimeoutBuffer to return a Device for the
        // identifier. Otherwise nothing is published.
        final Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }

        final ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }
}

/*
 * Builds a JavaFX window that edits the two network interfaces of one audio network slot. It loads
 * its layout from FXML with itself as both controller and root, then puts two per-interface panels
 * from subclasses into the grid. Apply first asks for confirmation, then collects both panels'
 * settings and stops on any invalid entry or on duplicate static IPs. It sends a command for each
 * changed interface, closes the window and schedules a reboot one second later. Factory reset asks
 * the user to type a keyword, and subclasses supply the panels, the command format and the reset
 * message.
 */
package pro.alvetro.directout.gui.generic.settings.netinterface;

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
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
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
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.Pair;

public abstract class BasicNetworkConfigurationPanel extends RefsStackPane {
    public static final String ACTION_RESET = "reset";
    protected final VirtualDeviceFX virtualDeviceFX;
    protected final int netIndex;
    protected final int cardIndex;
    /**
     * Baseline settings read from each panel at construction; Apply compares the edited settings
     * against them to decide which interfaces need a command. Index 0 is the first interface and
     * index 1 the second, matching configurationPanels.
     */
    protected final NICHolder[] readOnlyHolders;
    protected final BasicNICConfigurationPanel[] configurationPanels;

    @FXML
    protected GridPane grid;
    @FXML
    protected Button applyBtn;
    @FXML
    protected Button closeBtn;
    @FXML
    protected HBox btnBox;

    @FXML
    protected StackPane disablePane;

    protected Button resetBtn;

    public BasicNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex) {
        this(virtualDeviceFX, netIndex, 0);
    }

    public BasicNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int cardIndex) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.netIndex = netIndex;
        this.cardIndex = cardIndex;

        // The layout is loaded before anything else because every step below uses the grid,
        // buttons and panes that the FXML injects.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/prodigy/RAVNetConfigurationPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            // A load failure is only logged, and construction then carries on.
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // Both arrays always hold two entries, and Apply loops over their lengths, so position i
        // always pairs a panel with its own baseline.
        this.readOnlyHolders = new NICHolder[2];
        this.configurationPanels = new BasicNICConfigurationPanel[2];

        final int idx;
        {
            // These overridable methods run inside the superclass constructor, so an override may
            // only rely on state set before this point; cardIndex is already assigned above.
            idx = getNic1Index();

            final BasicNICConfigurationPanel nicConfigurationPanel = getNicConfigurationPanel(idx);
            configurationPanels[0] = nicConfigurationPanel;
            readOnlyHolders[0] = nicConfigurationPanel.getReadOnlyHolder();
            // The first interface goes in column 0 and the second in column 2, both in row 1.
            GridPaneUtilities.replaceNode(grid, nicConfigurationPanel, 0, 1);
        }

        {
            final int idx1 = getNic2Index();

            final BasicNICConfigurationPanel nicConfigurationPanel2 = getNicConfigurationPanel(idx1);
            configurationPanels[1] = nicConfigurationPanel2;
            readOnlyHolders[1] = nicConfigurationPanel2.getReadOnlyHolder();
            GridPaneUtilities.replaceNode(grid, nicConfigurationPanel2, 2, 1);

            // The confirmation callback runs only if the user accepts the warning. The slot number
            // shown is one-based, so netIndex 0 appears as "#1".
            applyBtn.setOnAction(event -> GUICommandInvoker.showWarning("Reboot required!", "Audio Network module reboot will interrupt audio from/to the Network Slot #" + (this.netIndex + 1) + ".\nDo you confirm you want to apply IP settings and reboot the module?", () -> {
                // Apply confirmed
                final Pair<NICHolder, Boolean>[] configurations = new Pair[2];
                for (int i = 0; i < configurationPanels.length; i++) {
                    final BasicNICConfigurationPanel configurationPanel = configurationPanels[i];
                    // Each pair holds the edited settings and whether the panel accepted them.
                    // Both panels are applied before either result is checked.
                    final Pair<NICHolder, Boolean> pair = configurationPanel.applyConfig();
                    configurations[i] = pair;
                }
                boolean allValid = true;
                for (final Pair<NICHolder, Boolean> configuration : configurations) {
                    // With &=, a single false aborts the whole apply; for example, results (true,
                    // false) leave allValid false and nothing is sent.
                    allValid &= configuration.getVal();
                }

                if (!allValid) {
                    return;
                }

                // Only a static interface is checked as the outer element, but it is compared with
                // the other interface's IP whatever that interface's DHCP flag is. Objects.equals
                // also counts two null IPs as equal.
                boolean allIPsDifferent = true;
                for (int i = 0; i < configurations.length; i++) {
                    final NICHolder theHolder = configurations[i].getKey();
                    if (theHolder.isDhcp()) continue;
                    for (int j = 0; j < configurations.length; j++) {
                        if (i == j) continue;
                        final NICHolder refHolder = configurations[j].getKey();
                        allIPsDifferent &= !Objects.equals(theHolder.getIp(), refHolder.getIp());
                    }
                }

                if (!allIPsDifferent) {
                    GUICommandInvoker.buildAlert(this.getScene().getWindow(), "alvetro", "Warning!",
                            "IPs addresses must be different between the network interfaces.",
                            Alert.AlertType.CONFIRMATION, ButtonType.OK).show();
                    return;
                }

                boolean commandSent = false;
                for (int i = 0; i < configurations.length; i++) {
                    final Pair<NICHolder, Boolean> configuration = configurations[i];
                    final NICHolder theHolder = configuration.getKey();
                    final NICHolder readOnlyHolder = readOnlyHolders[i];
                    // Only interfaces that differ from their baseline get a command. If neither
                    // changed, nothing is sent and the window stays open.
                    if (theHolder.hasChanged(readOnlyHolder)) {
                        createCommand(theHolder, i);
                        commandSent = true;
                    }
                }

                // Close the window and reboot the module
                if (commandSent) {
                    close();

                    // The window closes first, and the reboot runs one second later on the shared
                    // scheduled executor, so doReboot executes on that executor's thread and not
                    // on the JavaFX thread.
                    Executor.getScheduledExecutorService().schedule(this::doReboot, 1, TimeUnit.SECONDS);
                }
            }));
        }

        {
            closeBtn.setOnAction(event -> close());
        }

        {
            resetBtn = new Button("Factory Reset");
            GUIHelper.setPrefSize(resetBtn, 80, 25);
            resetBtn.setMaxWidth(Double.MAX_VALUE);
            resetBtn.setTextAlignment(TextAlignment.CENTER);
            resetBtn.setOnMouseClicked(event -> factoryReset());

            // The node at column 0, row 3 of the layout must be a nested GridPane, or this cast
            // throws; the reset button takes its column 1, row 0.
            final GridPane gridPane = (GridPane) GridPaneUtilities.getNode(grid, 0, 3);
            GridPaneUtilities.replaceNode(gridPane, resetBtn, 1, 0);
        }

        // Hide disable node
        {
            disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
            // The negative view order draws the overlay above its siblings. It starts hidden, and
            // subclasses may bind its visibility.
            disablePane.setViewOrder(-1000d);
            disablePane.setVisible(false);
        }
    }

    protected int getNic1Index() {
        // The default indexes 0 and 1 are passed to getNicConfigurationPanel; the Netbase Duo
        // variant shifts them by card.
        return 0;
    }

    protected int getNic2Index() {
        return 1;
    }

    private void close() {
        // The window must be an AlvetroStage, or the cast throws.
        final AlvetroStage stage = (AlvetroStage) getScene().getWindow();
        stage.close();
    }

    protected abstract void createCommand(final NICHolder nicHolder, int nicIndex);

    private void factoryReset() {
        // The loop asks again after each wrong entry and ends only when the normalised input
        // equals ACTION_RESET or the dialog is cancelled.
        boolean proceed = false;
        do {
            // Create action text input
            final String action = selectActionDialog();

            if (action == null) return;

            // Check action content
            if (Objects.equals(action, ACTION_RESET)) {
                // Reset confirmed. Send reset
                doReset();
                proceed = true;
            } else {
                // No valid action selected.
                // Repeat the process
                GUICommandInvoker.showAlert("Warning", "Invalid action.", "Insert '" + ACTION_RESET + "' to confirm.", () -> {
                }, Alert.AlertType.WARNING);
            }
        } while (!proceed);
    }

    /**
     * Returns null when the dialog is cancelled. Otherwise it removes every character that is not
     * an ASCII letter or digit and lowercases the rest, so " Re-Set! " becomes "reset".
     */
    private String selectActionDialog() {
        final TextInputDialog textInputDialog = GUIHelper.createTextInputDialog(getScene().getWindow(), "Reset Audio Network #" + (this.netIndex + 1), "");
        final String contentText = "Audio Network module reset will interrupt audio\nfrom/to the Network Slot #" + (this.netIndex + 1) + ".\n\nInsert '" + ACTION_RESET + "' to proceed.";
        textInputDialog.setContentText(contentText);

        final Optional<String> s = textInputDialog.showAndWait();
        if (s.isEmpty()) {
            // Cancel button was pressed
            // Interrupt
            return null;
        }

        String action = s.get();
        action = action.replaceAll("[^a-zA-Z0-9]", "");
        action = action.toLowerCase();
        return action;
    }

    protected abstract void doReset();

    /**
     * The reboot command carries the one-based slot number, so netIndex 1 gives "resetAoIP2". It
     * is built before the device lookup and is simply dropped when the device ID is -1 or the
     * buffer holds no device for it.
     */
    protected void doReboot() {
        final Long deviceIdentifier = this.virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        final long identifier = this.virtualDeviceFX.getIdentifier();

        final NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "resetAoIP" + (netIndex + 1));
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

        final Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }

        // Publish interest with message
        final ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        // The message goes out on the shared message topic from the repository singleton and not
        // to the device object looked up above, which serves only as a presence check.
        messageTopic.publish(alveTroMessage);
    }

    protected abstract BasicNICConfigurationPanel getNicConfigurationPanel(int idx);

    public int getCardIndex() {
        return cardIndex;
    }
}

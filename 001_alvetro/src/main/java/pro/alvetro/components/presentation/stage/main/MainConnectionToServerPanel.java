/*
 * Builds a dimmed overlay where the user picks or edits a saved client preset, enters a server
 * IPv4 address and port, and connects to or aborts the connection to the server. Two flags drive
 * the controls. newPreset is true while the default preset is selected and unlocks the text
 * fields. editing puts a saved preset into edit mode and backs up the field text, which is written
 * back when edit mode ends. Connect validates the inputs, stores them in the preferences and
 * restarts the replicator off the FX thread. Once loading finishes in client mode,
 * connection-state changes go to updateStatus, which hides the overlay when connected and sets the
 * window title; in other modes the overlay is hidden.
 */
package pro.alvetro.components.presentation.stage.main;

import com.google.common.eventbus.Subscribe;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.http.conn.util.InetAddressUtils;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.loading.LoadingFinished;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.ClientPresetComboBox;
import pro.alvetro.components.presentation.util.AlvetroTitleManager;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.preset.client.ClientPreset;
import pro.alvetro.components.preset.client.ClientPresetHelper;
import pro.alvetro.domain.replicator.ConnectionState;
import pro.alvetro.domain.replicator.ReplicatorRepository;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

public class MainConnectionToServerPanel extends StackPane {

    private static final double TOTAL_SIZE = 250;
    private static final double TXT_SIZE = 180;
    private static final double BTN_SIZE = 80;
    private static final double IMG_SIZE = 25;
    private static final double SPACING = 32.5;
    private final Button connect;
    private final Button abort;
    private final Button savePresetButton;
    private final Button cancelChangesButton;
    private final ImageView loading;
    private final TextField addressTxt;
    private final TextField portTxt;
    private final Glyph removePresetButton;
    private final Glyph editPresetButton;
    private final ClientPresetComboBox presetCBox;
    /**
     * This is the combo box's live selection; it is read with equals(...) throughout, so a
     * selection must always be present.
     */
    private final ReadOnlyObjectProperty<ClientPreset> selectedPreset;
    /**
     * True while the default preset is selected; that preset edits the address and port directly
     * instead of a saved entry.
     */
    private final BooleanProperty newPreset;
    /**
     * True while a saved preset is in edit mode, which is entered through the edit glyph and left
     * through Save or Cancel.
     */
    private final BooleanProperty editing;
    public static final String SAVE = "Save";
    public static final String EDIT = "Edit";
    public static final String CANCEL = "Cancel";
    /**
     * Holds the address text taken when edit mode is toggled and writes it back, then clears it,
     * on the next toggle; null means no backup is held.
     */
    private String addressHolder;
    private String portHolder;
    public static final double GLYPH_SIZE = 15;

    public MainConnectionToServerPanel() {
        // Registers with the event bus; onLoadingFinished runs only after this.
        AlvetroEventBus.getInstance().register(this);

        StackPane back = new StackPane();
        back.setStyle("-fx-background-color: black");
        back.setOpacity(0.8);

        connect = new Button("Connect");
        GUIHelper.setPrefWidth(connect, BTN_SIZE);

        abort = new Button("Abort");
        GUIHelper.setPrefWidth(abort, BTN_SIZE);

        newPreset = new SimpleBooleanProperty();
        editing = new SimpleBooleanProperty();

        presetCBox = new ClientPresetComboBox();
        GUIHelper.setPrefWidth(presetCBox, TXT_SIZE);

        selectedPreset = presetCBox.getSelectionModel().selectedItemProperty();
        // The cast picks the invalidation overload; each selection change recomputes newPreset and
        // refills the fields.
        selectedPreset.addListener((InvalidationListener) observable -> {
            newPreset.set(selectedPreset.get().equals(ClientPresetHelper.DEFAULT_CLIENT_PRESET));
            updateTextInputs();
        });

        removePresetButton = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.MINUS_SQUARE);
        removePresetButton.setAlignment(Pos.CENTER);
        removePresetButton.setMinSize(GLYPH_SIZE, GLYPH_SIZE);
        removePresetButton.color(ColorManager.lightGray);
        removePresetButton.setOnMouseClicked(event -> {
            // The default preset cannot be removed; any other preset is removed only through the
            // confirmation alert, which calls removePreset.
            if (selectedPreset.get().equals(ClientPresetHelper.DEFAULT_CLIENT_PRESET)) {
                return;
            }
            GUICommandInvoker.showAlert("Delete", "You're about to delete \"" + selectedPreset.get().getPresetName() + "\" preset.", "Continue?", this::removePreset, Alert.AlertType.CONFIRMATION);
        });

        editPresetButton = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.EDIT);
        editPresetButton.setAlignment(Pos.CENTER);
        editPresetButton.setMinSize(GLYPH_SIZE, GLYPH_SIZE);
        editPresetButton.color(ColorManager.lightGray);
        editPresetButton.setOnMouseClicked(event -> editing.set(true));

        HBox presetBox = new HBox(20, presetCBox, editPresetButton, removePresetButton);
        presetBox.setAlignment(Pos.CENTER);
        GUIHelper.setPrefWidth(presetBox, TOTAL_SIZE);

        Label titleLabel = new Label("Insert server parameters");

        Label addressLbl = new Label("Address");
        addressLbl.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(addressLbl, Priority.ALWAYS);

        addressTxt = new TextField();
        GUIHelper.setPrefWidth(addressTxt, TXT_SIZE);
        HBox.setHgrow(addressTxt, Priority.NEVER);

        HBox addressBox = new HBox(5, addressLbl, addressTxt);
        addressBox.setAlignment(Pos.CENTER);
        GUIHelper.setPrefWidth(addressBox, TOTAL_SIZE);

        Label portLbl = new Label("Port");
        portLbl.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(portLbl, Priority.ALWAYS);

        portTxt = new TextField();
        GUIHelper.setPrefWidth(portTxt, TXT_SIZE);
        HBox.setHgrow(portTxt, Priority.NEVER);

        HBox portBox = new HBox(5, portLbl, portTxt);
        portBox.setAlignment(Pos.CENTER);
        GUIHelper.setPrefWidth(portBox, TOTAL_SIZE);

        savePresetButton = new Button(SAVE);
        GUIHelper.setPrefWidth(savePresetButton, BTN_SIZE);
        savePresetButton.setOnAction(event -> addNewPreset());

        cancelChangesButton = new Button(CANCEL);
        GUIHelper.setPrefWidth(cancelChangesButton, BTN_SIZE);
        cancelChangesButton.setOnAction(event -> editing.set(false));
        cancelChangesButton.setDisable(true);
        cancelChangesButton.setVisible(false);
        cancelChangesButton.setManaged(false);

        // Computed from the initial selection. Later changes enable the address and port fields
        // and the save button only for the default preset, and disable the edit and remove glyphs
        // for it.
        newPreset.set(selectedPreset.get().equals(ClientPresetHelper.DEFAULT_CLIENT_PRESET));
        newPreset.addListener(new InvalidationSetter(observable -> {
            addressTxt.setDisable(!newPreset.get());
            portTxt.setDisable(!newPreset.get());
            editPresetButton.setDisable(newPreset.get());
            removePresetButton.setDisable(newPreset.get());
            savePresetButton.setVisible(newPreset.get());
            updateTextInputs();
        }));

        loading = new ImageView(new Image(Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream("images/loading_rack.gif")), IMG_SIZE, IMG_SIZE, true, true));

        HBox controlsBox = new HBox(5, connect, savePresetButton, cancelChangesButton, abort);
        controlsBox.setAlignment(Pos.CENTER);

        VBox vBox = new VBox(presetBox, GUIHelper.createSpacingV(10), titleLabel,
                GUIHelper.createSpacingV(10), addressBox, GUIHelper.createSpacingV(5), portBox,
                GUIHelper.createSpacingV(15), controlsBox, GUIHelper.createSpacingV(10), loading);
        vBox.setAlignment(Pos.CENTER);

        getChildren().setAll(back, vBox);

        // Entering edit mode locks the combo box, hides Connect and Abort, and unlocks the fields.
        // The holders save the field text on one toggle and restore it on the next. Example:
        // editing a preset with address A, typing B, then pressing Cancel sets the field back to
        // A.
        editing.addListener((InvalidationListener) observable -> {
            presetCBox.setDisable(editing.get());
            savePresetButton.setVisible(editing.get());
            editPresetButton.setDisable(editing.get());
            removePresetButton.setDisable(editing.get());
            cancelChangesButton.setVisible(editing.get());
            cancelChangesButton.setManaged(editing.get());
            cancelChangesButton.setDisable(!editing.get());
            connect.setVisible(!editing.get());
            abort.setVisible(!editing.get());
            addressTxt.setDisable(!editing.get());
            portTxt.setDisable(!editing.get());
            if (addressHolder == null) {
                addressHolder = addressTxt.getText();
            } else {
                addressTxt.setText(addressHolder);
                addressHolder = null;
            }
            if (portHolder == null) {
                portHolder = portTxt.getText();
            } else {
                portTxt.setText(portHolder);
                portHolder = null;
            }
        });

        // Inputs are trimmed before validation and storage. The default preset is stored as an
        // empty current preset name, which updateStatus turns into an address:port title.
        connect.setOnAction(event -> {
            String ip = addressTxt.getText().trim();
            String port = portTxt.getText().trim();
            if (validate(ip, port)) {
                AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
                preferencesFacade.setServerAddress(ip);
                preferencesFacade.setServerPort(Integer.parseInt(port));
                if (selectedPreset.get().equals(ClientPresetHelper.DEFAULT_CLIENT_PRESET)) {
                    preferencesFacade.setCurrentClientPreset("");
                } else {
                    preferencesFacade.setCurrentClientPreset(selectedPreset.get().getPresetName());
                }
                // Restart and stop run on the common pool, so the FX thread is not blocked; the
                // resulting state changes come back through updateStatus.
                CompletableFuture.runAsync(() -> ReplicatorRepository.getInstance().restart());
            }
        });

        abort.setOnAction(event -> CompletableFuture.runAsync(() -> ReplicatorRepository.getInstance().stop()));

        // Starts in the disconnected layout: Connect enabled, Abort disabled and the loading image
        // hidden.
        updateStatus(ConnectionState.DISCONNECTED);
    }

    private boolean validate(String ip, String port) {

        if (!InetAddressUtils.isIPv4Address(ip)) {
            showError("Invalid IP address");
            return false;
        }

        if (ip.equals("127.0.0.1")) {
            showError("127.0.0.1 in not a valid IP address\nUse your network interface address instead");
            return false;
        }

        int portNumber;
        try {
            portNumber = Integer.parseInt(port);
        } catch (NumberFormatException numberFormatException) {
            showError("Port is not a number");
            return false;
        }

        if (portNumber < 0 || portNumber > 65535) {
            showError("Invalid port number");
            return false;
        }

        return true;
    }

    private void showError(String message) {
        // Needs the panel to be in a shown scene, because the alert is owned by its window.
        GUICommandInvoker.showAlert(getScene().getWindow(), "Error!",
                "Error!", message, () -> {
                }, Alert.AlertType.ERROR);
    }

    @Subscribe
    private void onLoadingFinished(LoadingFinished loadingFinished) {
        if (AlvetroPreferencesFacade.getInstance().getAlvetroMode().equals(AlvetroPreferencesData.AlvetroMode.CLIENT)) {
            // The connection listener is added only in client mode; any other mode hides the
            // overlay.
            ReplicatorRepository.getInstance().addConnectionListener((oldStane, newState) -> updateStatus(newState));
        } else {
            setVisible(false);
        }
    }

    private void updateStatus(ConnectionState state) {
        // Connection listeners may fire from other threads, so all UI changes move onto the FX
        // thread. The preferences are read inside it, so the title uses the latest stored values.
        ThreadHelper.moveToFXThread(() -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            AlvetroTitleManager titleManager = AlvetroTitleManager.getInstance();
            String currentClientPreset = preferencesFacade.getCurrentClientPreset();
            String serverAddress = preferencesFacade.getServerAddress();
            int serverPort = preferencesFacade.getServerPort();
            switch (state) {
                case CONNECTED -> {
                    setVisible(false);
                    if (currentClientPreset == null || currentClientPreset.isBlank()) {
                        titleManager.setTitle("Connected to " + serverAddress + ":" + serverPort);
                    } else {
                        titleManager.setTitle("Connected to " + currentClientPreset);
                    }
                }
                case CONNECTING -> {
                    setVisible(true);
                    savePresetButton.setDisable(true);
                    connect.setDisable(true);
                    loading.setVisible(true);
                    abort.setDisable(false);
                    presetCBox.setDisable(true);
                    // For a saved preset the edit and remove glyphs are locked; for the default
                    // preset the text fields are locked instead, matching what newPreset left
                    // enabled.
                    if (!newPreset.get()) {
                        removePresetButton.setDisable(true);
                        editPresetButton.setDisable(true);
                    } else {
                        addressTxt.setDisable(true);
                        portTxt.setDisable(true);
                    }
                    if (currentClientPreset == null || currentClientPreset.isBlank()) {
                        titleManager.setTitle("Connecting to " + serverAddress + ":" + serverPort);
                    } else {
                        titleManager.setTitle("Connecting to " + currentClientPreset);
                    }
                }
                case DISCONNECTED -> {
                    setVisible(true);
                    savePresetButton.setDisable(false);
                    connect.setDisable(false);
                    loading.setVisible(false);
                    abort.setDisable(true);
                    presetCBox.setDisable(false);
                    if (!newPreset.get()) {
                        removePresetButton.setDisable(false);
                        editPresetButton.setDisable(false);
                    } else {
                        addressTxt.setDisable(false);
                        portTxt.setDisable(false);
                    }
                    // The title is the same for every preset here, so no preset name or address is
                    // read.
                    titleManager.setTitle("Not Connected");
                }
                default -> {
                    // do nothing
                }
            }
        });
    }

    /**
     * Validates first. In edit mode it leaves edit mode after the field values were read, so the
     * listener's restore of the old text does not change what is saved. When the selected preset
     * is named "New configuration...", a name is asked for; otherwise the selected preset is
     * overwritten under its own name.
     */
    private void addNewPreset() {
        String ip = addressTxt.getText().trim();
        String port = portTxt.getText().trim();
        String presetName;
        if (validate(ip, port)) {
            if (editing.get()) {
                editing.set(!editing.get());
            }
            String currentPreset = selectedPreset.get().getPresetName();
            if (currentPreset.equals("New configuration...")) {
                presetName = showNameDialog();
            } else {
                presetName = currentPreset;
            }
            // An empty name, such as the one from a cancelled dialog, stops the save.
            if (presetName == null || presetName.equals("")) {
                return;
            }
            ClientPreset newPreset = new ClientPreset(presetName, ip, port);
            // Any preset with the same name is removed before the new one is added, so each name
            // appears once in the combo box.
            presetCBox.getItems().removeIf(p -> p.getPresetName().equals(newPreset.getPresetName()));
            presetCBox.getItems().add(newPreset);
        }
    }

    private void removePreset() {
        presetCBox.getItems().remove(selectedPreset.get());
    }

    /**
     * The default preset shows the last stored server address and port, and a field is left empty
     * when the address is empty or the port is 0; a saved preset shows its own values.
     */
    private void updateTextInputs() {
        if (newPreset.get()) {

            if (AlvetroPreferencesFacade.getInstance().getServerAddress().equals("")) {
                addressTxt.clear();
            } else {
                addressTxt.setText(AlvetroPreferencesFacade.getInstance().getServerAddress());
            }

            if (Objects.equals(AlvetroPreferencesFacade.getInstance().getServerPort(), 0)) {
                portTxt.clear();
            } else {
                portTxt.setText("" + AlvetroPreferencesFacade.getInstance().getServerPort());
            }
        } else {
            addressTxt.setText(selectedPreset.get().getIpAddress());
            portTxt.setText(selectedPreset.get().getPort());
        }
    }

    private void isEditing(boolean editing) {
        // not used
    }

    private void isNewPreset(boolean isNew) {
        // not used
    }

    /**
     * Asks again until the name is unique or the overwrite alert's confirm action sets the flag
     * back to true. Characters other than ASCII letters, digits and '-' become '_', so "my
     * server!" becomes "my_server_"; a cancelled dialog gives "". The flag sits in a one-element
     * array so the alert's lambda can change it.
     */
    private String showNameDialog() {
        String presetName;
        boolean[] validName = {true};
        do {
            validName[0] = true;
            TextInputDialog textInputDialog = new TextInputDialog();
            textInputDialog.getDialogPane().getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());
            textInputDialog.setTitle("Preset Name");
            textInputDialog.setContentText("Insert new preset name");
            Optional<String> s = textInputDialog.showAndWait();
            presetName = s.orElse("");
            presetName = presetName.replaceAll("[^a-zA-Z0-9\\-]", "_");

            for (ClientPreset preset : presetCBox.getItems()) {
                if (preset.getPresetName().equals(presetName)) {
                    validName[0] = false;
                    break;
                }
            }

            if (!validName[0]) {
                GUICommandInvoker.showAlert("Warning", "Preset name already existing.", "Overwrite?", () -> validName[0] = true, Alert.AlertType.CONFIRMATION);
            }
        } while (!validName[0]);

        return presetName;
    }
}

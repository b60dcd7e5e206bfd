/*
 * A modal window that lists versions fetched from the update server and lets the user download an
 * installer for one of them, or open ChangeBranchPanel to switch branch. The constructor loads the
 * FXML with this object as controller, which runs initialize; initialize runs again whenever the
 * branch window is hidden, so it rebuilds the branch label, installer buttons and version list
 * from the stored branch. The selected version drives which download controls are enabled and
 * whether the Apple Silicon button shows. Each download handler passes the selected version to
 * DownloadInstallerUtil and closes the window, and isError reports whether the server fetch
 * failed.
 */
package pro.alvetro.components.presentation.checkforupdates.versioncontrol;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;

import lombok.val;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.checkforupdates.CheckForUpdatesPanel;
import pro.alvetro.components.presentation.checkforupdates.UpdateBundleHolder;
import pro.alvetro.components.presentation.checkforupdates.client.CheckForUpdateUtil;
import pro.alvetro.components.presentation.checkforupdates.domain.Application;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.domain.utils.version.Version;
import pro.alvetro.domain.utils.version.VersionRepository;

public class VersionControlPanel extends AlvetroStage {

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
    @FXML
    private ComboBox<Version> versionsCmb;
    @FXML
    private Label branchLabel;
    @FXML
    private HBox installerBox;
    @FXML
    private VBox box;
    @FXML
    private Button winBtn;
    @FXML
    private Button macIntelBtn;
    @FXML
    private Button macSiliconBtn;
    @FXML
    private Button downloadBtn;

    /**
     * Set when the version list could not be fetched; only the constructor clears it, so a later
     * successful re-run of initialize leaves it true.
     */
    private boolean error;

    /**
     * Versions whose text matches an entry here keep the download controls disabled; matching uses
     * Version.toString.
     */
    private static final List<String> invalidVersion = Arrays.asList(
            "0.6.1", "0.7.0", "0.7.1", "1.0.1", "1.0.2", "1.0.3");


    public VersionControlPanel() {
        val bundle = UpdateBundleHolder.getUpdatesBundle();
        error = false;
        final FXMLLoader fxmlLoader = new FXMLLoader(CheckForUpdatesPanel.class.getClassLoader().getResource("layouts/VersionControl.fxml"));
        fxmlLoader.setClassLoader(CheckForUpdatesPanel.class.getClassLoader());
        fxmlLoader.setResources(bundle);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        val root = (BorderPane) fxmlLoader.getRoot();
        root.getStylesheets().add(getCurrentStylesheet());
        setScene(new Scene(root));
        initOwner(MainStageRepository.getInstance().getMainStage());
        initModality(Modality.APPLICATION_MODAL);
        setResizable(false);
        setOnCloseRequest(Event::consume);
        setTitle(bundle.getString("version_control"));
    }

    @FXML
    private void initialize() {
        String branch = preferencesFacade.getBranch().getDescription();
        branchLabel.setText(branch);

        // On the develop branch the per-platform installer buttons are removed; on other branches
        // they are put back at the top only if an earlier run removed them, which the null parent
        // shows.
        if (branch.equals("develop")) {
            box.getChildren().remove(installerBox);
        } else {
            if (installerBox.getParent() == null) {
                box.getChildren().add(0, installerBox);
            }
        }
        // The window is not resizable, so it is resized to the scene after the installer box is
        // added or removed.
        sizeToScene();

        try {
            List<Application> versionsFromServer = CheckForUpdateUtil.getVersionsFromServer();
            // The server's order is reversed before display, and setAll replaces any earlier list,
            // so re-running initialize does not duplicate entries.
            Collections.reverse(versionsFromServer);
            versionsCmb.getItems().setAll(versionsFromServer);

            // The running version is preselected only when the fetched list contains it; otherwise
            // nothing is selected.
            if (versionsCmb.getItems().contains(VersionRepository.getVersion())) {
                versionsCmb.getSelectionModel().select(VersionRepository.getVersion());
            }
        } catch (Exception e) {
            // On failure the list stays as it was (empty on first run), so with no selection the
            // download controls end up disabled below.
            GUICommandInvoker.buildAlert("Connection error", "The server is not responding", "Try again later", Alert.AlertType.ERROR).showAndWait();
            error = true;
        }

        // Applies the rule once for the initial selection; the listener below keeps it in step
        // with later changes.
        boolean invalidVersionSelected = isInvalidVersion();
        installerBox.setDisable(invalidVersionSelected);
        downloadBtn.setDisable(invalidVersionSelected);
        versionsCmb.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            boolean anInvalidVersionSelected = isInvalidVersion();
            installerBox.setDisable(anInvalidVersionSelected);
            downloadBtn.setDisable(anInvalidVersionSelected);
        });

        // The Apple Silicon button is hidden when nothing is selected or the selected version is
        // older than 1.10.
        macSiliconBtn.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                    Version version = versionsCmb.getSelectionModel().getSelectedItem();
                    if (version == null) {
                        return false;
                    }

                    return DownloadInstallerUtil.versionSupportsAppleSilicon(version);
                }
                , versionsCmb.getSelectionModel().selectedItemProperty()));

    }

    private boolean isInvalidVersion() {
        Version selectedItem = versionsCmb.getSelectionModel().getSelectedItem();
        // True when nothing is selected or the version is in the blocked list, e.g. 1.0.2 disables
        // downloading while 1.0.4 does not.
        return selectedItem == null || invalidVersion.contains(selectedItem.toString());
    }

    @FXML
    private void changeBranch() {
        ChangeBranchPanel branchPanel = new ChangeBranchPanel();
        branchPanel.show();

        // Stage.show returns at once, so the handler is in place before the branch window closes;
        // re-running initialize then reloads the label, installer box and versions for the new
        // branch.
        branchPanel.setOnHidden(event -> initialize());
    }

    @FXML
    private void download() {
        Version selectedItem = versionsCmb.getSelectionModel().getSelectedItem();
        // The OS-specific build is picked by DownloadInstallerUtil; this window closes once the
        // save dialog returns, while any copy goes on in the background.
        DownloadInstallerUtil.download(this, selectedItem);
        close();
    }

    @FXML
    private void cancel() {
        close();
    }

    @FXML
    private void downloadWin() {
        Version selectedVersion = versionsCmb.getSelectionModel().getSelectedItem();
        DownloadInstallerUtil.downloadWin(this, selectedVersion);
        close();
    }

    @FXML
    private void downloadMacIntel() {
        Version selectedItem = versionsCmb.getSelectionModel().getSelectedItem();
        DownloadInstallerUtil.downloadMacIntel(this, selectedItem);
        close();
    }

    @FXML
    private void downloadMacSilicon() {
        Version selectedItem = versionsCmb.getSelectionModel().getSelectedItem();
        DownloadInstallerUtil.downloadMacSilicon(this, selectedItem);
        close();
    }

    /**
     * Lets the caller learn, after construction, whether the version list could not be loaded.
     */
    public boolean isError() {
        return error;
    }
}

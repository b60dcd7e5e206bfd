/*
 * A modal window that lets the user pick a release branch from a combo box and saves the choice to
 * preferences, asking for a password first when the target branch has one. The constructor loads
 * the FXML layout with this object as controller, which fills the combo box and records the branch
 * already stored in preferences. apply then runs checkPassword and writes the branch only if it
 * passes. The window ignores the title-bar close request, so only the apply and cancel handlers
 * close it.
 */
package pro.alvetro.components.presentation.checkforupdates.versioncontrol;

import java.io.IOException;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.util.StringConverter;

import lombok.val;

import org.apache.commons.codec.digest.DigestUtils;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.checkforupdates.CheckForUpdatesPanel;
import pro.alvetro.components.presentation.checkforupdates.UpdateBundleHolder;
import pro.alvetro.components.presentation.checkforupdates.client.CheckForUpdateUtil;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

class ChangeBranchPanel extends AlvetroStage {

    private static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
    @FXML
    private ComboBox<Branch> branchCmb;
    @FXML
    private Label currentBranchLabel;
    /**
     * Description of the branch stored in preferences when the panel was filled; checkPassword
     * compares against it so that re-selecting the current branch needs no password.
     */
    private String currentBranchName;

    ChangeBranchPanel() {
        val bundle = UpdateBundleHolder.getUpdatesBundle();
        final FXMLLoader fxmlLoader = new FXMLLoader(CheckForUpdatesPanel.class.getClassLoader().getResource("layouts/ChangeBranch.fxml"));
        fxmlLoader.setClassLoader(CheckForUpdatesPanel.class.getClassLoader());
        fxmlLoader.setResources(bundle);
        fxmlLoader.setController(this);
        try {
            // Loading injects the @FXML fields and calls initialize before the constructor goes
            // on, so the combo box and label are filled by the time the scene is built.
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
        // Consuming the close request makes the window's close button do nothing; the panel closes
        // only through apply or cancel.
        setOnCloseRequest(Event::consume);
        setTitle(bundle.getString("change_branch"));
    }

    @FXML
    private void initialize() {
        branchCmb.setItems(FXCollections.observableArrayList(Branch.values()));
        branchCmb.getSelectionModel().select(CheckForUpdateUtil.getBranch());

        // Shows each Branch by its description; fromString maps typed text back through
        // Branch.fromName.
        branchCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Branch object) {
                return object.getDescription();
            }

            @Override
            public Branch fromString(String string) {
                return Branch.fromName(string);
            }
        });


        currentBranchName = preferencesFacade.getBranch().getDescription();
        currentBranchLabel.setText(currentBranchName);
    }

    /**
     * Returns true at once when the branch is the current one or its stored password is empty;
     * otherwise it shows a password dialog and returns whether that dialog yields a result.
     */
    private boolean checkPassword(Branch branch) {
        if (branch.getDescription().equals(currentBranchName)) {
            return true;
        }
        String branchPassword = branch.getPassword();

        if (branchPassword.isEmpty()) {
            return true;
        }

        TextInputDialog passwordDialog = GUIHelper.createTextInputDialog(this, "Insert Password", "A password is required\nto switch to branch " + branch.getDescription());

        val btnOk = (Button) passwordDialog.getDialogPane().lookupButton(ButtonType.OK);
        // An event filter on OK runs before the button's default action, so consuming the event
        // stops the dialog from closing; OK can therefore finish the dialog only after a matching
        // password.
        btnOk.addEventFilter(ActionEvent.ACTION, event -> {

            // Branch passwords are stored as upper-case MD5 hex digests
            String md5Hex = DigestUtils.md5Hex(passwordDialog.getEditor().getText()).toUpperCase();

            // A wrong password keeps the dialog open
            if (!md5Hex.equals(branchPassword)) {
                event.consume();
                // The alert is owned by the password dialog's window so it appears over it rather
                // than over the main stage.
                GUICommandInvoker.showAlert(passwordDialog.getDialogPane().getScene().getWindow(), "Wrong Password!", "Error!", "The password is wrong!", () -> {

                }, Alert.AlertType.ERROR);
            }
        });

        return passwordDialog.showAndWait().isPresent();
    }

    @FXML
    private void apply() {
        Branch selectedBranch = branchCmb.getSelectionModel().getSelectedItem();

        // When the check fails or is cancelled, nothing is saved and the window stays open so
        // another branch can be chosen.
        if (checkPassword(selectedBranch)) {
            preferencesFacade.setBranch(selectedBranch);
            close();
        }
    }

    @FXML
    private void cancel() {
        close();
    }
}

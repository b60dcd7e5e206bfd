/*
 * A modal dialog that checks for a newer version and offers to download it. Construction loads the
 * FXML with this object as controller, so initialize runs during load and shows only the progress
 * indicator. The stage is then made application-modal, window close requests are consumed, and
 * check starts a background task. That task's Long result picks one of three views: an error, an
 * up-to-date message, or the new version's details with download enabled.
 */
package pro.alvetro.components.presentation.checkforupdates;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Modality;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.checkforupdates.client.CheckForUpdateUtil;
import pro.alvetro.components.presentation.checkforupdates.client.tasks.CheckForNewVersionTask;
import pro.alvetro.components.presentation.checkforupdates.domain.Application;
import pro.alvetro.components.presentation.checkforupdates.versioncontrol.DownloadInstallerUtil;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.domain.utils.Executor;

public class CheckForUpdatesPanel extends AlvetroStage {

    @FXML
    private Label mainLabel;
    @FXML
    private StackPane contentPane;
    @FXML
    private ProgressIndicator checkProgressIndicator;
    @FXML
    private Label noUpdateLabel;
    @FXML
    private VBox newUpdatePane;
    @FXML
    private Label versionLabel;
    @FXML
    private Label dateLabel;
    @FXML
    private TextFlow newsTextFlow;
    @FXML
    private Button downloadButton;
    @FXML
    private Button cancelButton;

    private long res;

    private ResourceBundle bundle;
    /**
     * Fetched once at construction; the task and newVersionAvailable both read this same object.
     */
    private final Application version = CheckForUpdateUtil.getLatestVersion();

    public CheckForUpdatesPanel() {
        init();
    }

    private void init() {
        bundle = UpdateBundleHolder.getUpdatesBundle();

        FXMLLoader fxmlLoader = new FXMLLoader(CheckForUpdatesPanel.class.getClassLoader().getResource("layouts/CheckForUpdates.fxml"));
        fxmlLoader.setClassLoader(CheckForUpdatesPanel.class.getClassLoader());
        fxmlLoader.setResources(bundle);
        // The controller must be set before load so that the @FXML fields are injected and
        // initialize is called on this instance. The bundle supplies the FXML's resource lookups.
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        BorderPane root = fxmlLoader.getRoot();

        root.getStylesheets().add(getCurrentStylesheet());
        setScene(new Scene(root));
        initOwner(MainStageRepository.getInstance().getMainStage());
        initModality(Modality.APPLICATION_MODAL);
        setResizable(false);
        // Prevent close request
        setOnCloseRequest(event -> event.consume());
        setTitle(bundle.getString("check"));
        // check must come last, because it passes newsTextFlow, which only exists after load has
        // injected it.
        check();
    }

    @FXML
    private void initialize() {
        contentPane.getChildren().setAll(checkProgressIndicator);

        downloadButton.setDisable(true);
        // Download stays disabled until a newer version is found. As the default and cancel
        // buttons, Enter triggers download and Esc triggers cancel.
        downloadButton.setDefaultButton(true);
        cancelButton.setCancelButton(true);

        sizeToScene();
    }

    @FXML
    private void download() {
        DownloadInstallerUtil.download(this, version);
        close();
    }

    @FXML
    private void cancel() {
        close();
    }

    private void check() {
        CheckForNewVersionTask task = new CheckForNewVersionTask(version, newsTextFlow);
        task.setOnSucceeded(event -> {

            try {
                // Below zero means the check failed, above zero means a newer version exists, and
                // zero means current. Exceptions from get or the cast are only logged, leaving the
                // progress indicator showing.
                res = (Long) task.get();
                if (res < 0) updateError();
                else if (res > 0) newVersionAvailable();
                else upToDate();

            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });
        Executor.runInNewThread(task, "check-for-new-version");
    }

    private void updateError() {
        mainLabel.setText(bundle.getString("cant_update"));
        noUpdateLabel.setText(bundle.getString("error_warn"));
        contentPane.getChildren().setAll(noUpdateLabel);

        sizeToScene();
    }

    private void upToDate() {
        mainLabel.setText(bundle.getString("alvetro_updated"));
        noUpdateLabel.setText(bundle.getString("latest_ver"));
        contentPane.getChildren().setAll(noUpdateLabel);

        sizeToScene();
    }

    private void newVersionAvailable() {
        Application latestVersion = version;
        mainLabel.setText(bundle.getString("version_aviable"));
        versionLabel.setText("alvetro v" + latestVersion.toString());
        // The first four characters are the year, the next two the month, and the rest the day.
        // These become the epoch second of midnight UTC on that day.
        int year = Integer.parseInt(latestVersion.getDate().substring(0, 4));
        int month = Integer.parseInt(latestVersion.getDate().substring(4,6));
        int day = Integer.parseInt(latestVersion.getDate().substring(6));
        long epochSecond = LocalDate.of(year, month, day).toEpochSecond(LocalTime.MIDNIGHT, ZoneOffset.ofTotalSeconds(0));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        // the epoch second is UTC midnight, so format in UTC to keep the same day
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Date takes milliseconds, hence the factor of 1,000. The pattern prints the day, the full
        // month name in the default locale, and the four-digit year.
        String date = dateFormat.format(new Date(epochSecond * 1_000));
        dateLabel.setText(date);
        contentPane.getChildren().setAll(newUpdatePane);
        downloadButton.setDisable(false);

        sizeToScene();
    }

}

/*
 * Shows a modal issue-report window where the user enters an email twice and a description, then
 * posts them as JSON, together with the base64 application log, to a reporting service. The
 * constructor loads the FXML with this object as root and controller, opens the stage, and starts
 * two background jobs: a machine-spec scan and a 30-second timer. Either job sets sendAvailable to
 * true when it ends. Until then that property keeps the send button disabled and the loading image
 * shown. send runs check, getPayload and the HTTP post on a worker thread, and every dialog goes
 * back to the FX thread through Platform.runLater.
 */
package pro.alvetro.components.presentation.reportissue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.StageStyle;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.logging.log4j.LogManager;
import org.json.JSONException;
import org.json.JSONObject;

import pro.alvetro.components.Components;
import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.specs.MachineSpecsReader;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.domain.utils.Executor;

public class ReportIssue extends StackPane {
    private static final String url = "https://report-api.example/report_issue";
    /**
     * Loaded once for the class from the classpath; requireNonNull makes class initialisation fail
     * if the image resource is absent.
     */
    private static final Image LOADING = new Image(Objects.requireNonNull(Components.class.getClassLoader().getResource("images/loading_rack.gif")).toExternalForm());
    private final ImageView loadingImg;
    private final AlvetroStage stage;

    private final BooleanProperty sendAvailable;

    private final CSSFacade cssFacade;
    private final ResourceBundle coreBundle = ComponentsBundle.getAllBundlesAbove();

    /**
     * The last submitted send job, used to refuse a new send while one is still running.
     */
    private Future<?> task;

    @FXML
    private TextField email1;
    @FXML
    private TextField email2;
    @FXML
    private TextArea description;
    @FXML
    private Button sendButton;
    @FXML
    private StackPane loadingSection;

    public ReportIssue() {
        cssFacade = CSSFacade.getInstance();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ReportIssue.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setResources(coreBundle);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        // Starts false, so the bindings below keep the button disabled and the spinner visible
        // until one of the two background jobs sets it true.
        sendAvailable = new SimpleBooleanProperty(false);
        loadingImg = new ImageView(LOADING);
        loadingImg.setFitWidth(35);
        loadingImg.setFitHeight(35);
        loadingSection.getChildren().add(loadingImg);
        sendButton.disableProperty().bind(sendAvailable.not());
        loadingImg.visibleProperty().bind(sendAvailable.not());
        Scene scene = new Scene(this);
        stage = new AlvetroStage();
        stage.setScene(scene);
        scene.getStylesheets().add(stage.getCurrentStylesheet());
        stage.initStyle(StageStyle.UTILITY);
        // Window-modal to the main stage, so the main window takes no input while the report is
        // open.
        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(MainStageRepository.getInstance().getMainStage());
        stage.show();
        // Called after show, so the window appears at once while the specs are read in the
        // background.
        gatherMachineSpecs();
        dontMakeMeWait();
    }

    /**
     * Reads hardware and OS details on a separate thread, prints them, and then enables sending on
     * the FX thread.
     */
    private void gatherMachineSpecs() {
        ExecutorService executorService = Executor.newSingleThreadExecutor();
        Runnable runnable = () -> {
            MachineSpecsReader reader = MachineSpecsReader.getInstance();
            reader.getHardwareInfo();
            reader.getOSInfo();
            reader.printSpecs();
            Platform.runLater(() -> setSendAvailable(true));
        };
        executorService.execute(runnable);
    }

    /**
     * Enables sending after 30 seconds even if the spec scan has not finished; if the scan
     * finished first, this just sets true again.
     */
    private void dontMakeMeWait() {
        ScheduledExecutorService scheduledEx = Executor.newSingleThreadScheduledExecutor();
        Runnable runnable = () -> Platform.runLater(() -> sendAvailable.set(true));
        scheduledEx.schedule(runnable, 30, TimeUnit.SECONDS);
    }

    /**
     * On a read failure the error is logged and the zero-length array gives an empty result, so
     * the report still goes out without the log content.
     */
    private static String encodeFileToBase64Binary(File file) {
        byte[] encoded = new byte[0];
        try {
            encoded = Base64.encodeBase64(FileUtils.readFileToByteArray(file));
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return new String(encoded, StandardCharsets.UTF_8);
    }

    /**
     * The log path is fixed under the user's home directory; only the first email field is sent,
     * since in send, check has already required both fields to match.
     */
    public String getPayload() {
        JSONObject jsonObject = new JSONObject();
        File file = new File(System.getProperty("user.home") + "/.alvetro/alvetro.log");
        String fileEncoded = encodeFileToBase64Binary(file);
        try {
            jsonObject.put("email", email1.getText());
            jsonObject.put("description", description.getText());
            jsonObject.put("log", fileEncoded);
        } catch (JSONException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return jsonObject.toString();
    }

    @FXML
    private void cancel() {
        stage.close();
    }

    @FXML
    private void send() {
        // A second click while a report is in flight is ignored.
        if ((task != null) && (!task.isDone())) {
            return;
        }
        ExecutorService executorService = Executor.newSingleThreadExecutor();
        // This local task shadows the field; the field gets the Future returned by submit.
        Task<Void> task = new Task<>() {
            @Override
            protected Void call() {
                // Validation runs on the worker thread; a failed check has already queued its own
                // dialog, so the job just ends.
                if (!check()) return null;
                HttpClient client = HttpClientBuilder.create().build();
                HttpPost post = new HttpPost(url);
                String payload = getPayload();
                StringEntity requestEntity = new StringEntity(payload, ContentType.APPLICATION_JSON);
                post.setEntity(requestEntity);
                HttpResponse response;
                try {
                    response = client.execute(post);
                } catch (IOException e) {
                    errorMessage();
                    return null;
                }
                // Only 202 counts as success; any other status, like a failed connection, shows
                // the connection error and leaves the window open.
                if (response.getStatusLine().getStatusCode() == 202) {
                    Platform.runLater(() -> {
                        Alert alert = new Alert(Alert.AlertType.INFORMATION);
                        alert.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
                        alert.setTitle(coreBundle.getString("thanks"));
                        alert.setContentText(coreBundle.getString("thanks"));
                        alert.showAndWait();
                        // showAndWait blocks inside this runLater, so the window closes only after
                        // the thanks dialog is dismissed.
                        stage.close();
                    });
                } else {
                    errorMessage();
                }
                return null;
            }
        };
        this.task = executorService.submit(task);
    }

    private void errorMessage() {
        Platform.runLater(() -> {
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
            alert.setTitle(coreBundle.getString("generic_error"));
            alert.setContentText(coreBundle.getString("connection_error"));
            alert.showAndWait();
        });
    }

    /**
     * Email must be non-blank and equal in both fields after trimming, so " a@b " matches "a@b";
     * the description is not trimmed, so whitespace alone passes. Each failure queues a dialog on
     * the FX thread and returns false.
     */
    private boolean check() {
        if (email1.getText().trim().isEmpty() || !Objects.equals(email1.getText().trim(), email2.getText().trim())) {
            Platform.runLater(() -> {
                Alert alert = new Alert(Alert.AlertType.INFORMATION);
                alert.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
                alert.setTitle(coreBundle.getString("mail_error"));
                alert.setContentText(coreBundle.getString("mail_check"));
                alert.show();
            });
            return false;
        }
        if (description.getText().isEmpty()) {
            Platform.runLater(() -> {
                Alert alert = new Alert(Alert.AlertType.INFORMATION);
                alert.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
                alert.setTitle(coreBundle.getString("description_error"));
                alert.setContentText(coreBundle.getString("description_check"));
                alert.show();
            });
            return false;
        }
        return true;
    }

    public boolean isSendAvailable() {
        return sendAvailable.get();
    }

    /**
     * Exposed as a JavaFX property so other code can bind to it or set the send gate.
     */
    public BooleanProperty sendAvailableProperty() {
        return sendAvailable;
    }

    public void setSendAvailable(boolean sendAvailable) {
        this.sendAvailable.set(sendAvailable);
    }
}

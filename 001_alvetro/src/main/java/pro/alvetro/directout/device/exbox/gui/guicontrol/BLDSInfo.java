/*
 * Builds a panel, loaded from layouts/BLDSInfo.fxml, that shows and switches the device's "blds"
 * mode with a clickable on/off LED and a grid of rectangular LEDs. The grid shows the main and
 * backup sources, their trigger states, the active source and a Main/Backup status. The
 * constructor loads the FXML with this object as root and controller, so initialize creates the
 * LEDs before setBindings attaches listeners and a click handler. Every watched property change
 * reruns updateStatus, and a "blds" change also reruns updateOnOff, which enables or disables the
 * grid. SampleRateAdapter supplies the rate that decides the channel range texts.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.stagecomponent.led.rectangular.RectangularLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;
import pro.alvetro.directout.device.exbox.controller.http.enums.ForceChange;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.directout.device.exbox.controller.http.enums.Trigger;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BLDSInfo extends RefsStackPane {

    /**
     * Size shared by every rectangular LED in the grid; the on/off LED is sized separately at 25.
     */
    private static final double WIDTH = 80d;
    private static final double HEIGHT = 20d;

    @FXML
    private Label title;
    @FXML
    private GridPane container;
    @FXML
    private HBox titleBox;
    @FXML
    private Label activeLabel;


    @FXML
    private Label mainTriggerLabel;
    @FXML
    private Label backupTriggerLabel;
    @FXML
    private Label mainLabel;
    @FXML
    private Label backupLabel;

    private OnOffLed onOffLed;

    private RectangularLed mainLed;

    /**
     * Its text doubles as state: the click handler and the OFF branch of updateStatus test it for
     * "NET" or one of the "Madi ..." forms, so those text forms must stay as they are.
     */
    private RectangularLed backupLed;

    private RectangularLed mainTriggerLed;

    private RectangularLed backupTriggerLed;

    private RectangularLed activeLed;

    private RectangularLed statusLed;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Created in setBindings before the first updateStatus call, which needs its current Sr.
     */
    private SampleRateAdapter sampleRateAdapter;

    public BLDSInfo(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The path is resolved through the class loader, so it is relative to the classpath root,
        // not to this package.
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/BLDSInfo.fxml"));
        // With this object as controller and root, FXMLLoader injects the @FXML fields and calls
        // initialize during load(). That means onOffLed and the LEDs exist before setBindings uses
        // them.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout is rethrown unchecked, so construction fails instead
            // of leaving the @FXML fields null.
            throw new RuntimeException(exception);
        }

        this.setBindings();
    }

    @FXML
    public void initialize() {

        // The toggle is appended to the children titleBox already has from the FXML.
        onOffLed = new OnOffLed(25d);
        onOffLed.setShowText(true);
        titleBox.getChildren().add(onOffLed);

        this.mainLed = new RectangularLed(WIDTH, HEIGHT);
        // The backup LED starts as "Madi SFP". In OFF mode updateStatus rewrites the backup text
        // only when it contains "NET", so this text lasts until an on mode sets another one.
        this.backupLed = new RectangularLed(WIDTH, HEIGHT, "Madi SFP");
        this.mainTriggerLed = new RectangularLed(WIDTH, HEIGHT);
        this.backupTriggerLed = new RectangularLed(WIDTH, HEIGHT);
        this.activeLed = new RectangularLed(WIDTH, HEIGHT);
        this.statusLed = new RectangularLed(WIDTH, HEIGHT);

        // The row-1 LEDs are raised by 5. The active LED starts blue, matching what updateStatus
        // sets in every non-OFF mode.
        activeLed.setTranslateY(-5);
        statusLed.setTranslateY(-5);
        activeLed.setBlue();

        // GridPane.add takes (column, row). Column 1 holds the source LEDs and column 4 the
        // trigger and status LEDs; row 1 holds active and status, row 3 main and row 4 backup.
        container.add(activeLed, 1, 1);
        container.add(statusLed, 4, 1);

        container.add(mainLed, 1, 3);
        container.add(backupLed, 1, 4);
        container.add(mainTriggerLed, 4, 3);
        container.add(backupTriggerLed, 4, 4);
    }

    /**
     * Runs from the constructor after FXML loading: it registers listeners, installs the click
     * handler, then draws the first state.
     */
    private void setBindings() {
        final PropertyFX triggerState = virtualDeviceFX.getProperty("trigger");
        final PropertyFX bldsState = virtualDeviceFX.getProperty("blds");
        sampleRateAdapter = new SampleRateAdapter(virtualDeviceFX);
        // The property behind the rate depends on device type; listening to it makes the range
        // texts follow rate changes.
        final PropertyFX fs = sampleRateAdapter.getSampleRatePropertyFX();

        final PropertyFX scLockSync = virtualDeviceFX.getStatusProperty("SCLockSync");
        final PropertyFX bncLockSync = virtualDeviceFX.getStatusProperty("BNCLockSync");
        final PropertyFX sfpLockSync = virtualDeviceFX.getStatusProperty("SFPLockSync");
        final PropertyFX networkSync = virtualDeviceFX.getStatusProperty("networkSync");
        final PropertyFX bldsNetwork0132 = virtualDeviceFX.getStatusProperty("bldsNetwork0132");
        final PropertyFX bldsNetwork3364 = virtualDeviceFX.getStatusProperty("bldsNetwork3364");
        final PropertyFX bldsSC = virtualDeviceFX.getStatusProperty("bldsSC");
        final PropertyFX bldsBNC = virtualDeviceFX.getStatusProperty("bldsBNC");
        final PropertyFX bldsSFP = virtualDeviceFX.getStatusProperty("bldsSFP");
        final PropertyFX audioPilotNetwork0132 = virtualDeviceFX.getStatusProperty("audioPilotNetwork0132");
        final PropertyFX audioPilotNetwork3364 = virtualDeviceFX.getStatusProperty("audioPilotNetwork3364");
        final PropertyFX audioPilotSC = virtualDeviceFX.getStatusProperty("audioPilotSC");
        final PropertyFX audioPilotBNC = virtualDeviceFX.getStatusProperty("audioPilotBNC");
        final PropertyFX audioPilotSFP = virtualDeviceFX.getStatusProperty("audioPilotSFP");
        final PropertyFX forceChange = virtualDeviceFX.getProperty("forcechange");

        // WeakInvalidationListener holds its listener only weakly, so each lambda is given a
        // strong reference through storeStrongReference before it is registered. Without that
        // reference the lambda could be collected and updates would stop. The weak wrappers also
        // keep the device properties from holding this pane alive.
        InvalidationListener onOffAndStatusListener = observable -> { updateOnOff(); updateStatus(); };
        storeStrongReference(onOffAndStatusListener);
        // Only the "blds" mode affects enabling, so only its listener also runs updateOnOff.
        bldsState.valueProperty().addListener(new WeakInvalidationListener(onOffAndStatusListener));

        // One shared listener redraws the status when any of the watched trigger, rate, sync,
        // blds, audio-pilot or forcechange values change.
        InvalidationListener statusListener = observable -> updateStatus();
        storeStrongReference(statusListener);
        triggerState.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        fs.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        scLockSync.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        bncLockSync.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        sfpLockSync.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        networkSync.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        bldsNetwork0132.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        bldsNetwork3364.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        bldsSC.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        bldsBNC.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        bldsSFP.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        audioPilotNetwork0132.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        audioPilotNetwork3364.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        audioPilotSC.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        audioPilotBNC.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        audioPilotSFP.valueProperty().addListener(new WeakInvalidationListener(statusListener));
        forceChange.valueProperty().addListener(new WeakInvalidationListener(statusListener));

        onOffLed.setOnMouseClicked(event -> {
            // Consuming the event keeps the click from bubbling on to parent handlers.
            event.consume();
            final Blds oldBLDS = Blds.getFromCode((int) bldsState.getValue());
            // Any non-OFF mode is switched to OFF. From OFF, the new mode comes from the backup
            // LED text: text containing "NET" in any case gives NET_NET, each of the three Madi
            // texts gives its own mode, and any other text falls back to NET_SFP. For example,
            // with the backup LED showing "NET 33-64", a click while OFF writes NET_NET's code.
            if (!oldBLDS.equals(Blds.OFF)) {
                bldsState.setValue(Blds.OFF.getCode());
            } else {
                if (backupLed.getText().toUpperCase().contains("NET")) {
                    bldsState.setValue(Blds.NET_NET.getCode());
                } else {
                    switch (backupLed.getText()) {
                        case "Madi SC":
                            bldsState.setValue(Blds.NET_SC.getCode());
                            break;
                        case "Madi BNC":
                            bldsState.setValue(Blds.NET_BNC.getCode());
                            break;
                        case "Madi SFP":
                            bldsState.setValue(Blds.NET_SFP.getCode());
                            break;
                        default:
                            bldsState.setValue(Blds.NET_SFP.getCode());
                            break;
                    }
                }
            }
        });


        // Draws the initial state, because the listeners fire only on later changes.
        this.updateOnOff();
        this.updateStatus();
    }

    /**
     * Reads "blds" afresh on each call. OFF deselects the toggle and disables the grid; every
     * other mode selects it and enables the grid.
     */
    private void updateOnOff() {
        final PropertyFX bldsState = virtualDeviceFX.getProperty("blds");
        if (Blds.getFromCode((int) bldsState.getValue()).equals(Blds.OFF)) {
            onOffLed.setSelected(false);
            disable(true);
        } else {
            onOffLed.setSelected(true);
            disable(false);
        }
    }

    /**
     * Sets the disabled flag on every grid child. The four calls after the loop then force the
     * title box, its parent, the title and the toggle enabled, so the toggle stays clickable even
     * while the grid is disabled.
     */
    private void disable(boolean disable) {
        for (Node n : container.getChildren()) {
            n.setDisable(disable);
        }
        this.titleBox.getParent().setDisable(false);
        this.titleBox.setDisable(false);
        this.title.setDisable(false);
        this.onOffLed.setDisable(false);
    }

    /**
     * Redraws the LED texts and colors from the current property values, which are looked up again
     * on every call. The first switch sets the source range texts and trigger LEDs for the mode.
     * The part after it, skipped in OFF, picks the active source and the status.
     */
    private void updateStatus() {
        final PropertyFX triggerState = virtualDeviceFX.getProperty("trigger");
        final PropertyFX bldsState = virtualDeviceFX.getProperty("blds");
        final PropertyFX bldsNetwork0132 = virtualDeviceFX.getStatusProperty("bldsNetwork0132");
        final PropertyFX bldsNetwork3364 = virtualDeviceFX.getStatusProperty("bldsNetwork3364");
        final PropertyFX bldsSC = virtualDeviceFX.getStatusProperty("bldsSC");
        final PropertyFX bldsBNC = virtualDeviceFX.getStatusProperty("bldsBNC");
        final PropertyFX bldsSFP = virtualDeviceFX.getStatusProperty("bldsSFP");
        final PropertyFX audioPilotNetwork0132 = virtualDeviceFX.getStatusProperty("audioPilotNetwork0132");
        final PropertyFX audioPilotNetwork3364 = virtualDeviceFX.getStatusProperty("audioPilotNetwork3364");
        final PropertyFX audioPilotSC = virtualDeviceFX.getStatusProperty("audioPilotSC");
        final PropertyFX audioPilotBNC = virtualDeviceFX.getStatusProperty("audioPilotBNC");
        final PropertyFX audioPilotSFP = virtualDeviceFX.getStatusProperty("audioPilotSFP");
        final PropertyFX forcechange = virtualDeviceFX.getProperty("forcechange");

        final Blds blds = Blds.getFromCode(((int) bldsState.getValue()));
        final Sr sr = sampleRateAdapter.getSampleRate();
        // Range texts follow Sr, and each step from FS_1 to FS_2 to FS_4 halves the range. For
        // example, in NET_NET at FS_2 the main LED shows "NET 1-16" and the backup "NET 17-32". An
        // Sr outside these three cases leaves the previous texts unchanged.
        switch (blds) {
            case OFF:
                // In OFF the backup LED keeps the form its last mode gave it. A NET backup gets
                // the split range pair; otherwise main shows the full range and the Madi text is
                // left as it is. Every other LED then becomes a gray "-".
                if (backupLed.getText().toUpperCase().contains("NET")) {
                    switch (sr) {
                        default:
                            break;
                        case FS_1:
                            mainLed.setText("NET 1-32");
                            backupLed.setText("NET 33-64");
                            break;
                        case FS_2:
                            mainLed.setText("NET 1-16");
                            backupLed.setText("NET 17-32");
                            break;
                        case FS_4:
                            mainLed.setText("NET 1-8");
                            backupLed.setText("NET 9-16");
                            break;
                    }
                } else {
                    switch (sr) {
                        default:
                            break;
                        case FS_1:
                            mainLed.setText("NET 1-64");
                            break;
                        case FS_2:
                            mainLed.setText("NET 1-32");
                            break;
                        case FS_4:
                            mainLed.setText("NET 1-16");
                            break;
                    }
                }
                this.mainTriggerLed.setText("-");
                this.backupTriggerLed.setText("-");
                this.activeLed.setText("-");
                this.statusLed.setText("-");

                this.mainLed.setGray();
                this.backupLed.setGray();
                this.mainTriggerLed.setGray();
                this.backupTriggerLed.setGray();
                this.activeLed.setGray();
                this.statusLed.setGray();
                break;
            case NET_NET:
                switch (sr) {
                    default:
                        break;
                    case FS_1:
                        mainLed.setText("NET 1-32");
                        backupLed.setText("NET 33-64");
                        break;
                    case FS_2:
                        mainLed.setText("NET 1-16");
                        backupLed.setText("NET 17-32");
                        break;
                    case FS_4:
                        mainLed.setText("NET 1-8");
                        backupLed.setText("NET 9-16");
                        break;
                }
                // Each trigger LED checks its BLDS flag before its audio pilot flag, so BLDS wins
                // when both are true. The result is green "BLDS", else yellow "Pilot Tone", else
                // gray "No Signal". NET_NET uses the 0132 flags for main and the 3364 flags for
                // backup.
                if (bldsNetwork0132.getValue().equals(true)) {
                    mainTriggerLed.setText("BLDS");
                    mainTriggerLed.setGreen();
                } else if (audioPilotNetwork0132.getValue().equals(true)) {
                    mainTriggerLed.setText("Pilot Tone");
                    mainTriggerLed.setYellow();
                } else {
                    mainTriggerLed.setText("No Signal");
                    mainTriggerLed.setGray();
                }
                if (bldsNetwork3364.getValue().equals(true)) {
                    backupTriggerLed.setText("BLDS");
                    backupTriggerLed.setGreen();
                } else if (audioPilotNetwork3364.getValue().equals(true)) {
                    backupTriggerLed.setText("Pilot Tone");
                    backupTriggerLed.setYellow();
                } else {
                    backupTriggerLed.setText("No Signal");
                    backupTriggerLed.setGray();
                }
                break;
            case NET_SFP:
                switch (sr) {
                    default:
                        break;
                    case FS_1:
                        mainLed.setText("NET 1-64");
                        break;
                    case FS_2:
                        mainLed.setText("NET 1-32");
                        break;
                    case FS_4:
                        mainLed.setText("NET 1-16");
                        break;
                }
                backupLed.setText("Madi SFP");
                // In the three Madi modes the main trigger reads the bldsNetwork3364 and
                // audioPilotNetwork3364 flags. The backup trigger reads the flags of the matching
                // port: SFP here, BNC and SC in the next two cases.
                if (bldsNetwork3364.getValue().equals(true)) {
                    mainTriggerLed.setText("BLDS");
                    mainTriggerLed.setGreen();
                } else if (audioPilotNetwork3364.getValue().equals(true)) {
                    mainTriggerLed.setText("Pilot Tone");
                    mainTriggerLed.setYellow();
                } else {
                    mainTriggerLed.setText("No Signal");
                    mainTriggerLed.setGray();
                }
                if (bldsSFP.getValue().equals(true)) {
                    backupTriggerLed.setText("BLDS");
                    backupTriggerLed.setGreen();
                } else if (audioPilotSFP.getValue().equals(true)) {
                    backupTriggerLed.setText("Pilot Tone");
                    backupTriggerLed.setYellow();
                } else {
                    backupTriggerLed.setText("No Signal");
                    backupTriggerLed.setGray();
                }
                break;
            case NET_BNC:
                switch (sr) {
                    default:
                        break;
                    case FS_1:
                        mainLed.setText("NET 1-64");
                        break;
                    case FS_2:
                        mainLed.setText("NET 1-32");
                        break;
                    case FS_4:
                        mainLed.setText("NET 1-16");
                        break;
                }
                backupLed.setText("Madi BNC");
                if (bldsNetwork3364.getValue().equals(true)) {
                    mainTriggerLed.setText("BLDS");
                    mainTriggerLed.setGreen();
                } else if (audioPilotNetwork3364.getValue().equals(true)) {
                    mainTriggerLed.setText("Pilot Tone");
                    mainTriggerLed.setYellow();
                } else {
                    mainTriggerLed.setText("No Signal");
                    mainTriggerLed.setGray();
                }
                if (bldsBNC.getValue().equals(true)) {
                    backupTriggerLed.setText("BLDS");
                    backupTriggerLed.setGreen();
                } else if (audioPilotBNC.getValue().equals(true)) {
                    backupTriggerLed.setText("Pilot Tone");
                    backupTriggerLed.setYellow();
                } else {
                    backupTriggerLed.setText("No Signal");
                    backupTriggerLed.setGray();
                }
                break;
            case NET_SC:
                switch (sr) {
                    default:
                        break;
                    case FS_1:
                        mainLed.setText("NET 1-64");
                        break;
                    case FS_2:
                        mainLed.setText("NET 1-32");
                        break;
                    case FS_4:
                        mainLed.setText("NET 1-16");
                        break;
                }
                backupLed.setText("Madi SC");
                if (bldsNetwork3364.getValue().equals(true)) {
                    mainTriggerLed.setText("BLDS");
                    mainTriggerLed.setGreen();
                } else if (audioPilotNetwork3364.getValue().equals(true)) {
                    mainTriggerLed.setText("Pilot Tone");
                    mainTriggerLed.setYellow();
                } else {
                    mainTriggerLed.setText("No Signal");
                    mainTriggerLed.setGray();
                }
                if (bldsSC.getValue().equals(true)) {
                    backupTriggerLed.setText("BLDS");
                    backupTriggerLed.setGreen();
                } else if (audioPilotSC.getValue().equals(true)) {
                    backupTriggerLed.setText("Pilot Tone");
                    backupTriggerLed.setYellow();
                } else {
                    backupTriggerLed.setText("No Signal");
                    backupTriggerLed.setGray();
                }
                break;
        }

        // OFF has already grayed active and status to "-", so the trigger and forcechange handling
        // below runs only in on modes.
        if (blds.equals(Blds.OFF)) return;

        ForceChange forceChange = ForceChange.getFromCode((int) forcechange.getValue());
        Trigger trigger = Trigger.getFromCode((int) triggerState.getValue());

        // Set blue again on every pass because the OFF branch grays it.
        activeLed.setBlue();
        // Trigger picks the active source. NO_TRIGGER copies the main text with a blue "Main"
        // status; BLDS or AUDIO_PILOT copies the backup text with a yellow blinking "Backup".
        // Other trigger values leave active and status as they were.
        switch (trigger) {
            default:
                break;
            case NO_TRIGGER:
                // Copies the text that the mode switch above has just set, so that switch must run
                // first.
                activeLed.setText(mainLed.getText());
                statusLed.setText("Main");
                statusLed.setBlue();
                break;
            case BLDS:
            case AUDIO_PILOT:
                activeLed.setText(backupLed.getText());
                statusLed.setText("Backup");
                statusLed.setBlink(RectangularLed.yellow);
                break;
        }

        // Forcechange runs after the trigger and overrides it: FORCE_MAIN shows main with green
        // blinking, and FORCE_BACKUP shows backup with yellow blinking. Any other value keeps the
        // trigger's choice. For example, trigger BLDS with FORCE_MAIN ends as "Main" blinking
        // green.
        switch (forceChange) {
            default:
                break;
            case FORCE_MAIN:
                activeLed.setText(mainLed.getText());
                statusLed.setText("Main");
                statusLed.setBlink(RectangularLed.green);
                break;
            case FORCE_BACKUP:
                activeLed.setText(backupLed.getText());
                statusLed.setText("Backup");
                statusLed.setBlink(RectangularLed.yellow);
                break;
        }


    }

    public HBox getTitleBox() {
        return titleBox;
    }

    public GridPane getContainer() {
        return container;
    }

    public Label getActiveLabel() {
        return activeLabel;
    }

    /**
     * Only the two trigger header labels change visibility; the trigger LEDs in column 4 stay as
     * they are.
     */
    public void setTriggerColumnVisible(boolean visible) {
        mainTriggerLabel.setVisible(visible);
        backupTriggerLabel.setVisible(visible);
    }

}

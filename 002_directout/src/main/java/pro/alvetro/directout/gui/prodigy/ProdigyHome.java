/*
 * Base home window for a device that keeps dozens of label, trim and phase display flags in step
 * with the snapshot edit scope and turns device status into UI reactions. The constructor fetches
 * the flags and registers a listener that saves and forces them all true while an edit scope is
 * set, then writes the saved values back when it clears. It also starts or stops a socket client
 * when the enable flag or IP changes, and drives per-channel blinking triggers from one shared
 * timer while mute-all flags are on. init() adds a mode button, ties error state to the license,
 * colors the button bar and wires the warning icon. delete() undoes timers, the client and most
 * listeners, and dereferences fields set in init().
 */
package pro.alvetro.directout.gui.prodigy;

import com.google.common.base.Defaults;

import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.stage.Stage;

import org.apache.commons.lang3.ClassUtils;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.socket.SocketLTCService;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.gui.generic.panels.JSONDebug;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStage;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStageContent;
import pro.alvetro.directout.gui.prodigy.ltc.LTCStage;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyMirroringListenerHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class ProdigyHome extends DeviceHome {

    /**
     * FXML-injected holder for the warning icon; initWarnings fills and binds it, so injection
     * must have happened before init() runs.
     */
    @FXML
    private Group warningGroup;

    /**
     * One timer shared by every instance; each mute-all index schedules its own task on it, so
     * delete() cancels only this instance's tasks and purges instead of cancelling the timer.
     */
    private static final Timer muteAllTimer = GUIHelper.getTimer();
    /**
     * Read in the constructor to decide whether the JSON debug shortcut is installed.
     */
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    /**
     * Assigned in init(), so it is null between construction and init().
     */
    protected ProdigyMirroringFacade mirroringFacade;
    /**
     * Raw mirroring status code, decoded by Status.getFromCode in the button bar listener; set to
     * null in delete() once its listener is removed.
     */
    protected ReadOnlyIntegerProperty mirroringStatus;
    /**
     * The device "color" property; the button bar listener listens to it and delete() detaches
     * from it.
     */
    protected PropertyFX colorStatusProperty;

    /**
     * Display flags fetched by name in the constructor; they are read and written only through
     * getPropertyValue and setPropertyValue, which tolerate a null property.
     */
    private final PropertyFX slotsINPhase;
    private final PropertyFX madi1INPhase;
    private final PropertyFX madi2INPhase;
    private final PropertyFX network1INPhase;
    private final PropertyFX network2INPhase;
    private final PropertyFX network3INPhase;
    private final PropertyFX network4INPhase;
    private final PropertyFX network5INPhase;
    private final PropertyFX network6INPhase;

    private final PropertyFX slotsINTrim;
    private final PropertyFX madi1INTrim;
    private final PropertyFX madi2INTrim;
    private final PropertyFX network1INTrim;
    private final PropertyFX network2INTrim;
    private final PropertyFX network3INTrim;
    private final PropertyFX network4INTrim;
    private final PropertyFX network5INTrim;
    private final PropertyFX network6INTrim;

    private final PropertyFX slotsOUTPhase;
    private final PropertyFX madi1OUTPhase;
    private final PropertyFX madi2OUTPhase;
    private final PropertyFX network1OUTPhase;
    private final PropertyFX network2OUTPhase;
    private final PropertyFX network3OUTPhase;
    private final PropertyFX network4OUTPhase;
    private final PropertyFX network5OUTPhase;
    private final PropertyFX network6OUTPhase;

    private final PropertyFX slotsOUTTrim;
    private final PropertyFX madi1OUTTrim;
    private final PropertyFX madi2OUTTrim;
    private final PropertyFX network1OUTTrim;
    private final PropertyFX network2OUTTrim;
    private final PropertyFX network3OUTTrim;
    private final PropertyFX network4OUTTrim;
    private final PropertyFX network5OUTTrim;
    private final PropertyFX network6OUTTrim;

    /**
     * Four further phase flags, saved, forced and restored together with the per-port ones.
     */
    private final PropertyFX flexPhase;
    private final PropertyFX matrix8Phase;
    private final PropertyFX matrix16Phase;
    private final PropertyFX busPhase;

    /**
     * Saved flag values, written when the edit scope becomes set and written back when it clears;
     * as plain booleans they hold false until the first save.
     */
    private boolean oldFlexPhaseValue;
    private boolean oldMatrix8PhaseValue;
    private boolean oldMatrix16PhaseValue;
    private boolean oldBusPhaseValue;

    private boolean oldSlotsINPhase;
    private boolean oldSlotsINLabels;
    private boolean oldMadi1INLabels;
    private boolean oldMadi2INLabels;
    private boolean oldNetwork1INLabels;
    private boolean oldNetwork2INLabels;
    private boolean oldNetwork3INLabels;
    private boolean oldNetwork4INLabels;
    private boolean oldNetwork5INLabels;
    private boolean oldNetwork6INLabels;

    private boolean oldSlotsOUTLabels;
    private boolean oldMadi1OUTLabels;
    private boolean oldMadi2OUTLabels;
    private boolean oldNetwork1OUTLabels;
    private boolean oldNetwork2OUTLabels;
    private boolean oldNetwork3OUTLabels;
    private boolean oldNetwork4OUTLabels;
    private boolean oldNetwork5OUTLabels;
    private boolean oldNetwork6OUTLabels;

    private final PropertyFX slotsINLabels;
    private final PropertyFX madi1INLabels;
    private final PropertyFX madi2INLabels;
    private final PropertyFX network1INLabels;
    private final PropertyFX network2INLabels;
    private final PropertyFX network3INLabels;
    private final PropertyFX network4INLabels;
    private final PropertyFX network5INLabels;
    private final PropertyFX network6INLabels;

    private final PropertyFX slotsOUTLabels;
    private final PropertyFX madi1OUTLabels;
    private final PropertyFX madi2OUTLabels;
    private final PropertyFX network1OUTLabels;
    private final PropertyFX network2OUTLabels;
    private final PropertyFX network3OUTLabels;
    private final PropertyFX network4OUTLabels;
    private final PropertyFX network5OUTLabels;
    private final PropertyFX network6OUTLabels;
    /**
     * Remaining saved values for the phase and trim flags, following the same save, force and
     * restore cycle.
     */
    private boolean oldMadi1INPhase;
    private boolean oldMadi2INPhase;
    private boolean oldNetwork1INPhase;
    private boolean oldNetwork2INPhase;
    private boolean oldNetwork3INPhase;
    private boolean oldNetwork4INPhase;
    private boolean oldNetwork5INPhase;
    private boolean oldNetwork6INPhase;
    private boolean oldSlotsINTrim;
    private boolean oldMadi1INTrim;
    private boolean oldMadi2INTrim;
    private boolean oldNetwork1INTrim;
    private boolean oldNetwork2INTrim;
    private boolean oldNetwork3INTrim;
    private boolean oldNetwork4INTrim;
    private boolean oldNetwork5INTrim;
    private boolean oldNetwork6INTrim;
    private boolean oldMadi1OUTPhase;
    private boolean oldMadi2OUTPhase;
    private boolean oldNetwork1OUTPhase;
    private boolean oldNetwork2OUTPhase;
    private boolean oldNetwork3OUTPhase;
    private boolean oldNetwork4OUTPhase;
    private boolean oldNetwork5OUTPhase;
    private boolean oldNetwork6OUTPhase;
    private boolean oldSlotsOUTTrim;
    private boolean oldSlotsOUTPhase;
    private boolean oldMadi1OUTTrim;
    private boolean oldMadi2OUTTrim;
    private boolean oldNetwork1OUTTrim;
    private boolean oldNetwork2OUTTrim;
    private boolean oldNetwork3OUTTrim;
    private boolean oldNetwork4OUTTrim;
    private boolean oldNetwork5OUTTrim;
    private boolean oldNetwork6OUTTrim;
    /**
     * Created in the constructor, started or restarted by the enable/IP listener and stopped in
     * delete().
     */
    private final SocketLTCService socketLTCService;

    /**
     * Built by initExtraStages on the FX thread, so it can still be null right after the
     * constructor returns.
     */
    protected LTCStage ltcStage;

    /**
     * Three parallel arrays indexed 0-9 in the order assigned in the constructor; for each index
     * they hold the mute-all property, its running blink task (null when idle) and the trigger
     * that task toggles.
     */
    private final TimerTask[] muteAllTasks;
    private final PropertyFX[] muteAllProperties;
    private final ReadOnlyBooleanWrapper[] muteAllTriggers;

    /**
     * Also built later on the FX thread by initExtraStages; delete() dereferences it, so that task
     * must have run first.
     */
    protected GeneratorsStage generatorsStage;

    /**
     * Weak wrappers registered on properties while their targets are kept strongly elsewhere; the
     * fields let delete() remove the exact same wrapper instances.
     */
    private WeakInvalidationListener ltcListener;
    private final WeakInvalidationListener editScopeSetInvalidationListener;
    private WeakInvalidationListener colorListener;
    /**
     * Only a weak wrapper of this listener is registered, so the field is what keeps the lambda
     * reachable and firing.
     */
    private ChangeListener<Object> warningActiveListener;

    /**
     * Built lazily on first use and reused afterwards, so repeated warnings never stack new
     * dialogs.
     */
    private Alert warningAlert, coredVersionAlert;
    /**
     * Non-null while a JSON debug window is open; cleared by that window's onHidden handler, so at
     * most one exists at a time.
     */
    private Stage jsonDebugStage = null;

    /**
     * Delegates with PREFER_STANDARD as the initialization mode.
     */
    public ProdigyHome(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, DeviceInitializationMode.PREFER_STANDARD);
    }

    /**
     * Every flag property is fetched before the listeners that read them are created; stage
     * creation and the first socket evaluation are deferred to the FX thread.
     */
    public ProdigyHome(VirtualDeviceFX virtualDeviceFX, DeviceInitializationMode initializationMode) {
        super(virtualDeviceFX, initializationMode);

        slotsINLabels = virtualDeviceFX.getGuiProperty("slotsINLabels");
        madi1INLabels = virtualDeviceFX.getGuiProperty("madi1INLabels");
        madi2INLabels = virtualDeviceFX.getGuiProperty("madi2INLabels");
        network1INLabels = virtualDeviceFX.getGuiProperty("network1INLabels");
        network2INLabels = virtualDeviceFX.getGuiProperty("network2INLabels");
        network3INLabels = virtualDeviceFX.getGuiProperty("network3INLabels");
        network4INLabels = virtualDeviceFX.getGuiProperty("network4INLabels");
        network5INLabels = virtualDeviceFX.getGuiProperty("network5INLabels");
        network6INLabels = virtualDeviceFX.getGuiProperty("network6INLabels");

        slotsINPhase = virtualDeviceFX.getGuiProperty("slotsINPhase");
        madi1INPhase = virtualDeviceFX.getGuiProperty("madi1INPhase");
        madi2INPhase = virtualDeviceFX.getGuiProperty("madi2INPhase");
        network1INPhase = virtualDeviceFX.getGuiProperty("network1INPhase");
        network2INPhase = virtualDeviceFX.getGuiProperty("network2INPhase");
        network3INPhase = virtualDeviceFX.getGuiProperty("network3INPhase");
        network4INPhase = virtualDeviceFX.getGuiProperty("network4INPhase");
        network5INPhase = virtualDeviceFX.getGuiProperty("network5INPhase");
        network6INPhase = virtualDeviceFX.getGuiProperty("network6INPhase");

        slotsINTrim = virtualDeviceFX.getGuiProperty("slotsINTrim");
        madi1INTrim = virtualDeviceFX.getGuiProperty("madi1INTrim");
        madi2INTrim = virtualDeviceFX.getGuiProperty("madi2INTrim");
        network1INTrim = virtualDeviceFX.getGuiProperty("network1INTrim");
        network2INTrim = virtualDeviceFX.getGuiProperty("network2INTrim");
        network3INTrim = virtualDeviceFX.getGuiProperty("network3INTrim");
        network4INTrim = virtualDeviceFX.getGuiProperty("network4INTrim");
        network5INTrim = virtualDeviceFX.getGuiProperty("network5INTrim");
        network6INTrim = virtualDeviceFX.getGuiProperty("network6INTrim");

        slotsOUTPhase = virtualDeviceFX.getGuiProperty("slotsOUTPhase");
        madi1OUTPhase = virtualDeviceFX.getGuiProperty("madi1OUTPhase");
        madi2OUTPhase = virtualDeviceFX.getGuiProperty("madi2OUTPhase");
        network1OUTPhase = virtualDeviceFX.getGuiProperty("network1OUTPhase");
        network2OUTPhase = virtualDeviceFX.getGuiProperty("network2OUTPhase");
        network3OUTPhase = virtualDeviceFX.getGuiProperty("network3OUTPhase");
        network4OUTPhase = virtualDeviceFX.getGuiProperty("network4OUTPhase");
        network5OUTPhase = virtualDeviceFX.getGuiProperty("network5OUTPhase");
        network6OUTPhase = virtualDeviceFX.getGuiProperty("network6OUTPhase");

        flexPhase = virtualDeviceFX.getGuiProperty("flexPhase");
        matrix8Phase = virtualDeviceFX.getGuiProperty("matrix8Phase");
        matrix16Phase = virtualDeviceFX.getGuiProperty("matrix16Phase");
        busPhase = virtualDeviceFX.getGuiProperty("busPhase");

        slotsOUTTrim = virtualDeviceFX.getGuiProperty("slotsOUTTrim");
        madi1OUTTrim = virtualDeviceFX.getGuiProperty("madi1OUTTrim");
        madi2OUTTrim = virtualDeviceFX.getGuiProperty("madi2OUTTrim");
        network1OUTTrim = virtualDeviceFX.getGuiProperty("network1OUTTrim");
        network2OUTTrim = virtualDeviceFX.getGuiProperty("network2OUTTrim");
        network3OUTTrim = virtualDeviceFX.getGuiProperty("network3OUTTrim");
        network4OUTTrim = virtualDeviceFX.getGuiProperty("network4OUTTrim");
        network5OUTTrim = virtualDeviceFX.getGuiProperty("network5OUTTrim");
        network6OUTTrim = virtualDeviceFX.getGuiProperty("network6OUTTrim");

        slotsOUTLabels = virtualDeviceFX.getGuiProperty("slotsOUTLabels");
        madi1OUTLabels = virtualDeviceFX.getGuiProperty("madi1OUTLabels");
        madi2OUTLabels = virtualDeviceFX.getGuiProperty("madi2OUTLabels");
        network1OUTLabels = virtualDeviceFX.getGuiProperty("network1OUTLabels");
        network2OUTLabels = virtualDeviceFX.getGuiProperty("network2OUTLabels");
        network3OUTLabels = virtualDeviceFX.getGuiProperty("network3OUTLabels");
        network4OUTLabels = virtualDeviceFX.getGuiProperty("network4OUTLabels");
        network5OUTLabels = virtualDeviceFX.getGuiProperty("network5OUTLabels");
        network6OUTLabels = virtualDeviceFX.getGuiProperty("network6OUTLabels");

        // Its editScopeSet property drives the listener below.
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        // while an edit scope is set, show all labels, trims and phases; restore the previous values afterwards
        InvalidationListener strongEditScopeSetInvalidationListener = observable -> {
            // Calling isEditScopeSet reads the property, which revalidates it so the next change
            // fires this invalidation listener again. All current values are captured before any
            // flag is forced, because forcing first would overwrite the values being saved.
            if (snapshotService.isEditScopeSet()) {
                // Example: with slotsINLabels false, oldSlotsINLabels becomes false, the flag is
                // then set true, and when the scope clears it returns to false; a null property
                // saves false.
                oldSlotsINLabels = getPropertyValue(slotsINLabels, Boolean.class);
                oldMadi1INLabels = getPropertyValue(madi1INLabels, Boolean.class);
                oldMadi2INLabels = getPropertyValue(madi2INLabels, Boolean.class);
                oldNetwork1INLabels = getPropertyValue(network1INLabels, Boolean.class);
                oldNetwork2INLabels = getPropertyValue(network2INLabels, Boolean.class);
                oldNetwork3INLabels = getPropertyValue(network3INLabels, Boolean.class);
                oldNetwork4INLabels = getPropertyValue(network4INLabels, Boolean.class);
                oldNetwork5INLabels = getPropertyValue(network5INLabels, Boolean.class);
                oldNetwork6INLabels = getPropertyValue(network6INLabels, Boolean.class);

                oldSlotsINPhase = getPropertyValue(slotsINPhase, Boolean.class);
                oldMadi1INPhase = getPropertyValue(madi1INPhase, Boolean.class);
                oldMadi2INPhase = getPropertyValue(madi2INPhase, Boolean.class);
                oldNetwork1INPhase = getPropertyValue(network1INPhase, Boolean.class);
                oldNetwork2INPhase = getPropertyValue(network2INPhase, Boolean.class);
                oldNetwork3INPhase = getPropertyValue(network3INPhase, Boolean.class);
                oldNetwork4INPhase = getPropertyValue(network4INPhase, Boolean.class);
                oldNetwork5INPhase = getPropertyValue(network5INPhase, Boolean.class);
                oldNetwork6INPhase = getPropertyValue(network6INPhase, Boolean.class);

                oldSlotsINTrim = getPropertyValue(slotsINTrim, Boolean.class);
                oldMadi1INTrim = getPropertyValue(madi1INTrim, Boolean.class);
                oldMadi2INTrim = getPropertyValue(madi2INTrim, Boolean.class);
                oldNetwork1INTrim = getPropertyValue(network1INTrim, Boolean.class);
                oldNetwork2INTrim = getPropertyValue(network2INTrim, Boolean.class);
                oldNetwork3INTrim = getPropertyValue(network3INTrim, Boolean.class);
                oldNetwork4INTrim = getPropertyValue(network4INTrim, Boolean.class);
                oldNetwork5INTrim = getPropertyValue(network5INTrim, Boolean.class);
                oldNetwork6INTrim = getPropertyValue(network6INTrim, Boolean.class);

                oldFlexPhaseValue = getPropertyValue(flexPhase, Boolean.class);
                oldMatrix8PhaseValue = getPropertyValue(matrix8Phase, Boolean.class);
                oldMatrix16PhaseValue = getPropertyValue(matrix16Phase, Boolean.class);
                oldBusPhaseValue = getPropertyValue(busPhase, Boolean.class);

                oldSlotsOUTPhase = getPropertyValue(slotsOUTPhase, Boolean.class);
                oldMadi1OUTPhase = getPropertyValue(madi1OUTPhase, Boolean.class);
                oldMadi2OUTPhase = getPropertyValue(madi2OUTPhase, Boolean.class);
                oldNetwork1OUTPhase = getPropertyValue(network1OUTPhase, Boolean.class);
                oldNetwork2OUTPhase = getPropertyValue(network2OUTPhase, Boolean.class);
                oldNetwork3OUTPhase = getPropertyValue(network3OUTPhase, Boolean.class);
                oldNetwork4OUTPhase = getPropertyValue(network4OUTPhase, Boolean.class);
                oldNetwork5OUTPhase = getPropertyValue(network5OUTPhase, Boolean.class);
                oldNetwork6OUTPhase = getPropertyValue(network6OUTPhase, Boolean.class);

                oldSlotsOUTTrim = getPropertyValue(slotsOUTTrim, Boolean.class);
                oldMadi1OUTTrim = getPropertyValue(madi1OUTTrim, Boolean.class);
                oldMadi2OUTTrim = getPropertyValue(madi2OUTTrim, Boolean.class);
                oldNetwork1OUTTrim = getPropertyValue(network1OUTTrim, Boolean.class);
                oldNetwork2OUTTrim = getPropertyValue(network2OUTTrim, Boolean.class);
                oldNetwork3OUTTrim = getPropertyValue(network3OUTTrim, Boolean.class);
                oldNetwork4OUTTrim = getPropertyValue(network4OUTTrim, Boolean.class);
                oldNetwork5OUTTrim = getPropertyValue(network5OUTTrim, Boolean.class);
                oldNetwork6OUTTrim = getPropertyValue(network6OUTTrim, Boolean.class);

                oldSlotsOUTLabels = getPropertyValue(slotsOUTLabels, Boolean.class);
                oldMadi1OUTLabels = getPropertyValue(madi1OUTLabels, Boolean.class);
                oldMadi2OUTLabels = getPropertyValue(madi2OUTLabels, Boolean.class);
                oldNetwork1OUTLabels = getPropertyValue(network1OUTLabels, Boolean.class);
                oldNetwork2OUTLabels = getPropertyValue(network2OUTLabels, Boolean.class);
                oldNetwork3OUTLabels = getPropertyValue(network3OUTLabels, Boolean.class);
                oldNetwork4OUTLabels = getPropertyValue(network4OUTLabels, Boolean.class);
                oldNetwork5OUTLabels = getPropertyValue(network5OUTLabels, Boolean.class);
                oldNetwork6OUTLabels = getPropertyValue(network6OUTLabels, Boolean.class);

                // Forcing starts only here, after every old value has been captured above.
                setPropertyValue(slotsINLabels, true);
                setPropertyValue(madi1INLabels, true);
                setPropertyValue(madi2INLabels, true);
                setPropertyValue(network1INLabels, true);
                setPropertyValue(network2INLabels, true);
                setPropertyValue(network3INLabels, true);
                setPropertyValue(network4INLabels, true);
                setPropertyValue(network5INLabels, true);
                setPropertyValue(network6INLabels, true);

                setPropertyValue(slotsINTrim, true);
                setPropertyValue(madi1INTrim, true);
                setPropertyValue(madi2INTrim, true);
                setPropertyValue(network1INTrim, true);
                setPropertyValue(network2INTrim, true);
                setPropertyValue(network3INTrim, true);
                setPropertyValue(network4INTrim, true);
                setPropertyValue(network5INTrim, true);
                setPropertyValue(network6INTrim, true);

                setPropertyValue(slotsINPhase, true);
                setPropertyValue(madi1INPhase, true);
                setPropertyValue(madi2INPhase, true);
                setPropertyValue(network1INPhase, true);
                setPropertyValue(network2INPhase, true);
                setPropertyValue(network3INPhase, true);
                setPropertyValue(network4INPhase, true);
                setPropertyValue(network5INPhase, true);
                setPropertyValue(network6INPhase, true);

                setPropertyValue(flexPhase, true);
                setPropertyValue(matrix16Phase, true);
                setPropertyValue(matrix8Phase, true);
                setPropertyValue(busPhase, true);

                setPropertyValue(slotsOUTLabels, true);
                setPropertyValue(madi1OUTLabels, true);
                setPropertyValue(madi2OUTLabels, true);
                setPropertyValue(network1OUTLabels, true);
                setPropertyValue(network2OUTLabels, true);
                setPropertyValue(network3OUTLabels, true);
                setPropertyValue(network4OUTLabels, true);
                setPropertyValue(network5OUTLabels, true);
                setPropertyValue(network6OUTLabels, true);

                setPropertyValue(slotsOUTTrim, true);
                setPropertyValue(madi1OUTTrim, true);
                setPropertyValue(madi2OUTTrim, true);
                setPropertyValue(network1OUTTrim, true);
                setPropertyValue(network2OUTTrim, true);
                setPropertyValue(network3OUTTrim, true);
                setPropertyValue(network4OUTTrim, true);
                setPropertyValue(network5OUTTrim, true);
                setPropertyValue(network6OUTTrim, true);

                setPropertyValue(slotsOUTPhase, true);
                setPropertyValue(madi1OUTPhase, true);
                setPropertyValue(madi2OUTPhase, true);
                setPropertyValue(network1OUTPhase, true);
                setPropertyValue(network2OUTPhase, true);
                setPropertyValue(network3OUTPhase, true);
                setPropertyValue(network4OUTPhase, true);
                setPropertyValue(network5OUTPhase, true);
                setPropertyValue(network6OUTPhase, true);

            } else {

                // Writes each saved value back, including flags whose value did not change during
                // the edit scope.
                setPropertyValue(slotsINLabels, oldSlotsINLabels);
                setPropertyValue(madi1INLabels, oldMadi1INLabels);
                setPropertyValue(madi2INLabels, oldMadi2INLabels);
                setPropertyValue(network1INLabels, oldNetwork1INLabels);
                setPropertyValue(network2INLabels, oldNetwork2INLabels);
                setPropertyValue(network3INLabels, oldNetwork3INLabels);
                setPropertyValue(network4INLabels, oldNetwork4INLabels);
                setPropertyValue(network5INLabels, oldNetwork5INLabels);
                setPropertyValue(network6INLabels, oldNetwork6INLabels);

                setPropertyValue(slotsINTrim, oldSlotsINTrim);
                setPropertyValue(madi1INTrim, oldMadi1INTrim);
                setPropertyValue(madi2INTrim, oldMadi2INTrim);
                setPropertyValue(network1INTrim, oldNetwork1INTrim);
                setPropertyValue(network2INTrim, oldNetwork2INTrim);
                setPropertyValue(network3INTrim, oldNetwork3INTrim);
                setPropertyValue(network4INTrim, oldNetwork4INTrim);
                setPropertyValue(network5INTrim, oldNetwork5INTrim);
                setPropertyValue(network6INTrim, oldNetwork6INTrim);

                setPropertyValue(slotsINPhase, oldSlotsINPhase);
                setPropertyValue(madi1INPhase, oldMadi1INPhase);
                setPropertyValue(madi2INPhase, oldMadi2INPhase);
                setPropertyValue(network1INPhase, oldNetwork1INPhase);
                setPropertyValue(network2INPhase, oldNetwork2INPhase);
                setPropertyValue(network3INPhase, oldNetwork3INPhase);
                setPropertyValue(network4INPhase, oldNetwork4INPhase);
                setPropertyValue(network5INPhase, oldNetwork5INPhase);
                setPropertyValue(network6INPhase, oldNetwork6INPhase);

                setPropertyValue(busPhase, oldBusPhaseValue);
                setPropertyValue(flexPhase, oldFlexPhaseValue);
                setPropertyValue(matrix8Phase, oldMatrix8PhaseValue);
                setPropertyValue(matrix16Phase, oldMatrix16PhaseValue);

                setPropertyValue(slotsOUTTrim, oldSlotsOUTTrim);
                setPropertyValue(madi1OUTTrim, oldMadi1OUTTrim);
                setPropertyValue(madi2OUTTrim, oldMadi2OUTTrim);
                setPropertyValue(network1OUTTrim, oldNetwork1OUTTrim);
                setPropertyValue(network2OUTTrim, oldNetwork2OUTTrim);
                setPropertyValue(network3OUTTrim, oldNetwork3OUTTrim);
                setPropertyValue(network4OUTTrim, oldNetwork4OUTTrim);
                setPropertyValue(network5OUTTrim, oldNetwork5OUTTrim);
                setPropertyValue(network6OUTTrim, oldNetwork6OUTTrim);

                setPropertyValue(slotsOUTPhase, oldSlotsOUTPhase);
                setPropertyValue(madi1OUTPhase, oldMadi1OUTPhase);
                setPropertyValue(madi2OUTPhase, oldMadi2OUTPhase);
                setPropertyValue(network1OUTPhase, oldNetwork1OUTPhase);
                setPropertyValue(network2OUTPhase, oldNetwork2OUTPhase);
                setPropertyValue(network3OUTPhase, oldNetwork3OUTPhase);
                setPropertyValue(network4OUTPhase, oldNetwork4OUTPhase);
                setPropertyValue(network5OUTPhase, oldNetwork5OUTPhase);
                setPropertyValue(network6OUTPhase, oldNetwork6OUTPhase);

                setPropertyValue(slotsOUTLabels, oldSlotsOUTLabels);
                setPropertyValue(madi1OUTLabels, oldMadi1OUTLabels);
                setPropertyValue(madi2OUTLabels, oldMadi2OUTLabels);
                setPropertyValue(network1OUTLabels, oldNetwork1OUTLabels);
                setPropertyValue(network2OUTLabels, oldNetwork2OUTLabels);
                setPropertyValue(network3OUTLabels, oldNetwork3OUTLabels);
                setPropertyValue(network4OUTLabels, oldNetwork4OUTLabels);
                setPropertyValue(network5OUTLabels, oldNetwork5OUTLabels);
                setPropertyValue(network6OUTLabels, oldNetwork6OUTLabels);
            }
        };
        // The wrapper made on the next line holds the lambda only weakly, so it is handed to
        // storeStrongReference first; without another reference the listener could be collected
        // and stop firing.
        storeStrongReference(strongEditScopeSetInvalidationListener);
        editScopeSetInvalidationListener = new WeakInvalidationListener(strongEditScopeSetInvalidationListener);
        // delete() removes this same wrapper instance from the property.
        snapshotService.editScopeSetProperty().addListener(editScopeSetInvalidationListener);

        // Prompts only when both the old and the new version text are real values, neither "-" nor
        // empty; a change from "-" to "X" does nothing, while "X" to "Y" asks about the rebuild.
        ChangeListener<Object> coredListener = (observable, oldObject, newObject) -> {
            // The casts assume the property carries String values.
            String oldValue = (String) oldObject;
            String newValue = (String) newObject;
            if (!Objects.equals(oldValue, "-") && !Objects.equals(newValue, "-") && !oldValue.isEmpty() && !newValue.isEmpty()) {
                showCoredVersionChangedWarning();
            }
        };
        storeStrongReference(coredListener);
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        // Registered weakly, kept alive by the strong reference stored just above.
        coredVersion.valueProperty().addListener(new WeakChangeListener<>(coredListener));

        // Runs later on the FX thread, so ltcStage and generatorsStage stay null until it has
        // executed.
        ThreadHelper.moveToFXThread(this::initExtraStages);

        socketLTCService = new SocketLTCService(virtualDeviceFX);
        PropertyFX ltcEnable = virtualDeviceFX.getGuiProperty("enableLTC");
        PropertyFX propIp = virtualDeviceFX.getStatusProperty("ip");
        // Fires on a change of either the enable flag or the IP: when enabled, a running client is
        // stopped and started again, so an IP change restarts it instead of leaving the old
        // connection; when disabled, the client is stopped.
        InvalidationListener strongLTCListener = observable -> {
            if (ltcEnable.getValue().equals(true)) {
                if (socketLTCService.isRunning()) {
                    socketLTCService.stopClient();
                }
                socketLTCService.startClient();
            } else {
                socketLTCService.stopClient();
            }
        };
        storeStrongReference(strongLTCListener);
        ltcListener = new WeakInvalidationListener(strongLTCListener);
        // One wrapper serves both properties, and delete() removes it from both.
        ltcEnable.valueProperty().addListener(ltcListener);
        propIp.valueProperty().addListener(ltcListener);
        // Applies the current enable flag once at startup on the FX thread; null is passed because
        // the body never reads its observable.
        ThreadHelper.moveToFXThread(() -> strongLTCListener.invalidated(null));

        // All four arrays have ten entries, one per mute-all name assigned below.
        muteAllProperties = new PropertyFX[10];
        muteAllTasks = new TimerTask[10];
        muteAllTriggers = new ReadOnlyBooleanWrapper[10];
        InvalidationListener[] invalidationListeners = new InvalidationListener[10];
        // These come from device properties via getProperty, not from GUI properties like the
        // display flags.
        muteAllProperties[0x0] = virtualDeviceFX.getProperty("muteAllSlots");
        muteAllProperties[0x1] = virtualDeviceFX.getProperty("muteAllMadi1");
        muteAllProperties[0x2] = virtualDeviceFX.getProperty("muteAllMadi2");
        muteAllProperties[0x3] = virtualDeviceFX.getProperty("muteAllNetwork1");
        muteAllProperties[0x4] = virtualDeviceFX.getProperty("muteAllNetwork2");
        muteAllProperties[0x5] = virtualDeviceFX.getProperty("muteAllDsp");
        muteAllProperties[0x6] = virtualDeviceFX.getProperty("muteAllNetwork3");
        muteAllProperties[0x7] = virtualDeviceFX.getProperty("muteAllNetwork4");
        muteAllProperties[0x8] = virtualDeviceFX.getProperty("muteAllNetwork5");
        muteAllProperties[0x9] = virtualDeviceFX.getProperty("muteAllNetwork6");

        // Triggers exist for all ten indexes even when a property is missing, so getMuteAllTrigger
        // returns a non-null view for 0-9; such a trigger simply stays false.
        for (int i = 0x0; i < muteAllTriggers.length; i++) {
            muteAllTriggers[i] = new ReadOnlyBooleanWrapper(false);
        }
        // Indexes whose property is null get no listener at all.
        for (int i = 0x0; i < invalidationListeners.length; i++) {
            PropertyFX theProperty = muteAllProperties[i];
            if (!Objects.isNull(theProperty)) {
                // The copy into finalI is needed because a lambda can only capture an effectively
                // final local, and i changes every pass.
                final int finalI = i;
                invalidationListeners[i] = observable -> setMuteAllTrigger(finalI);
                theProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListeners[i]));
                // Only the weak wrapper is registered, so the strong lambda is stored to keep it
                // alive.
                storeStrongReference(invalidationListeners[i]);
                // Evaluated once immediately, so a mute-all that is already on starts blinking
                // without waiting for a change.
                invalidationListeners[i].invalidated(null);
            }
        }

        // enable the JSON debug shortcut if this is a develop or beta ALVETRO version
        Branch branch = preferencesFacade.getBranch();
        // The shortcut is Shift plus the platform shortcut key (Ctrl, or Cmd on macOS) plus J.
        // Inside this block the local named jsonDebugStage is the key combination and shadows the
        // field of that name.
        if (branch.equals(Branch.BETA) || branch.equals(Branch.DEVELOP)) {
            final KeyCombination jsonDebugStage = new KeyCodeCombination(KeyCode.J, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
            // On other branches no handler is added and the debug window cannot be opened from
            // here.
            addEventHandler(KeyEvent.KEY_PRESSED, keyEvent -> {
                if (jsonDebugStage.match(keyEvent)) {
                    openJSONDebug();
                }
            });
        }
    }

    /**
     * Both windows share a single GeneratorsBuildingElement, used by the stage and by its content.
     */
    protected void initExtraStages() {
        this.ltcStage = new LTCStage(virtualDeviceFX);
        GeneratorsBuildingElement generatorsBuildingElement = new GeneratorsBuildingElement(virtualDeviceFX);
        generatorsStage = new GeneratorsStage(generatorsBuildingElement, new GeneratorsStageContent(generatorsBuildingElement));
    }

    /**
     * For a null property the default of the type is returned; the wrapper class is first mapped
     * to its primitive because Defaults.defaultValue returns null for non-primitive classes.
     * Example: Boolean.class becomes boolean.class, giving false, which unboxes safely into the
     * boolean fields.
     */
    @SuppressWarnings("unchecked")
    private <T> T getPropertyValue(PropertyFX property, Class<T> clazz) {
        if(Objects.isNull(property)) {
            if (!clazz.isPrimitive()) {
                clazz = (Class<T>) ClassUtils.wrapperToPrimitive(clazz);
            }
            return Defaults.defaultValue(clazz);
        }
        // With a property present, the typed getter of PropertyFX supplies the value.
        return property.getValue(clazz);
    }

    /**
     * A null property makes the call a no-op; every call in this class passes a Boolean.
     */
    private void setPropertyValue(PropertyFX property, Object value) {
        if(Objects.isNull(property)) {
            return;
        }
        if(value instanceof PropertyFX) {
            PropertyFX toSet = (PropertyFX) value;
            setPropertyValue(property, toSet.getValue());
        }
        property.setValue(value);
    }

    /**
     * Runs after super.init(), so inherited panes such as rightPane and buttonBar are available;
     * delete() later depends on fields assigned here.
     */
    @Override
    public void init() {
        super.init();

        ProdigyChangeModeBtn changeModeBtn = new ProdigyChangeModeBtn(virtualDeviceFX);
        changeModeBtn.setTranslateX(-12.5);
        this.rightPane.getChildren().add(changeModeBtn);

        PropertyFX licenseProperty = virtualDeviceFX.getStatusProperty("systemLicense");
        // Recomputed whenever the license value changes; it is true only when the code decodes to
        // NOT_ACTIVATED, and Objects.equals also copes with a code that decodes to null.
        BooleanBinding licenseIsNotActivated = Bindings.createBooleanBinding(() -> {
            int code = licenseProperty.getValue(Integer.class);
            ProdigyData.SystemLicense fromCode = ProdigyData.SystemLicense.getFromCode(code);
            return Objects.equals(fromCode, ProdigyData.SystemLicense.NOT_ACTIVATED);
        }, licenseProperty.valueProperty());

        // Once bound, inErrorProperty cannot be set directly, since JavaFX throws on setting a
        // bound property.
        inErrorProperty().bind(licenseIsNotActivated);

        this.mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        this.mirroringStatus = mirroringFacade.statusProperty();
        this.colorStatusProperty = getVirtualDeviceFX().getProperty("color");

        // Picks the button bar background: RUNNING and BUSY use the alternate background, WARNING
        // the warning one and FAILURE the error one; any other status derives a gradient from the
        // device color. The outcome either binds the bar's background or clears it and falls back
        // to the "titleBar" style class.
        InvalidationSetter strongMirroringListener = new InvalidationSetter(observable -> {
            int status = this.mirroringStatus.get();
            ProdigyMirroringFacade.Status fromCode = ProdigyMirroringFacade.Status.getFromCode(status);
            ObjectProperty<Background> backgroundProperty = null;
            switch (fromCode) {
                case RUNNING, BUSY -> backgroundProperty = CSSHelper.getInstance().buttonBarAltBackgroundProperty();
                case WARNING -> backgroundProperty = CSSHelper.getInstance().buttonBarWarningBackgroundProperty();
                case FAILURE -> backgroundProperty = CSSHelper.getInstance().buttonBarErrorBackgroundProperty();

                default -> {
                    // Color.valueOf parses the color text. The gradient runs top to bottom in
                    // proportional coordinates, from the color to the same color darkened twice.
                    String color = getVirtualDeviceFX().getProperty("color").getValue().toString();
                    try {
                        Color newColor = Color.valueOf(color);
                        LinearGradient newGradient = new LinearGradient(0.0, 0.0, 0.0, 1.0, true, CycleMethod.NO_CYCLE, new Stop[]{
                                new Stop(0.0, newColor),
                                new Stop(1.0, newColor.darker().darker())
                        });
                        // the default dark color falls back to the title bar style class
                        if(color.startsWith("0x282828")) {
                            // Unbinding comes first because setting a bound property throws; the
                            // same holds in both fallback branches below.
                            this.buttonBar.backgroundProperty().unbind();
                            this.buttonBar.setBackground(null);
                            // The style class list accepts duplicates, so removing before adding
                            // keeps exactly one "titleBar" entry however often this runs.
                            this.buttonBar.getStyleClass().remove("titleBar");
                            this.buttonBar.getStyleClass().add("titleBar");
                        } else {
                            Background newBackground = ColorManager.color2Background(newGradient);
                            backgroundProperty = new SimpleObjectProperty<>(newBackground);
                        }
                    } catch (Exception e) {
                        this.buttonBar.backgroundProperty().unbind();
                        this.buttonBar.setBackground(null);
                        this.buttonBar.getStyleClass().remove("titleBar");
                        this.buttonBar.getStyleClass().add("titleBar");
                    }
                }
            }
            // Still null after the dark default or a failed parse, where the fallback was already
            // applied, so repeating it has no further effect. Otherwise bind replaces any earlier
            // binding on the bar's background.
            if (backgroundProperty == null) {
                this.buttonBar.backgroundProperty().unbind();
                this.buttonBar.setBackground(null);
                this.buttonBar.getStyleClass().remove("titleBar");
                this.buttonBar.getStyleClass().add("titleBar");
            } else {
                this.buttonBar.backgroundProperty().bind(backgroundProperty);
            }
        });

        // The same weak wrapper goes on the mirroring status and on the color value, so a change
        // in either recomputes the background.
        storeStrongReference(strongMirroringListener);
        colorListener = new WeakInvalidationListener(strongMirroringListener);

        this.mirroringStatus.addListener(colorListener);
        colorStatusProperty.valueProperty().addListener(colorListener);

        // Runs after the warning-independent setup; initWarnings relies on the FXML warningGroup.
        initMirroringListener();
        initWarnings();
    }

    private void initMirroringListener() {
        ToggleButton settingsToggleButton = getButton(DeviceTabNames.SETTINGS);
        ProdigyMirroringListenerHelper.addMirroringListener(virtualDeviceFX, settingsToggleButton, this);
    }

    /**
     * Shows a blinking warning icon only while warningStatus is true; clicking it opens the popup,
     * a false-to-true change opens it automatically and a true-to-false change hides it.
     */
    private void initWarnings() {
        FontIcon fontIcon = new FontIcon(FontAwesome.WARNING);
        fontIcon.setIconSize(23);
        fontIcon.setIconColor(ColorManager.black);

        warningGroup.getChildren().setAll(fontIcon);
        warningGroup.addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEvent -> showWarningPopup());

        PropertyFX warningActiveProperty = virtualDeviceFX.getStatusProperty("warningStatus");
        SimpleObjectProperty<Object> activeValueProperty = warningActiveProperty.valueProperty();
        BooleanBinding warningActiveBinding = Bindings.createBooleanBinding(() -> warningActiveProperty.getValue(Boolean.class), activeValueProperty);

        // Binding managed as well as visible means the hidden icon also takes no layout space.
        warningGroup.visibleProperty().bind(warningActiveBinding);
        warningGroup.managedProperty().bind(warningActiveBinding);

        GUIHelper.IconBlinkingHelper.getInstance().setBlink(fontIcon);

        // Only exact false/true transitions act, so a change from null to true opens nothing.
        warningActiveListener = (observable, oldValue, newValue) -> {
            if (Objects.equals(oldValue, false) && Objects.equals(newValue, true)) {
                showWarningPopup();
            }

            if (Objects.equals(oldValue, true) && Objects.equals(newValue, false)) {
                if (warningAlert != null) {
                    warningAlert.hide();
                }
            }
        };
        // Registered weakly; the field warningActiveListener keeps the lambda alive.
        activeValueProperty.addListener(new WeakChangeListener<>(warningActiveListener));
    }

    /**
     * The alert is built on the first call with text bound to the message, then reused. Hiding
     * before showing means a call while it is open closes and reopens it.
     */
    private void showWarningPopup() {
        if (warningAlert == null) {
            PropertyFX warningMessageProperty = virtualDeviceFX.getStatusProperty("warningMessage");

            TextArea textArea = new TextArea();
            textArea.textProperty().bind(Bindings.createStringBinding(() -> {
                String message = warningMessageProperty.getValue(String.class);
                // Lines are split on newline characters and blank ones skipped, but numbering
                // follows the split index. Example: "a\n\nb" gives "1.\ta", a blank line, "3.\tb",
                // a blank line, since the empty middle entry still uses number 2.
                String[] split = message.split("\\n");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    String log = split[i];
                    if (!log.isBlank()) {
                        sb.append(String.format("%d.\t%s\n\n", (i + 1), log));
                    }
                }
                return sb.toString();
            }, warningMessageProperty.valueProperty()));

            textArea.setEditable(false);
            textArea.setWrapText(true);

            // The header names the device and its project identifier so several device warnings
            // can be told apart.
            warningAlert = GUICommandInvoker.buildAlert("Device Warnings", virtualDeviceFX.getName() + " - ID: " + virtualDeviceFX.getProjectIdentifier(), textArea, Alert.AlertType.WARNING);
        }
        warningAlert.hide();
        warningAlert.show();
    }

    /**
     * The owning HomeStage comes from the service map keyed by this device and is cast without a
     * check. While the dialog is already showing, further version changes do nothing; otherwise
     * showAndWait blocks until it is answered.
     */
    private void showCoredVersionChangedWarning() {
        HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
        if (coredVersionAlert == null) {
            coredVersionAlert = GUICommandInvoker.buildAlert(homeStage, "Cored Version changed!", virtualDeviceFX.getProjectIdentifier() + " - " + virtualDeviceFX.getName(), "The system image of a controlled device has changed since alvetro is running. It is possible to re-align alvetro to the new version without a restart. Proceed?", Alert.AlertType.CONFIRMATION);
        }

        if (!coredVersionAlert.isShowing()) {
            Optional<ButtonType> buttonType = coredVersionAlert.showAndWait();
            // Only OK starts the rebuild; cancelling or closing the dialog leaves the device as it
            // is.
            if (buttonType.isPresent() && buttonType.get().equals(ButtonType.OK)) {
                var task = TaskManager.getInstance().getiTask().rebuildDeviceTask(virtualDeviceFX);
                // The rebuild task runs on its own named thread rather than on the caller's.
                Executor.runInNewThread(task, "prodigy-home-rebuild-device-task");
            }
        }
    }


    /**
     * At most one debug window: the early return ignores the shortcut while the window exists, and
     * the onHidden handler clears the field so the next press opens a new one.
     */
    private void openJSONDebug() {
        if (jsonDebugStage != null) {
            return;
        }
        jsonDebugStage = new JSONDebug(this.virtualDeviceFX);
        jsonDebugStage.show();
        jsonDebugStage.centerOnScreen();
        jsonDebugStage.toFront();
        jsonDebugStage.setOnHidden(windowEvent -> jsonDebugStage = null);
    }

    /**
     * Any running blink task for this index is cancelled first, so repeated invalidations never
     * stack two tasks on the shared timer. A cancelled TimerTask cannot be scheduled again, hence
     * a fresh one each time mute-all turns on.
     */
    private void setMuteAllTrigger(int idx) {
        PropertyFX muteAllProperty = muteAllProperties[idx];
        ReadOnlyBooleanWrapper muteAllTrigger = muteAllTriggers[idx];

        if (muteAllTasks[idx] != null) {
            muteAllTasks[idx].cancel();
            muteAllTasks[idx] = null;
        }

        // The property value is compared to Boolean true.
        if (muteAllProperty.getValue().equals(true)) {
            // The task inverts the trigger on each run: starting from false it becomes true at
            // once (delay 0), false after 1000 ms, true after 2000 ms, and so on.
            muteAllTasks[idx] = new TimerTask() {
                @Override
                public void run() {
                    muteAllTrigger.set(!(!!muteAllTrigger.get()));
                }
            };
            muteAllTimer.schedule(muteAllTasks[idx], 0, 1000);
        } else {
            // Turning off leaves the trigger false, not at whatever phase the blink reached; purge
            // drops the cancelled task from the timer's queue.
            muteAllTrigger.set(false);
            muteAllTimer.purge();
        }
    }

    /**
     * @param idx offset depending on parameter.
     *            <br>
     *            0-9 => slots, madi1, madi2, net1, net2,
     *            dsp, net3, net4, net5, net6
     * @return boolean value depending on given idx.
     */
    public ReadOnlyBooleanProperty getMuteAllTrigger(int idx) {
        // An index outside 0-9 throws ArrayIndexOutOfBoundsException; the returned view follows
        // the blinking as it toggles.
        return muteAllTriggers[idx].getReadOnlyProperty();
    }

    /**
     * Named accessors cover indexes 0-5 only; network3 to network6 are reachable through
     * getMuteAllTrigger with 6 to 9.
     */
    public ReadOnlyBooleanProperty getMuteAllSlotsTrigger() {
        return muteAllTriggers[0x0].getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty getMuteAllMadi1Trigger() {
        return muteAllTriggers[0x1].getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty getMuteAllMadi2Trigger() {
        return muteAllTriggers[0x2].getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty getMuteAllNet1Trigger() {
        return muteAllTriggers[0x3].getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty getMuteAllNet2Trigger() {
        return muteAllTriggers[0x4].getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty getMuteAllDspTrigger() {
        return muteAllTriggers[0x5].getReadOnlyProperty();
    }

    /**
     * Null until initExtraStages has run on the FX thread.
     */
    public LTCStage getLTCStage() {
        return ltcStage;
    }

    /**
     * Null until initExtraStages has run on the FX thread.
     */
    public GeneratorsStage getGeneratorsStage() {
        return generatorsStage;
    }

    /**
     * Requires init() and initExtraStages to have run, since generatorsStage, mirroringStatus and
     * colorStatusProperty are dereferenced here. Listeners are removed using the same wrapper
     * instances that were added, because removal matches the registered object.
     */
    @Override
    public void delete() {
        super.delete();
        this.socketLTCService.stopClient();
        ((GeneratorsStageContent) this.generatorsStage.getContentElement()).dispose();
        for (int i = 0; i < this.muteAllTasks.length; i++) {
            if (muteAllTasks[i] != null) {
                muteAllTasks[i].cancel();
                muteAllTasks[i] = null;
            }
        }
        // Clears this instance's cancelled tasks from the shared queue while the timer keeps
        // serving other instances.
        muteAllTimer.purge();

        virtualDeviceFX.getSnapshotService().editScopeSetProperty().removeListener(editScopeSetInvalidationListener);

        // The same wrapper is removed from both the enable flag and the IP property it was added
        // to, then the field is cleared.
        PropertyFX ltcEnable = virtualDeviceFX.getGuiProperty("enableLTC");
        ltcEnable.valueProperty().removeListener(ltcListener);
        PropertyFX propIp = virtualDeviceFX.getStatusProperty("ip");
        propIp.valueProperty().removeListener(ltcListener);
        this.ltcListener = null;

        // Each field is cleared only after its listener is removed, since the removal needs the
        // reference.
        mirroringStatus.removeListener(colorListener);
        mirroringStatus = null;

        colorStatusProperty.valueProperty().removeListener(colorListener);
        colorStatusProperty = null;

        colorListener = null;
    }
}

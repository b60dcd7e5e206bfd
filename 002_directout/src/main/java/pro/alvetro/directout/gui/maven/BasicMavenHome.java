/*
 * Builds the home view for one device on top of DeviceHome and ties its look to the device's GUI
 * and status properties. The constructor gathers 33 phase, trim and labels flags. While the
 * snapshot edit scope is set, it saves those flags and forces them to true, and it restores them
 * when the scope ends. It also wires the LTC socket client, the six mute-all blink triggers and
 * the transient stages. init() then adds the busy-communication overlay, the licence error
 * binding, the mirroring-aware title bar colour and the warning icon. Listeners are kept alive
 * through storeStrongReference and registered through weak wrappers, and delete() removes them and
 * disposes the stages.
 */
package pro.alvetro.directout.gui.maven;

import com.google.common.base.Defaults;

import java.util.List;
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
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

import org.apache.commons.lang3.ClassUtils;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.equalizer.drawing.EqualizerFunctionDefinition;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.socket.MavenSocketLTCService;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenGroupEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.iir.MavenIirEqualizerFacade;
import pro.alvetro.directout.gui.generic.panels.JSONDebug;
import pro.alvetro.directout.gui.maven.stage.generator.MavenGeneratorsStageContent;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.dsp.MavenSelectedDspChannelStage;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.dsp.MavenSelectedDspChannelStageContent;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.group.MavenSelectedGroupChannelStage;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.group.MavenSelectedGroupChannelStageContent;
import pro.alvetro.directout.gui.maven.stage.solo.MavenSoloStage;
import pro.alvetro.directout.gui.maven.stage.solo.MavenSoloStageContent;
import pro.alvetro.directout.gui.maven.util.MavenSelectedChannelIndicator;
import pro.alvetro.directout.gui.prodigy.ProdigyChangeModeBtn;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStage;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStageContent;
import pro.alvetro.directout.gui.prodigy.ltc.LTCStage;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyMirroringListenerHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Lifecycle as shown here: the constructor attaches listeners and queues stage creation on the FX
 * thread, setToggleMenu and init build more UI, and delete tears it down; delete dereferences
 * fields set in init and setToggleMenu without null checks, so both must have run before it.
 */
public abstract class BasicMavenHome extends DeviceHome {
    /**
     * Static and shared by every instance; the constructor reads the release branch from it to
     * decide whether the JSON debug shortcut is installed.
     */
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
    /**
     * Created once per home in the constructor; the LTC listener starts and stops its client, and
     * delete stops it.
     */
    private final MavenSocketLTCService socketLTCService;
    /* Color property to manage color binding */
    private PropertyFX colorProperty;
    /* Phase properties to manage phase restore */
    private final PropertyFX madi1INPhase;
    private final PropertyFX madi2INPhase;
    private final PropertyFX network1INPhase;
    private final PropertyFX network2INPhase;
    private final PropertyFX slotsINPhase;
    /* Trim properties to manage trim restore */
    private final PropertyFX madi1INTrim;
    private final PropertyFX madi2INTrim;
    private final PropertyFX network1INTrim;
    private final PropertyFX network2INTrim;
    private final PropertyFX slotsINTrim;
    /* Labels properties to manage labels restore */
    private final PropertyFX madi1INLabels;
    private final PropertyFX madi2INLabels;
    private final PropertyFX network1INLabels;
    private final PropertyFX network2INLabels;
    private final PropertyFX slotsINLabels;

    /**
     * OUT counterparts of the IN flags above; any of these may be null if the device has no such
     * GUI property, and getPropertyValue/setPropertyValue treat a null property as default false
     * and a no-op.
     */
    private final PropertyFX madi1OUTPhase;
    private final PropertyFX madi2OUTPhase;
    private final PropertyFX network1OUTPhase;
    private final PropertyFX network2OUTPhase;
    private final PropertyFX slotsOUTPhase;
    /* Trim properties to manage trim restore */
    private final PropertyFX madi1OUTTrim;
    private final PropertyFX madi2OUTTrim;
    private final PropertyFX network1OUTTrim;
    private final PropertyFX network2OUTTrim;
    private final PropertyFX slotsOUTTrim;
    /* Labels properties to manage labels restore */
    private final PropertyFX madi1OUTLabels;
    private final PropertyFX madi2OUTLabels;
    private final PropertyFX network1OUTLabels;
    private final PropertyFX network2OUTLabels;
    private final PropertyFX slotsOUTLabels;

    /**
     * These three have a phase flag only, with no trim or labels counterpart, so the edit-scope
     * listener handles 13 phase flags against 10 trim and 10 labels flags.
     */
    private final PropertyFX flexPhase;
    private final PropertyFX matrix64Phase;
    private final PropertyFX busPhase;

    /* Transient stages */
    private GeneratorsStage generatorsStage;
    /**
     * Assigned inside a runnable queued on the FX thread at the end of the constructor, so it
     * reads null until that runnable has run.
     */
    private LTCStage ltcStage;

    /* Restore values */
    private boolean oldMadi1INPhase;
    /**
     * Written only when the edit scope turns on and read back when it turns off; before the first
     * capture they keep Java's default false.
     */
    private boolean oldMadi2INPhase;
    private boolean oldNetwork1INPhase;
    private boolean oldNetwork2INPhase;
    private boolean oldSlotsINPhase;
    private boolean oldMadi1INTrim;
    private boolean oldMadi2INTrim;
    private boolean oldNetwork1INTrim;
    private boolean oldNetwork2INTrim;
    private boolean oldSlotsINTrim;
    private boolean oldMadi1INLabels;
    private boolean oldMadi2INLabels;
    private boolean oldNetwork1INLabels;
    private boolean oldNetwork2INLabels;
    private boolean oldSlotsINLabels;
    private boolean oldMadi1OUTPhase;
    private boolean oldMadi2OUTPhase;
    private boolean oldNetwork1OUTPhase;
    private boolean oldNetwork2OUTPhase;
    private boolean oldSlotsOUTPhase;
    private boolean oldMadi1OUTTrim;
    private boolean oldMadi2OUTTrim;
    private boolean oldNetwork1OUTTrim;
    private boolean oldNetwork2OUTTrim;
    private boolean oldSlotsOUTTrim;
    private boolean oldMadi1OUTLabels;
    private boolean oldMadi2OUTLabels;
    private boolean oldNetwork1OUTLabels;
    private boolean oldNetwork2OUTLabels;
    private boolean oldSlotsOUTLabels;
    private boolean oldFlexPhase;
    private boolean oldMatrix64Phase;
    private boolean oldBusPhase;

    /* Mute All blinking - server section */
    private static final Timer muteAllTimer = GUIHelper.getTimer();
    /**
     * One slot per mute-all index 0 to 5; a slot holds the running blink task while that mute-all
     * is on and is null otherwise.
     */
    private final TimerTask[] muteAllTasks;
    /**
     * Index order set in the constructor: 0 madi1, 1 madi2, 2 network1, 3 network2, 4 slots, 5
     * dsp; a slot is null if the device lacks that property.
     */
    private final PropertyFX[] muteAllProperties;
    /**
     * Each wrapper mirrors the current mute-all value through a binding, or stays unbound and
     * false when the property is null.
     */
    private final ReadOnlyBooleanWrapper[] muteAllObservables;
    /**
     * Flipped once per second by the timer while the matching mute-all is on, and forced to false
     * when it turns off.
     */
    private final ReadOnlyBooleanWrapper[] muteAllTriggers;

    /**
     * Weak wrappers registered on observables; the strong lambdas behind them are kept by
     * storeStrongReference so they are not collected while this home lives.
     */
    private WeakInvalidationListener editScopeSetInvalidationListener;
    /**
     * Kept in a field because it is registered only through a WeakChangeListener, which would
     * otherwise let it be collected.
     */
    private ChangeListener<Object> warningActiveListener;
    private WeakInvalidationListener colorListener;
    private WeakInvalidationListener ltcListener;
    private WeakInvalidationListener communicationBusyListener;
    private BooleanBinding communicationBusyBinding;
    private StackPane busyCommunicationOverlay;
    /**
     * Non-null exactly while a debug window is open; openJSONDebug returns early on non-null, so
     * at most one window exists.
     */
    private Stage jsonDebugStage = null;
    /**
     * Built on first use in showWarningPopup and reused for every later warning.
     */
    private Alert warningAlert;
    /**
     * Built on the first hardware version change and reused afterwards.
     */
    private Alert hwdVersionAlert;

    /**
     * Holders for the current DSP and group channel selection; this class only stores them and
     * exposes get, set and property accessors.
     */
    private final ObjectProperty<MavenDspChannelFX> selectedDspChannel = new SimpleObjectProperty<>();
    private final ObjectProperty<MavenGroupChannelFX> selectedGroupChannel = new SimpleObjectProperty<>();

    /**
     * Created on the FX thread in setToggleMenu; delete casts their content elements and disposes
     * them.
     */
    private MavenSelectedDspChannelStage selectedDspChannelStage;
    private MavenSelectedGroupChannelStage selectedGroupChannelStage;
    @FXML
    private Group warningGroup;
    private MavenSoloStage soloStage;

    /**
     * Both set in init; mirroringStatus feeds the title bar colour listener and is nulled in
     * delete.
     */
    private ProdigyMirroringFacade mirroringFacade;
    private ReadOnlyIntegerProperty mirroringStatus;

    /**
     * Same as the two-argument constructor with DeviceInitializationMode.PREFER_STANDARD.
     */
    public BasicMavenHome(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, DeviceInitializationMode.PREFER_STANDARD);
    }

    public BasicMavenHome(VirtualDeviceFX virtualDeviceFX, DeviceInitializationMode initializationMode) {
        super(virtualDeviceFX, initializationMode);

        // Each flag is looked up by name; a name the device does not define leaves its field as
        // whatever getGuiProperty returns, which the util helpers check for null.
        madi1INPhase = virtualDeviceFX.getGuiProperty("madi1INPhase");
        madi2INPhase = virtualDeviceFX.getGuiProperty("madi2INPhase");
        network1INPhase = virtualDeviceFX.getGuiProperty("network1INPhase");
        network2INPhase = virtualDeviceFX.getGuiProperty("network2INPhase");
        slotsINPhase = virtualDeviceFX.getGuiProperty("slotsINPhase");

        madi1OUTPhase = virtualDeviceFX.getGuiProperty("madi1OUTPhase");
        madi2OUTPhase = virtualDeviceFX.getGuiProperty("madi2OUTPhase");
        network1OUTPhase = virtualDeviceFX.getGuiProperty("network1OUTPhase");
        network2OUTPhase = virtualDeviceFX.getGuiProperty("network2OUTPhase");
        slotsOUTPhase = virtualDeviceFX.getGuiProperty("slotsOUTPhase");

        flexPhase = virtualDeviceFX.getGuiProperty("flexPhase");
        matrix64Phase = virtualDeviceFX.getGuiProperty("matrix64Phase");
        busPhase = virtualDeviceFX.getGuiProperty("busPhase");

        madi1INTrim = virtualDeviceFX.getGuiProperty("madi1INTrim");
        madi2INTrim = virtualDeviceFX.getGuiProperty("madi2INTrim");
        network1INTrim = virtualDeviceFX.getGuiProperty("network1INTrim");
        network2INTrim = virtualDeviceFX.getGuiProperty("network2INTrim");
        slotsINTrim = virtualDeviceFX.getGuiProperty("slotsINTrim");

        madi1OUTTrim = virtualDeviceFX.getGuiProperty("madi1OUTTrim");
        madi2OUTTrim = virtualDeviceFX.getGuiProperty("madi2OUTTrim");
        network1OUTTrim = virtualDeviceFX.getGuiProperty("network1OUTTrim");
        network2OUTTrim = virtualDeviceFX.getGuiProperty("network2OUTTrim");
        slotsOUTTrim = virtualDeviceFX.getGuiProperty("slotsOUTTrim");

        madi1INLabels = virtualDeviceFX.getGuiProperty("madi1INLabels");
        madi2INLabels = virtualDeviceFX.getGuiProperty("madi2INLabels");
        network1INLabels = virtualDeviceFX.getGuiProperty("network1INLabels");
        network2INLabels = virtualDeviceFX.getGuiProperty("network2INLabels");
        slotsINLabels = virtualDeviceFX.getGuiProperty("slotsINLabels");

        madi1OUTLabels = virtualDeviceFX.getGuiProperty("madi1OUTLabels");
        madi2OUTLabels = virtualDeviceFX.getGuiProperty("madi2OUTLabels");
        network1OUTLabels = virtualDeviceFX.getGuiProperty("network1OUTLabels");
        network2OUTLabels = virtualDeviceFX.getGuiProperty("network2OUTLabels");
        slotsOUTLabels = virtualDeviceFX.getGuiProperty("slotsOUTLabels");

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        // On scope set, each flag is saved and then forced to true; on scope cleared, each is
        // restored from its saved value. Saving must come before forcing, or the saved value would
        // already be true. Example: madi1INTrim false, then scope on saves false and sets true,
        // then scope off sets it back to false.
        var strongEditScopeSetInvalidationListener = (InvalidationListener) observable -> {
            boolean editScopeSet = snapshotService.isEditScopeSet();

            if (editScopeSet) {
                this.oldMadi1INPhase = getPropertyValue(madi1INPhase, Boolean.class);
                this.oldMadi2INPhase = getPropertyValue(madi2INPhase, Boolean.class);
                this.oldNetwork1INPhase = getPropertyValue(network1INPhase, Boolean.class);
                this.oldNetwork2INPhase = getPropertyValue(network2INPhase, Boolean.class);
                this.oldSlotsINPhase = getPropertyValue(slotsINPhase, Boolean.class);

                this.oldMadi1OUTPhase = getPropertyValue(madi1OUTPhase, Boolean.class);
                this.oldMadi2OUTPhase = getPropertyValue(madi2OUTPhase, Boolean.class);
                this.oldNetwork1OUTPhase = getPropertyValue(network1OUTPhase, Boolean.class);
                this.oldNetwork2OUTPhase = getPropertyValue(network2OUTPhase, Boolean.class);
                this.oldSlotsOUTPhase = getPropertyValue(slotsOUTPhase, Boolean.class);

                this.oldFlexPhase = getPropertyValue(flexPhase, Boolean.class);
                this.oldMatrix64Phase = getPropertyValue(matrix64Phase, Boolean.class);
                this.oldBusPhase = getPropertyValue(busPhase, Boolean.class);

                this.oldMadi1INTrim = getPropertyValue(madi1INTrim, Boolean.class);
                this.oldMadi2INTrim = getPropertyValue(madi2INTrim, Boolean.class);
                this.oldNetwork1INTrim = getPropertyValue(network1INTrim, Boolean.class);
                this.oldNetwork2INTrim = getPropertyValue(network2INTrim, Boolean.class);
                this.oldSlotsINTrim = getPropertyValue(slotsINTrim, Boolean.class);

                this.oldMadi1OUTTrim = getPropertyValue(madi1OUTTrim, Boolean.class);
                this.oldMadi2OUTTrim = getPropertyValue(madi2OUTTrim, Boolean.class);
                this.oldNetwork1OUTTrim = getPropertyValue(network1OUTTrim, Boolean.class);
                this.oldNetwork2OUTTrim = getPropertyValue(network2OUTTrim, Boolean.class);
                this.oldSlotsOUTTrim = getPropertyValue(slotsOUTTrim, Boolean.class);

                this.oldMadi1INLabels = getPropertyValue(madi1INLabels, Boolean.class);
                this.oldMadi2INLabels = getPropertyValue(madi2INLabels, Boolean.class);
                this.oldNetwork1INLabels = getPropertyValue(network1INLabels, Boolean.class);
                this.oldNetwork2INLabels = getPropertyValue(network2INLabels, Boolean.class);
                this.oldSlotsINLabels = getPropertyValue(slotsINLabels, Boolean.class);

                this.oldMadi1OUTLabels = getPropertyValue(madi1OUTLabels, Boolean.class);
                this.oldMadi2OUTLabels = getPropertyValue(madi2OUTLabels, Boolean.class);
                this.oldNetwork1OUTLabels = getPropertyValue(network1OUTLabels, Boolean.class);
                this.oldNetwork2OUTLabels = getPropertyValue(network2OUTLabels, Boolean.class);
                this.oldSlotsOUTLabels = getPropertyValue(slotsOUTLabels, Boolean.class);

                setPropertyValue(madi1INPhase, true);
                setPropertyValue(madi2INPhase, true);
                setPropertyValue(network1INPhase, true);
                setPropertyValue(network2INPhase, true);
                setPropertyValue(slotsINPhase, true);
                setPropertyValue(madi1OUTPhase, true);
                setPropertyValue(madi2OUTPhase, true);
                setPropertyValue(network1OUTPhase, true);
                setPropertyValue(network2OUTPhase, true);
                setPropertyValue(slotsOUTPhase, true);
                setPropertyValue(flexPhase, true);
                setPropertyValue(matrix64Phase, true);
                setPropertyValue(busPhase, true);

                setPropertyValue(madi1INTrim, true);
                setPropertyValue(madi2INTrim, true);
                setPropertyValue(network1INTrim, true);
                setPropertyValue(network2INTrim, true);
                setPropertyValue(slotsINTrim, true);
                setPropertyValue(madi1OUTTrim, true);
                setPropertyValue(madi2OUTTrim, true);
                setPropertyValue(network1OUTTrim, true);
                setPropertyValue(network2OUTTrim, true);
                setPropertyValue(slotsOUTTrim, true);

                setPropertyValue(madi1INLabels, true);
                setPropertyValue(madi2INLabels, true);
                setPropertyValue(network1INLabels, true);
                setPropertyValue(network2INLabels, true);
                setPropertyValue(slotsINLabels, true);
                setPropertyValue(madi1OUTLabels, true);
                setPropertyValue(madi2OUTLabels, true);
                setPropertyValue(network1OUTLabels, true);
                setPropertyValue(network2OUTLabels, true);
                setPropertyValue(slotsOUTLabels, true);
            } else {
                setPropertyValue(madi1INPhase, oldMadi1INPhase);
                setPropertyValue(madi2INPhase, oldMadi2INPhase);
                setPropertyValue(network1INPhase, oldNetwork1INPhase);
                setPropertyValue(network2INPhase, oldNetwork2INPhase);
                setPropertyValue(slotsINPhase, oldSlotsINPhase);
                setPropertyValue(madi1OUTPhase, oldMadi1OUTPhase);
                setPropertyValue(madi2OUTPhase, oldMadi2OUTPhase);
                setPropertyValue(network1OUTPhase, oldNetwork1OUTPhase);
                setPropertyValue(network2OUTPhase, oldNetwork2OUTPhase);
                setPropertyValue(slotsOUTPhase, oldSlotsOUTPhase);
                setPropertyValue(flexPhase, oldFlexPhase);
                setPropertyValue(matrix64Phase, oldMatrix64Phase);
                setPropertyValue(busPhase, oldBusPhase);

                setPropertyValue(madi1INTrim, oldMadi1INTrim);
                setPropertyValue(madi2INTrim, oldMadi2INTrim);
                setPropertyValue(network1INTrim, oldNetwork1INTrim);
                setPropertyValue(network2INTrim, oldNetwork2INTrim);
                setPropertyValue(slotsINTrim, oldSlotsINTrim);
                setPropertyValue(madi1OUTTrim, oldMadi1OUTTrim);
                setPropertyValue(madi2OUTTrim, oldMadi2OUTTrim);
                setPropertyValue(network1OUTTrim, oldNetwork1OUTTrim);
                setPropertyValue(network2OUTTrim, oldNetwork2OUTTrim);
                setPropertyValue(slotsOUTTrim, oldSlotsOUTTrim);

                setPropertyValue(madi1INLabels, oldMadi1INLabels);
                setPropertyValue(madi2INLabels, oldMadi2INLabels);
                setPropertyValue(network1INLabels, oldNetwork1INLabels);
                setPropertyValue(network2INLabels, oldNetwork2INLabels);
                setPropertyValue(slotsINLabels, oldSlotsINLabels);
                setPropertyValue(madi1OUTLabels, oldMadi1OUTLabels);
                setPropertyValue(madi2OUTLabels, oldMadi2OUTLabels);
                setPropertyValue(network1OUTLabels, oldNetwork1OUTLabels);
                setPropertyValue(network2OUTLabels, oldNetwork2OUTLabels);
                setPropertyValue(slotsOUTLabels, oldSlotsOUTLabels);
            }
        };
        // The weak wrapper below holds the lambda weakly, so this strong reference is what keeps
        // the listener working.
        storeStrongReference(strongEditScopeSetInvalidationListener);
        this.editScopeSetInvalidationListener = new WeakInvalidationListener(strongEditScopeSetInvalidationListener);
        // The listener is not run here, so flags keep their current values until the edit scope
        // first changes.
        snapshotService.editScopeSetProperty().addListener(editScopeSetInvalidationListener);

        /* listener for hardware version change: when it happens, a warning alert pops up */
        final ChangeListener<Object> hwdListener = (observable, oldValue, newValue) -> {
            // Warns only when both the old and new version are real values, neither "-" nor empty.
            // The first load of a version, for example from "-" to a real value, therefore raises
            // no alert.
            if (!Objects.equals(oldValue, "-")
                    && !Objects.equals(newValue, "-")
                    && !((String) oldValue).isEmpty()
                    && !((String) newValue).isEmpty()
            )
                showHWdVersionChangedWarning();
        };
        // Kept strongly because the status property only sees it through a WeakChangeListener.
        storeStrongReference(hwdListener);
        PropertyFX hwdVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        hwdVersion.valueProperty().addListener(new WeakChangeListener<>(hwdListener));

        socketLTCService = new MavenSocketLTCService(virtualDeviceFX);
        PropertyFX ltcEnable = virtualDeviceFX.getGuiProperty("enableLTC");
        PropertyFX propIp = virtualDeviceFX.getStatusProperty("ip");
        // When LTC is enabled, a running client is stopped before a new one starts, so an IP
        // change reconnects to the new address. When LTC is disabled, the client is stopped.
        InvalidationListener strongLTCListener = observable -> {
            Boolean isEnabled = ltcEnable.getValue(Boolean.class);
            if (isEnabled) {
                if (socketLTCService.isRunning())
                    socketLTCService.stopClient();
                socketLTCService.startClient();
            } else socketLTCService.stopClient();
        };
        /* strong reference NEEDED!! */
        storeStrongReference(strongLTCListener);
        // One weak wrapper is shared by both sources, so delete can remove it from enableLTC and
        // ip with the same reference.
        ltcListener = new WeakInvalidationListener(strongLTCListener);
        ltcEnable.valueProperty().addListener(ltcListener);
        propIp.valueProperty().addListener(ltcListener);
        // Runs the listener once on the FX thread so the client matches the enableLTC value
        // already present at construction.
        ThreadHelper.moveToFXThread(() -> strongLTCListener.invalidated(null));

        /* MUTE-ALL properties */
        muteAllProperties = new PropertyFX[6];
        // All four arrays share the same six indices as muteAllProperties.
        muteAllTasks = new TimerTask[6];
        muteAllTriggers = new ReadOnlyBooleanWrapper[6];
        muteAllObservables = new ReadOnlyBooleanWrapper[6];
        // Local array; each listener survives past the constructor only through
        // storeStrongReference.
        final InvalidationListener[] invalidationListeners = new InvalidationListener[6];
        muteAllProperties[0] = virtualDeviceFX.getProperty("muteAllMadi1");
        muteAllProperties[1] = virtualDeviceFX.getProperty("muteAllMadi2");
        muteAllProperties[2] = virtualDeviceFX.getProperty("muteAllNetwork1");
        muteAllProperties[3] = virtualDeviceFX.getProperty("muteAllNetwork2");
        muteAllProperties[4] = virtualDeviceFX.getProperty("muteAllSlots");
        muteAllProperties[5] = virtualDeviceFX.getProperty("muteAllDsp");
        // Builds the read-only mirror of each mute-all value; a null property leaves its wrapper
        // unbound at false.
        for (int i = 0; i < muteAllProperties.length; i++) {
            ReadOnlyBooleanWrapper tmp = new ReadOnlyBooleanWrapper(false);
            PropertyFX property = muteAllProperties[i];
            if (property != null)
                tmp.bind(Bindings.createBooleanBinding(() -> property.getValue(Boolean.class), property.valueProperty()));
            muteAllObservables[i] = tmp;
        }
        // Triggers start at false for every index, including those with a null property.
        for (int i = 0; i < muteAllTriggers.length; i++) muteAllTriggers[i] = new ReadOnlyBooleanWrapper(false);
        // Only non-null properties get a blink listener; for a null one the trigger stays false
        // and no timer task is ever scheduled.
        for (int i = 0; i < invalidationListeners.length; i++) {
            PropertyFX theProperty = muteAllProperties[i];
            if (!Objects.isNull(theProperty)) {
                int finalI = i;
                // finalI captures the loop index so each listener drives its own slot in the
                // shared arrays.
                invalidationListeners[i] = (observable -> setMuteAllTrigger(finalI));
                theProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListeners[i]));
                // Stored strongly after registration through the weak wrapper; without this the
                // listener could be collected and blinking would stop reacting.
                storeStrongReference(invalidationListeners[i]);
                // Called once directly so a mute-all that is already on starts blinking without
                // waiting for a change.
                invalidationListeners[i].invalidated(null);
            }
        }

        /* only in DEVELOP/BETA branch - you can open JSON debug */
        final Branch branch = preferencesFacade.getBranch();
        // The debug shortcut is installed only for the BETA and DEVELOP branches; other branches
        // get no key handler.
        if (branch.equals(Branch.BETA) || branch.equals(Branch.DEVELOP)) {
            // SHORTCUT_DOWN maps to Ctrl or Cmd depending on the platform, giving
            // Shift+Shortcut+J. Inside the handler, this local name shadows the field of the same
            // name, while openJSONDebug uses the field.
            KeyCombination jsonDebugStage = new KeyCodeCombination(KeyCode.J, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
            addEventHandler(KeyEvent.KEY_PRESSED, keyEvent -> {
                if (jsonDebugStage.match(keyEvent)) openJSONDebug();
            });
        }

        // Stage construction is queued on the FX thread, so getLTCStage and getGeneratorsStage can
        // return null before it runs.
        ThreadHelper.moveToFXThread(() -> {
            /* Show global TRANSIENT stages */
            ltcStage = new LTCStage(virtualDeviceFX);

            /* Set MAIN GENERATORS STAGE */
            GeneratorsBuildingElement generatorsBuildingElement = new GeneratorsBuildingElement(virtualDeviceFX);
            // The same building element is passed to both the stage and its content, so they share
            // one generators model.
            generatorsStage = new GeneratorsStage(generatorsBuildingElement, new MavenGeneratorsStageContent(generatorsBuildingElement));
        });
    }

    /**
     * Replaces every auxPane child with the selected-channel indicator, then queues creation of
     * the solo and selected-channel stages on the FX thread; their getters read null until that
     * runs.
     */
    protected void setToggleMenu() {
        /* MAVEN specific auxPane, without toggle button */
        MavenSelectedChannelIndicator selChIndicator = new MavenSelectedChannelIndicator(virtualDeviceFX);
        auxPane.getChildren().setAll(selChIndicator);

        ThreadHelper.moveToFXThread(() -> {
            soloStage = new MavenSoloStage(virtualDeviceFX);
            selectedDspChannelStage = new MavenSelectedDspChannelStage(virtualDeviceFX);
            selectedGroupChannelStage = new MavenSelectedGroupChannelStage(virtualDeviceFX);
        });
    }


    /**
     * Null until the constructor's FX-thread runnable has executed.
     */
    public GeneratorsStage getGeneratorsStage() {
        return generatorsStage;
    }

    /**
     * Null until the runnable queued by setToggleMenu has executed.
     */
    public MavenSoloStage getSoloStage() {
        return soloStage;
    }

    @Override
    public void init() {
        // The base init runs first because the code below adds to rightPane, centerStackPane and
        // buttonBar and looks up tab buttons.
        super.init();

        ProdigyChangeModeBtn changeModeBtn = new ProdigyChangeModeBtn(virtualDeviceFX);
        // Shifts the button 12.5 pixels left within rightPane.
        changeModeBtn.setTranslateX(-12.5);
        rightPane.getChildren().add(changeModeBtn);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // Added before the colour and warning setup so the overlay is present in centerStackPane
        // whatever follows.
        initBusyCommunicationOverlay(theFacade);

        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        // The home is flagged in error while the system licence equals NOT_ACTIVATED, and leaves
        // that state when the licence value changes.
        inErrorProperty().bind(Bindings.equal(licensesFacade.systemLicenseProperty(), MavenData.SystemLicense.NOT_ACTIVATED));

        mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        mirroringStatus = mirroringFacade.statusProperty();

        colorProperty = virtualDeviceFX.getProperty("color");
        // Picks the title bar background from the mirroring status. RUNNING and BUSY share the
        // alternate background, WARNING and FAILURE use their own, and any other status uses the
        // device colour. A null result resets the bar to its titleBar style class.
        InvalidationSetter strongColorListener = new InvalidationSetter(observable -> {
            int currentStatus = mirroringStatus.get();
            ProdigyMirroringFacade.Status fromCode = ProdigyMirroringFacade.Status.getFromCode(currentStatus);

            ObjectProperty<Background> backgroundProperty = null;

            switch (fromCode) {
                case RUNNING: // the same as "Busy"
                case BUSY:
                    backgroundProperty = CSSHelper.getInstance().buttonBarAltBackgroundProperty();
                    break;

                case WARNING:
                    backgroundProperty = CSSHelper.getInstance().buttonBarWarningBackgroundProperty();
                    break;
                case FAILURE:
                    backgroundProperty = CSSHelper.getInstance().buttonBarErrorBackgroundProperty();
                    break;

                default:
                    // Read as text so that Color.valueOf can parse it; the result is used only
                    // when no mirroring state claims the bar.
                    String currentColor = colorProperty.getValue(String.class);

                    // useful to reset all element color after the mirroring stops
                    try {
                        // A colour beginning with this prefix yields no background, so the bar
                        // falls back to its titleBar style. Any other parsable colour becomes a
                        // vertical gradient from the colour at the top to colour.darker().darker()
                        // at the bottom.
                        if (!currentColor.startsWith("0x282828")) {
                            Color newColor = Color.valueOf(currentColor);
                            LinearGradient newGradient = new LinearGradient(
                                    0, 0, 0, 1,
                                    true, CycleMethod.NO_CYCLE, new Stop(0, newColor),
                                    new Stop(1, newColor.darker().darker()));
                            Background newBackground = ColorManager.color2Background(newGradient);

                            backgroundProperty = new SimpleObjectProperty<>(newBackground);
                        }
                    } catch (Exception e) {
                        // A colour that fails to parse, or a null colour, lands here and resets
                        // the bar. backgroundProperty stays null, so the same reset runs again
                        // below.
                        buttonBar.backgroundProperty().unbind();
                        buttonBar.setBackground(null);
                        // Removing before adding keeps the bar at a single titleBar entry across
                        // repeated resets.
                        buttonBar.getStyleClass().remove("titleBar");
                        buttonBar.getStyleClass().add("titleBar");
                    }
            }

            // The bar's background is either bound to the chosen property or unbound and cleared.
            // Unbinding first is required because setBackground on a bound property throws.
            if (backgroundProperty == null) {
                buttonBar.backgroundProperty().unbind();
                buttonBar.setBackground(null);
                buttonBar.getStyleClass().remove("titleBar");
                buttonBar.getStyleClass().add("titleBar");
            } else {
                buttonBar.backgroundProperty().bind(backgroundProperty);
            }
        });

        // Kept strongly because both sources see it only through the weak wrapper.
        storeStrongReference(strongColorListener);
        this.colorListener = new WeakInvalidationListener(strongColorListener);
        // Colour and mirroring status share one listener, so a change to either re-evaluates the
        // whole background choice.
        this.colorProperty.valueProperty().addListener(colorListener);
        this.mirroringStatus.addListener(colorListener);

        // Runs after the colour listener is installed; it relies on the settings tab button that
        // super.init created.
        initMirroringListener();
        initWarnings();
    }

    private void initBusyCommunicationOverlay(BasicMavenFacade facade) {
        busyCommunicationOverlay = buildBusyCommunicationOverlay();
        centerStackPane.getChildren().add(busyCommunicationOverlay);

        // True while either a pull or a push is busy; stored strongly because the overlay and
        // content bindings alone do not keep it reachable from the facade.
        communicationBusyBinding = Bindings.or(facade.busyPullStatusProperty(), facade.busyPushStatusProperty());
        storeStrongReference(communicationBusyBinding);

        busyCommunicationOverlay.visibleProperty().bind(communicationBusyBinding);
        // managed follows visible, so the hidden overlay takes no layout space in the stack pane.
        busyCommunicationOverlay.managedProperty().bind(busyCommunicationOverlay.visibleProperty());

        // Keep the toolbar interactive, but block the device pane while comms are in progress.
        primaryContent.disableProperty().bind(communicationBusyBinding);

        // Each time the overlay shows, it is raised above siblings added to centerStackPane after
        // it, so it stays on top.
        InvalidationListener strongListener = observable -> {
            if (busyCommunicationOverlay.isVisible()) {
                busyCommunicationOverlay.toFront();
            }
        };
        storeStrongReference(strongListener);
        this.communicationBusyListener = new WeakInvalidationListener(strongListener);
        communicationBusyBinding.addListener(communicationBusyListener);
        // Run once directly so an overlay that is already visible at setup is raised immediately.
        strongListener.invalidated(null);
    }

    /**
     * Builds a centred spinner of at most 64 by 64 pixels with a bold white caption over a
     * rounded, semi-transparent dark panel. The spinner and panel are mouse transparent, and the
     * overlay starts hidden until the busy binding shows it.
     */
    private StackPane buildBusyCommunicationOverlay() {
        ProgressIndicator progressIndicator = new ProgressIndicator();
        progressIndicator.setPrefSize(64, 64);
        progressIndicator.setMaxSize(64, 64);
        progressIndicator.setMouseTransparent(true);

        Label message = new Label("DEVICE SYNC IN PROGRESS");
        message.setWrapText(true);
        message.setTextFill(Color.WHITE);
        message.setStyle("-fx-font-size: 14px; -fx-font-weight: bold;");
        message.setTextAlignment(TextAlignment.CENTER);
        message.setAlignment(Pos.CENTER);
        // Caps the caption width at 300 pixels so wrapText breaks long text instead of widening
        // the panel.
        message.setMaxWidth(300);

        VBox content = new VBox(progressIndicator, message);
        content.setAlignment(Pos.CENTER);
        content.setSpacing(14);
        content.setPadding(new Insets(18, 24, 18, 24));
        content.setStyle("-fx-background-color: rgba(0,0,0,0.45); -fx-background-radius: 18;");
        content.setMouseTransparent(true);

        StackPane overlay = new StackPane(content);
        overlay.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        // Initial hidden state; visibility is then driven by the busy binding set in
        // initBusyCommunicationOverlay.
        overlay.setVisible(false);
        overlay.setStyle("-fx-background-color: transparent;");
        return overlay;
    }

    /**
     * Hooks mirroring state to the settings tab toggle button, passing this home along.
     */
    private void initMirroringListener() {
        ToggleButton settingsToggleButton = getButton(DeviceTabNames.SETTINGS);
        ProdigyMirroringListenerHelper.addMirroringListener(virtualDeviceFX, settingsToggleButton, this);
    }

    /**
     * Sets up a blinking 23-pixel warning icon whose visibility follows the warningStatus status
     * property; clicking the icon opens the warning popup.
     */
    private void initWarnings() {
        FontIcon fontIcon = new FontIcon(FontAwesome.WARNING);
        fontIcon.setIconSize(23);
        fontIcon.setIconColor(ColorManager.black);
        warningGroup.getChildren().setAll(fontIcon);
        warningGroup.addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEvent -> showWarningPopup());

        final PropertyFX warningActiveProperty = virtualDeviceFX.getStatusProperty("warningStatus");
        final SimpleObjectProperty<Object> activeValueProperty = warningActiveProperty.valueProperty();
        /* use binding to set VISIBILITY and MANAGED properties */
        final BooleanBinding warningActiveBinding = Bindings.createBooleanBinding(
                () -> warningActiveProperty.getValue(Boolean.class),
                activeValueProperty);
        // visible and managed share one binding, so with no warning the icon is hidden and takes
        // no space.
        warningGroup.visibleProperty().bind(warningActiveBinding);
        warningGroup.managedProperty().bind(warningActiveBinding);
        /* set icon blinking */
        GUIHelper.IconBlinkingHelper.getInstance().setBlink(fontIcon);

        // Opens the popup only on a false to true change and hides it only on true to false.
        // Transitions involving null, such as null to true, do neither.
        this.warningActiveListener = (observable, oldValue, newValue) -> {
            if (Objects.equals(oldValue, false) && Objects.equals(newValue, true))
                showWarningPopup();
            /* hide popup if the warning is gone now */
            if (Objects.equals(oldValue, true) && Objects.equals(newValue, false)) {
                if (warningAlert != null) warningAlert.hide();
            }
        };
        // Registered weakly; the field warningActiveListener is what keeps it alive.
        activeValueProperty.addListener(new WeakChangeListener<>(warningActiveListener));
    }

    /**
     * The alert and its text area are built once; after that the bound text tracks warningMessage
     * changes.
     */
    private void showWarningPopup() {
        if (warningAlert == null) {
            final PropertyFX warningMessageProperty = virtualDeviceFX.getStatusProperty("warningMessage");
            TextArea textArea = new TextArea();
            /* use binding to set message text dynamically */
            textArea.textProperty().bind(Bindings.createStringBinding(
                    () -> {
                        String message = warningMessageProperty.getValue(String.class);

                        // Each non-blank line is numbered by its original position, so blank lines
                        // leave gaps. Example: "a\n\nb" splits into ["a","","b"], giving "1.\ta"
                        // and "3.\tb", each followed by a blank line.
                        String[] split = message.split("\\n");
                        StringBuilder sb = new StringBuilder();

                        for (int i = 0; i < split.length; i++) {
                            String log = split[i];

                            if (!log.isBlank()) {
                                sb.append(String.format("%d.\t%s\n\n", i + 1, log));
                            }
                        }
                        return sb.toString();
                    },
                    warningMessageProperty.valueProperty()));
            // Read-only text; the content is fully owned by the binding.
            textArea.setEditable(false);
            textArea.setWrapText(true);

            // Built with no extra buttons through an empty ButtonType array; the header shows the
            // device name and project identifier.
            warningAlert = GUICommandInvoker.buildAlert(
                    "Device Warnings",
                    virtualDeviceFX.getName() + " - ID: " + virtualDeviceFX.getProjectIdentifier(),
                    textArea,
                    Alert.AlertType.WARNING, new ButtonType[0]);
        }
        // Hiding first means each call re-opens the single shared alert, including when it is
        // already showing.
        warningAlert.hide();
        warningAlert.show();
    }

    /* Util section */
    private <T> T getPropertyValue(PropertyFX property, Class<T> clazz) {
        // A null property yields the type's default. Example: Boolean.class goes to boolean.class
        // through wrapperToPrimitive, Defaults.defaultValue gives false, and false is autoboxed
        // back. This is how missing flags are saved as false in the edit-scope listener.
        if (Objects.isNull(property)) {
            if (!clazz.isPrimitive())
                clazz = (Class<T>) ClassUtils.wrapperToPrimitive(clazz);
            return Defaults.defaultValue(clazz);
        }
        return property.getValue(clazz);
    }

    private void setPropertyValue(PropertyFX property, Object value) {
        // A null property is silently skipped, so a flag the device lacks is never restored or
        // forced.
        if (Objects.isNull(property)) return;
        if (value instanceof PropertyFX toSet) setPropertyValue(property, toSet.getValue());

        // Writes the value straight to the property.
        property.setValue(value);
    }

    /* Mute All blinking - server section */
    private void setMuteAllTrigger(int idx) {
        // Restarts blinking for one mute-all index from its current value; the constructor calls
        // it once and again on every change of that property.
        PropertyFX muteAllProperty = muteAllProperties[idx];
        ReadOnlyBooleanWrapper muteAllTrigger = muteAllTriggers[idx];

        // Any earlier task is cancelled first, so two tasks never toggle the same trigger.
        if (muteAllTasks[idx] != null) {
            muteAllTasks[idx].cancel();
            muteAllTasks[idx] = null;
        }
        Boolean isMuteAll = muteAllProperty.getValue(Boolean.class);
        // When on, the task runs at once and then every 1000 ms. Example: a trigger at false
        // becomes true at 0 s, false at 1 s, and true at 2 s.
        if (isMuteAll) {
            muteAllTasks[idx] = new TimerTask() {
                public void run() {
                    muteAllTrigger.set(!muteAllTrigger.get());
                }
            };
            muteAllTimer.schedule(muteAllTasks[idx], 0, 1000);
        } else {
            // Off forces the trigger to false. purge drops cancelled tasks from the shared static
            // timer's queue.
            muteAllTrigger.set(false);
            muteAllTimer.purge();
        }
    }

    /**
     * Returns the field array itself, so writes into it change what this home uses.
     */
    public PropertyFX[] getMuteAllProperties() {
        return muteAllProperties;
    }

    /**
     * idx must be 0 to 5 in the order set by the constructor; the element may be null when the
     * device lacks that property.
     */
    public PropertyFX getMuteAllProperty(int idx) {
        return muteAllProperties[idx];
    }

    public PropertyFX getMadi1MuteAllProperty() {
        return getMuteAllProperty(0);
    }

    public PropertyFX getMadi2MuteAllProperty() {
        return getMuteAllProperty(1);
    }

    public PropertyFX getNet1MuteAllProperty() {
        return getMuteAllProperty(2);
    }

    public PropertyFX getNet2MuteAllProperty() {
        return getMuteAllProperty(3);
    }

    public PropertyFX getMuteAllSlotsProperty() {
        return getMuteAllProperty(4);
    }

    public PropertyFX getMuteAllDspProperty() {
        return getMuteAllProperty(5);
    }

    /**
     * Returns the writable wrappers themselves; the single-index getter below hands out the
     * read-only view instead.
     */
    public ReadOnlyBooleanWrapper[] getMuteAllObservables() {
        return muteAllObservables;
    }

    /**
     * Read-only view of the mute-all value mirror for one index from 0 to 5.
     */
    public ReadOnlyBooleanProperty getMuteAllObservable(int idx) {
        return muteAllObservables[idx].getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty getMadi1MuteAllObservable() {
        return getMuteAllObservable(0);
    }

    public ReadOnlyBooleanProperty getMadi2MuteAllObservable() {
        return getMuteAllObservable(1);
    }

    public ReadOnlyBooleanProperty getNet1MuteAllObservable() {
        return getMuteAllObservable(2);
    }

    public ReadOnlyBooleanProperty getNet2MuteAllObservable() {
        return getMuteAllObservable(3);
    }

    public ReadOnlyBooleanProperty getMuteAllSlotsObservable() {
        return getMuteAllObservable(4);
    }

    public ReadOnlyBooleanProperty getMuteAllDspObservable() {
        return getMuteAllObservable(5);
    }

    /**
     * Read-only view of the blinking trigger, which toggles each second while that mute-all is on.
     */
    public ReadOnlyBooleanProperty getMuteAllTrigger(int idx) {
        return muteAllTriggers[idx].getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty getMadi1MuteAllTrigger() {
        return getMuteAllTrigger(0);
    }

    public ReadOnlyBooleanProperty getMadi2MuteAllTrigger() {
        return getMuteAllTrigger(1);
    }

    public ReadOnlyBooleanProperty getNet1MuteAllTrigger() {
        return getMuteAllTrigger(2);
    }

    public ReadOnlyBooleanProperty getNet2MuteAllTrigger() {
        return getMuteAllTrigger(3);
    }

    public ReadOnlyBooleanProperty getSlotsMuteAllTrigger() {
        return getMuteAllTrigger(4);
    }

    public ReadOnlyBooleanProperty getDspMuteAllTrigger() {
        return getMuteAllTrigger(5);
    }

    /**
     * Plain JavaFX property accessors; setting a value notifies any listeners bound to the
     * property.
     */
    public ObjectProperty<MavenDspChannelFX> selectedDspChannelProperty() {
        return this.selectedDspChannel;
    }

    public MavenDspChannelFX getSelectedDspChannel() {
        return this.selectedDspChannel.get();
    }

    public void setSelectedDspChannel(MavenDspChannelFX selectedDspChannel) {
        this.selectedDspChannel.set(selectedDspChannel);
    }

    public ObjectProperty<MavenGroupChannelFX> selectedGroupChannelProperty() {
        return this.selectedGroupChannel;
    }

    public MavenGroupChannelFX getSelectedGroupChannel() {
        return this.selectedGroupChannel.get();
    }

    public void setSelectedGroupChannel(MavenGroupChannelFX selectedGroupChannel) {
        this.selectedGroupChannel.set(selectedGroupChannel);
    }

    /**
     * Null until setToggleMenu's FX-thread runnable has run.
     */
    public MavenSelectedDspChannelStage getSelectedDspChannelStage() {
        return this.selectedDspChannelStage;
    }

    public MavenSelectedGroupChannelStage getSelectedGroupChannelStage() {
        return this.selectedGroupChannelStage;
    }

    /**
     * Null until the constructor's FX-thread runnable has run.
     */
    public LTCStage getLTCStage() {
        return ltcStage;
    }

    private void openJSONDebug() {
        // A second shortcut press while the window is open does nothing.
        if (jsonDebugStage != null) return;
        jsonDebugStage = new JSONDebug(virtualDeviceFX);
        jsonDebugStage.show();
        jsonDebugStage.centerOnScreen();
        jsonDebugStage.toFront();
        // Clearing the field when the window hides lets the next shortcut press open a fresh debug
        // window.
        jsonDebugStage.setOnHidden(windowEvent -> jsonDebugStage = null);
    }

    private void showHWdVersionChangedWarning() {
        // Looks up this device's stage in the service map and uses it as the alert owner.
        HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);

        if (hwdVersionAlert == null)
            hwdVersionAlert = GUICommandInvoker.buildAlert(
                    homeStage,
                    "System image version changed!",
                    virtualDeviceFX.getProjectIdentifier() + " - " + virtualDeviceFX.getName(),
                    "The system image of a controlled device has changed since alvetro is running. It is possible to re-align alvetro to the new version without a restart. Proceed?",
                    Alert.AlertType.CONFIRMATION, new ButtonType[0]
            );

        // showAndWait blocks until the user answers; the isShowing check prevents a second version
        // change from opening it again while it is open.
        if (!hwdVersionAlert.isShowing()) {
            Optional<ButtonType> buttonType = hwdVersionAlert.showAndWait();

            // Only OK starts the rebuild, which runs on a new named thread so the FX thread is not
            // blocked. Cancel or closing the dialog leaves the device as it is.
            if (buttonType.isPresent() && buttonType.get().equals(ButtonType.OK)) {
                Task task = TaskManager.getInstance().getiTask().rebuildDeviceTask(virtualDeviceFX);
                Executor.runInNewThread(task, "maven-home-rebuild-device-task");
            }
        }
    }

    /**
     * This method is called when the device is closed
     * and in DeviceManager when the program is shutdown.
     */
    @Override
    protected void delete() {
        // Base cleanup runs first, then this class undoes its own listeners, timers and stages.
        super.delete();

        // The busy listener and overlay fields are set in init, hence the null checks before
        // removing and unbinding.
        if (communicationBusyBinding != null && communicationBusyListener != null) {
            communicationBusyBinding.removeListener(communicationBusyListener);
        }
        if (busyCommunicationOverlay != null) {
            busyCommunicationOverlay.visibleProperty().unbind();
            busyCommunicationOverlay.managedProperty().unbind();
        }
        communicationBusyListener = null;
        communicationBusyBinding = null;
        busyCommunicationOverlay = null;

        // Stops the LTC client whatever the enableLTC value is.
        socketLTCService.stopClient();

        /* MUTE-ALL properties - TIMER server */
        for (int i = 0; i < muteAllTasks.length; i++) {
            // Cancels only this home's blink tasks, since the static timer is shared with other
            // instances.
            if (muteAllTasks[i] != null) {
                muteAllTasks[i].cancel();
                muteAllTasks[i] = null;
            }
        }
        // Removes the cancelled tasks from the shared timer's queue.
        muteAllTimer.purge();

        /* removing snapshotService listener */
        virtualDeviceFX.getSnapshotService().editScopeSetProperty().removeListener(editScopeSetInvalidationListener);

        // The colour listener was added to two sources, so it is removed from both before the
        // fields are nulled.
        colorProperty.valueProperty().removeListener(colorListener);
        colorProperty = null;

        mirroringStatus.removeListener(colorListener);
        mirroringStatus = null;

        colorListener = null;

        // The LTC properties are not kept as fields, so they are looked up again by name to remove
        // the shared weak listener.
        PropertyFX ltcEnable = virtualDeviceFX.getGuiProperty("enableLTC");
        ltcEnable.valueProperty().removeListener(ltcListener);

        PropertyFX propIp = virtualDeviceFX.getStatusProperty("ip");
        propIp.valueProperty().removeListener(ltcListener);
        ltcListener = null;

        // Releases the equalizer function instances of every FIR, IIR and group equalizer. The
        // solo, selected-channel and generators stage contents are then disposed, and those stages
        // must have been created by then.
        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
        List<MavenFirEqualizerFacade> firEqualizers = dspFacade.getFirEqualizers();
        firEqualizers.forEach(EqualizerFunctionDefinition::deleteInstance);

        List<MavenIirEqualizerFacade> iirEqualizers = dspFacade.getIirEqualizers();
        iirEqualizers.forEach(EqualizerFunctionDefinition::deleteInstance);

        List<MavenGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        groupChannels.forEach(groupChannel -> {
            MavenGroupEqualizerFacade equalizerFacade = groupChannel.getEqualizerFacade();
            EqualizerFunctionDefinition.deleteInstance(equalizerFacade);
        });

        ((MavenSelectedDspChannelStageContent) selectedDspChannelStage.getContentElement()).dispose();
        ((MavenSelectedGroupChannelStageContent) selectedGroupChannelStage.getContentElement()).dispose();

        ((MavenSoloStageContent) soloStage.getContentElement()).dispose();

        ((GeneratorsStageContent) generatorsStage.getContentElement()).dispose();
    }
}

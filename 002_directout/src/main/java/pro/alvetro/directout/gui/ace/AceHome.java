/*
 * Builds and runs the JavaFX home view for one Ace virtual device on top of DeviceHome. The
 * constructor reads the device's GUI and status properties and wires listeners that save and force
 * edit-scope flags, restart the LTC socket client, drive mute-all blink triggers and raise version
 * and clock-range alerts, then calls init(). setToggleMenu builds three tab selectors and swaps
 * the root layout whenever the facade's operational mode changes, while init() colours the title
 * bar and shows device warnings. Most listeners are registered through weak wrappers and kept
 * alive by strong references held in this object, so delete() must remove them and then release
 * those references.
 */
package pro.alvetro.directout.gui.ace;

import com.google.common.base.Defaults;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.WeakChangeListener;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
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
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.lang3.ClassUtils;
import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.equalizer.drawing.EqualizerFunctionDefinition;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.ace.socket.AceSocketLTCService;
import pro.alvetro.directout.device.ace.controller.snapshot.AceSnapshotFixer;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceGroupEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.iir.AceIirEqualizerFacade;
import pro.alvetro.directout.gui.ace.controls.util.AceEmbeddedHWIOSelectionService;
import pro.alvetro.directout.gui.ace.controls.util.AceEmbeddedLeftSection;
import pro.alvetro.directout.gui.ace.controls.util.AceEmbeddedTopSection;
import pro.alvetro.directout.gui.ace.controls.util.AceHWIOMeterSelection;
import pro.alvetro.directout.gui.ace.home.tab.AceDspMainTab;
import pro.alvetro.directout.gui.ace.home.tab.AceEmbeddedHWIOTab;
import pro.alvetro.directout.gui.ace.home.tab.AceGroupsMainTab;
import pro.alvetro.directout.gui.ace.home.tab.AceHomeMainTab;
import pro.alvetro.directout.gui.ace.home.tab.AceInputMainTab;
import pro.alvetro.directout.gui.ace.home.tab.AceLtcSettingsTab;
import pro.alvetro.directout.gui.ace.home.tab.AceOutputMainTab;
import pro.alvetro.directout.gui.ace.home.tab.AceRoutingTab;
import pro.alvetro.directout.gui.ace.home.tab.AceSnapshotMainTab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceInputManagerGlobalPATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceInputTuningPATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceOverviewPATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AcePATuningPATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceRoutingPATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceSetupPATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceShowTimePATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceSumMatrixPATab;
import pro.alvetro.directout.gui.ace.home.tab.playback.AceAIConfiguratorTab;
import pro.alvetro.directout.gui.ace.home.tab.playback.AceEARSSetupPlaybackTab;
import pro.alvetro.directout.gui.ace.home.tab.playback.AceExternalEffectPlaybackTab;
import pro.alvetro.directout.gui.ace.home.tab.playback.AceRoutingPlaybackTab;
import pro.alvetro.directout.gui.ace.home.tab.playback.AceShowPlaybackTab;
import pro.alvetro.directout.gui.ace.home.tab.setting.AcePlaybackModeSettingsMainTab;
import pro.alvetro.directout.gui.ace.home.tab.setting.AceSettingsMainTab;
import pro.alvetro.directout.gui.ace.home.tab.setting.AceSettingsPATab;
import pro.alvetro.directout.gui.ace.home.tab.sync.AceRestrictedSyncTab;
import pro.alvetro.directout.gui.ace.home.tab.sync.AceSyncMainTab;
import pro.alvetro.directout.gui.ace.stage.generator.AceGeneratorsStageContent;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.dsp.AceSelectedDspChannelStage;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.dsp.AceSelectedDspChannelStageContent;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.group.AceSelectedGroupChannelStage;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.group.AceSelectedGroupChannelStageContent;
import pro.alvetro.directout.gui.ace.stage.solo.AceSoloStage;
import pro.alvetro.directout.gui.ace.stage.solo.AceSoloStageContent;
import pro.alvetro.directout.gui.ace.util.AceSelectedChannelIndicator;
import pro.alvetro.directout.gui.generic.panels.JSONDebug;
import pro.alvetro.directout.gui.generic.snapshot.ASMCompliantSnapshotHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyChangeModeBtn;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStage;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStageContent;
import pro.alvetro.directout.gui.prodigy.ltc.LTCStage;
import pro.alvetro.directout.gui.prodigy.ltc.LTCStageContent;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyMirroringListenerHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Extends DeviceHome with Ace-specific tab sets, listeners and stages; root, tabSelector,
 * buttonBar, auxPane, rightPane, tabMenuStackPane, rack_details_borderpane, snapshotMainTab and
 * virtualDeviceFX are inherited and used here without being declared.
 */
public class AceHome extends DeviceHome {

    /**
     * Process-wide preferences singleton; its branch decides in the constructor whether the JSON
     * debug shortcut is installed at all.
     */
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    /**
     * Client for the LTC socket; the LTC listener in the constructor starts, restarts or stops it,
     * and delete() stops it again.
     */
    private final AceSocketLTCService socketLTCService;

    /**
     * Device "color" property, read by the title-bar listener when the mirroring status gives no
     * background of its own; set in init() and nulled in delete() after its listener is removed.
     */
    private PropertyFX colorProperty;

    /**
     * Per-port phase, trim and label flags for inputs and outputs, plus three global phase flags
     * further down; if any of them is null, getPropertyValue reads it as false and
     * setPropertyValue skips writes to it.
     */
    private final PropertyFX madi1INPhase;
    private final PropertyFX madi2INPhase;
    private final PropertyFX madi3INPhase;
    private final PropertyFX madi4INPhase;
    private final PropertyFX network1INPhase;
    private final PropertyFX slotsINPhase;

    private final PropertyFX madi1INTrim;
    private final PropertyFX madi2INTrim;
    private final PropertyFX madi3INTrim;
    private final PropertyFX madi4INTrim;
    private final PropertyFX network1INTrim;
    private final PropertyFX slotsINTrim;

    private final PropertyFX madi1INLabels;
    private final PropertyFX madi2INLabels;
    private final PropertyFX madi3INLabels;
    private final PropertyFX madi4INLabels;
    private final PropertyFX network1INLabels;
    private final PropertyFX slotsINLabels;

    private final PropertyFX madi1OUTPhase;
    private final PropertyFX madi2OUTPhase;
    private final PropertyFX madi3OUTPhase;
    private final PropertyFX madi4OUTPhase;
    private final PropertyFX network1OUTPhase;
    private final PropertyFX slotsOUTPhase;

    private final PropertyFX madi1OUTTrim;
    private final PropertyFX madi2OUTTrim;
    private final PropertyFX madi3OUTTrim;
    private final PropertyFX madi4OUTTrim;
    private final PropertyFX network1OUTTrim;
    private final PropertyFX slotsOUTTrim;

    private final PropertyFX madi1OUTLabels;
    private final PropertyFX madi2OUTLabels;
    private final PropertyFX madi3OUTLabels;
    private final PropertyFX madi4OUTLabels;
    private final PropertyFX network1OUTLabels;
    private final PropertyFX slotsOUTLabels;

    private final PropertyFX flexPhase;
    private final PropertyFX matrix64Phase;
    private final PropertyFX busPhase;

    /**
     * Values captured when the edit scope is entered and written back when it is left; they are
     * only meaningful after an entry has filled them.
     */
    private boolean oldMadi1INPhase;
    private boolean oldMadi2INPhase;
    private boolean oldMadi3INPhase;
    private boolean oldMadi4INPhase;
    private boolean oldNetwork1INPhase;
    private boolean oldSlotsINPhase;

    private boolean oldMadi1INTrim;
    private boolean oldMadi2INTrim;
    private boolean oldMadi3INTrim;
    private boolean oldMadi4INTrim;
    private boolean oldNetwork1INTrim;
    private boolean oldSlotsINTrim;

    private boolean oldMadi1INLabels;
    private boolean oldMadi2INLabels;
    private boolean oldMadi3INLabels;
    private boolean oldMadi4INLabels;
    private boolean oldNetwork1INLabels;
    private boolean oldSlotsINLabels;

    private boolean oldMadi1OUTPhase;
    private boolean oldMadi2OUTPhase;
    private boolean oldMadi3OUTPhase;
    private boolean oldMadi4OUTPhase;
    private boolean oldNetwork1OUTPhase;
    private boolean oldSlotsOUTPhase;

    private boolean oldMadi1OUTTrim;
    private boolean oldMadi2OUTTrim;
    private boolean oldMadi3OUTTrim;
    private boolean oldMadi4OUTTrim;
    private boolean oldNetwork1OUTTrim;
    private boolean oldSlotsOUTTrim;

    private boolean oldMadi1OUTLabels;
    private boolean oldMadi2OUTLabels;
    private boolean oldMadi3OUTLabels;
    private boolean oldMadi4OUTLabels;
    private boolean oldNetwork1OUTLabels;
    private boolean oldSlotsOUTLabels;

    private boolean oldFlexPhase;
    private boolean oldMatrix64Phase;
    private boolean oldBusPhase;

    /**
     * One Timer held statically and shared by every AceHome; each blinking mute-all group owns one
     * repeating task on it.
     */
    private static final Timer muteAllTimer = GUIHelper.getTimer();
    /**
     * The four mute-all arrays are parallel and indexed 0 to 6 as Madi1, Madi2, Madi3, Madi4,
     * Network1, Slots, Dsp. This one holds the running blink task per index, or null while that
     * group is not blinking.
     */
    private final TimerTask[] muteAllTasks;
    /**
     * Device mute-all properties; a null entry gets neither a binding nor a listener, so its
     * observable and trigger stay false.
     */
    private final PropertyFX[] muteAllProperties;
    /**
     * Read-only mirrors of the mute-all values, bound in the constructor; an index whose property
     * is null stays false.
     */
    private final ReadOnlyBooleanWrapper[] muteAllObservables;
    /**
     * Blink signals flipped once per second while the matching mute-all is on and forced false
     * when it goes off.
     */
    private final ReadOnlyBooleanWrapper[] muteAllTriggers;

    /**
     * These fields keep the weak wrappers so delete() can remove exactly the objects that were
     * added; the strong lambdas behind them live in the strong-reference set.
     * warningActiveListener is the strong lambda itself, kept here because only a
     * WeakChangeListener around it is registered.
     */
    private WeakInvalidationListener editScopeSetInvalidationListener;
    private ChangeListener<Object> warningActiveListener;
    private WeakInvalidationListener colorListener;
    private WeakInvalidationListener ltcListener;
    private WeakInvalidationListener modeListener;
    /**
     * Operational mode property taken from AceFacade in setToggleMenu; observed by the mode
     * listener and released in delete().
     */
    private ReadOnlyObjectProperty<AceData.Mode> operationalModeProperty;
    /**
     * Pending one-shot task that attaches the clock-range listener 30 seconds after construction;
     * delete() cancels it if it has not run yet.
     */
    private ScheduledFuture<?> clockRangeListenerTask;


    /**
     * Open JSON debug window, or null when none is open; openJSONDebug keeps at most one open at a
     * time.
     */
    private Stage jsonDebugStage = null;
    /**
     * Both alerts are built on first use and reused afterwards.
     */
    private Alert warningAlert;
    private Alert hwdVersionAlert;

    /**
     * Channel selections shared with tabs and stages through the accessors below; both start null.
     */
    private final ObjectProperty<AceDspChannelFX> selectedDspChannel = new SimpleObjectProperty<>();
    private final ObjectProperty<AceGroupChannelFX> selectedGroupChannel = new SimpleObjectProperty<>();
    /**
     * Meter selection starts on the inputs of HW_SLOT2 until a caller sets another.
     */
    private final ObjectProperty<AceHWIOMeterSelection> hwIoMeterSelection = new SimpleObjectProperty<>(new AceHWIOMeterSelection(AceFacade.Slot.HW_SLOT2, AceHWIOMeterSelection.Type.IN));

    /**
     * Stages built on the FX thread by initializeTabs(); until that block runs their getters
     * return null, and delete() dereferences all five.
     */
    private AceSelectedDspChannelStage selectedDspChannelStage;
    private AceSelectedGroupChannelStage selectedGroupChannelStage;
    private GeneratorsStage generatorsStage;
    private AceSoloStage soloStage;
    private LTCStage ltcStage;

    /**
     * Mirroring facade and its integer status code, which the title-bar colour listener maps to a
     * background.
     */
    private ProdigyMirroringFacade mirroringFacade;
    private ReadOnlyIntegerProperty mirroringStatus;

    /**
     * Warning icon container injected from FXML; initWarnings() fills it and binds its visibility,
     * so it has to be injected before init() runs.
     */
    @FXML
    private Group warningGroup;

    /**
     * Selectors for the PA tuning and playback modes. The dump panes hold the content those
     * selectors show, and the top and left sections are created at most once, on the first switch
     * into each mode.
     */
    private TabSelector paTuningModeTabSelector;
    private TabSelector playbackModeTabSelector;
    protected StackPane tabSelectorPane;
    private StackPane paTuningModeDumpPane;
    private StackPane playbackModeDumpPane;
    private AceEmbeddedTopSection paTuningTopSection;
    private AceEmbeddedTopSection playbackTopSection;
    private AceEmbeddedLeftSection playbackLeftSection;
    private AceEmbeddedLeftSection paTuningLeftSection;
    /**
     * Registered directly rather than through a weak wrapper, so delete() has to remove it from
     * the helper's property.
     */
    private InvalidationListener playbackEarsSetupListener;

    /**
     * Opens the home in WINDOW mode; subclasses choose another DeviceHomeMode through the
     * protected constructor.
     */
    public AceHome(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, DeviceHomeMode.WINDOW);
    }

    /**
     * Tabs are created with FORCE_LAZY. Every final field, including the LTC service and the
     * mute-all arrays, is assigned before init() is called near the end, so the code init()
     * reaches can already use them.
     */
    protected AceHome(VirtualDeviceFX virtualDeviceFX, DeviceHomeMode deviceHomeMode) {
        super(virtualDeviceFX, DeviceInitializationMode.FORCE_LAZY, deviceHomeMode);

        madi1INPhase = virtualDeviceFX.getGuiProperty("madi1INPhase");
        madi2INPhase = virtualDeviceFX.getGuiProperty("madi2INPhase");
        madi3INPhase = virtualDeviceFX.getGuiProperty("madi3INPhase");
        madi4INPhase = virtualDeviceFX.getGuiProperty("madi4INPhase");
        network1INPhase = virtualDeviceFX.getGuiProperty("network1INPhase");
        slotsINPhase = virtualDeviceFX.getGuiProperty("slotsINPhase");

        madi1OUTPhase = virtualDeviceFX.getGuiProperty("madi1OUTPhase");
        madi2OUTPhase = virtualDeviceFX.getGuiProperty("madi2OUTPhase");
        madi3OUTPhase = virtualDeviceFX.getGuiProperty("madi3OUTPhase");
        madi4OUTPhase = virtualDeviceFX.getGuiProperty("madi4OUTPhase");
        network1OUTPhase = virtualDeviceFX.getGuiProperty("network1OUTPhase");
        slotsOUTPhase = virtualDeviceFX.getGuiProperty("slotsOUTPhase");

        flexPhase = virtualDeviceFX.getGuiProperty("flexPhase");
        matrix64Phase = virtualDeviceFX.getGuiProperty("matrix64Phase");
        busPhase = virtualDeviceFX.getGuiProperty("busPhase");

        madi1INTrim = virtualDeviceFX.getGuiProperty("madi1INTrim");
        madi2INTrim = virtualDeviceFX.getGuiProperty("madi2INTrim");
        madi3INTrim = virtualDeviceFX.getGuiProperty("madi3INTrim");
        madi4INTrim = virtualDeviceFX.getGuiProperty("madi4INTrim");
        network1INTrim = virtualDeviceFX.getGuiProperty("network1INTrim");
        slotsINTrim = virtualDeviceFX.getGuiProperty("slotsINTrim");

        madi1OUTTrim = virtualDeviceFX.getGuiProperty("madi1OUTTrim");
        madi2OUTTrim = virtualDeviceFX.getGuiProperty("madi2OUTTrim");
        madi3OUTTrim = virtualDeviceFX.getGuiProperty("madi3OUTTrim");
        madi4OUTTrim = virtualDeviceFX.getGuiProperty("madi4OUTTrim");
        network1OUTTrim = virtualDeviceFX.getGuiProperty("network1OUTTrim");
        slotsOUTTrim = virtualDeviceFX.getGuiProperty("slotsOUTTrim");

        madi1INLabels = virtualDeviceFX.getGuiProperty("madi1INLabels");
        madi2INLabels = virtualDeviceFX.getGuiProperty("madi2INLabels");
        madi3INLabels = virtualDeviceFX.getGuiProperty("madi3INLabels");
        madi4INLabels = virtualDeviceFX.getGuiProperty("madi4INLabels");
        network1INLabels = virtualDeviceFX.getGuiProperty("network1INLabels");
        slotsINLabels = virtualDeviceFX.getGuiProperty("slotsINLabels");

        madi1OUTLabels = virtualDeviceFX.getGuiProperty("madi1OUTLabels");
        madi2OUTLabels = virtualDeviceFX.getGuiProperty("madi2OUTLabels");
        madi3OUTLabels = virtualDeviceFX.getGuiProperty("madi3OUTLabels");
        madi4OUTLabels = virtualDeviceFX.getGuiProperty("madi4OUTLabels");
        network1OUTLabels = virtualDeviceFX.getGuiProperty("network1OUTLabels");
        slotsOUTLabels = virtualDeviceFX.getGuiProperty("slotsOUTLabels");

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        // Fires on each invalidation of editScopeSet. On entry it first saves every flag and then
        // forces all 39 to true; on exit it writes the saved values back. Example: madi1INPhase
        // false before entry is saved as false, shows true while the scope is set, and is restored
        // to false on exit. Saving has to come before forcing, otherwise every saved value would
        // be true.
        InvalidationListener strongEditScopeSetInvalidationListener = observable -> {
            boolean editScopeSet = snapshotService.isEditScopeSet();

            if(editScopeSet) {
                oldMadi1INPhase = getPropertyValue(madi1INPhase, Boolean.class);
                oldMadi2INPhase = getPropertyValue(madi2INPhase, Boolean.class);
                oldMadi3INPhase = getPropertyValue(madi3INPhase, Boolean.class);
                oldMadi4INPhase = getPropertyValue(madi4INPhase, Boolean.class);
                oldNetwork1INPhase = getPropertyValue(network1INPhase, Boolean.class);
                oldSlotsINPhase = getPropertyValue(slotsINPhase, Boolean.class);

                oldMadi1OUTPhase = getPropertyValue(madi1OUTPhase, Boolean.class);
                oldMadi2OUTPhase = getPropertyValue(madi2OUTPhase, Boolean.class);
                oldMadi3OUTPhase = getPropertyValue(madi3OUTPhase, Boolean.class);
                oldMadi4OUTPhase = getPropertyValue(madi4OUTPhase, Boolean.class);
                oldNetwork1OUTPhase = getPropertyValue(network1OUTPhase, Boolean.class);
                oldSlotsOUTPhase = getPropertyValue(slotsOUTPhase, Boolean.class);

                oldFlexPhase = getPropertyValue(flexPhase, Boolean.class);
                oldMatrix64Phase = getPropertyValue(matrix64Phase, Boolean.class);
                oldBusPhase = getPropertyValue(busPhase, Boolean.class);

                oldMadi1INTrim = getPropertyValue(madi1INTrim, Boolean.class);
                oldMadi2INTrim = getPropertyValue(madi2INTrim, Boolean.class);
                oldMadi3INTrim = getPropertyValue(madi3INTrim, Boolean.class);
                oldMadi4INTrim = getPropertyValue(madi4INTrim, Boolean.class);
                oldNetwork1INTrim = getPropertyValue(network1INTrim, Boolean.class);
                oldSlotsINTrim = getPropertyValue(slotsINTrim, Boolean.class);

                oldMadi1OUTTrim = getPropertyValue(madi1OUTTrim, Boolean.class);
                oldMadi2OUTTrim = getPropertyValue(madi2OUTTrim, Boolean.class);
                oldMadi3OUTTrim = getPropertyValue(madi3OUTTrim, Boolean.class);
                oldMadi4OUTTrim = getPropertyValue(madi4OUTTrim, Boolean.class);
                oldNetwork1OUTTrim = getPropertyValue(network1OUTTrim, Boolean.class);
                oldSlotsOUTTrim = getPropertyValue(slotsOUTTrim, Boolean.class);

                oldMadi1INLabels = getPropertyValue(madi1INLabels, Boolean.class);
                oldMadi2INLabels = getPropertyValue(madi2INLabels, Boolean.class);
                oldMadi3INLabels = getPropertyValue(madi3INLabels, Boolean.class);
                oldMadi4INLabels = getPropertyValue(madi4INLabels, Boolean.class);
                oldNetwork1INLabels = getPropertyValue(network1INLabels, Boolean.class);
                oldSlotsINLabels = getPropertyValue(slotsINLabels, Boolean.class);

                oldMadi1OUTLabels = getPropertyValue(madi1OUTLabels, Boolean.class);
                oldMadi2OUTLabels = getPropertyValue(madi2OUTLabels, Boolean.class);
                oldMadi3OUTLabels = getPropertyValue(madi3OUTLabels, Boolean.class);
                oldMadi4OUTLabels = getPropertyValue(madi4OUTLabels, Boolean.class);
                oldNetwork1OUTLabels = getPropertyValue(network1OUTLabels, Boolean.class);
                oldSlotsOUTLabels = getPropertyValue(slotsOUTLabels, Boolean.class);

                setPropertyValue(madi1INPhase, true);
                setPropertyValue(madi2INPhase, true);
                setPropertyValue(madi3INPhase, true);
                setPropertyValue(madi4INPhase, true);
                setPropertyValue(network1INPhase, true);
                setPropertyValue(slotsINPhase, true);

                setPropertyValue(madi1OUTPhase, true);
                setPropertyValue(madi2OUTPhase, true);
                setPropertyValue(madi3OUTPhase, true);
                setPropertyValue(madi4OUTPhase, true);
                setPropertyValue(network1OUTPhase, true);
                setPropertyValue(slotsOUTPhase, true);

                setPropertyValue(flexPhase, true);
                setPropertyValue(matrix64Phase, true);
                setPropertyValue(busPhase, true);

                setPropertyValue(madi1INTrim, true);
                setPropertyValue(madi2INTrim, true);
                setPropertyValue(madi3INTrim, true);
                setPropertyValue(madi4INTrim, true);
                setPropertyValue(network1INTrim, true);
                setPropertyValue(slotsINTrim, true);

                setPropertyValue(madi1OUTTrim, true);
                setPropertyValue(madi2OUTTrim, true);
                setPropertyValue(madi3OUTTrim, true);
                setPropertyValue(madi4OUTTrim, true);
                setPropertyValue(network1OUTTrim, true);
                setPropertyValue(slotsOUTTrim, true);

                setPropertyValue(madi1INLabels, true);
                setPropertyValue(madi2INLabels, true);
                setPropertyValue(madi3INLabels, true);
                setPropertyValue(madi4INLabels, true);
                setPropertyValue(network1INLabels, true);
                setPropertyValue(slotsINLabels, true);

                setPropertyValue(madi1OUTLabels, true);
                setPropertyValue(madi2OUTLabels, true);
                setPropertyValue(madi3OUTLabels, true);
                setPropertyValue(madi4OUTLabels, true);
                setPropertyValue(network1OUTLabels, true);
                setPropertyValue(slotsOUTLabels, true);
            } else {
                // Restores from the old* fields; an exit with no earlier entry writes their
                // initial false to every flag.
                setPropertyValue(madi1INPhase, oldMadi1INPhase);
                setPropertyValue(madi2INPhase, oldMadi2INPhase);
                setPropertyValue(madi3INPhase, oldMadi3INPhase);
                setPropertyValue(madi4INPhase, oldMadi4INPhase);
                setPropertyValue(network1INPhase, oldNetwork1INPhase);
                setPropertyValue(slotsINPhase, oldSlotsINPhase);

                setPropertyValue(madi1OUTPhase, oldMadi1OUTPhase);
                setPropertyValue(madi2OUTPhase, oldMadi2OUTPhase);
                setPropertyValue(madi3OUTPhase, oldMadi3OUTPhase);
                setPropertyValue(madi4OUTPhase, oldMadi4OUTPhase);
                setPropertyValue(network1OUTPhase, oldNetwork1OUTPhase);
                setPropertyValue(slotsOUTPhase, oldSlotsOUTPhase);

                setPropertyValue(flexPhase, oldFlexPhase);
                setPropertyValue(matrix64Phase, oldMatrix64Phase);
                setPropertyValue(busPhase, oldBusPhase);

                setPropertyValue(madi1INTrim, oldMadi1INTrim);
                setPropertyValue(madi2INTrim, oldMadi2INTrim);
                setPropertyValue(madi3INTrim, oldMadi3INTrim);
                setPropertyValue(madi4INTrim, oldMadi4INTrim);
                setPropertyValue(network1INTrim, oldNetwork1INTrim);
                setPropertyValue(slotsINTrim, oldSlotsINTrim);

                setPropertyValue(madi1OUTTrim, oldMadi1OUTTrim);
                setPropertyValue(madi2OUTTrim, oldMadi2OUTTrim);
                setPropertyValue(madi3OUTTrim, oldMadi3OUTTrim);
                setPropertyValue(madi4OUTTrim, oldMadi4OUTTrim);
                setPropertyValue(network1OUTTrim, oldNetwork1OUTTrim);
                setPropertyValue(slotsOUTTrim, oldSlotsOUTTrim);

                setPropertyValue(madi1INLabels, oldMadi1INLabels);
                setPropertyValue(madi2INLabels, oldMadi2INLabels);
                setPropertyValue(madi3INLabels, oldMadi3INLabels);
                setPropertyValue(madi4INLabels, oldMadi4INLabels);
                setPropertyValue(network1INLabels, oldNetwork1INLabels);
                setPropertyValue(slotsINLabels, oldSlotsINLabels);

                setPropertyValue(madi1OUTLabels, oldMadi1OUTLabels);
                setPropertyValue(madi2OUTLabels, oldMadi2OUTLabels);
                setPropertyValue(madi3OUTLabels, oldMadi3OUTLabels);
                setPropertyValue(madi4OUTLabels, oldMadi4OUTLabels);
                setPropertyValue(network1OUTLabels, oldNetwork1OUTLabels);
                setPropertyValue(slotsOUTLabels, oldSlotsOUTLabels);
            }
        };
        // The property only sees the weak wrapper, so storing the lambda here is what keeps it
        // reachable; without it the listener could be garbage-collected and silently stop firing.
        storeStrongReference(strongEditScopeSetInvalidationListener);
        editScopeSetInvalidationListener = new WeakInvalidationListener(strongEditScopeSetInvalidationListener);
        snapshotService.editScopeSetProperty().addListener(editScopeSetInvalidationListener);

        // system image version listener
        ChangeListener<String> hwdListener = (observable, oldValue, newValue) -> {
            // Both old and new values must be real versions: a change from or to "-" or an empty
            // string, such as the first value arriving, is ignored, so only a switch between two
            // non-placeholder version strings opens the dialog.
            if(!Objects.equals(oldValue, "-") && !Objects.equals(newValue, "-") && !oldValue.isEmpty() && !newValue.isEmpty()) {
                showHWdVersionChangedWarning();
            }
        };
        storeStrongReference(hwdListener);
        PropertyFX hwdVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        hwdVersion.valueProperty().addListener(new WeakChangeListener(hwdListener));

        // socket LTC service
        socketLTCService = new AceSocketLTCService(virtualDeviceFX);
        // One listener watches both the enable flag and the device IP, so an IP change while LTC
        // is enabled restarts the client.
        PropertyFX ltcEnable = virtualDeviceFX.getGuiProperty("enableLTC");
        PropertyFX propIp = virtualDeviceFX.getStatusProperty("ip");

        InvalidationListener strongLTCListener = observable -> {
            Boolean isEnabled = (Boolean)ltcEnable.getValue(Boolean.class);

            // A running client is stopped before startClient(), which turns every trigger while
            // enabled into a restart.
            if(isEnabled) {
                if(socketLTCService.isRunning()) {
                    socketLTCService.stopClient();
                }

                socketLTCService.startClient();
            } else {
                socketLTCService.stopClient();
            }
        };
        storeStrongReference(strongLTCListener);
        ltcListener = new WeakInvalidationListener(strongLTCListener);
        ltcEnable.valueProperty().addListener(ltcListener);
        propIp.valueProperty().addListener(ltcListener);

        // Runs the listener once on the FX thread so a device that already has LTC enabled gets
        // its client started without waiting for a change.
        ThreadHelper.moveToFXThread(() -> {
            strongLTCListener.invalidated(null);
        });

        // uninitialized properties
        muteAllProperties = new PropertyFX[7];
        muteAllTasks = new TimerTask[7];
        muteAllTriggers = new ReadOnlyBooleanWrapper[7];
        muteAllObservables = new ReadOnlyBooleanWrapper[7];

        // invalidation listeners
        InvalidationListener[] invalidationListeners = new InvalidationListener[7];

        // assign mute all properties
        muteAllProperties[0] = virtualDeviceFX.getProperty("muteAllMadi1");
        muteAllProperties[1] = virtualDeviceFX.getProperty("muteAllMadi2");
        muteAllProperties[2] = virtualDeviceFX.getProperty("muteAllMadi3");
        muteAllProperties[3] = virtualDeviceFX.getProperty("muteAllMadi4");
        muteAllProperties[4] = virtualDeviceFX.getProperty("muteAllNetwork1");
        muteAllProperties[5] = virtualDeviceFX.getProperty("muteAllSlots");
        muteAllProperties[6] = virtualDeviceFX.getProperty("muteAllDsp");

        // create observables
        for(int i = 0; i < muteAllProperties.length; i++) {
            // Each wrapper starts false and is bound to its property's Boolean value only if that
            // property exists.
            ReadOnlyBooleanWrapper tmp = new ReadOnlyBooleanWrapper(false);
            PropertyFX property = muteAllProperties[i];
            if(property != null) {
                tmp.bind(
                        Bindings.createBooleanBinding(
                                () -> (Boolean)property.getValue(Boolean.class),
                                property.valueProperty()
                        )
                );
            }

            muteAllObservables[i] = tmp;
        }

        for(int i = 0; i < muteAllTriggers.length; i++) {
            // Triggers start false; setMuteAllTrigger flips them later.
            muteAllTriggers[i] = new ReadOnlyBooleanWrapper(false);
        }

        // For each present property, a weak listener restarts or stops that index's blink task.
        // The strong lambda is stored, and invalidated(null) runs it once so a group that is
        // already muted starts blinking at once. finalI exists because the lambda cannot capture
        // the changing loop variable.
        for(int i = 0; i < invalidationListeners.length; i++) {
            PropertyFX theProperty = muteAllProperties[i];

            if(Objects.isNull(theProperty)) { // ignore if null
                continue;
            }

            int finalI = i;
            invalidationListeners[i] = observable -> {
                setMuteAllTrigger(finalI);
            };

            theProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListeners[i]));
            storeStrongReference(invalidationListeners[i]);
            invalidationListeners[i].invalidated(null);
        }

        Branch branch = preferencesFacade.getBranch();
        // The JSON debug shortcut, Shift plus the platform shortcut key plus J, is installed only
        // on the BETA and DEVELOP branches.
        if(branch.equals(Branch.BETA) || branch.equals(Branch.DEVELOP)) {
            KeyCombination jsonDebugShortcut = new KeyCodeCombination(KeyCode.J, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
            this.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
                if(jsonDebugShortcut.match(event)) {
                    this.openJSONDebug();
                }
            });
        }

        // initialize
        init();

        // Same width the mode listener uses as the root's minimum width.
        GUIHelper.setPrefWidth(rack_details_borderpane, 1215);

        InvalidationListener clockRangeListener = observable -> {
            showClockRangeWarning();
        };
        storeStrongReference(clockRangeListener);

        // The clock-range listener is attached only 30 seconds after construction, so value
        // changes during startup do not open an alert. The attach itself is posted to the FX
        // thread, so the catch only sees failures while posting, not errors inside the posted
        // block.
        clockRangeListenerTask = Executor.getScheduledExecutorService().schedule(() -> {
            try {
                Platform.runLater(() -> {
                    PropertyFX clockRangeStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
                    clockRangeStatusProperty.valueProperty().addListener(new WeakInvalidationListener(clockRangeListener));
                });
            } catch(Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }, 30, TimeUnit.SECONDS);

        ASMCompliantSnapshotHelper.createInstance(virtualDeviceFX, AceSnapshotFixer.class);
    }

    /**
     * Puts an empty centred pane into tabMenuStackPane, which the mode listener fills with the
     * default selector, creates the snapshot tab, and builds the five auxiliary stages.
     */
    protected void initializeTabs() {
        tabSelectorPane = new StackPane();
        StackPane.setAlignment(tabSelectorPane, Pos.CENTER);
        tabSelectorPane.setAlignment(Pos.CENTER);
        tabSelectorPane.setPadding(new Insets(0d, 0d, 0d, 0d));
        tabMenuStackPane.getChildren().add(tabSelectorPane);
        tabMenuStackPane.setAlignment(Pos.CENTER);
        snapshotMainTab = new AceSnapshotMainTab(this);
        // The stages are JavaFX windows and are built on the FX thread; code that reads them
        // before this block runs gets null.
        ThreadHelper.moveToFXThread(() -> {
            ltcStage = new LTCStage(virtualDeviceFX);
            GeneratorsBuildingElement generatorsBuildingElement = new GeneratorsBuildingElement(virtualDeviceFX);
            generatorsStage = new GeneratorsStage(generatorsBuildingElement, new AceGeneratorsStageContent(generatorsBuildingElement));
            soloStage = new AceSoloStage(virtualDeviceFX);
            selectedDspChannelStage = new AceSelectedDspChannelStage(virtualDeviceFX);
            selectedGroupChannelStage = new AceSelectedGroupChannelStage(virtualDeviceFX);
        });
    }

    @Override
    protected void setToggleMenu() {
        // Shows the selected-channel indicator in auxPane, replacing whatever was there.
        AceSelectedChannelIndicator selChIndicator = new AceSelectedChannelIndicator(virtualDeviceFX);
        auxPane.getChildren().setAll(selChIndicator);

        // Builds the default selector with 9 tabs, the PA tuning selector with 11 and the playback
        // selector with 9; only the mode listener decides which one is on screen. ROUTING, SYNC
        // and SETTINGS keys return in the mode selectors, backed by different tab classes.
        tabSelector = new DeviceTabSelector(this);
        tabSelector.addTab(TabInfo.create(AceTabNames.HOME, AceHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.INPUT, AceInputMainTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.DSP, AceDspMainTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.ROUTING, AceRoutingTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.OUTPUT, AceOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.SYNC, AceSyncMainTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.GROUPS, AceGroupsMainTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.SNAPSHOT, AceSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.SETTINGS, AceSettingsMainTab.class));

        //PAtuning
        paTuningModeDumpPane = new StackPane(new Region());
        paTuningModeDumpPane.setMinHeight(Region.USE_COMPUTED_SIZE);
        paTuningModeDumpPane.setPrefHeight(Region.USE_COMPUTED_SIZE);
        // A max height of NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the pane never grows
        // taller than its content's preferred height; it is pinned to the top centre of its
        // BorderPane area.
        paTuningModeDumpPane.setMaxHeight(Double.NEGATIVE_INFINITY);
        BorderPane.setAlignment(paTuningModeDumpPane, Pos.TOP_CENTER);

        // The PA tuning selector is handed paTuningModeDumpPane, which the mode listener later
        // sets as the root panel.
        paTuningModeTabSelector = new DeviceTabSelector(this, paTuningModeDumpPane);
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PATuningMode.SETUP, AceSetupPATab.class));
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PATuningMode.OVERVIEW, AceOverviewPATab.class));
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PATuningMode.IN_TUNING, AceInputTuningPATab.class));
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PATuningMode.PA_TUNING, AcePATuningPATab.class));
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PATuningMode.SHOW_TIME, AceShowTimePATab.class));
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PATuningMode.DSPSettings.MATMIX, AceSumMatrixPATab.class));
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.ROUTING, AceRoutingPATab.class));
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.SYNC, AceRestrictedSyncTab.class));
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PATuningMode.HW_IO, AceEmbeddedHWIOTab.class));
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PATuningMode.INPUT_MANAGER, AceInputManagerGlobalPATab.class));
        paTuningModeTabSelector.addTab(TabInfo.create(AceTabNames.SETTINGS, AceSettingsPATab.class));

        // PlaybackMode
        playbackModeDumpPane = new StackPane(new Region());
        playbackModeDumpPane.setMinHeight(Region.USE_COMPUTED_SIZE);
        playbackModeDumpPane.setPrefHeight(Region.USE_COMPUTED_SIZE);
        playbackModeDumpPane.setMaxHeight(Double.NEGATIVE_INFINITY);
        BorderPane.setAlignment(playbackModeDumpPane, Pos.TOP_CENTER);
        playbackModeTabSelector = new DeviceTabSelector(this, playbackModeDumpPane);
        playbackModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PlaybackMode.AI_CONFIGURATOR, AceAIConfiguratorTab.class));
        playbackModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PlaybackMode.EARS_SETUP, AceEARSSetupPlaybackTab.class));
        playbackModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PlaybackMode.EXT_EFFECT, AceExternalEffectPlaybackTab.class));
        playbackModeTabSelector.addTab(TabInfo.create(AceTabNames.ROUTING, AceRoutingPlaybackTab.class));
        playbackModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PlaybackMode.SHOW, AceShowPlaybackTab.class));
        playbackModeTabSelector.addTab(TabInfo.create(AceTabNames.SYNC, AceRestrictedSyncTab.class));
        playbackModeTabSelector.addTab(TabInfo.create(AceTabNames.Settings.LTC, AceLtcSettingsTab.class));
        playbackModeTabSelector.addTab(TabInfo.create(AceTabNames.AceMode.PlaybackMode.HW_IO, AceEmbeddedHWIOTab.class));
        playbackModeTabSelector.addTab(TabInfo.create(AceTabNames.SETTINGS, AcePlaybackModeSettingsMainTab.class));

        // Blinks the EARS setup tab button orange while the helper reports an active setup and
        // stops blinking otherwise. It is not run at registration, so a setup already active at
        // that moment shows no blinking until the property next changes.
        TabInfo tabInfo = playbackModeTabSelector.getTabInfoHolder().getByClazz(AceEARSSetupPlaybackTab.class);
        ToggleButton button = tabInfo.getButton();
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        playbackEarsSetupListener = observable -> {
            boolean setupActive = helper.isSetupActive();
            if(setupActive) {
                GUIHelper.setBlinking(button, GUIHelper.HighlightColor.ORANGE);
            } else {
                GUIHelper.stopBlinking(button, true);
            }
        };
        storeStrongReference(playbackEarsSetupListener);
        helper.setupActiveProperty().addListener(playbackEarsSetupListener);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        operationalModeProperty = theFacade.operationalModeProperty();

        // Rebuilds the root on each mode change. clearRoot(), unbinding and a fixed 1215 minimum
        // width come first so the previous mode's panels and width binding do not linger; then one
        // branch per mode follows. A null mode falls back to the default selector exactly like
        // PRODIGY.
        InvalidationListener modeListenerStrong = observable -> {
            clearRoot();
            root.minWidthProperty().unbind();
            root.setMinWidth(1215);

            AceData.Mode mode = operationalModeProperty.get();
            if(Objects.nonNull(mode)) {
                switch(mode) {
                    case PRODIGY -> {
                        tabSelectorPane.getChildren().setAll(tabSelector);
                        tabSelector.selectFirstTab();
                        setDefaultRootPanel();
                    }
                    case PLAYBACK -> {
                        // If the AI configurator tab is not present yet, a worker thread selects
                        // it, waits for that selection, binds its height to the space left in root
                        // and then selects EARS setup. The wait is a blocking Future.get(), hence
                        // a separate thread instead of the FX thread.
                        AceAIConfiguratorTab tab = playbackModeTabSelector.getTabIfPresent(AceAIConfiguratorTab.class);
                        if(Objects.isNull(tab)) {
                            Task<Void> adjustFullHeightTabsTask = new Task<>() {
                                @Override
                                protected Void call() throws Exception {
                                    applyEmbeddedFullHeight(playbackModeTabSelector, AceTabNames.AceMode.PlaybackMode.AI_CONFIGURATOR, AceAIConfiguratorTab.class);
                                    playbackModeTabSelector.selectTabFromKey(AceTabNames.AceMode.PlaybackMode.EARS_SETUP);
                                    return null;
                                }
                            };
                            Executor.runInNewThread(adjustFullHeightTabsTask);
                        }
                        // EARS setup is also selected right away, so it is the starting tab
                        // whether or not the worker above runs.
                        playbackModeTabSelector.selectTabFromKey(AceTabNames.AceMode.PlaybackMode.EARS_SETUP);
                        // Left and top sections are created once per mode and reused on later
                        // switches back into that mode.
                        if(Objects.isNull(playbackLeftSection)) {
                            playbackLeftSection = new AceEmbeddedLeftSection(this, playbackModeTabSelector, AceData.Mode.PLAYBACK);
                        }
                        setRootPanelLeft(playbackLeftSection);
                        setRootPanel(playbackModeDumpPane);
                        if(Objects.isNull(playbackTopSection)) {
                            playbackTopSection = new AceEmbeddedTopSection(this, AceData.Mode.PLAYBACK);
                        }
                        setRootPanelTop(playbackTopSection);

                        // The minimum width follows the top section as max(1215, its preferred
                        // width), recomputed when its layout flag or bounds change. Example: a
                        // preferred width of 1400 gives 1400, one of 900 gives 1215. The local
                        // copy pins the lambda to this section object instead of rereading the
                        // field.
                        AceEmbeddedTopSection capturedTopSection = playbackTopSection;
                        root.minWidthProperty().bind(Bindings.createDoubleBinding(
                                () -> Math.max(1215, capturedTopSection.prefWidth(-1)),
                                capturedTopSection.needsLayoutProperty(),
                                capturedTopSection.layoutBoundsProperty()
                        ));
                    }
                    case PA_TUNING -> {
                        // Same layout as playback, but it starts on the first tab and sets no
                        // full-height tab.
                        paTuningModeTabSelector.selectFirstTab();
                        if(Objects.isNull(paTuningLeftSection)) {
                            paTuningLeftSection = new AceEmbeddedLeftSection(this, paTuningModeTabSelector, AceData.Mode.PA_TUNING);
                        }
                        setRootPanelLeft(paTuningLeftSection);
                        setRootPanel(paTuningModeDumpPane);
                        if(Objects.isNull(paTuningTopSection)) {
                            paTuningTopSection = new AceEmbeddedTopSection(this, AceData.Mode.PA_TUNING);
                        }
                        setRootPanelTop(paTuningTopSection);

                        AceEmbeddedTopSection capturedTopSection = paTuningTopSection;
                        root.minWidthProperty().bind(Bindings.createDoubleBinding(
                                () -> Math.max(1215, capturedTopSection.prefWidth(-1)),
                                capturedTopSection.needsLayoutProperty(),
                                capturedTopSection.layoutBoundsProperty()
                        ));
                    }
                }
            } else {
                // unknown mode: fall back to the default tab selector
                tabSelectorPane.getChildren().setAll(tabSelector);
                tabSelector.selectFirstTab();
                setDefaultRootPanel();
            }
        };
        // Registered weakly, kept alive by the stored reference, and invoked once so the current
        // mode is laid out at startup.
        storeStrongReference(modeListenerStrong);
        modeListener = new WeakInvalidationListener(modeListenerStrong);
        operationalModeProperty.addListener(modeListener);
        modeListenerStrong.invalidated(null);
    }

    /**
     * Runs from the constructor, so warningGroup and the inherited panes must exist by then. Adds
     * the mode-change button, marks the home in error from the licence state, and wires the
     * title-bar colour and warnings.
     */
    @Override
    public void init() {
        super.init();

        ProdigyChangeModeBtn changeModeBtn = new ProdigyChangeModeBtn(virtualDeviceFX);
        changeModeBtn.setTranslateX(-12.5);
        rightPane.getChildren().add(changeModeBtn);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        // inErrorProperty is true exactly while the system licence property equals NOT_ACTIVATED.
        inErrorProperty().bind(Bindings.equal(licensesFacade.systemLicenseProperty(), AceData.SystemLicense.NOT_ACTIVATED));

        mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        mirroringStatus = mirroringFacade.statusProperty();

        colorProperty = virtualDeviceFX.getProperty("color");
        // Picks the title-bar background: RUNNING or BUSY, WARNING and FAILURE each bind a
        // CSSHelper background. Any other status uses the device colour as a top-to-bottom
        // gradient from that colour to the colour darkened twice. A colour string starting with
        // "0x282828", or one that cannot be parsed, leaves backgroundProperty null, and the bar
        // falls back to its titleBar style.
        InvalidationSetter strongColorListener = new InvalidationSetter(
                observable -> {
                    int currentStatus = mirroringStatus.get();
                    ProdigyMirroringFacade.Status fromCode = ProdigyMirroringFacade.Status.getFromCode(currentStatus);
                    ObjectProperty<Background> backgroundProperty = null;
                    switch(fromCode) {
                        case RUNNING, BUSY -> backgroundProperty = CSSHelper.getInstance().buttonBarAltBackgroundProperty();
                        case WARNING -> backgroundProperty = CSSHelper.getInstance().buttonBarWarningBackgroundProperty();
                        case FAILURE -> backgroundProperty = CSSHelper.getInstance().buttonBarErrorBackgroundProperty();
                        default -> {
                            String currentColor = (String) colorProperty.getValue(String.class);
                            try {
                                if(!currentColor.startsWith("0x282828")) {
                                    Color newColor = Color.valueOf(currentColor);
                                    LinearGradient newGradient = new LinearGradient(0.0, 0.0, 0.0, 1.0, true, CycleMethod.NO_CYCLE, new Stop(0.0, newColor), new Stop(1.0, newColor.darker().darker()));
                                    Background newBackground = ColorManager.color2Background(newGradient);
                                    backgroundProperty = new SimpleObjectProperty<>(newBackground);
                                }
                            } catch(Exception ignored) {
                                // The catch resets the bar directly; backgroundProperty is still
                                // null afterwards, so the reset below runs once more with the same
                                // result.
                                buttonBar.backgroundProperty().unbind();
                                buttonBar.setBackground(null);
                                buttonBar.getStyleClass().remove("titleBar");
                                buttonBar.getStyleClass().add("titleBar");
                            }
                        }
                    }
                    if(Objects.isNull(backgroundProperty)) {
                        // Unbinding has to precede setBackground because a bound property cannot
                        // be set. Removing "titleBar" before adding it keeps the class present
                        // without piling up copies on repeated calls.
                        buttonBar.backgroundProperty().unbind();
                        buttonBar.setBackground(null);
                        buttonBar.getStyleClass().remove("titleBar");
                        buttonBar.getStyleClass().add("titleBar");
                    } else {
                        buttonBar.backgroundProperty().bind(backgroundProperty);
                    }
                }
        );
        storeStrongReference(strongColorListener);
        // One weak wrapper is added to both the colour and the mirroring status, and delete()
        // removes it from each.
        colorListener = new WeakInvalidationListener(strongColorListener);
        colorProperty.valueProperty().addListener(colorListener);
        mirroringStatus.addListener(colorListener);
        initMirroringListener();
        initWarnings();
    }

    /**
     * Hands the SETTINGS tab button and this home to ProdigyMirroringListenerHelper.
     */
    private void initMirroringListener() {
        ToggleButton settingsToggleButton = getButton(DeviceTabNames.SETTINGS);
        ProdigyMirroringListenerHelper.addMirroringListener(virtualDeviceFX, settingsToggleButton, this);
    }

    /**
     * The warning icon is visible and managed only while warningStatus is true, so when hidden it
     * takes no layout space; it blinks and opens the popup on click.
     */
    private void initWarnings() {
        FontIcon fontIcon = new FontIcon(FontAwesome.WARNING);
        fontIcon.setIconSize(23);
        fontIcon.setIconColor(ColorManager.black);

        warningGroup.getChildren().setAll(fontIcon);
        warningGroup.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> showWarningPopup());

        PropertyFX warningActiveProperty = virtualDeviceFX.getStatusProperty("warningStatus");
        ObjectProperty<Object> activeValueProperty = warningActiveProperty.valueProperty();

        BooleanBinding warningActiveBinding = Bindings.createBooleanBinding(
                () -> (Boolean)warningActiveProperty.getValue(Boolean.class),
                activeValueProperty
        );
        warningGroup.visibleProperty().bind(warningActiveBinding);
        warningGroup.managedProperty().bind(warningActiveBinding);

        GUIHelper.IconBlinkingHelper.getInstance().setBlink(fontIcon);

        // A false-to-true change opens the popup; a true-to-false change hides it if it was ever
        // built. Other transitions, such as one from null, do nothing.
        warningActiveListener = (observable, oldValue, newValue) -> {
            if(Objects.equals(oldValue, false)
               && Objects.equals(newValue, true)) {

                showWarningPopup();
            }
            if(Objects.equals(oldValue, true)
               && Objects.equals(newValue, false)) {

                if(warningAlert != null) {
                    warningAlert.hide();
                }
            }
        };
        // Only the weak wrapper is registered; the warningActiveListener field keeps the lambda
        // alive.
        activeValueProperty.addListener(new WeakChangeListener<>(warningActiveListener));
    }

    private void showWarningPopup() {
        // Built once; the text area is bound to warningMessage, so later messages update the
        // dialog while it is open.
        if(warningAlert == null) {
            PropertyFX warningMessageProperty = virtualDeviceFX.getStatusProperty("warningMessage");
            TextArea textArea = new TextArea();
            textArea.textProperty().bind(
                    Bindings.createStringBinding(
                            () -> {
                                String message = (String)warningMessageProperty.getValue(String.class);
                                // Each non-blank line becomes a numbered entry followed by an
                                // empty line. The number is the line's position in the split, so
                                // blank lines still use up a number. Example: "a\n\nb" gives
                                // "1.\ta", an empty line, then "3.\tb".
                                String[] split = message.split("\\n");
                                StringBuilder sb = new StringBuilder();
                                for(int i = 0; i < split.length; i++) {
                                    String log = split[i];

                                    if(!log.isBlank()) {
                                        sb.append(String.format("%d.\t%s\n\n", i + 1, log));
                                    }
                                }
                                return sb.toString();
                            },
                            warningMessageProperty.valueProperty()
                    )
            );
            textArea.setEditable(false);
            textArea.setWrapText(true);
            warningAlert = GUICommandInvoker.buildAlert(
                    "Device Warnings",
                    virtualDeviceFX.getName() + " - ID: " + virtualDeviceFX.getProjectIdentifier(),
                    textArea,
                    Alert.AlertType.WARNING,
                    new ButtonType[] {}
            );
        }

        // hide() followed by show() re-presents an alert that is already open.
        warningAlert.hide();
        warningAlert.show();
    }

    /**
     * Returns the property's value converted to clazz, or the type's default when the property is
     * null. A wrapper class is first mapped to its primitive, because a wrapper's default would be
     * null. Example: Boolean.class becomes boolean.class and yields false, which the edit-scope
     * code stores in its boolean fields.
     */
    private <T> T getPropertyValue(PropertyFX property, Class<T> clazz) {
        if(Objects.isNull(property)) {
            if(!clazz.isPrimitive()) {
                clazz = (Class<T>)ClassUtils.wrapperToPrimitive(clazz);
            }
            return (T)Defaults.defaultValue(clazz);
        }
        return (T)property.getValue(clazz);
    }

    /**
     * Writes value to property; a null property is skipped without error, which lets the
     * edit-scope code treat every flag alike.
     */
    private void setPropertyValue(PropertyFX property, Object value) {
        if(Objects.isNull(property)) {
            return;
        }
        if(value instanceof PropertyFX toSet) {
            setPropertyValue(property, toSet.getValue());
        }
        property.setValue(value);
    }

    /**
     * Cancels any running blink task for idx. If mute-all is now true, it schedules a new task
     * with no delay and a 1000 ms period that flips the trigger: true, false, true, one flip per
     * second. Otherwise the trigger is forced false and purge() drops cancelled tasks from the
     * shared timer. Only indices with a non-null property reach here, because the constructor
     * skips null ones.
     */
    private void setMuteAllTrigger(int idx) {
        PropertyFX muteAllProperty = muteAllProperties[idx];
        ReadOnlyBooleanWrapper muteAllTrigger = muteAllTriggers[idx];

        if(muteAllTasks[idx] != null) {
            muteAllTasks[idx].cancel();
            muteAllTasks[idx] = null;
        }

        Boolean isMuteAll = (Boolean)muteAllProperty.getValue(Boolean.class);
        if(isMuteAll) {
            muteAllTasks[idx] = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so listeners on the trigger are
                    // notified there rather than on the FX thread.
                    muteAllTrigger.set(!muteAllTrigger.get());
                }
            };

            muteAllTimer.schedule(muteAllTasks[idx], 0, 1000);
        } else {
            muteAllTrigger.set(false);
            muteAllTimer.purge();
        }
    }

    /**
     * Returns the live array; writing into it changes what the getters and setMuteAllTrigger read
     * for that index.
     */
    public PropertyFX[] getMuteAllProperties() {
        return muteAllProperties;
    }

    /**
     * Index order is 0 Madi1, 1 Madi2, 2 Madi3, 3 Madi4, 4 Network1, 5 Slots, 6 Dsp; the result
     * may be null, and an index outside 0 to 6 throws.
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

    public PropertyFX getMadi3MuteAllProperty() {
        return getMuteAllProperty(2);
    }

    public PropertyFX getMadi4MuteAllProperty() {
        return getMuteAllProperty(3);
    }

    public PropertyFX getNet1MuteAllProperty() {
        return getMuteAllProperty(4);
    }

    public PropertyFX getMuteAllSlotsProperty() {
        return getMuteAllProperty(5);
    }

    public PropertyFX getMuteAllDspProperty() {
        return getMuteAllProperty(6);
    }

    /**
     * Returns the writable wrappers themselves, unlike getMuteAllObservable, which exposes only
     * their read-only view.
     */
    public ReadOnlyBooleanWrapper[] getMuteAllObservables() {
        return muteAllObservables;
    }

    public ReadOnlyBooleanProperty getMuteAllObservable(int idx) {
        return muteAllObservables[idx].getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty getMadi1MuteAllObservable() {
        return getMuteAllObservable(0);
    }

    public ReadOnlyBooleanProperty getMadi2MuteAllObservable() {
        return getMuteAllObservable(1);
    }

    public ReadOnlyBooleanProperty getMadi3MuteAllObservable() {
        return getMuteAllObservable(2);
    }

    public ReadOnlyBooleanProperty getMadi4MuteAllObservable() {
        return getMuteAllObservable(3);
    }

    public ReadOnlyBooleanProperty getNet1MuteAllObservable() {
        return getMuteAllObservable(4);
    }

    public ReadOnlyBooleanProperty getMuteAllSlotsObservable() {
        return getMuteAllObservable(5);
    }

    public ReadOnlyBooleanProperty getMuteAllDspObservable() {
        return getMuteAllObservable(6);
    }

    /**
     * Alternates true and false once per second while that group's mute-all is on, and is false
     * otherwise.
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

    public ReadOnlyBooleanProperty getMadi3MuteAllTrigger() {
        return getMuteAllTrigger(2);
    }

    public ReadOnlyBooleanProperty getMadi4MuteAllTrigger() {
        return getMuteAllTrigger(3);
    }

    public ReadOnlyBooleanProperty getNet1MuteAllTrigger() {
        return getMuteAllTrigger(4);
    }

    public ReadOnlyBooleanProperty getSlotsMuteAllTrigger() {
        return getMuteAllTrigger(5);
    }

    public ReadOnlyBooleanProperty getDspMuteAllTrigger() {
        return getMuteAllTrigger(6);
    }

    public ObjectProperty<AceDspChannelFX> selectedDspChannelProperty() {
        return selectedDspChannel;
    }

    public AceDspChannelFX getSelectedDspChannel() {
        return selectedDspChannel.get();
    }

    public void setSelectedDspChannel(AceDspChannelFX selectedDspChannel) {
        this.selectedDspChannel.set(selectedDspChannel);
    }

    public ObjectProperty<AceGroupChannelFX> selectedGroupChannelProperty() {
        return selectedGroupChannel;
    }

    public AceGroupChannelFX getSelectedGroupChannel() {
        return selectedGroupChannel.get();
    }

    public void setSelectedGroupChannel(AceGroupChannelFX selectedGroupChannel) {
        this.selectedGroupChannel.set(selectedGroupChannel);
    }

    public ObjectProperty<AceHWIOMeterSelection> hwIOMeterSelectionProperty() {
        return hwIoMeterSelection;
    }

    public AceHWIOMeterSelection getHwIoMeterSelection() {
        return hwIoMeterSelection.get();
    }

    public void setHwIoMeterSelection(AceHWIOMeterSelection hwIoMeterSelection) {
        this.hwIoMeterSelection.set(hwIoMeterSelection);
    }

    public AceSelectedDspChannelStage getSelectedDspChannelStage() {
        return this.selectedDspChannelStage;
    }

    public AceSelectedGroupChannelStage getSelectedGroupChannelStage() {
        return this.selectedGroupChannelStage;
    }

    public GeneratorsStage getGeneratorsStage() {
        return generatorsStage;
    }

    public AceSoloStage getSoloStage() {
        return soloStage;
    }

    public LTCStage getLTCStage() {
        return ltcStage;
    }

    /**
     * Opens at most one debug window; setOnHidden resets the field, so closing the window lets the
     * shortcut open a fresh one.
     */
    private void openJSONDebug() {
        if(this.jsonDebugStage != null) {
            return;
        }
        this.jsonDebugStage = new JSONDebug(virtualDeviceFX);
        this.jsonDebugStage.show();
        this.jsonDebugStage.centerOnScreen();
        this.jsonDebugStage.toFront();

        this.jsonDebugStage.setOnHidden(event -> this.jsonDebugStage = null);
    }

    private void showHWdVersionChangedWarning() {
        // Built once and owned by getOwnerWindow(). The isShowing check keeps a second version
        // change from calling showAndWait while the dialog is still open. Only an OK answer starts
        // the device rebuild task, on its own named thread so the FX thread is not tied up.
        if(hwdVersionAlert == null) {
            hwdVersionAlert = GUICommandInvoker.buildAlert(getOwnerWindow(),
                    "System image version changed!",
                    virtualDeviceFX.getProjectIdentifier() + " - " + virtualDeviceFX.getName(),
                    "The system image of a controlled device has changed since alvetro is running. It is possible to re-align alvetro to the new version without a restart. Proceed?",
                    Alert.AlertType.CONFIRMATION,
                    new ButtonType[] {}
            );
        }

        if(!hwdVersionAlert.isShowing()) {
            Optional<ButtonType> buttonType = hwdVersionAlert.showAndWait();
            if(buttonType.isPresent() && buttonType.get().equals(ButtonType.OK)) {
                Task task = TaskManager.getInstance().getiTask().rebuildDeviceTask(virtualDeviceFX);
                Executor.runInNewThread(task, "ace-home-rebuild-device-task");
            }
        }
    }

    /**
     * Has to run off the FX thread: it selects the tab, blocks until the returned Future
     * completes, looks the tab up only then, and binds its preferred height on the FX thread.
     */
    private void applyEmbeddedFullHeight(TabSelector tabSelector, TabKey tabKey, Class<? extends TabStackPane> clazz) throws Exception {
        Future<Void> voidFuture = tabSelector.selectTabFromKey(tabKey);
        Void unused = voidFuture.get(); // blocks until the tab has been selected
        TabStackPane tab = tabSelector.getTabIfPresent(clazz);

        ThreadHelper.moveToFXThread(() -> {
            ObservableDoubleValue fullHeightBinding = createEmbeddedTabFullHeightBinding();
            tab.prefHeightProperty().bind(fullHeightBinding);
        });
    }

    /**
     * Height left for content in root: root height minus top and bottom padding and the layout
     * heights of managed top and bottom nodes, never below 0. Example: height 900, padding 10 and
     * 10, top 120, no bottom gives 900 - 20 - 120 = 760. It recomputes on root height, padding and
     * which nodes occupy top and bottom, not on those nodes' own height changes.
     */
    private ObservableDoubleValue createEmbeddedTabFullHeightBinding() {
        return Bindings.createDoubleBinding(
                () -> {
                    double height = root.getHeight();

                    javafx.geometry.Insets padding = root.getPadding();
                    double verticalPadding = (padding == null)
                            ? 0.0
                            : padding.getTop() + padding.getBottom();

                    javafx.scene.Node top = root.getTop();
                    double topHeight = (top != null && top.isManaged())
                            ? top.getLayoutBounds().getHeight()
                            : 0.0;

                    javafx.scene.Node bottom = root.getBottom();
                    double bottomHeight = (bottom != null && bottom.isManaged())
                            ? bottom.getLayoutBounds().getHeight()
                            : 0.0;

                    return Math.max(0.0, height - verticalPadding - topHeight - bottomHeight);
                },
                root.heightProperty(),
                root.paddingProperty(),
                root.topProperty(),
                root.bottomProperty()
        );
    }

    /**
     * Only the home currently registered for this device in AlvetroService shows the alert, so
     * other instances for the same device stay silent.
     */
    private void showClockRangeWarning() {
        if(AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX) != this) {
            return;
        }

        // Reads the current clock range on the FX thread and adds the extra note only for FS_4;
        // each change builds and shows a new non-blocking alert.
        ThreadHelper.moveToFXThread(() -> {
            String body = "When changing the Sample Rate, delay plugin values in samples don\u2019t change, but values in milliseconds and meters/feet are different.\n" +
                          "You might want to tune or align those values in your project.";

            PropertyFX clockRangeStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
            Integer code = (Integer) clockRangeStatusProperty.getValue(Integer.class);

            ASMData.ClockRange currentClockRange = ASMData.ClockRange.getFromCode(code);
            if(Objects.equals(currentClockRange, ASMData.ClockRange.FS_4)) {
                body += "\n\nNote: delays 33-64 won't be available at 4FS";
            }

            GUICommandInvoker.buildAlert(getOwnerWindow(),
                    "Clock Range changed!",
                    virtualDeviceFX.getProjectIdentifier() + " - " + virtualDeviceFX.getName(),
                    body,
                    Alert.AlertType.WARNING,
                    new ButtonType[] {}
            ).show();
        });
    }

    /**
     * Owner fallback order is this node's window, then the device's registered stage, then the
     * main stage; null only when no main stages are registered.
     */
    private Window getOwnerWindow() {
        if(getScene() != null && getScene().getWindow() != null) {
            return getScene().getWindow();
        }

        Window window = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
        if(window != null)
            return window;

        if(MainStageRepository.getInstance().getStagesUnmodifiable().isEmpty())
            return null;

        return MainStageRepository.getInstance().getMainStage();
    }

    @Override
    public TabSelector getActiveTabSelector() {
        // Mirrors the mode listener's choice for PRODIGY, PLAYBACK and PA_TUNING; any other mode
        // constant falls through to the base selector.
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceData.Mode operationalMode = theFacade.getOperationalMode();

        switch(operationalMode) {
            case PRODIGY: return tabSelector;
            case PLAYBACK: return playbackModeTabSelector;
            case PA_TUNING: return paTuningModeTabSelector;
        }

        return super.getActiveTabSelector();
    }

    public TabSelector getPaTuningModeTabSelector() {
        return paTuningModeTabSelector;
    }

    public TabSelector getPlaybackModeTabSelector() {
        return playbackModeTabSelector;
    }

    @Override
    protected void delete() {
        super.delete();
        if(socketLTCService != null) {
            socketLTCService.stopClient();
        }

        if(clockRangeListenerTask != null) {
            // cancel(false) does not interrupt a task already running; it only stops an attach
            // that has not happened yet.
            clockRangeListenerTask.cancel(false);
            clockRangeListenerTask = null;
        }

        for(int i = 0; i < muteAllTasks.length; i++) {
            if(muteAllTasks[i] != null) {
                muteAllTasks[i].cancel();
                muteAllTasks[i] = null;
            }
        }
        // Drops the cancelled blink tasks from the shared timer's queue.
        muteAllTimer.purge();

        virtualDeviceFX.getSnapshotService().editScopeSetProperty().removeListener(editScopeSetInvalidationListener);

        colorProperty.valueProperty().removeListener(colorListener);
        colorProperty = null;
        mirroringStatus.removeListener(colorListener);
        mirroringStatus = null;
        colorListener = null;

        // The LTC listener was added to both properties, so each is looked up again and the same
        // wrapper removed from both.
        PropertyFX ltcEnable = virtualDeviceFX.getGuiProperty("enableLTC");
        ltcEnable.valueProperty().removeListener(ltcListener);
        PropertyFX propIp = virtualDeviceFX.getStatusProperty("ip");
        propIp.valueProperty().removeListener(ltcListener);
        ltcListener = null;

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        // Deletes the EqualizerFunctionDefinition instances tied to every FIR, IIR and
        // group-channel equalizer of this device.
        List<AceFirEqualizerFacade> firEqualizers = dspFacade.getFirEqualizers();
        firEqualizers.forEach(EqualizerFunctionDefinition::deleteInstance);

        List<AceIirEqualizerFacade> iirEqualizers = dspFacade.getIirEqualizers();
        iirEqualizers.forEach(EqualizerFunctionDefinition::deleteInstance);
        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        groupChannels.forEach((groupChannel) -> {
            AceGroupEqualizerFacade equalizerFacade = groupChannel.getEqualizerFacade();
            EqualizerFunctionDefinition.deleteInstance(equalizerFacade);
        });

        ((AceSelectedDspChannelStageContent)selectedDspChannelStage.getContentElement()).dispose();
        ((AceSelectedGroupChannelStageContent)selectedGroupChannelStage.getContentElement()).dispose();
        ((AceSoloStageContent)soloStage.getContentElement()).dispose();
        ((GeneratorsStageContent)generatorsStage.getContentElement()).dispose();
        ((LTCStageContent)ltcStage.getContentElement()).dispose();

        if(operationalModeProperty != null && modeListener != null) {
            operationalModeProperty.removeListener(modeListener);
        }
        modeListener = null;
        operationalModeProperty = null;

        if(playbackEarsSetupListener != null) {
            AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
            helper.setupActiveProperty().removeListener(playbackEarsSetupListener);
            playbackEarsSetupListener = null;
        }

        // Clearing the set drops the last strong references to the weakly registered lambdas, so
        // any still attached elsewhere can be collected and stop firing.
        getStrongReferencesSet().clear();


        if(Objects.nonNull(paTuningModeTabSelector)) {
            paTuningModeTabSelector.dispose();
            paTuningModeTabSelector = null;
        }
        if(Objects.nonNull(playbackModeTabSelector)) {
            playbackModeTabSelector.dispose();
            playbackModeTabSelector = null;
        }
        if(Objects.nonNull(paTuningTopSection)) {
            paTuningTopSection.dispose();
            paTuningTopSection = null;
        }
        if(Objects.nonNull(playbackTopSection)) {
            playbackTopSection.dispose();
            playbackTopSection = null;
        }

        // The HW IO selection service is obtained through getInstance() and disposed here at the
        // end of tear-down.
        AceEmbeddedHWIOSelectionService.getInstance().dispose();
    }
}

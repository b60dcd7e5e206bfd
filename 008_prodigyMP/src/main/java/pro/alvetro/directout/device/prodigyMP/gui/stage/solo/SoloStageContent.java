/*
 * Builds the content of the solo window for one virtual device. An FXML layout is loaded with this
 * object as its controller, and each placeholder grid cell is then filled with a solo control
 * bound to the device. Four stereo faders, two for phones and two for monitors, are fed into one
 * central fader component. The monitor faders and their target labels follow the facade's left and
 * right channel index properties through listeners. A change of the child window component
 * rebuilds a title-bar context menu for adding the window to custom panels, and dispose releases
 * the four faders.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.solo;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.Monitor1SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.Monitor2SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.PATuningOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.Phones1SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.Phones2SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.ProdigyMPSoloTargetLabelsBox;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.ReplaceOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloBusButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloClearButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloLeftOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloModeMonoButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloModeStereoButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloModeToggle;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloRightOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloedChannelsButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SumOnOffLed;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStereoFader;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.SoloBuildingElement;

/**
 * The generic argument is the building element that the constructor hands to the superclass;
 * onChildWindowComponentChanged receives it again when it changes.
 */
public class SoloStageContent extends ChildStageContent<SoloBuildingElement> {


    /**
     * Device model that every control, toggle and labels box below is constructed against; it is
     * set in init before initComponents runs.
     */
    private VirtualDeviceFX virtualDeviceFX;
    /**
     * Per-device facade that supplies the phones channel lists, the flat output list, the monitor
     * index properties, the solo bus enable state and the assign-possible binding.
     */
    private ProdigyMPSoloFacade soloFacade;
    private ProdigyMPRoutingFacade routingFacade;

    /**
     * FXMLLoader injects these by field name from the fx:id values in SoloPane.fxml, so a renamed
     * field or id leaves the field null; initComponents replaces each grid's cell 0,0 with one
     * control.
     */
    @FXML private GridPane phones1ButtonGrid;
    @FXML private GridPane phones2ButtonGrid;
    @FXML private GridPane monitor1ButtonGrid;
    @FXML private GridPane monitor2ButtonGrid;
    @FXML private GridPane soloClearButtonGrid;
    @FXML private GridPane stereoButtonGrid;
    @FXML private GridPane monoButtonGrid;
    @FXML private GridPane leftButtonGrid;
    @FXML private GridPane rightButtonGrid;
    @FXML private GridPane sumButtonGrid;
    @FXML private GridPane replaceButtonGrid;
    @FXML private GridPane paTuningButtonGrid;
    @FXML private GridPane soloBusGrid;
    @FXML private GridPane soloedGrid;

    /**
     * Disabled through a binding whenever the facade reports the solo bus as not enabled.
     */
    @FXML private VBox soloBox;
    /**
     * Each utility grid receives a mode toggle in cell 0,0 and a target labels box in cell 0,1.
     */
    @FXML private GridPane phones1UtilGrid;
    @FXML private GridPane phones2UtilGrid;
    @FXML private GridPane monitor1UtilGrid;
    @FXML private GridPane monitor2UtilGrid;
    /**
     * Each monitor box is disabled while either of its two channel indexes is negative.
     */
    @FXML private VBox monitor1Box;
    @FXML private VBox monitor2Box;
    /**
     * Hosts the central component that carries all four faders.
     */
    @FXML private StackPane faderBox;

    private OnOffLed phones1Button;
    private OnOffLed phones2Button;
    private OnOffLed monitor1Button;
    private OnOffLed monitor2Button;

    private ProdigyMPSoloTargetLabelsBox phones1LabelsBox;
    private ProdigyMPSoloTargetLabelsBox phones2LabelsBox;
    private ProdigyMPSoloTargetLabelsBox monitor1LabelsBox;
    private ProdigyMPSoloTargetLabelsBox monitor2LabelsBox;

    private OnOffLed stereoButton;
    private OnOffLed monoButton;
    private SoloLeftOnOffLed leftButton;
    private SoloRightOnOffLed rightButton;

    /**
     * All four faders are assigned on every path through initComponents, because addSkins and
     * dispose use them without null checks.
     */
    private ProdigyStereoFader phones1Fader;
    private ProdigyStereoFader phones2Fader;
    private ProdigyStereoFader monitor1Fader;
    private ProdigyStereoFader monitor2Fader;

    /**
     * Each value is an index into flattenChannelOutList; a negative value means that side has no
     * destination, and listeners below react to every change.
     */
    private ReadOnlyIntegerProperty monitor1LeftChannelProperty;
    private ReadOnlyIntegerProperty monitor1RightChannelProperty;
    private ReadOnlyIntegerProperty monitor2LeftChannelProperty;
    private ReadOnlyIntegerProperty monitor2RightChannelProperty;

    /**
     * Read by position: entry 0 is the left channel and entry 1 the right channel.
     */
    private ObservableList<ChannelOutFX> phones1Channels;
    private ObservableList<ChannelOutFX> phones2Channels;
    /**
     * Lookup table that turns monitor index values into output channel instances.
     */
    private List<ChannelOutFX> flattenChannelOutList;

    private SumOnOffLed sumButton;
    private ReplaceOnOffLed replaceButton;
    private PATuningOnOffLed paTuningButton;

    /**
     * Replaced with a fresh menu each time onChildWindowComponentChanged runs, and shown on a
     * secondary click on the title bar.
     */
    private ContextMenu contextMenu;


    /**
     * Only forwards the building element; controls are created later in init.
     */
    public SoloStageContent(SoloBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }


    protected void init() {
        Parent pane = null;
        // ClassLoader.getResource resolves the path from the classpath root, so it carries no
        // leading slash.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/dsp/SoloPane.fxml"));
        try {
            // The controller must be set before load so the loader can inject the @FXML fields of
            // this instance.
            fxmlLoader.setController(this);
            pane = fxmlLoader.load();
        } catch (IOException e) {
            // The exception is logged at warn level and not rethrown, so pane stays null and init
            // carries on.
            LogManager.getLogger().warn(e.getMessage(), e);
        }
        this.virtualDeviceFX = getVirtualDeviceFX();
        initComponents();
        setContent(pane, ContentPos.CENTER);
        ProdigyColorHelper.apply(this);
    }


    private void initComponents() {

        // Both facades are fetched per device through getInstance with the same model.
        this.soloFacade = ProdigyMPSoloFacade.getInstance(this.virtualDeviceFX);
        this.routingFacade = ProdigyMPRoutingFacade.getInstance(this.virtualDeviceFX);

        // ---------------------------------------------------------------------------------------------------------
        // init on/off led phones 1
        this.phones1Button = new Phones1SoloOnOffLed(this.virtualDeviceFX, 130d);
        // The phones 2 and monitor 1 and 2 LEDs that follow repeat this pattern with the same 130d
        // argument.
        GridPaneUtilities.replaceNode(this.phones1ButtonGrid, this.phones1Button, 0, 0);

        // init on/off led phones 2
        this.phones2Button = new Phones2SoloOnOffLed(this.virtualDeviceFX, 130d);
        GridPaneUtilities.replaceNode(this.phones2ButtonGrid, this.phones2Button, 0, 0);

        // init on/off led monitor 1
        this.monitor1Button = new Monitor1SoloOnOffLed(this.virtualDeviceFX, 130d);
        GridPaneUtilities.replaceNode(this.monitor1ButtonGrid, this.monitor1Button, 0, 0);

        // init on/off led monitor 2
        this.monitor2Button = new Monitor2SoloOnOffLed(this.virtualDeviceFX, 130d);
        GridPaneUtilities.replaceNode(this.monitor2ButtonGrid, this.monitor2Button, 0, 0);

        // init stereo button
        this.stereoButton = new SoloModeStereoButton(this.virtualDeviceFX);
        GridPaneUtilities.replaceNode(this.stereoButtonGrid, this.stereoButton, 0, 0);

        // init mono button
        this.monoButton = new SoloModeMonoButton(this.virtualDeviceFX);
        GridPaneUtilities.replaceNode(this.monoButtonGrid, this.monoButton, 0, 0);

        // init left button
        this.leftButton = new SoloLeftOnOffLed(this.virtualDeviceFX);
        GridPaneUtilities.replaceNode(this.leftButtonGrid, this.leftButton, 0, 0);

        // init right button
        this.rightButton = new SoloRightOnOffLed(this.virtualDeviceFX);
        GridPaneUtilities.replaceNode(this.rightButtonGrid, this.rightButton, 0, 0);

        // init solo bus button
        SoloBusButton soloBusButton = new SoloBusButton(this.virtualDeviceFX);
        GridPaneUtilities.replaceNode(this.soloBusGrid, soloBusButton, 0, 0);

        // init sum button
        this.sumButton = new SumOnOffLed(this.virtualDeviceFX);
        GridPaneUtilities.replaceNode(this.sumButtonGrid, this.sumButton, 0, 0);

        // init replace button
        this.replaceButton = new ReplaceOnOffLed(this.virtualDeviceFX);
        GridPaneUtilities.replaceNode(this.replaceButtonGrid, this.replaceButton, 0, 0);

        // init pa tuning button
        this.paTuningButton = new PATuningOnOffLed(this.virtualDeviceFX);
        GridPaneUtilities.replaceNode(this.paTuningButtonGrid, this.paTuningButton, 0, 0);

        // init soloed channels button
        SoloedChannelsButton soloedChannel = new SoloedChannelsButton(this.virtualDeviceFX);
        GridPaneUtilities.replaceNode(this.soloedGrid, soloedChannel, 0, 0);


        // populate fader box
        CenterVirtualDeviceFXComponent faderCentralComponent = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX);
        // The central component is added to the stack pane before it is sized; the faders are
        // attached to it further down with addSkins.
        this.faderBox.getChildren().add(faderCentralComponent);
        faderCentralComponent.setPrefSize(270, 290);
        faderCentralComponent.setGap(10d);

        // retrieve phones 1 channels
        this.phones1Channels = this.soloFacade.getPhones1Channels();
        // retrieve phones 2 channels
        this.phones2Channels = this.soloFacade.getPhones2Channels();
        // retrieve flat channel list
        this.flattenChannelOutList = this.soloFacade.getFlattenChannelOutList();

        // retrieve monitor 1 left channel property
        this.monitor1LeftChannelProperty = this.soloFacade.monitor1LeftChannelProperty();
        // retrieve monitor 1 right channel property
        this.monitor1RightChannelProperty = this.soloFacade.monitor1RightChannelProperty();
        // retrieve monitor 2 left channel property
        this.monitor2LeftChannelProperty = this.soloFacade.monitor2LeftChannelProperty();
        // retrieve monitor 2 right channel property
        this.monitor2RightChannelProperty = this.soloFacade.monitor2RightChannelProperty();

        // get current left and right monitor 1 destination indexes
        Integer m1LIdx = this.monitor1LeftChannelProperty.getValue();
        // The current indexes are read once here to choose how each monitor fader starts out;
        // later changes reach the faders through the listeners.
        Integer m1RIdx = this.monitor1RightChannelProperty.getValue();
        // get current left and right monitor 2 destination indexes
        Integer m2LIdx = this.monitor2LeftChannelProperty.getValue();
        Integer m2RIdx = this.monitor2RightChannelProperty.getValue();

        // populate phones 1 util with mode toggle
        SoloModeToggle phones1ModeToggle =
                new SoloModeToggle(this.virtualDeviceFX, ProdigyMPSoloFacade.MonitoringPath.PH1);
        GridPaneUtilities.replaceNode(this.phones1UtilGrid, phones1ModeToggle, 0, 0);

        // initialize phones1 channels
        ChannelOutFX phones1LeftChannel = this.phones1Channels.get(0);
        // The list must hold at least two entries, or get throws IndexOutOfBoundsException; the
        // same pair feeds both the fader and the labels box.
        ChannelOutFX phones1RightChannel = this.phones1Channels.get(1);
        this.phones1Fader = new ProdigyStereoFader(phones1LeftChannel, phones1RightChannel);

        // populate phones 1 util with targets
        this.phones1LabelsBox = new ProdigyMPSoloTargetLabelsBox(this.virtualDeviceFX, phones1LeftChannel, phones1RightChannel);
        GridPaneUtilities.replaceNode(this.phones1UtilGrid, this.phones1LabelsBox, 0, 1);

        // populate phones 2 util with mode toggle
        SoloModeToggle phones2ModeToggle =
                new SoloModeToggle(this.virtualDeviceFX, ProdigyMPSoloFacade.MonitoringPath.PH2);
        GridPaneUtilities.replaceNode(this.phones2UtilGrid, phones2ModeToggle, 0, 0);

        // initialize phones2 channels
        ChannelOutFX phones2LeftChannel = this.phones2Channels.get(0);
        ChannelOutFX phones2RightChannel = this.phones2Channels.get(1);
        this.phones2Fader = new ProdigyStereoFader(phones2LeftChannel, phones2RightChannel);

        // populate phones 2 util with targets
        this.phones2LabelsBox = new ProdigyMPSoloTargetLabelsBox(this.virtualDeviceFX, phones2LeftChannel, phones2RightChannel);
        GridPaneUtilities.replaceNode(this.phones2UtilGrid, this.phones2LabelsBox, 0, 1);


        // populate monitor 1 util with mode toggle
        SoloModeToggle monitor1ModeToggle =
                new SoloModeToggle(this.virtualDeviceFX, ProdigyMPSoloFacade.MonitoringPath.MON_1);
        GridPaneUtilities.replaceNode(this.monitor1UtilGrid, monitor1ModeToggle, 0, 0);

        // populate monitor 1 util with targets labels box
        this.monitor1LabelsBox = new ProdigyMPSoloTargetLabelsBox(this.virtualDeviceFX);
        // Built without channels; destinations are set just below only when both indexes are
        // valid, and later by the listeners.
        GridPaneUtilities.replaceNode(this.monitor1UtilGrid, this.monitor1LabelsBox, 0, 1);

        // if both monitor 1 left and right channels indexes are >= 0
        if ((m1LIdx >= 0) && (m1RIdx >= 0)) {
            // retrieve monitor 1 left channel instance
            ChannelOutFX monitor1LeftChannel = this.flattenChannelOutList.get(m1LIdx);
            // set monitor 1 left destination
            this.monitor1LabelsBox.setLeftDestination(monitor1LeftChannel);
            // retrieve monitor 1 right channel instance
            ChannelOutFX monitor1RightChannel = this.flattenChannelOutList.get(m1RIdx);
            // set monitor 1 right destination
            this.monitor1LabelsBox.setRightDestination(monitor1RightChannel);
            // initialize monitor 1 fader
            this.monitor1Fader = new ProdigyStereoFader(monitor1LeftChannel, monitor1RightChannel);
        } else {
            // initialize monitor 1 fader
            this.monitor1Fader = new ProdigyStereoFader();
            this.monitor1Fader.setDisabled(true);
        }
        // Typed as ChangeListener<Object> so it can be added to a Number-valued property, which is
        // why newValue is cast to Integer. A null value is ignored. A negative value disables the
        // fader and returns, leaving the previous channel and label in place. Otherwise the flat
        // list entry becomes the fader's left channel and the left destination.
        ChangeListener<Object> monitor1LeftChangeListener
                = (observable, oldValue, newValue) -> {
            if (newValue == null) return;
            if ((Integer) newValue < 0) {
                this.monitor1Fader.setDisabled(true);
                return;
            }
            // retrieve new monitor 1 left channel
            ChannelOutFX monitor1LeftChannel = this.flattenChannelOutList.get((Integer) newValue);
            this.monitor1Fader.setDisabled(false);
            // set monitor 1 fader left channel
            this.monitor1Fader.setChannelFX(monitor1LeftChannel);
            // set monitor 1 left destination
            this.monitor1LabelsBox.setLeftDestination(monitor1LeftChannel);
        };
        // The weak wrapper below does not keep the lambda alive on its own. Passing it to
        // storeStrongReference ties its lifetime to this content, so it is not garbage-collected
        // and does not silently stop firing.
        this.storeStrongReference(monitor1LeftChangeListener);
        // Wrapped weakly so the facade's long-lived property does not keep this window reachable.
        this.monitor1LeftChannelProperty.addListener(new WeakChangeListener<>(monitor1LeftChangeListener));
        // Same as the left listener, except that a valid index goes to setRightChannelFX and
        // setRightDestination.
        ChangeListener<Object> monitor1RightChangeListener
                = (observable, oldValue, newValue) -> {
            if (newValue == null) return;
            if ((Integer) newValue < 0) {
                this.monitor1Fader.setDisabled(true);
                return;
            }
            // retrieve new monitor 1 right channel
            ChannelOutFX monitor1RightChannel = this.flattenChannelOutList.get((Integer) newValue);
            this.monitor1Fader.setDisabled(false);
            // set monitor 1 fader right channel
            this.monitor1Fader.setRightChannelFX(monitor1RightChannel);
            // set monitor 1 right destination
            this.monitor1LabelsBox.setRightDestination(monitor1RightChannel);
        };
        this.storeStrongReference(monitor1RightChangeListener);
        this.monitor1RightChannelProperty.addListener(new WeakChangeListener<>(monitor1RightChangeListener));
        // Recomputed whenever either index changes. For example, left 2 and right -1 give true, so
        // the whole monitor 1 box is disabled until both are at least 0.
        this.monitor1Box.disableProperty().bind(Bindings.createBooleanBinding(() -> {
            int m1R = this.monitor1RightChannelProperty.get();
            int m1L = this.monitor1LeftChannelProperty.get();
            return (m1R < 0) || (m1L < 0);
        }, this.monitor1LeftChannelProperty, this.monitor1RightChannelProperty));

        // populate monitor 2 util with mode toggle
        SoloModeToggle monitor2ModeToggle =
                new SoloModeToggle(this.virtualDeviceFX, ProdigyMPSoloFacade.MonitoringPath.MON_2);
        GridPaneUtilities.replaceNode(this.monitor2UtilGrid, monitor2ModeToggle, 0, 0);

        // populate monitor 2 util with targets labels box
        this.monitor2LabelsBox = new ProdigyMPSoloTargetLabelsBox(this.virtualDeviceFX);
        GridPaneUtilities.replaceNode(this.monitor2UtilGrid, this.monitor2LabelsBox, 0, 1);

        // if both monitor 2 left and right channels indexes are >= 0
        if ((m2LIdx >= 0) && (m2RIdx >= 0)) {
            // retrieve monitor 2 left channel instance
            ChannelOutFX monitor2LeftChanel = this.flattenChannelOutList.get(m2LIdx);
            // set monitor 2 left destination
            this.monitor2LabelsBox.setLeftDestination(monitor2LeftChanel);
            // retrieve monitor 2 right channel instance
            ChannelOutFX monitor2RightChannel = this.flattenChannelOutList.get(m2RIdx);
            // set monitor 2 right destination
            this.monitor2LabelsBox.setRightDestination(monitor2RightChannel);
            // initialize monitor 2 fader
            this.monitor2Fader = new ProdigyStereoFader(monitor2LeftChanel, monitor2RightChannel);
        }else {
            // initialize monitor 2 fader
            this.monitor2Fader = new ProdigyStereoFader();
            this.monitor2Fader.setDisabled(true);
        }
        // Mirrors the monitor 1 left listener for monitor 2: null is ignored, negative disables,
        // and otherwise the left channel and destination are updated.
        ChangeListener<Object> monitor2LeftChangeListener
                = (observable, oldValue, newValue) -> {
            if (newValue == null) return;
            if ((Integer) newValue < 0) {
                this.monitor2Fader.setDisabled(true);
                return;
            }
            // retrieve new monitor 2 left channel
            ChannelOutFX monitor2LeftChannel = this.flattenChannelOutList.get((Integer) newValue);
            this.monitor2Fader.setDisabled(false);
            // set monitor 2 fader left channel
            this.monitor2Fader.setChannelFX(monitor2LeftChannel);
            // set monitor 2 left destination
            this.monitor2LabelsBox.setLeftDestination(monitor2LeftChannel);
        };

        // Holds the lambda strongly so its weak registration on the next line keeps working.
        this.storeStrongReference(monitor2LeftChangeListener);
        this.monitor2LeftChannelProperty.addListener(new WeakChangeListener<>(monitor2LeftChangeListener));
        // Right-side counterpart: a valid index updates the fader's right channel and the right
        // destination label.
        ChangeListener<Object> monitor2RightChangeListener
                = (observable, oldValue, newValue) -> {
            if (newValue == null) return;
            if ((Integer) newValue < 0) {
                this.monitor2Fader.setDisabled(true);
                return;
            }
            // retrieve new monitor 2 right channel
            ChannelOutFX monitor2RightChannel = this.flattenChannelOutList.get((Integer) newValue);
            this.monitor2Fader.setDisabled(false);
            // set monitor 2 fader right channel
            this.monitor2Fader.setRightChannelFX(monitor2RightChannel);
            // set monitor 2 right destination
            this.monitor2LabelsBox.setRightDestination(monitor2RightChannel);
        };
        this.storeStrongReference(monitor2RightChangeListener);
        this.monitor2RightChannelProperty.addListener(new WeakChangeListener<>(monitor2RightChangeListener));
        // The monitor 2 box is disabled while either of its indexes is below zero.
        this.monitor2Box.disableProperty().bind(Bindings.createBooleanBinding(() -> {
            int m2R = this.monitor2RightChannelProperty.get();
            int m2L = this.monitor2LeftChannelProperty.get();
            return (m2R < 0) || (m2L < 0);
        }, this.monitor2LeftChannelProperty, this.monitor2RightChannelProperty));

        // The faders are attached in the order phones 1, phones 2, monitor 1, monitor 2; all four
        // are non-null here because each monitor branch creates a fader.
        faderCentralComponent.addSkins(phones1Fader, phones2Fader, monitor1Fader, monitor2Fader);


        // disable solo box if solo bus is disabled
        this.soloBox.disableProperty().bind(this.soloFacade.soloBusEnableProperty().not());

        // init solo clear button
        SoloClearButton soloClearButton = new SoloClearButton(this.virtualDeviceFX, 270.0d);
        GridPaneUtilities.replaceNode(this.soloClearButtonGrid, soloClearButton, 0, 0);

        // enable/disable assign buttons based on {@link ProdigyMPSoloFacade.assignPossible()}
        BooleanBinding disableBinding = this.soloFacade.assignPossible().not();
        this.leftButton.disableProperty().bind(disableBinding);
        this.rightButton.disableProperty().bind(disableBinding);

    }


    /**
     * Runs the superclass handling first, then builds a Custom Panels submenu with twelve entries,
     * one for each panel index 0 to 11, and registers a title-bar click handler that shows it.
     */
    @Override
    protected void onChildWindowComponentChanged(SoloBuildingElement oldValue, SoloBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        int idx;
        Menu customPanelsMenu = new Menu("Custom Panels");
        for (idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();
            // Each entry refers to the panel fetched for its index, so its text and action address
            // that panel.
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            // The loop variable changes on each pass, so an effectively final copy is needed for
            // the binding lambda to capture.
            int finalIdx = idx;
            // The text rebinds when the panel label changes and shows the position counted from
            // one. For example, index 0 with the label Mix gives "Add to Mix (#1)".
            menuItem.textProperty()
                    .bind(Bindings.createStringBinding(
                            () -> "Add to " + customPanelFX.getLabel()
                                    + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
            // Each click creates a new child from the building element received by this call and
            // adds it to that panel as a one-element list.
            menuItem.setOnAction(action -> {
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });
            customPanelsMenu.getItems().add(menuItem);
        }
        this.contextMenu = new ContextMenu();
        this.contextMenu.getItems().add(customPanelsMenu);

        this.getTitleBar()
                .addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEvent -> {
                    // Only the secondary button opens the menu; other clicks pass through
                    // untouched.
                    if (!Objects.equals(mouseEvent.getButton(), MouseButton.SECONDARY)) return;
                    Scene scene = this.getScene();
                    // The menu needs an owner window, so nothing happens while the content is not
                    // in a scene or the scene has no window.
                    if (scene == null) return;
                    Window window = scene.getWindow();
                    if (window == null) return;
                    this.contextMenu.show(window, mouseEvent.getScreenX(), mouseEvent.getScreenY());
                    // The event is consumed after the menu is shown, so it does not travel
                    // further.
                    mouseEvent.consume();
                });
    }

    /**
     * The superclass is disposed first, then each of the four faders built in initComponents.
     */
    @Override
    public void dispose() {
        super.dispose();
        this.phones1Fader.dispose();
        this.phones2Fader.dispose();
        this.monitor1Fader.dispose();
        this.monitor2Fader.dispose();
    }

}

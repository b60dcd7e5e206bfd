/*
 * Builds the solo window for a Maven device from an FXML layout. The layout's controls are
 * replaced by live LEDs, toggles, labels and four stereo faders, all tied to the device's solo and
 * routing facades. The two phones paths always have fixed output channels. The two monitor paths
 * follow index properties, where a negative index means no output is assigned. While an index is
 * negative, the fader and its box are disabled. A right-click on the title bar opens a menu that
 * adds this window to one of twelve custom panels, and dispose releases the faders.
 */
package pro.alvetro.directout.gui.maven.stage.solo;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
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
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.maven.btn.solo.MavenSoloClearLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenMonitor1SoloOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenMonitor2SoloOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenPATuningOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenPhones1SoloOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenPhones2SoloOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenReplaceOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenSoloBusLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenSoloLeftOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenSoloModeMonoLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenSoloModeStereoLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenSoloRightOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenSoloedChannelsButton;
import pro.alvetro.directout.gui.maven.led.solo.MavenSumBusModeLed;
import pro.alvetro.directout.gui.maven.solo.MavenSoloModeToggle;
import pro.alvetro.directout.gui.maven.solo.MavenSoloTargetLabelsBox;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStereoFader;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.SoloBuildingElement;

public class MavenSoloStageContent extends ChildStageContent<SoloBuildingElement> {
    /**
     * Stored in init from getVirtualDeviceFX, before initComponents runs. Every control built here
     * is bound to this device.
     */
    private VirtualDeviceFX virtualDeviceFX;
    /**
     * Gives the phones channel lists, the output channel list, the monitor index properties and
     * the solo bus state that initComponents reads.
     */
    private MavenSoloFacade soloFacade;
    /**
     * Fetched from the same facade instance as soloFacade, but nothing else in this class reads
     * it.
     */
    private MavenRoutingFacade routingFacade;



    /**
     * Each ...ButtonGrid is a placeholder from the layout. initComponents swaps cell (0,0) for the
     * matching live control.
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
    @FXML private VBox soloBox;

    /**
     * Each ...UtilGrid holds the mode toggle at cell (0,0) and the target labels box at cell
     * (0,1). The monitor VBoxes are disabled while their output is unassigned.
     */
    @FXML private GridPane phones1UtilGrid;
    @FXML private GridPane phones2UtilGrid;
    @FXML private GridPane monitor1UtilGrid;
    @FXML private GridPane monitor2UtilGrid;
    @FXML private VBox monitor1Box;
    @FXML private VBox monitor2Box;
    @FXML private StackPane faderBox;




    /**
     * These references to the built controls are kept after initComponents runs, so bindings and
     * listeners can reach them later.
     */
    private OnOffLed phones1Button;
    private OnOffLed phones2Button;
    private OnOffLed monitor1Button;
    private OnOffLed monitor2Button;

    /**
     * The phones label boxes get both channels at construction. The monitor label boxes start
     * empty and are filled from the channel indices.
     */
    private MavenSoloTargetLabelsBox phones1LabelsBox;
    private MavenSoloTargetLabelsBox phones2LabelsBox;
    private MavenSoloTargetLabelsBox monitor1LabelsBox;
    private MavenSoloTargetLabelsBox monitor2LabelsBox;
    private OnOffLed stereoButton;
    private OnOffLed monoButton;
    private MavenSoloLeftOnOffLed leftButton;
    private MavenSoloRightOnOffLed rightButton;
    /**
     * All four faders are always non-null once initComponents has run, because each monitor fader
     * is assigned in both branches. dispose depends on this.
     */
    private ProdigyStereoFader phones1Fader;
    private ProdigyStereoFader phones2Fader;
    private ProdigyStereoFader monitor1Fader;
    private ProdigyStereoFader monitor2Fader;
    /**
     * These properties hold an index into channelOutList. A negative value means the monitor side
     * has no output assigned.
     */
    private ReadOnlyIntegerProperty monitor1LeftChannelProperty;
    private ReadOnlyIntegerProperty monitor1RightChannelProperty;
    private ReadOnlyIntegerProperty monitor2LeftChannelProperty;
    private ReadOnlyIntegerProperty monitor2RightChannelProperty;

    /**
     * Each phones list is read by position: element 0 is the left channel and element 1 the right,
     * so each list needs at least two entries.
     */
    private List<MavenOutputChannelFX> phones1Channels;
    private List<MavenOutputChannelFX> phones2Channels;
    /**
     * The lookup table for the monitor index properties. Index 3, for example, gives
     * channelOutList.get(3).
     */
    private List<MavenOutputChannelFX> channelOutList;
    private MavenSumBusModeLed sumButton;
    private MavenReplaceOnOffLed replaceButton;
    private MavenPATuningOnOffLed paTuningButton;
    /**
     * Built again on each change of the building element, and shown from the title bar handler.
     */
    private ContextMenu contextMenu;

    public MavenSoloStageContent(SoloBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    protected void init() {
        Parent pane = null;
        // The layout is resolved through the class loader, so the path is relative to the
        // classpath root.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/maven/dsp/SoloPane.fxml"));
        try {
            fxmlLoader.setController(this);
            pane = fxmlLoader.load();
        }catch(IOException e) {
            // If loading fails, the exception is only logged, pane stays null and init carries on.
            LogManager.getLogger().warn(e.getMessage(), e);
        }
        // This is set first because initComponents passes virtualDeviceFX to every control it
        // creates.
        this.virtualDeviceFX = getVirtualDeviceFX();
        this.initComponents();
        setContent(pane, ContentPos.CENTER);
        ProdigyColorHelper.apply(this);

    }

    /**
     * Gets the facades, fills each placeholder cell and builds the phones and monitor faders. It
     * then wires the monitor index properties to the faders, labels and box disable states, and
     * binds the solo bus and assign-possible states.
     */
    private void initComponents(){

        // The solo and routing facades both come from one shared facade instance for this device.
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        this.soloFacade = theFacade.getSoloFacade();
        this.routingFacade = theFacade.getRoutingFacade();


        // The argument 130 is passed unchanged to each of the four solo target LEDs. The clear LED
        // below gets 270 instead.
        this.phones1Button = new MavenPhones1SoloOnOffLed(virtualDeviceFX,130);
        GridPaneUtilities.replaceNode(phones1ButtonGrid, this.phones1Button, 0,0);

        this.phones2Button = new MavenPhones2SoloOnOffLed(virtualDeviceFX,130);
        GridPaneUtilities.replaceNode(phones2ButtonGrid, this.phones2Button, 0,0);

        this.monitor1Button = new MavenMonitor1SoloOnOffLed(virtualDeviceFX,130);
        GridPaneUtilities.replaceNode(monitor1ButtonGrid, this.monitor1Button, 0,0);

        this.monitor2Button = new MavenMonitor2SoloOnOffLed(virtualDeviceFX,130);
        GridPaneUtilities.replaceNode(monitor2ButtonGrid, this.monitor2Button, 0,0);

        this.stereoButton = new MavenSoloModeStereoLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(stereoButtonGrid, this.stereoButton, 0,0);

        this.monoButton = new MavenSoloModeMonoLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monoButtonGrid, this.monoButton, 0,0);

        this.leftButton = new MavenSoloLeftOnOffLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(leftButtonGrid, this.leftButton, 0,0);

        this.rightButton = new MavenSoloRightOnOffLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(rightButtonGrid, this.rightButton, 0,0);

        // The solo bus LED and the soloed-channels button are placed in the grid but not kept in
        // fields, since nothing later refers to them.
        MavenSoloBusLed soloBusButton = new MavenSoloBusLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(soloBusGrid, soloBusButton, 0,0);

        this.sumButton = new MavenSumBusModeLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(sumButtonGrid, this.sumButton, 0,0);

        this.replaceButton = new MavenReplaceOnOffLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(replaceButtonGrid, this.replaceButton, 0,0);

        this.paTuningButton = new MavenPATuningOnOffLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(paTuningButtonGrid, this.paTuningButton, 0,0);

        MavenSoloedChannelsButton soloedChannel = new MavenSoloedChannelsButton(virtualDeviceFX);
        GridPaneUtilities.replaceNode(soloedGrid, soloedChannel, 0,0);

        /** phones **/
        CenterVirtualDeviceFXComponent faderCentralComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        // Holds the four faders added later through addSkins. It is given a fixed preferred size
        // of 270 by 290 and a gap of 10.
        faderBox.getChildren().add(faderCentralComponent);
        faderCentralComponent.setPrefSize(270,290);
        faderCentralComponent.setGap(10);

        this.phones1Channels = soloFacade.getPhones1Channels();
        this.phones2Channels = soloFacade.getPhones2Channels();
        this.channelOutList = soloFacade.getchannelOutList();

        this.monitor1LeftChannelProperty = soloFacade.monitor1LeftChannelProperty();
        this.monitor1RightChannelProperty = soloFacade.monitor1RightChannelProperty();
        this.monitor2LeftChannelProperty = soloFacade.monitor2LeftChannelProperty();
        this.monitor2RightChannelProperty = soloFacade.monitor2RightChannelProperty();

        // Snapshot of the current indices, used only to build the starting fader and labels. Later
        // changes arrive through the listeners below.
        Integer m1LIdx = monitor1LeftChannelProperty.getValue();
        Integer m1RIdx = monitor1RightChannelProperty.getValue();
        Integer m2LIdx = monitor2LeftChannelProperty.getValue();
        Integer m2RIdx = monitor2RightChannelProperty.getValue();

        // Each path gets a mode toggle keyed by its MonitoringPath value: PH1, PH2, MON_1 or
        // MON_2.
        MavenSoloModeToggle phones1ModeToggle = new MavenSoloModeToggle(virtualDeviceFX, MavenSoloFacade.MonitoringPath.PH1);
        GridPaneUtilities.replaceNode(phones1UtilGrid,phones1ModeToggle,0,0);
        // The phones faders and labels are fixed to the first two channels of their list and are
        // never rewired.
        MavenOutputChannelFX phones1LeftChannel = phones1Channels.get(0);
        MavenOutputChannelFX phones1RightChannel = phones1Channels.get(1);
        this.phones1Fader = new ProdigyStereoFader(phones1LeftChannel, phones1RightChannel);
        this.phones1LabelsBox = new MavenSoloTargetLabelsBox(virtualDeviceFX,phones1LeftChannel,phones1RightChannel);
        GridPaneUtilities.replaceNode(phones1UtilGrid, phones1LabelsBox,0,1);

        MavenSoloModeToggle phones2ModeToggle = new MavenSoloModeToggle(virtualDeviceFX, MavenSoloFacade.MonitoringPath.PH2);
        GridPaneUtilities.replaceNode(phones2UtilGrid,phones2ModeToggle,0,0);
        MavenOutputChannelFX phones2LeftChannel = phones2Channels.get(0);
        MavenOutputChannelFX phones2RightChannel = phones2Channels.get(1);
        this.phones2Fader = new ProdigyStereoFader(phones2LeftChannel, phones2RightChannel);
        this.phones2LabelsBox = new MavenSoloTargetLabelsBox(virtualDeviceFX,phones2LeftChannel,phones2RightChannel);
        GridPaneUtilities.replaceNode(phones2UtilGrid, phones2LabelsBox,0,1);

        MavenSoloModeToggle monitor1ModeToggle = new MavenSoloModeToggle(virtualDeviceFX, MavenSoloFacade.MonitoringPath.MON_1);
        GridPaneUtilities.replaceNode(monitor1UtilGrid,monitor1ModeToggle,0,0);
        // Built without channels. Destinations are set below only if both monitor 1 indices are
        // non-negative.
        this.monitor1LabelsBox = new MavenSoloTargetLabelsBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monitor1UtilGrid, monitor1LabelsBox,0,1);

        // Both sides must be assigned to build a bound fader. With left=2 and right=-1, the else
        // branch makes an empty, disabled fader.
        if (m1LIdx >= 0 && m1RIdx >= 0) {
            MavenOutputChannelFX monitor1LeftChannel = channelOutList.get(m1LIdx);
            monitor1LabelsBox.setLeftDestination(monitor1LeftChannel);
            MavenOutputChannelFX monitor1RightChannel = channelOutList.get(m1RIdx);
            monitor1LabelsBox.setRightDestination(monitor1RightChannel);
            this.monitor1Fader = new ProdigyStereoFader(monitor1LeftChannel, monitor1RightChannel);
        } else {
            this.monitor1Fader = new ProdigyStereoFader();
            this.monitor1Fader.setDisabled(true);
        }
        // Reacts to a new monitor 1 left index. A null value is ignored. A negative value only
        // disables the fader and leaves the labels as they were. Otherwise it looks the channel up
        // in channelOutList, enables the fader, sets it through setChannelFX and updates the left
        // label.
        ChangeListener<Object> monitor1LeftChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }else if((Integer)newValue<0) {
                this.monitor1Fader.setDisabled(true);
                return;
            }
            MavenOutputChannelFX monitor1LeftChannel1 = channelOutList.get((Integer) newValue);
            this.monitor1Fader.setDisabled(false);
            // The left side goes through setChannelFX, while the right listener uses
            // setRightChannelFX.
            this.monitor1Fader.setChannelFX(monitor1LeftChannel1);
            this.monitor1LabelsBox.setLeftDestination(monitor1LeftChannel1);
        };
        // WeakChangeListener holds the lambda only weakly, so the property does not keep this
        // content alive. The lambda is passed to storeStrongReference before it is wrapped.
        storeStrongReference(monitor1LeftChangeListener);
        monitor1LeftChannelProperty.addListener(new WeakChangeListener<>(monitor1LeftChangeListener));

        // Mirrors the left listener for the right index. A negative value disables the fader, and
        // any index of 0 or more enables it again without checking the left index.
        ChangeListener<Object> monitor1RightChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }else if((Integer)newValue<0) {
                this.monitor1Fader.setDisabled(true);
                return;
            }
            MavenOutputChannelFX monitor1RightChannel1 = channelOutList.get((Integer) newValue);
            this.monitor1Fader.setDisabled(false);
            this.monitor1Fader.setRightChannelFX(monitor1RightChannel1);
            this.monitor1LabelsBox.setRightDestination(monitor1RightChannel1);
        };
        storeStrongReference(monitor1RightChangeListener);
        monitor1RightChannelProperty.addListener(new WeakChangeListener<>(monitor1RightChangeListener));

        // The whole monitor 1 box is disabled while either index is negative. For example, left=4
        // and right=-1 gives true. The binding recomputes whenever either property changes.
        this.monitor1Box.disableProperty().bind(Bindings.createBooleanBinding(() -> {
            int m1R = this.monitor1RightChannelProperty.get();
            int m1L = this.monitor1LeftChannelProperty.get();
            return m1R<0 || m1L<0;
        }, monitor1LeftChannelProperty, monitor1RightChannelProperty));


        // Monitor 2 repeats the monitor 1 wiring exactly, against its own index properties, fader,
        // labels box and VBox.
        MavenSoloModeToggle monitor2ModeToggle = new MavenSoloModeToggle(virtualDeviceFX, MavenSoloFacade.MonitoringPath.MON_2);
        GridPaneUtilities.replaceNode(monitor2UtilGrid,monitor2ModeToggle,0,0);
        this.monitor2LabelsBox = new MavenSoloTargetLabelsBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monitor2UtilGrid, monitor2LabelsBox,0,1);

        if (m2LIdx >= 0 && m2RIdx >= 0) {
            MavenOutputChannelFX monitor2LeftChanel = channelOutList.get(m2LIdx);
            monitor2LabelsBox.setLeftDestination(monitor2LeftChanel);
            MavenOutputChannelFX monitor2RightChannel = channelOutList.get(m2RIdx);
            monitor2LabelsBox.setRightDestination(monitor2RightChannel);
            this.monitor2Fader = new ProdigyStereoFader(monitor2LeftChanel, monitor2RightChannel);
        } else {
            this.monitor2Fader = new ProdigyStereoFader();
            this.monitor2Fader.setDisabled(true);
        }
        // Same rules as the monitor 1 left listener. Null is ignored, a negative value disables
        // monitor2Fader, and any other index selects the channel from channelOutList.
        ChangeListener<Object> monitor2LeftChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }else if ((Integer)newValue<0){
                this.monitor2Fader.setDisabled(true);
                return;
            }
            MavenOutputChannelFX monitor2LeftChannel = channelOutList.get((Integer) newValue);
            this.monitor2Fader.setDisabled(false);
            this.monitor2Fader.setChannelFX(monitor2LeftChannel);
            this.monitor2LabelsBox.setLeftDestination(monitor2LeftChannel);
        };
        storeStrongReference(monitor2LeftChangeListener);
        monitor2LeftChannelProperty.addListener(new WeakChangeListener<>(monitor2LeftChangeListener));

        // Updates the right side of monitor 2 in the same way as the monitor 1 right listener.
        ChangeListener<Object> monitor2RightChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }else if ((Integer)newValue<0){
                this.monitor2Fader.setDisabled(true);
                return;
            }
            MavenOutputChannelFX monitor2RightChannel1 = channelOutList.get((Integer) newValue);
            this.monitor2Fader.setDisabled(false);
            this.monitor2Fader.setRightChannelFX(monitor2RightChannel1);
            this.monitor2LabelsBox.setRightDestination(monitor2RightChannel1);
        };
        storeStrongReference(monitor2RightChangeListener);
        monitor2RightChannelProperty.addListener(new WeakChangeListener<>(monitor2RightChangeListener));

        // Disables monitor2Box while either monitor 2 index is negative.
        monitor2Box.disableProperty().bind(Bindings.createBooleanBinding(() -> {
            int m2R = this.monitor2RightChannelProperty.get();
            int m2L = this.monitor2LeftChannelProperty.get();
            return m2R<0 || m2L<0;
        }, monitor2LeftChannelProperty, monitor2RightChannelProperty));



        // The faders are added in this order: phones 1, phones 2, monitor 1, monitor 2.
        faderCentralComponent.addSkins(this.phones1Fader, this.phones2Fader, this.monitor1Fader, this.monitor2Fader);

        // All solo controls inside soloBox are disabled while the solo bus is not enabled, and
        // enabled again as soon as it is.
        ReadOnlyBooleanProperty soloBusEnabled = soloFacade.soloBusEnableProperty();
        soloBox.disableProperty().bind(Bindings.not(soloBusEnabled));


        MavenSoloClearLed soloClearButton = new MavenSoloClearLed(virtualDeviceFX, 270);
        GridPaneUtilities.replaceNode(soloClearButtonGrid, soloClearButton,0,0);


        // One shared binding disables both the left and the right assign buttons while
        // assignPossible is false.
        BooleanBinding disableBinding = soloFacade.assignPossible().not();
        leftButton.disableProperty().bind(disableBinding);
        rightButton.disableProperty().bind(disableBinding);

    }



    /**
     * Calls super first. Then it builds a context menu with one item per custom panel index from 0
     * to 11, and adds a title bar handler that shows the menu on a right-click.
     */
    @Override protected void onChildWindowComponentChanged(SoloBuildingElement oldValue, SoloBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        Menu customPanelsMenu = new Menu("Custom Panels");
        for (int i = 0; i < 12; i++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(i);
            // A copy of the index is needed because the lambda can only capture an effectively
            // final variable. It is used for the 1-based number shown in the label.
            int finalIdx = i;
            // The item text follows the panel's label property. A panel labelled Drums at index 0,
            // for example, reads "Add to Drums (#1)".
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx +1) + ")", customPanelFX.labelProperty()));
            // The child is created from newValue when the item is clicked, so it always refers to
            // the element passed to this call.
            menuItem.setOnAction(event -> {
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });
            customPanelsMenu.getItems().add(menuItem);
        }

        this.contextMenu = new ContextMenu();
        contextMenu.getItems().add(customPanelsMenu);

        // Left and middle clicks are ignored. The menu only opens when the content is in a scene
        // with a window, because show needs an owner window.
        getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if(!Objects.equals(event.getButton(), MouseButton.SECONDARY))
                return;

            Scene scene = getScene();
            if(scene == null)
                return;

            Window window = scene.getWindow();
            if(window == null)
                return;


            // The menu appears at the click's screen position, and the event is consumed so other
            // title bar handlers do not act on the same right-click.
            contextMenu.show(window, event.getScreenX(), event.getScreenY());
            event.consume();
        });
    }



    /**
     * Releases the four faders after the parent's own dispose. None of them can be null here once
     * initComponents has run.
     */
    @Override public void dispose() {
        super.dispose();
        phones1Fader.dispose();
        phones2Fader.dispose();
        monitor1Fader.dispose();
        monitor2Fader.dispose();

    }
}

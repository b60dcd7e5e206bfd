/*
 * Builds the body of the floating Solo panel for one virtual device: it loads a layout, puts solo
 * controls and faders in its placeholder grids, and keeps the two monitor faders linked to
 * whichever output channels the device assigns to them. A facade per virtual device supplies the
 * solo state, and the monitor channel properties hold indexes into its output channel list, where
 * a negative index means no channel. init must run first, because it loads the layout that injects
 * the grids which initComponents fills. When a building element is set, a right-click menu is
 * added to the title bar that adds this panel to a custom panel, and dispose releases the four
 * faders.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.solo;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.Monitor1SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.Monitor2SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.PATuningOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.Phones1SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.Phones2SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.ProdigyMXSoloClearButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.ProdigyMXSoloTargetLabelsBox;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.ReplaceOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.SoloBusButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.SoloLeftOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.SoloModeMonoButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.SoloModeStereoButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.SoloModeToggle;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.SoloRightOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.SoloedChannelsButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.SumOnOffLed;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStereoFader;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.SoloBuildingElement;

/**
 * The content of the ProdigyMXSoloStage
 */
public class ProdigyMXSoloStageContent extends ChildStageContent<SoloBuildingElement>
{
    /**
     * Read once in init and passed to every control built here, so all controls and the facade
     * lookup refer to the same device.
     */
    private VirtualDeviceFX virtualDeviceFX;

    private ProdigyMXSoloFacade soloFacade;
    private ProdigyMXRoutingFacade routingFacade;

    /**
     * The button grids below are placeholders injected from the layout; initComponents puts the
     * real control into each of them.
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
     * Disabled as a whole while the solo bus is off, so every control inside it is greyed out
     * together.
     */
    @FXML private VBox soloBox;
    @FXML private GridPane phones1UtilGrid;
    @FXML private GridPane phones2UtilGrid;
    @FXML private GridPane monitor1UtilGrid;
    @FXML private GridPane monitor2UtilGrid;
    /**
     * Disabled while either monitor 1 channel index is negative, so the monitor 1 controls stay
     * unusable until both sides have a channel.
     */
    @FXML private VBox monitor1Box;
    @FXML private VBox monitor2Box;


    /**
     * Holds the shared fader component that shows all four stereo faders.
     */
    @FXML private StackPane faderBox;

    private OnOffLed phones1Button;
    private OnOffLed phones2Button;
    private OnOffLed monitor1Button;
    private OnOffLed monitor2Button;

    private ProdigyMXSoloTargetLabelsBox phones1LabelsBox;
    private ProdigyMXSoloTargetLabelsBox phones2LabelsBox;
    private ProdigyMXSoloTargetLabelsBox monitor1LabelsBox;
    private ProdigyMXSoloTargetLabelsBox monitor2LabelsBox;


    private OnOffLed stereoButton;
    private OnOffLed monoButton;
    private SoloLeftOnOffLed leftButton;
    private SoloRightOnOffLed rightButton;

    /**
     * All four faders exist once initComponents has run, because the monitor faders are built even
     * when no channel is assigned; dispose depends on this.
     */
    private ProdigyStereoFader phones1Fader;
    private ProdigyStereoFader phones2Fader;
    private ProdigyStereoFader monitor1Fader;
    private ProdigyStereoFader monitor2Fader;
    /**
     * Each of these four properties holds an index into channelOutList, and any negative value
     * means that side of the monitor has no output channel.
     */
    private ReadOnlyIntegerProperty monitor1LeftChannelProperty;
    private ReadOnlyIntegerProperty monitor1RightChannelProperty;
    private ReadOnlyIntegerProperty monitor2LeftChannelProperty;
    private ReadOnlyIntegerProperty monitor2RightChannelProperty;
    /**
     * The phones lists are read by position: index 0 is the left channel and index 1 is the right
     * one, so each list needs at least two entries.
     */
    private List<ProdigyMXOutputChannelFX> phones1Channels;
    private List<ProdigyMXOutputChannelFX> phones2Channels;
    private List<ProdigyMXOutputChannelFX> channelOutList;

    private SumOnOffLed sumButton;
    private ReplaceOnOffLed replaceButton;
    private PATuningOnOffLed paTuningButton;

    /**
     * Set each time the building element changes; the title-bar handler reads this field when it
     * is clicked, so it shows the menu built most recently.
     */
    private ContextMenu contextMenu;

    public ProdigyMXSoloStageContent(SoloBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    protected void init()
    {
        Parent pane = null;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dsp/SoloPane.fxml"));
        try
        {
            fxmlLoader.setController(this);
            pane = fxmlLoader.load();
        } catch (IOException e)
        {
            LogManager.getLogger().warn(e.getMessage(), e);
        }

        // Must be set before initComponents, which passes it to the facade lookup and to every
        // control.
        this.virtualDeviceFX = this.getVirtualDeviceFX();

        initComponents();

        setContent(pane, ContentPos.CENTER);

        // Applied after setContent so the colours reach the nodes that are already in the content.
        ProdigyColorHelper.apply(this);
    }

    /**
     * Builds every control, places each one in its placeholder grid, connects the faders to the
     * facade's channels, and binds the disable states. The monitor sections are built from the
     * current channel indexes and then kept up to date by listeners on the index properties.
     */
    private void initComponents() {

        ProdigyMXFacade theFacade;
        // Get the facade for this VDFX
        theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // Both sub-facades come from the same per-device facade, so the state they expose belongs
        // to this panel's device.
        soloFacade = theFacade.getSoloFacade();
        routingFacade = theFacade.getRoutingFacade();

        this.phones1Button = new Phones1SoloOnOffLed(virtualDeviceFX,
                130d);
        GridPaneUtilities.replaceNode(phones1ButtonGrid, phones1Button, 0, 0);
        this.phones2Button = new Phones2SoloOnOffLed(virtualDeviceFX,
                130d);
        GridPaneUtilities.replaceNode(phones2ButtonGrid, phones2Button, 0, 0);
        this.monitor1Button = new Monitor1SoloOnOffLed(virtualDeviceFX,
                130d);
        GridPaneUtilities.replaceNode(monitor1ButtonGrid, monitor1Button, 0, 0);
        this.monitor2Button = new Monitor2SoloOnOffLed(virtualDeviceFX,
                130d);
        GridPaneUtilities.replaceNode(monitor2ButtonGrid, monitor2Button, 0, 0);

        stereoButton = new SoloModeStereoButton(virtualDeviceFX);
        GridPaneUtilities.replaceNode(stereoButtonGrid, stereoButton, 0, 0);
        monoButton = new SoloModeMonoButton(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monoButtonGrid, monoButton, 0, 0);

        leftButton = new SoloLeftOnOffLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(leftButtonGrid, leftButton, 0, 0);
        rightButton = new SoloRightOnOffLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(rightButtonGrid, rightButton, 0, 0);

        SoloBusButton soloBusButton = new SoloBusButton(virtualDeviceFX);
        GridPaneUtilities.replaceNode(soloBusGrid, soloBusButton, 0, 0);

        sumButton = new SumOnOffLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(sumButtonGrid, sumButton, 0, 0);
        replaceButton = new ReplaceOnOffLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(replaceButtonGrid, replaceButton, 0, 0);
        paTuningButton = new PATuningOnOffLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(paTuningButtonGrid, paTuningButton, 0, 0);

        SoloedChannelsButton soloedChannel = new SoloedChannelsButton(virtualDeviceFX);
        GridPaneUtilities.replaceNode(soloedGrid, soloedChannel, 0, 0);

        CenterVirtualDeviceFXComponent faderCentralComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        faderBox.getChildren().add(faderCentralComponent);
        faderCentralComponent.setPrefSize(270d, 290d);
        faderCentralComponent.setGap(10d);

        // Faders
        this.phones1Channels = soloFacade.getPhones1Channels();
        this.phones2Channels = soloFacade.getPhones2Channels();
        this.channelOutList = soloFacade.getchannelOutList();
        this.monitor1LeftChannelProperty  = soloFacade.monitor1LeftChannelProperty();
        this.monitor1RightChannelProperty = soloFacade.monitor1RightChannelProperty();
        this.monitor2LeftChannelProperty  = soloFacade.monitor2LeftChannelProperty();
        this.monitor2RightChannelProperty = soloFacade.monitor2RightChannelProperty();
        // Snapshots of the indexes at build time; they only choose the starting state, and later
        // changes come through the listeners below.
        final Integer m1LIdx = monitor1LeftChannelProperty.getValue();
        final Integer m1RIdx = monitor1RightChannelProperty.getValue();
        final Integer m2LIdx = monitor2LeftChannelProperty.getValue();
        final Integer m2RIdx = monitor2RightChannelProperty.getValue();

        // Phones#1
        SoloModeToggle phones1ModeToggle = new SoloModeToggle(virtualDeviceFX, ProdigyMXSoloFacade.MonitoringPath.PH1);
        // The mode toggle and the labels box go into different cells of the same grid.
        GridPaneUtilities.replaceNode(phones1UtilGrid, phones1ModeToggle, 0, 0);
        // Phones outputs are fixed pairs from the facade, so unlike the monitors they need no
        // listener or disabled state.
        ProdigyMXOutputChannelFX phones1LeftChannel  = phones1Channels.get(0);
        ProdigyMXOutputChannelFX phones1RightChannel = phones1Channels.get(1);
        phones1Fader = new ProdigyStereoFader(phones1LeftChannel, phones1RightChannel);
        phones1LabelsBox = new ProdigyMXSoloTargetLabelsBox(virtualDeviceFX, phones1LeftChannel, phones1RightChannel);
        GridPaneUtilities.replaceNode(phones1UtilGrid, phones1LabelsBox, 0, 1);

        // Phones#2
        SoloModeToggle phones2ModeToggle = new SoloModeToggle(virtualDeviceFX, ProdigyMXSoloFacade.MonitoringPath.PH2);
        GridPaneUtilities.replaceNode(phones2UtilGrid, phones2ModeToggle, 0, 0);
        ProdigyMXOutputChannelFX phones2LeftChannel  = phones2Channels.get(0);
        ProdigyMXOutputChannelFX phones2RightChannel = phones2Channels.get(1);
        phones2Fader = new ProdigyStereoFader(phones2LeftChannel, phones2RightChannel);
        phones2LabelsBox = new ProdigyMXSoloTargetLabelsBox(virtualDeviceFX, phones2LeftChannel, phones2RightChannel);
        GridPaneUtilities.replaceNode(phones2UtilGrid, phones2LabelsBox, 0, 1);

        // Monitor#1
        SoloModeToggle monitor1ModeToggle = new SoloModeToggle(virtualDeviceFX, ProdigyMXSoloFacade.MonitoringPath.MON_1);
        GridPaneUtilities.replaceNode(monitor1UtilGrid, monitor1ModeToggle, 0, 0);
        monitor1LabelsBox = new ProdigyMXSoloTargetLabelsBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monitor1UtilGrid, monitor1LabelsBox, 0, 1);
        // A fader with channels is built only when both indexes are valid. For example, left 4 and
        // right -1 leads to the else branch, which builds an empty fader and disables it.
        if (m1LIdx >= 0 && m1RIdx >= 0)
        {
            // The index is used directly as a list position, so it must be below channelOutList's
            // size.
            ProdigyMXOutputChannelFX monitor1LeftChannel = channelOutList.get(m1LIdx);
            monitor1LabelsBox.setLeftDestination(monitor1LeftChannel);
            ProdigyMXOutputChannelFX monitor1RightChannel = channelOutList.get(m1RIdx);
            monitor1LabelsBox.setRightDestination(monitor1RightChannel);
            monitor1Fader = new ProdigyStereoFader(monitor1LeftChannel, monitor1RightChannel);
        }
        else
        {
            monitor1Fader = new ProdigyStereoFader();
            monitor1Fader.setDisabled(true);
        }
        // Runs whenever the monitor 1 left index changes. A null value is ignored, and a negative
        // value disables the fader but keeps the channel it had. Any other value looks up that
        // output channel, enables the fader and makes it the fader's left channel and the labels
        // box's left destination.
        final ChangeListener<Object> monitor1LeftChangeListener = (observable, oldValue, newValue) ->
                {
                    if (newValue == null)
                    {
                        return;
                    }
                    if ((Integer) newValue < 0)
                    {
                        monitor1Fader.setDisabled(true);
                        return;
                    }
                    ProdigyMXOutputChannelFX monitor1LeftChannel = channelOutList.get((Integer) newValue);
                    monitor1Fader.setDisabled(false);
                    // setChannelFX sets the left side; the right listener below uses
                    // setRightChannelFX for the right side.
                    monitor1Fader.setChannelFX(monitor1LeftChannel);
                    monitor1LabelsBox.setLeftDestination(monitor1LeftChannel);
                };
        // WeakChangeListener holds its delegate only weakly, so the lambda needs this strong
        // holder to stay alive; the weak wrapper lets the long-lived property avoid keeping this
        // panel reachable.
        storeStrongReference(monitor1LeftChangeListener);
        monitor1LeftChannelProperty.addListener(new WeakChangeListener<>(monitor1LeftChangeListener));


        // Mirrors the left listener for the right side: null is ignored, a negative index disables
        // the fader, and a valid index sets the fader's right channel and the right label.
        final ChangeListener<Object> monitor1RightChangeListener = (observable, oldValue, newValue) ->
                {
                    if (newValue == null)
                    {
                        return;
                    }
                    if ((Integer) newValue < 0)
                    {
                        monitor1Fader.setDisabled(true);
                        return;
                    }
                    ProdigyMXOutputChannelFX monitor1RightChannel = channelOutList.get((Integer) newValue);
                    monitor1Fader.setDisabled(false);
                    monitor1Fader.setRightChannelFX(monitor1RightChannel);
                    monitor1LabelsBox.setRightDestination(monitor1RightChannel);
                };
        storeStrongReference(monitor1RightChangeListener);
        monitor1RightChannelProperty.addListener(new WeakChangeListener<>(monitor1RightChangeListener));
        // Recomputed whenever either index property changes. Example: left 2 and right -1 gives
        // true, so the monitor 1 box is disabled until both indexes are zero or more.
        monitor1Box.disableProperty().bind(Bindings.createBooleanBinding(
                () ->
                {
                    int m1R = monitor1RightChannelProperty.get();
                    int m1L = monitor1LeftChannelProperty.get();
                    return m1R < 0 || m1L < 0;
                },
                monitor1LeftChannelProperty, monitor1RightChannelProperty));


        // Monitor#2
        SoloModeToggle monitor2ModeToggle = new SoloModeToggle(virtualDeviceFX, ProdigyMXSoloFacade.MonitoringPath.MON_2);
        GridPaneUtilities.replaceNode(monitor2UtilGrid, monitor2ModeToggle, 0, 0);
        monitor2LabelsBox = new ProdigyMXSoloTargetLabelsBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monitor2UtilGrid, monitor2LabelsBox, 0, 1);
        // Same starting logic as monitor 1: both indexes must be zero or more, otherwise an empty,
        // disabled fader is used.
        if (m2LIdx >= 0 && m2RIdx >= 0)
        {
            ProdigyMXOutputChannelFX monitor2LeftChanel = channelOutList.get(m2LIdx);
            monitor2LabelsBox.setLeftDestination(monitor2LeftChanel);
            ProdigyMXOutputChannelFX monitor2RightChannel = channelOutList.get(m2RIdx);
            monitor2LabelsBox.setRightDestination(monitor2RightChannel);
            monitor2Fader = new ProdigyStereoFader(monitor2LeftChanel, monitor2RightChannel);
        }
        else
        {
            monitor2Fader = new ProdigyStereoFader();
            monitor2Fader.setDisabled(true);
        }

        // Same behaviour as the monitor 1 left listener, but it updates the monitor 2 fader and
        // labels.
        final ChangeListener<Object> monitor2LeftChangeListener = (observable, oldValue, newValue) ->
                {
                    if (newValue == null)
                    {
                        return;
                    }
                    if ((Integer) newValue < 0)
                    {
                        monitor2Fader.setDisabled(true);
                        return;
                    }
                    ProdigyMXOutputChannelFX monitor2LeftChannel = channelOutList.get((Integer) newValue);
                    monitor2Fader.setDisabled(false);
                    monitor2Fader.setChannelFX(monitor2LeftChannel);
                    monitor2LabelsBox.setLeftDestination(monitor2LeftChannel);
                };
        // Kept alive for the same reason as the monitor 1 listeners: the property only holds a
        // weak wrapper.
        storeStrongReference(monitor2LeftChangeListener);
        monitor2LeftChannelProperty.addListener(new WeakChangeListener<>(monitor2LeftChangeListener));
        // Right-side counterpart for monitor 2: a negative index disables the fader, and a valid
        // one sets the right channel and the right label.
        final ChangeListener<Object> monitor2RightChangeListener = (observable, oldValue, newValue) ->
                {
                    if (newValue == null)
                    {
                        return;
                    }
                    if ((Integer) newValue < 0)
                    {
                        monitor2Fader.setDisabled(true);
                        return;
                    }
                    ProdigyMXOutputChannelFX monitor2RightChannel = channelOutList.get((Integer) newValue);
                    monitor2Fader.setDisabled(false);
                    monitor2Fader.setRightChannelFX(monitor2RightChannel);
                    monitor2LabelsBox.setRightDestination(monitor2RightChannel);
                };
        storeStrongReference(monitor2RightChangeListener);
        monitor2RightChannelProperty.addListener(new WeakChangeListener<>(monitor2RightChangeListener));
        // Disables the monitor 2 box when either of its indexes is negative, recomputed on every
        // change to either one.
        monitor2Box.disableProperty().bind(Bindings.createBooleanBinding(
                () ->
                {
                    int m2R = monitor2RightChannelProperty.get();
                    int m2L = monitor2LeftChannelProperty.get();
                    return m2R < 0 || m2L < 0;
                },
                monitor2LeftChannelProperty, monitor2RightChannelProperty));


        // Every fader is non-null at this point, because each monitor branch above builds one with
        // or without channels.
        faderCentralComponent.addSkins(phones1Fader, phones2Fader, monitor1Fader, monitor2Fader);


        // Disable solo area when the solo bus is not enabled
        soloBox.disableProperty().bind(soloFacade.soloBusEnableProperty().not());

        ProdigyMXSoloClearButton soloClearButton = new ProdigyMXSoloClearButton(virtualDeviceFX, 270d);
        GridPaneUtilities.replaceNode(soloClearButtonGrid, soloClearButton, 0, 0);


        // A single binding is shared by both buttons, so left and right assignment are always
        // enabled or disabled together.
        final BooleanBinding disableBinding = soloFacade.assignPossible().not();
        leftButton.disableProperty().bind(disableBinding);
        rightButton.disableProperty().bind(disableBinding);
    }

    /**
     * Runs when the panel's building element is replaced. It calls super first, then builds a menu
     * with one entry for each of the twelve custom panels, and adds a title-bar handler that opens
     * that menu on right-click.
     */
    @Override
    protected void onChildWindowComponentChanged(SoloBuildingElement oldValue, SoloBuildingElement newValue)
    {
        super.onChildWindowComponentChanged(oldValue, newValue);


        // Indexes 0 to 11 are looked up as custom panels; the number shown in the text is the
        // index plus one.
        final Menu customPanelsMenu = new Menu("Custom Panels");
        for (int idx = 0; idx < 12; idx++)
        {
            final MenuItem menuItem = new MenuItem();
            final CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            // A copy is needed because the lambdas can only capture effectively final variables,
            // and the loop counter changes.
            final int finalIdx = idx;
            // Bound to the panel's label so renaming the panel updates the item. For idx 2 and the
            // label "Drums", the text is "Add to Drums (#3)".
            menuItem
                    .textProperty()
                    .bind(Bindings.createStringBinding(
                            () -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
                            customPanelFX.labelProperty()));
            menuItem.setOnAction(event -> {
                // Builds a new child from the element passed to this call each time the item is
                // chosen, so choosing it twice adds two children.
                final CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });
            customPanelsMenu.getItems().add(menuItem);
        }

        this.contextMenu = new ContextMenu();
        contextMenu.getItems().add(customPanelsMenu);
        // Only a secondary click opens the menu. The scene and the window are checked because the
        // content may not be shown yet, and the menu needs a window to open from.
        getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!Objects.equals(event.getButton(), MouseButton.SECONDARY))
            {
                return;
            }
            Scene scene = getScene();
            if (scene == null)
            {
                return;
            }
            Window window = scene.getWindow();
            if (window == null)
            {
                return;
            }
            contextMenu.show(window, event.getScreenX(), event.getScreenY());
            // Consumed so the right-click does not go on to other handlers once the menu is open.
            event.consume();
        });
    }

    /**
     * Calls super first, then disposes the four faders that initComponents created; this would
     * fail if called before initComponents ran, because the faders would still be null.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        this.phones1Fader.dispose();
        this.phones2Fader.dispose();
        this.monitor1Fader.dispose();
        this.monitor2Fader.dispose();
    }
}

/*
 * Lays out the compact solo section: on/off buttons, left/right compact faders and target labels
 * for two phones outputs and two monitor outputs, plus the solo stage and solo clear buttons. The
 * constructor loads the FXML with this object as controller and root. That load injects the @FXML
 * grids and boxes and then runs initialize, where each control is built and placed. Phones faders
 * are fixed to the first two channels of each phones list from the solo facade. Monitor faders
 * follow four integer properties that index flattenChannelOutList and are kept current by change
 * listeners.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.solo;

import java.io.IOException;
import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Orientation;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.Monitor1SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.Monitor2SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.Phones1SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.Phones2SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloClearButton;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloStageButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.ProdigyMPSoloTargetLabelsBox;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CompactSoloPane extends RefsStackPane {

    /**
     * Shared preferred width for the solo buttons, the clear button and each fader component;
     * COMPONENT_HEIGHT is the height of a fader component.
     */
    public static final double WIDTH = 110.0;
    public static final double COMPONENT_HEIGHT = 8.0;

    private VirtualDeviceFX virtualDeviceFX;

    private ProdigyMPSoloFacade soloFacade;
    private ProdigyMPRoutingFacade routingFacade;

    @FXML
    private HBox soloButtonBox;
    @FXML
    private GridPane phones1ButtonGrid;
    @FXML
    private GridPane phones2ButtonGrid;
    @FXML
    private GridPane monitor1ButtonGrid;
    @FXML
    private GridPane monitor2ButtonGrid;
    @FXML
    private GridPane phones1LabelsGrid;
    @FXML
    private GridPane phones2LabelsGrid;
    @FXML
    private GridPane monitor1LabelsGrid;
    @FXML
    private GridPane monitor2LabelsGrid;
    @FXML
    private StackPane phones1FadersBox;
    @FXML
    private StackPane phones2FadersBox;
    @FXML
    private StackPane monitor2FadersBox;
    @FXML
    private StackPane monitor1FadersBox;
    @FXML
    private GridPane soloClearButtonGrid;


    private OnOffLed phones1Button;
    private OnOffLed phones2Button;
    private OnOffLed monitor1Button;
    private OnOffLed monitor2Button;
    private ProdigyMPSoloTargetLabelsBox phones1LabelsBox;
    private ProdigyMPSoloTargetLabelsBox phones2LabelsBox;
    private ProdigyMPSoloTargetLabelsBox monitor1LabelsBox;
    private ProdigyMPSoloTargetLabelsBox monitor2LabelsBox;
    private MicroHorizontalCompactFader phones1LeftFader;
    private MicroHorizontalCompactFader phones1RightFader;
    private MicroHorizontalCompactFader phones2LeftFader;
    private MicroHorizontalCompactFader phones2RightFader;
    private MicroHorizontalCompactFader monitor1LeftFader;
    private MicroHorizontalCompactFader monitor1RightFader;
    private MicroHorizontalCompactFader monitor2LeftFader;
    private MicroHorizontalCompactFader monitor2RightFader;

    /**
     * Current output indices of the monitor destinations within flattenChannelOutList. A negative
     * value leaves a monitor without a channel, and listeners on these move the monitor faders and
     * labels when they change.
     */
    private ReadOnlyIntegerProperty monitor1LeftChannelProperty;
    private ReadOnlyIntegerProperty monitor1RightChannelProperty;
    private ReadOnlyIntegerProperty monitor2LeftChannelProperty;
    private ReadOnlyIntegerProperty monitor2RightChannelProperty;
    private ObservableList<ChannelOutFX> phones1Channels;
    private ObservableList<ChannelOutFX> phones2Channels;
    private List<ChannelOutFX> flattenChannelOutList;


    public CompactSoloPane(VirtualDeviceFX virtualDeviceFX) {
        // Must be assigned before load, since load calls initialize, which builds every control
        // from this field.
        this.virtualDeviceFX = virtualDeviceFX;
        // The resource is resolved through the class loader, so the path is relative to the
        // classpath root rather than to this package.
        FXMLLoader fxmlLoader = new FXMLLoader(CompactSoloPane.class.getClassLoader().getResource("layouts/dsp/CompactSoloPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // The IOException is rethrown unchecked, so a failed layout load makes the constructor
            // throw instead of returning a pane with uninjected fields.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {

        SoloStageButton soloStageButton = new SoloStageButton(virtualDeviceFX);
        soloButtonBox.getChildren().add(soloStageButton);

        soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
        routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
        phones1Button = new Phones1SoloOnOffLed(virtualDeviceFX, WIDTH);
        GridPaneUtilities.replaceNode(phones1ButtonGrid, phones1Button, 0, 0);
        phones2Button = new Phones2SoloOnOffLed(virtualDeviceFX, WIDTH);
        GridPaneUtilities.replaceNode(phones2ButtonGrid, phones2Button, 0, 0);
        monitor1Button = new Monitor1SoloOnOffLed(virtualDeviceFX, WIDTH);
        GridPaneUtilities.replaceNode(monitor1ButtonGrid, monitor1Button, 0, 0);
        monitor2Button = new Monitor2SoloOnOffLed(virtualDeviceFX, WIDTH);
        GridPaneUtilities.replaceNode(monitor2ButtonGrid, monitor2Button, 0, 0);
        phones1Channels = soloFacade.getPhones1Channels();
        phones2Channels = soloFacade.getPhones2Channels();
        flattenChannelOutList = soloFacade.getFlattenChannelOutList();

        // The properties are kept in fields and their current values read once below to pick the
        // initial channels. Later changes reach the faders only through the listeners added after
        // each monitor component is built.
        monitor1LeftChannelProperty = soloFacade.monitor1LeftChannelProperty();
        monitor1RightChannelProperty = soloFacade.monitor1RightChannelProperty();
        monitor2LeftChannelProperty = soloFacade.monitor2LeftChannelProperty();
        monitor2RightChannelProperty = soloFacade.monitor2RightChannelProperty();

        //MONITOR 1
        Integer m1LIdx = monitor1LeftChannelProperty.getValue();
        Integer m1RIdx = monitor1RightChannelProperty.getValue();

        //MONITOR 2
        Integer m2LIdx = monitor2LeftChannelProperty.getValue();
        Integer m2RIdx = monitor2RightChannelProperty.getValue();

        // Phones 1 has fixed destinations: element 0 is the left channel and element 1 the right,
        // so the list must hold at least two entries or get throws.
        ChannelOutFX phones1LeftChannel = phones1Channels.get(0);
        ChannelOutFX phones1RightChannel = phones1Channels.get(1);
        phones1LeftFader = new MicroHorizontalCompactFader(phones1LeftChannel);
        phones1RightFader = new MicroHorizontalCompactFader(phones1RightChannel);
        // Left and right faders are stacked vertically in one component sized WIDTH by
        // COMPONENT_HEIGHT, that is 110 by 8.
        CenterVirtualDeviceFXComponent
                ph1Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL, phones1LeftFader,
                phones1RightFader);
        GUIHelper.setPrefSize(ph1Component, WIDTH, COMPONENT_HEIGHT);
        phones1FadersBox.getChildren().add(ph1Component);
        // Phones label boxes receive both channels at construction, while the monitor label boxes
        // start empty and are filled through setLeftDestination and setRightDestination.
        phones1LabelsBox = new ProdigyMPSoloTargetLabelsBox(virtualDeviceFX, phones1LeftChannel, phones1RightChannel);
        GridPaneUtilities.replaceNode(phones1LabelsGrid, phones1LabelsBox, 0, 0);



        // Phones 2 repeats the phones 1 layout with its own channel pair.
        ChannelOutFX phones2LeftChannel = phones2Channels.get(0);
        ChannelOutFX phones2RightChannel = phones2Channels.get(1);
        phones2LeftFader = new MicroHorizontalCompactFader(phones2LeftChannel);
        phones2RightFader = new MicroHorizontalCompactFader(phones2RightChannel);
        CenterVirtualDeviceFXComponent
                ph2Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL,phones2LeftFader,
                phones2RightFader);
        GUIHelper.setPrefSize(ph2Component, WIDTH, COMPONENT_HEIGHT);
        phones2FadersBox.getChildren().add(ph2Component);
        phones2LabelsBox = new ProdigyMPSoloTargetLabelsBox(virtualDeviceFX, phones2LeftChannel, phones2RightChannel);
        GridPaneUtilities.replaceNode(phones2LabelsGrid, phones2LabelsBox, 0, 0);

        //Solo Monitor 1
        monitor1LabelsBox = new ProdigyMPSoloTargetLabelsBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monitor1LabelsGrid, monitor1LabelsBox, 0, 0);
        // Both indices must be non-negative to bind the faders; if either is negative, both faders
        // start with no channel and the labels stay unset. For example, left 3 and right -1 gives
        // two empty faders. A later right change to 4 makes the listener set channel 4 on the
        // right fader only, and the left stays empty until its own index changes.
        if (m1LIdx >= 0 && m1RIdx >= 0) {
            // Each index is a position in the flattened output list, so an index of 5 selects its
            // sixth element.
            ChannelOutFX monitor1LeftChannel = flattenChannelOutList.get(m1LIdx);
            monitor1LabelsBox.setLeftDestination(monitor1LeftChannel);
            ChannelOutFX monitor1RightChanel = flattenChannelOutList.get(m1RIdx);
            monitor1LabelsBox.setRightDestination(monitor1RightChanel);
            monitor1LeftFader = new MicroHorizontalCompactFader(monitor1LeftChannel);
            monitor1RightFader = new MicroHorizontalCompactFader(monitor1RightChanel);
        } else {
            monitor1LeftFader = new MicroHorizontalCompactFader();
            monitor1RightFader = new MicroHorizontalCompactFader();
        }
        CenterVirtualDeviceFXComponent m1Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL,monitor1LeftFader,
                monitor1RightFader);
        GUIHelper.setPrefSize(m1Component, WIDTH, COMPONENT_HEIGHT);
        monitor1FadersBox.getChildren().add(m1Component);
        //Listener for monitor 1 left destination change
        ChangeListener<Object> monitor1LeftChangeListener = (observable, oldValue, newValue) -> {
            // A null or negative index is ignored, so the fader and label keep showing the
            // previous channel instead of being cleared.
            if (newValue == null) {
                return;
            }
            // The listener is typed on Object, so the value is cast back to Integer before the
            // sign test and the list lookup.
            if ((Integer) newValue < 0) {
                return;
            }
            ChannelOutFX monitor1LeftChannel1 = flattenChannelOutList.get((Integer) newValue);
            // Fader and label are updated together so both point at the same output channel.
            monitor1LeftFader.setChannelFX(monitor1LeftChannel1);
            monitor1LabelsBox.setLeftDestination(monitor1LeftChannel1);
        };
        // The property holds only the weak wrapper added next, so this call gives the lambda a
        // strong holder. Without one it could be garbage-collected, and destination changes would
        // silently stop reaching the pane.
        storeStrongReference(monitor1LeftChangeListener);
        monitor1LeftChannelProperty.addListener(new WeakChangeListener<>(monitor1LeftChangeListener));
        //Listener for monitor 1 right destination change
        ChangeListener<Object> monitor1RightChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            if ((Integer) newValue < 0) {
                return;
            }
            ChannelOutFX monitor1RightChannel1 = flattenChannelOutList.get((Integer) newValue);
            monitor1RightFader.setChannelFX(monitor1RightChannel1);
            monitor1LabelsBox.setRightDestination(monitor1RightChannel1);
        };
        storeStrongReference(monitor1RightChangeListener);
        monitor1RightChannelProperty.addListener(new WeakChangeListener<>(monitor1RightChangeListener));


        //Solo Monitor 2
        monitor2LabelsBox = new ProdigyMPSoloTargetLabelsBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monitor2LabelsGrid, monitor2LabelsBox, 0, 0);
        // Monitor 2 follows the same rules as monitor 1: both indices must be non-negative to
        // bind, otherwise two empty faders that the listeners can fill later.
        if (m2LIdx >= 0 && m2RIdx >= 0) {
            ChannelOutFX monitor2LeftChanel = flattenChannelOutList.get(m2LIdx);
            monitor2LabelsBox.setLeftDestination(monitor2LeftChanel);
            ChannelOutFX monitor2RightChannel = flattenChannelOutList.get(m2RIdx);
            monitor2LabelsBox.setRightDestination(monitor2RightChannel);
            monitor2LeftFader = new MicroHorizontalCompactFader(monitor2LeftChanel);
            monitor2RightFader = new MicroHorizontalCompactFader(monitor2RightChannel);
        } else {
            monitor2LeftFader = new MicroHorizontalCompactFader();
            monitor2RightFader = new MicroHorizontalCompactFader();
        }
        CenterVirtualDeviceFXComponent m2Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL,monitor2LeftFader,
                monitor2RightFader);
        GUIHelper.setPrefSize(m2Component, WIDTH, COMPONENT_HEIGHT);
        monitor2FadersBox.getChildren().add(m2Component);
        //Listener for monitor 2 left destination change
        ChangeListener<Object> monitor2LeftChangeListener = (observable, oldValue, newValue) -> {
            // Same guard as monitor 1: null or negative indices are ignored.
            if (newValue == null) {
                return;
            }
            if ((Integer) newValue < 0) {
                return;
            }
            ChannelOutFX monitor2LeftChannel = flattenChannelOutList.get((Integer) newValue);
            monitor2LeftFader.setChannelFX(monitor2LeftChannel);
            monitor2LabelsBox.setLeftDestination(monitor2LeftChannel);
        };
        // Kept strongly for the same reason as the monitor 1 listeners, since only a weak wrapper
        // is registered on the property.
        storeStrongReference(monitor2LeftChangeListener);
        monitor2LeftChannelProperty.addListener(new WeakChangeListener<>(monitor2LeftChangeListener));
        //Listener for monitor 2 right destination change
        ChangeListener<Object> monitor2RightChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            if ((Integer) newValue < 0) {
                return;
            }
            ChannelOutFX monitor2RightChannel1 = flattenChannelOutList.get((Integer) newValue);
            monitor2RightFader.setChannelFX(monitor2RightChannel1);
            monitor2LabelsBox.setRightDestination(monitor2RightChannel1);
        };
        storeStrongReference(monitor2RightChangeListener);
        monitor2RightChannelProperty.addListener(new WeakChangeListener<>(monitor2RightChangeListener));
        //Solo Clear button
        SoloClearButton soloClearButton = new SoloClearButton(virtualDeviceFX, WIDTH);
        GridPaneUtilities.replaceNode(soloClearButtonGrid, soloClearButton, 0, 0);
        // ALWAYS lets the clear button's grid column take spare horizontal space instead of
        // staying at its preferred width.
        GridPane.setHgrow(soloClearButton, Priority.ALWAYS);

    }
}

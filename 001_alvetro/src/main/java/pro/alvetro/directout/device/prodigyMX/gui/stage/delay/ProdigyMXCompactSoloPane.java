/*
 * Builds a compact solo panel for one virtual device from an FXML layout, then fills the injected
 * grids and boxes with solo on/off LEDs, target label boxes and pairs of small horizontal faders
 * for phones 1, phones 2, monitor 1 and monitor 2, plus a solo stage button and a clear button.
 * Loading the FXML with this object as both root and controller makes the loader inject the @FXML
 * fields and then call initialize, where all building happens. The phones faders and labels are
 * bound once to the first two channels of the solo facade's phones lists. The monitor faders and
 * labels follow output-channel indices held in properties and are re-pointed by weak change
 * listeners whenever an index changes to a non-negative value.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.delay;

import java.io.IOException;
import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Orientation;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.Monitor1SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.Monitor2SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.Phones1SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.Phones2SoloOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.ProdigyMXSoloClearButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.ProdigyMXSoloTargetLabelsBox;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloStageButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Stack pane whose layout comes from the FXML and whose monitor listeners are kept reachable
 * through the parent's storeStrongReference.
 */
public class ProdigyMXCompactSoloPane extends RefsStackPane {

    /**
     * Preferred width in pixels shared by the LEDs, the clear button and every two-fader
     * component.
     */
    public static final double WIDTH = 110D;
    /**
     * Preferred height in pixels of each two-fader component.
     */
    public static final double COMPONENT_HEIGHT = 8D;

    private VirtualDeviceFX virtualDeviceFX;
    private ProdigyMXSoloFacade soloFacade;
    private ProdigyMXRoutingFacade routingFacade;

    /**
     * Filled in by FXMLLoader before initialize runs; each grid below receives its control at cell
     * 0,0 through GridPaneUtilities.replaceNode.
     */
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

    /**
     * Stack panes that each get one two-fader component appended.
     */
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

    private ProdigyMXSoloTargetLabelsBox phones1LabelsBox;
    private ProdigyMXSoloTargetLabelsBox phones2LabelsBox;
    private ProdigyMXSoloTargetLabelsBox monitor1LabelsBox;
    private ProdigyMXSoloTargetLabelsBox monitor2LabelsBox;

    /**
     * The monitor fader fields are read inside the change listeners, so they are assigned before
     * any listener is registered.
     */
    private MicroHorizontalCompactFader phones1LeftFader;
    private MicroHorizontalCompactFader phones1RightFader;
    private MicroHorizontalCompactFader phones2LeftFader;
    private MicroHorizontalCompactFader phones2RightFader;

    private MicroHorizontalCompactFader monitor1LeftFader;
    private MicroHorizontalCompactFader monitor1RightFader;
    private MicroHorizontalCompactFader monitor2LeftFader;
    private MicroHorizontalCompactFader monitor2RightFader;

    /**
     * Indices into outputChannelFXList; a negative value is treated throughout as "no output
     * assigned".
     */
    private ReadOnlyIntegerProperty monitor1LeftChannelProperty;
    private ReadOnlyIntegerProperty monitor1RightChannelProperty;
    private ReadOnlyIntegerProperty monitor2LeftChannelProperty;
    private ReadOnlyIntegerProperty monitor2RightChannelProperty;

    /**
     * The phones lists must hold at least two entries, with the left channel at index 0 and the
     * right one at index 1.
     */
    private List<ProdigyMXOutputChannelFX> phones1Channels;
    private List<ProdigyMXOutputChannelFX> phones2Channels;
    private List<ProdigyMXOutputChannelFX> outputChannelFXList;

    /**
     * virtualDeviceFX is assigned before load because load calls initialize, which reads it.
     */
    public ProdigyMXCompactSoloPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The layout is resolved from the classpath root through the class loader, not relative to
        // this package.
        final FXMLLoader fxmlLoader = new FXMLLoader(ProdigyMXCompactSoloPane.class.getClassLoader()
                .getResource("layouts/dsp/CompactSoloPane.fxml"));
        // With this as controller, the loader injects the @FXML fields into this object and calls
        // its initialize method; with this as root, the FXML must use fx:root.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A load failure is rethrown unchecked, so construction fails instead of leaving a
            // pane with empty fields.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
        SoloStageButton soloStageButton = new SoloStageButton(virtualDeviceFX);
        soloButtonBox.getChildren().add(soloStageButton);

        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();
        routingFacade = mxFacade.getRoutingFacade();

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
        outputChannelFXList = soloFacade.getchannelOutList();
        monitor1LeftChannelProperty = soloFacade.monitor1LeftChannelProperty();
        monitor1RightChannelProperty = soloFacade.monitor1RightChannelProperty();
        monitor2LeftChannelProperty = soloFacade.monitor2LeftChannelProperty();
        monitor2RightChannelProperty = soloFacade.monitor2RightChannelProperty();

        // Initial indices are read once here to choose the starting channels; later changes reach
        // the faders only through the listeners below.
        final Integer m1LIdx = monitor1LeftChannelProperty.getValue();
        final Integer m1RIdx = monitor1RightChannelProperty.getValue();
        final Integer m2LIdx = monitor2LeftChannelProperty.getValue();
        final Integer m2RIdx = monitor2RightChannelProperty.getValue();

        // Fewer than two phones channels makes get throw IndexOutOfBoundsException here.
        ProdigyMXOutputChannelFX phones1LeftChannel = phones1Channels.get(0);
        ProdigyMXOutputChannelFX phones1RightChannel = phones1Channels.get(1);
        phones1LeftFader = new MicroHorizontalCompactFader(phones1LeftChannel);
        phones1RightFader = new MicroHorizontalCompactFader(phones1RightChannel);
        // Both faders are passed as skins of one component, which is then sized WIDTH by
        // COMPONENT_HEIGHT.
        CenterVirtualDeviceFXComponent ph1Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL,
                new Skin[]{phones1LeftFader, phones1RightFader});
        GUIHelper.setPrefSize(ph1Component, WIDTH, COMPONENT_HEIGHT);
        phones1FadersBox.getChildren().add(ph1Component);

        // Phones destinations are passed at construction and no listener is registered, so they
        // stay fixed for the pane's lifetime.
        phones1LabelsBox = new ProdigyMXSoloTargetLabelsBox(virtualDeviceFX, phones1LeftChannel, phones1RightChannel);
        GridPaneUtilities.replaceNode(phones1LabelsGrid, phones1LabelsBox, 0, 0);

        ProdigyMXOutputChannelFX phones2LeftChannel = phones2Channels.get(0);
        ProdigyMXOutputChannelFX phones2RightChannel = phones2Channels.get(1);
        phones2LeftFader = new MicroHorizontalCompactFader(phones2LeftChannel);
        phones2RightFader = new MicroHorizontalCompactFader(phones2RightChannel);
        CenterVirtualDeviceFXComponent ph2Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL,
                new Skin[]{phones2LeftFader, phones2RightFader});
        GUIHelper.setPrefSize(ph2Component, WIDTH, COMPONENT_HEIGHT);
        phones2FadersBox.getChildren().add(ph2Component);

        phones2LabelsBox = new ProdigyMXSoloTargetLabelsBox(virtualDeviceFX, phones2LeftChannel, phones2RightChannel);
        GridPaneUtilities.replaceNode(phones2LabelsGrid, phones2LabelsBox, 0, 0);

        // Created without channels; destinations are set only when both initial indices are valid,
        // or later by the listeners.
        monitor1LabelsBox = new ProdigyMXSoloTargetLabelsBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monitor1LabelsGrid, monitor1LabelsBox, 0, 0);

        // Both indices must be non-negative and below the size of outputChannelFXList. For
        // example, left 3 and right -1 takes the else branch, so even the left side starts without
        // a channel.
        if ((m1LIdx >= 0) && (m1RIdx >= 0)) {
            ProdigyMXOutputChannelFX monitor1LeftChannel = outputChannelFXList.get(m1LIdx);
            monitor1LabelsBox.setLeftDestination(monitor1LeftChannel);
            ProdigyMXOutputChannelFX monitor1RightChannel = outputChannelFXList.get(m1RIdx);
            monitor1LabelsBox.setRightDestination(monitor1RightChannel);

            monitor1LeftFader = new MicroHorizontalCompactFader(monitor1LeftChannel);
            monitor1RightFader = new MicroHorizontalCompactFader(monitor1RightChannel);

        } else {
            // No-argument faders start without a channel until a listener calls setChannelFX on
            // them.
            monitor1LeftFader = new MicroHorizontalCompactFader();
            monitor1RightFader = new MicroHorizontalCompactFader();

        }

        CenterVirtualDeviceFXComponent m1Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL,
                new Skin[]{monitor1LeftFader, monitor1RightFader});
        GUIHelper.setPrefSize(m1Component, WIDTH, COMPONENT_HEIGHT);

        monitor1FadersBox.getChildren().add(m1Component);


        // Ignores null and negative values, so a change from 4 to -1 leaves the fader and label on
        // channel 4. Only the left side is updated, which means the left can gain a channel while
        // the right index is still negative.
        ChangeListener<Object> monitor1LeftChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            if (((Integer) newValue).intValue() < 0) {
                return;
            }
            // The boxed value is unboxed to an int index; an index past the end of
            // outputChannelFXList throws IndexOutOfBoundsException here.
            final ProdigyMXOutputChannelFX monitor1LeftChannel = outputChannelFXList.get((int) newValue);
            monitor1LeftFader.setChannelFX(monitor1LeftChannel);
            monitor1LabelsBox.setLeftDestination(monitor1LeftChannel);

        };
        // The WeakChangeListener below holds the lambda only weakly, so the lambda is handed to
        // storeStrongReference to keep it reachable for as long as the pane holds it.
        storeStrongReference(monitor1LeftChangeListener);
        // The weak wrapper lets the property drop this listener once the lambda is no longer
        // reachable.
        monitor1LeftChannelProperty.addListener(new WeakChangeListener<>(monitor1LeftChangeListener));

        // Mirrors the left listener for the right monitor 1 channel, with the same null and
        // negative guards.
        ChangeListener<Object> monitor1RightChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            if (((Integer) newValue).intValue() < 0) {
                return;
            }
            final ProdigyMXOutputChannelFX monitor1RightChannel = outputChannelFXList.get((int) newValue);
            monitor1RightFader.setChannelFX(monitor1RightChannel);
            monitor1LabelsBox.setRightDestination(monitor1RightChannel);

        };
        storeStrongReference(monitor1RightChangeListener);
        monitor1RightChannelProperty.addListener(new WeakChangeListener<>(monitor1RightChangeListener));

        // Monitor 2 follows the same pattern as monitor 1: a starting channel only when both
        // indices are non-negative, then weak listeners for later changes.
        monitor2LabelsBox = new ProdigyMXSoloTargetLabelsBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monitor2LabelsGrid, monitor2LabelsBox, 0, 0);

        // Both indices must be non-negative and in range of outputChannelFXList.
        if ((m2LIdx >= 0) && (m2RIdx >= 0)) {
            ProdigyMXOutputChannelFX monitor2LeftChanel = outputChannelFXList.get(m2LIdx);
            monitor2LabelsBox.setLeftDestination(monitor2LeftChanel);
            ProdigyMXOutputChannelFX monitor2RightChannel = outputChannelFXList.get(m2RIdx);
            monitor2LabelsBox.setRightDestination(monitor2RightChannel);

            monitor2LeftFader = new MicroHorizontalCompactFader(monitor2LeftChanel);
            monitor2RightFader = new MicroHorizontalCompactFader(monitor2RightChannel);

        } else {
            monitor2LeftFader = new MicroHorizontalCompactFader();
            monitor2RightFader = new MicroHorizontalCompactFader();

        }

        CenterVirtualDeviceFXComponent m2Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL,
                new Skin[]{monitor2LeftFader, monitor2RightFader});
        GUIHelper.setPrefSize(m2Component, WIDTH, COMPONENT_HEIGHT);

        monitor2FadersBox.getChildren().add(m2Component);

        // Updates only the left monitor 2 fader and label; null or negative values leave the
        // previous channel in place.
        ChangeListener<Object> monitor2LeftChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            if (((Integer) newValue).intValue() < 0) {
                return;
            }
            final ProdigyMXOutputChannelFX monitor2LeftChannel = outputChannelFXList.get((int) newValue);
            monitor2LeftFader.setChannelFX(monitor2LeftChannel);
            monitor2LabelsBox.setLeftDestination(monitor2LeftChannel);

        };
        // Kept reachable for the same reason as the monitor 1 listeners.
        storeStrongReference(monitor2LeftChangeListener);
        monitor2LeftChannelProperty.addListener(new WeakChangeListener<>(monitor2LeftChangeListener));

        // Right-side counterpart of the listener above.
        ChangeListener<Object> monitor2RightChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            if (((Integer) newValue).intValue() < 0) {
                return;
            }
            final ProdigyMXOutputChannelFX monitor2RightChannel = outputChannelFXList.get((int) newValue);
            monitor2RightFader.setChannelFX(monitor2RightChannel);
            monitor2LabelsBox.setRightDestination(monitor2RightChannel);

        };
        storeStrongReference(monitor2RightChangeListener);
        monitor2RightChannelProperty.addListener(new WeakChangeListener<>(monitor2RightChangeListener));

        // Priority.ALWAYS lets the clear button take any extra horizontal space in its grid.
        ProdigyMXSoloClearButton soloClearButton = new ProdigyMXSoloClearButton(virtualDeviceFX, WIDTH);
        GridPaneUtilities.replaceNode(soloClearButtonGrid, soloClearButton, 0, 0);
        GridPane.setHgrow(soloClearButton, Priority.ALWAYS);

    }

}

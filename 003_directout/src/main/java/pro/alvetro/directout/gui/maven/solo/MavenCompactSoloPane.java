/*
 * Builds a compact solo panel from an FXML layout: a solo stage button, four solo on/off LEDs for
 * phones 1, phones 2, monitor 1 and monitor 2, a pair of small faders and a target-labels box for
 * each, and a solo-clear LED. The constructor loads the FXML with this object as both root and
 * controller, so the loader injects the @FXML grids and boxes and then calls initialize. Phones
 * targets come fixed from the solo facade's channel lists. Monitor targets are indices into the
 * output list, held in integer properties, and listeners repoint the monitor faders and labels
 * whenever those indices change.
 */
package pro.alvetro.directout.gui.maven.solo;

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

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.maven.btn.solo.MavenSoloClearLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenMonitor1SoloOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenMonitor2SoloOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenPhones1SoloOnOffLed;
import pro.alvetro.directout.gui.maven.led.solo.MavenPhones2SoloOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloStageButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenCompactSoloPane extends RefsStackPane {

    /**
     * Preferred width of each combined left/right fader component.
     */
    public static final double WIDTH = 110;

    /**
     * Preferred height of each combined left/right fader component.
     */
    public static final double COMPONENT_HEIGHT = 8;

    /**
     * Needed by initialize, which runs inside the FXML load in the constructor.
     */
    private VirtualDeviceFX virtualDeviceFX;
    private MavenSoloFacade soloFacade;
    private MavenRoutingFacade routingFacade;

    /**
     * Injected from the FXML layout; it receives the solo stage button.
     */
    @FXML
    private HBox soloButtonBox;

    /**
     * These grids hold placeholder cells; initialize replaces cell 0,0 of each one with the
     * matching LED or labels box.
     */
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
     * Each fader box receives one combined left/right fader component.
     */
    @FXML
    private StackPane phones1FadersBox;
    @FXML
    private StackPane phones2FadersBox;
    @FXML
    private StackPane monitor1FadersBox;
    @FXML
    private StackPane monitor2FadersBox;

    @FXML
    private GridPane soloClearButtonGrid;


    private OnOffLed phones1Button;

    private OnOffLed phones2Button;

    private OnOffLed monitor1Button;

    private OnOffLed monitor2Button;

    private MavenSoloTargetLabelsBox phones1LabelsBox;

    private MavenSoloTargetLabelsBox phones2LabelsBox;

    private MavenSoloTargetLabelsBox monitor1LabelsBox;

    private MavenSoloTargetLabelsBox monitor2LabelsBox;

    private MicroHorizontalCompactFader phones1LeftFader;

    private MicroHorizontalCompactFader phones1RightFader;

    private MicroHorizontalCompactFader phones2LeftFader;

    private MicroHorizontalCompactFader phones2RightFader;

    private MicroHorizontalCompactFader monitor1LeftFader;

    private MicroHorizontalCompactFader monitor1RightFader;

    private MicroHorizontalCompactFader monitor2LeftFader;

    private MicroHorizontalCompactFader monitor2RightFader;


    /**
     * Monitor target indices into outputChannelFXList; a negative value means no channel is
     * assigned.
     */
    private ReadOnlyIntegerProperty monitor1LeftChannelProperty;

    private ReadOnlyIntegerProperty monitor1RightChannelProperty;

    private ReadOnlyIntegerProperty monitor2LeftChannelProperty;

    private ReadOnlyIntegerProperty monitor2RightChannelProperty;

    /**
     * Fixed phones targets, where index 0 is the left channel and index 1 is the right channel.
     */
    private List<MavenOutputChannelFX> phones1Channels;

    private List<MavenOutputChannelFX> phones2Channels;

    /**
     * Output channel list that the monitor indices point into.
     */
    private List<MavenOutputChannelFX> outputChannelFXList;


    public MavenCompactSoloPane(VirtualDeviceFX virtualDeviceFX) {
        // Must be assigned before load(), because load calls initialize, which uses this field.
        this.virtualDeviceFX = virtualDeviceFX;
        FXMLLoader fxmlLoader = new FXMLLoader(MavenCompactSoloPane.class.getClassLoader().getResource("layouts/ace/dsp/CompactSoloPane.fxml"));
        fxmlLoader.setController(this);
        // With this pane as both controller and root, the layout's elements are added to this pane
        // and the @FXML fields are injected into this instance.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // A load failure is only logged, which leaves the pane without its built content.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    public void initialize() {
        SoloStageButton soloStageButton = new SoloStageButton(virtualDeviceFX);
        soloButtonBox.getChildren().add(soloStageButton);

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
        routingFacade = theFacade.getRoutingFacade();

        phones1Button = new MavenPhones1SoloOnOffLed(virtualDeviceFX, 110);
        // Each LED replaces the node at column 0, row 0 of its button grid.
        GridPaneUtilities.replaceNode(phones1ButtonGrid, phones1Button, 0, 0);

        phones2Button = new MavenPhones2SoloOnOffLed(virtualDeviceFX, 110);
        GridPaneUtilities.replaceNode(phones2ButtonGrid, phones2Button, 0, 0);

        monitor1Button = new MavenMonitor1SoloOnOffLed(virtualDeviceFX, 110);
        GridPaneUtilities.replaceNode(monitor1ButtonGrid, monitor1Button, 0, 0);

        monitor2Button = new MavenMonitor2SoloOnOffLed(virtualDeviceFX, 110);
        GridPaneUtilities.replaceNode(monitor2ButtonGrid, monitor2Button, 0, 0);

        // Each phones list needs at least two entries, or the get(1) calls below throw.
        phones1Channels = soloFacade.getPhones1Channels();
        phones2Channels = soloFacade.getPhones2Channels();
        outputChannelFXList = soloFacade.getchannelOutList();
        this.monitor1LeftChannelProperty = soloFacade.monitor1LeftChannelProperty();
        this.monitor1RightChannelProperty = soloFacade.monitor1RightChannelProperty();
        this.monitor2LeftChannelProperty = soloFacade.monitor2LeftChannelProperty();
        this.monitor2RightChannelProperty = soloFacade.monitor2RightChannelProperty();

        // The monitor indices are read once here to build the first faders; later changes arrive
        // through the listeners added below.
        Integer m1LIdx = this.monitor1LeftChannelProperty.getValue();
        Integer m1RIdx = this.monitor1RightChannelProperty.getValue();
        Integer m2LIdx = this.monitor2LeftChannelProperty.getValue();
        Integer m2RIdx = this.monitor2RightChannelProperty.getValue();

        MavenOutputChannelFX phones1LeftChannel = phones1Channels.get(0);
        MavenOutputChannelFX phones1RightChannel = phones1Channels.get(1);

        phones1LeftFader = new MicroHorizontalCompactFader(phones1LeftChannel);
        phones1RightFader = new MicroHorizontalCompactFader(phones1RightChannel);

        // The left and right faders are combined into one component with a preferred size of WIDTH
        // by COMPONENT_HEIGHT.
        CenterVirtualDeviceFXComponent ph1Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL, phones1LeftFader, phones1RightFader);
        GUIHelper.setPrefSize(ph1Component, WIDTH, COMPONENT_HEIGHT);

        phones1FadersBox.getChildren().add(ph1Component);

        // Phones labels get both channels at construction because their targets are fixed; no
        // listener is attached for the phones.
        phones1LabelsBox = new MavenSoloTargetLabelsBox(virtualDeviceFX, phones1LeftChannel, phones1RightChannel);
        GridPaneUtilities.replaceNode(phones1LabelsGrid, phones1LabelsBox, 0, 0);


        MavenOutputChannelFX phones2LeftChannel = phones2Channels.get(0);
        MavenOutputChannelFX phones2RightChannel = phones2Channels.get(1);

        phones2LeftFader = new MicroHorizontalCompactFader(phones2LeftChannel);
        phones2RightFader = new MicroHorizontalCompactFader(phones2RightChannel);

        CenterVirtualDeviceFXComponent ph2Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL, phones2LeftFader, phones2RightFader);
        GUIHelper.setPrefSize(ph2Component, WIDTH, COMPONENT_HEIGHT);

        phones2FadersBox.getChildren().add(ph2Component);

        phones2LabelsBox = new MavenSoloTargetLabelsBox(virtualDeviceFX, phones2LeftChannel, phones2RightChannel);
        GridPaneUtilities.replaceNode(phones2LabelsGrid, phones2LabelsBox, 0, 0);

        // The monitor labels box starts without channels; its destinations are set below or later
        // by a listener.
        monitor1LabelsBox = new MavenSoloTargetLabelsBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monitor1LabelsGrid, monitor1LabelsBox, 0, 0);

        // Both indices must be non-negative; for example, left 3 with right -1 gives two empty
        // faders and no labels.
        if (m1LIdx >= 0 && m1RIdx >= 0) { //Definovány
            MavenOutputChannelFX monitor1LeftChannel = outputChannelFXList.get(m1LIdx);
            monitor1LabelsBox.setLeftDestination(monitor1LeftChannel);

            MavenOutputChannelFX monitor1RightChannel = outputChannelFXList.get(m1RIdx);
            monitor1LabelsBox.setRightDestination(monitor1RightChannel);

            this.monitor1LeftFader = new MicroHorizontalCompactFader(monitor1LeftChannel);
            this.monitor1RightFader = new MicroHorizontalCompactFader(monitor1RightChannel);
        } else { //Monitory nejsou definovány -> prázdné faderBoxy.
            // Empty faders receive a channel later through setChannelFX once the index property
            // changes to a valid value.
            this.monitor1LeftFader = new MicroHorizontalCompactFader();
            this.monitor1RightFader = new MicroHorizontalCompactFader();
        }

        CenterVirtualDeviceFXComponent m1Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL, monitor1LeftFader, monitor1RightFader);
        GUIHelper.setPrefSize(m1Component, WIDTH, COMPONENT_HEIGHT);
        monitor1FadersBox.getChildren().add(m1Component);

        // listenery
        ChangeListener<Object> monitor1LeftChangeListener = (observable, oldValue, newValue) -> {
            // Null and negative values are ignored, so the fader and label keep showing the
            // previous channel when a monitor becomes unassigned.
            if (newValue == null) {
                return;
            }
            if ((Integer) newValue < 0) {

                return;
            }
            // A non-negative index must still lie within outputChannelFXList, or get throws.
            MavenOutputChannelFX monitor1LeftChannel1 = outputChannelFXList.get((Integer) newValue);//<-nová hodnota
            monitor1LeftFader.setChannelFX(monitor1LeftChannel1);//<-nahradit fader novým kanálem
            monitor1LabelsBox.setLeftDestination(monitor1LeftChannel1);//<-nahradit label novým kanálem
        };
        // WeakChangeListener holds the lambda only weakly, so storeStrongReference keeps it
        // reachable from this pane. Without it, the listener could be garbage-collected and
        // updates would stop, while the property still never keeps the pane alive.
        storeStrongReference(monitor1LeftChangeListener);
        monitor1LeftChannelProperty.addListener(new WeakChangeListener<>(monitor1LeftChangeListener));

        // Same handling for the right channel, updating the right fader and the right label.
        ChangeListener<Object> monitor1RightChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            if ((Integer) newValue < 0) {
                return;
            }
            MavenOutputChannelFX monitor1RightChannel1 = outputChannelFXList.get((Integer) newValue);
            monitor1RightFader.setChannelFX(monitor1RightChannel1);
            monitor1LabelsBox.setRightDestination(monitor1RightChannel1);
        };
        storeStrongReference(monitor1RightChangeListener);
        monitor1RightChannelProperty.addListener(new WeakChangeListener<>(monitor1RightChangeListener));


        // Monitor 2 repeats the monitor 1 setup: a labels box, initial faders from the current
        // indices, then listeners.
        monitor2LabelsBox = new MavenSoloTargetLabelsBox(virtualDeviceFX);
        GridPaneUtilities.replaceNode(monitor2LabelsGrid, monitor2LabelsBox, 0, 0);

        // As for monitor 1, both indices must be non-negative for channels to be assigned at
        // startup.
        if (m2LIdx >= 0 && m2RIdx >= 0) {
            MavenOutputChannelFX monitor2LeftChanel = outputChannelFXList.get(m2LIdx);
            monitor2LabelsBox.setLeftDestination(monitor2LeftChanel);

            MavenOutputChannelFX monitor2RightChannel = outputChannelFXList.get(m2RIdx);
            monitor2LabelsBox.setRightDestination(monitor2RightChannel);

            this.monitor2LeftFader = new MicroHorizontalCompactFader(monitor2LeftChanel);
            this.monitor2RightFader = new MicroHorizontalCompactFader(monitor2RightChannel);

        } else {
            this.monitor2LeftFader = new MicroHorizontalCompactFader();
            this.monitor2RightFader = new MicroHorizontalCompactFader();
        }

        CenterVirtualDeviceFXComponent m2Component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 0.5, Orientation.VERTICAL, monitor2LeftFader, monitor2RightFader);
        GUIHelper.setPrefSize(m2Component, WIDTH, COMPONENT_HEIGHT);

        monitor2FadersBox.getChildren().add(m2Component);


        // Ignores null or negative indices; otherwise it repoints the monitor 2 left fader and
        // left label.
        ChangeListener<Object> monitor2LeftChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }

            if ((Integer) newValue < 0) {
                return;
            }
            MavenOutputChannelFX monitor2LeftChannel = outputChannelFXList.get((Integer) newValue);
            monitor2LeftFader.setChannelFX(monitor2LeftChannel);
            monitor2LabelsBox.setLeftDestination(monitor2LeftChannel);
        };
        // Held strongly here for the same reason as the monitor 1 listeners.
        storeStrongReference(monitor2LeftChangeListener);
        this.monitor2LeftChannelProperty.addListener(new WeakChangeListener<>(monitor2LeftChangeListener));

        // Right-channel counterpart of the listener above, updating the monitor 2 right fader and
        // right label.
        ChangeListener<Object> monitor2RightChangeListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {

                return;
            }
            if ((Integer) newValue < 0) {
                return;
            }
            MavenOutputChannelFX monitor2RightChannel1 = outputChannelFXList.get((Integer) newValue);
            monitor2RightFader.setChannelFX(monitor2RightChannel1);
            monitor2LabelsBox.setRightDestination(monitor2RightChannel1);
        };
        storeStrongReference(monitor2RightChangeListener);
        this.monitor2RightChannelProperty.addListener(new WeakChangeListener<>(monitor2RightChangeListener));

        // The solo-clear LED fills the last placeholder grid and grows horizontally to take the
        // available width.
        MavenSoloClearLed soloClearLed = new MavenSoloClearLed(virtualDeviceFX, 110);
        GridPaneUtilities.replaceNode(soloClearButtonGrid, soloClearLed, 0, 0);
        GridPane.setHgrow(soloClearLed, Priority.ALWAYS);
    }

}

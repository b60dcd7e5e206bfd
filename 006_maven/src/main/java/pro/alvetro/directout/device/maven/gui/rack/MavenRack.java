/*
 * Builds the front-panel rack view of a Maven device. initControls loads Rack.fxml into a
 * StackPane, puts clock status LEDs in its sync row and places level meters in grid cells;
 * setListeners then ties the mute banner and a sync overlay to device state. Slot meters go in
 * column 0, MADI1 and MADI2 in columns 1 and 2, and the network slot in columns 3 and 4, with
 * inputs on row 1 and outputs on row 3. The network cells are rebuilt on the FX thread whenever
 * the installed network module changes, using one of four layouts. setListeners binds and reads
 * the overlay and text that initControls creates, so initControls has to run first.
 */
package pro.alvetro.directout.device.maven.gui.rack;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.measurement.manager.AlvetroMeasurementManager;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.MavenLevelMeterClient;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.generic.ASMWindowRack;
import pro.alvetro.directout.gui.maven.led.clock.MavenMadiStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.MavenNetworkStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.MavenWckStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.aes.MavenAesTotalStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.internal.MavenInternalTotalStatusLed;
import pro.alvetro.directout.gui.maven.metereye.MavenMeterEye;
import pro.alvetro.directout.gui.maven.metereye.in.MavenMadiInputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.in.MavenNetInputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputCMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputDMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputCMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputDMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoInputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoInputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoOutputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoOutputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.out.MavenMadiOutputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.out.MavenNetOutputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.slots.MavenSlotsInMeterEye;
import pro.alvetro.directout.gui.maven.metereye.slots.MavenSlotsMeterEye;
import pro.alvetro.directout.gui.maven.metereye.slots.MavenSlotsOutMeterEye;
import pro.alvetro.directout.gui.maven.moseyec.MavenMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.input.MavenMadiNetbaseInputAMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.input.MavenMadiNetbaseInputBMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.input.MavenMadiNetbaseInputCMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.input.MavenMadiNetbaseInputDMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.output.MavenMadiNetbaseOutputAMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.output.MavenMadiNetbaseOutputBMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.output.MavenMadiNetbaseOutputCMosEyecMeter;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.output.MavenMadiNetbaseOutputDMosEyecMeter;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * A rack control whose skin is a MavenRackSkin built in the constructor. The FXML root box, the
 * mute text and the busy overlay are added as children in that order, so each later one paints
 * above the earlier ones.
 */
public class MavenRack extends ASMWindowRack<MavenRackSkin> {
    /**
     * Default meter cell size in pixels, with zero spacing and a one-pixel LED margin. The MADI4
     * netbase layouts use local values that are half of these (17, 17, 0 and 0.5), and two meters
     * share each cell there.
     */
    private static final double HEIGHT_DEFAULT = 34;
    private static final double WIDTH_DEFAULT = 34;
    private static final double SPACING_DEFAULT = 0;
    private static final double LED_MARGIN_DEFAULT = 1;

    /**
     * GUI-side property, read in updateStatus, where its integer code is mapped to a RackMode.
     */
    private PropertyFX rackModeProperty;
    /**
     * Boolean device property that decides whether muteDspText is shown.
     */
    private PropertyFX muteAllDspProperty;
    /**
     * Busy flags taken from the device facade in setListeners; if either one is true, the sync
     * overlay is shown.
     */
    private ReadOnlyBooleanProperty busyPullStatusProperty;
    private ReadOnlyBooleanProperty busyPushStatusProperty;
    /**
     * Root node passed to FXMLLoader.setRoot, so the Rack.fxml layout is loaded into it; delete
     * removes it from the children again.
     */
    private StackPane box;
    private Text muteDspText;
    /**
     * Progress overlay built by buildBusyCommunicationOverlay. After setListeners runs, its
     * visibility is bound rather than set directly.
     */
    private StackPane busyCommunicationOverlay;

    /**
     * Keeps each network slot wrapper reachable. A bound JavaFX property is referenced by its
     * source only through a weak listener, so without this list the wrapper and its rebuild logic
     * could be garbage-collected.
     */
    private List<ObservableObjectValue<MavenData.NetworkSlot>> networkModuleProperties;

    /**
     * Grid of StackPane cells addressed by column and row, injected by FXMLLoader because this
     * object is the loader's controller. Every meter placement looks up its cell with
     * GridPaneUtilities.getNode and treats a null result as an absent cell.
     */
    @FXML private GridPane grid;
    /**
     * Row of VBoxes from the FXML. initControls reads children 0 to 5 by index and replaces the
     * first child of each, so the order in the FXML decides which LED goes where.
     */
    @FXML private HBox syncBox;

    /**
     * Passes a fresh skin, built from the same virtual device, to the superclass. The layout and
     * the listeners are set up in initControls and setListeners, not here.
     */
    public MavenRack(VirtualDeviceFX virtualDeviceFX) {
        super(new MavenRackSkin(virtualDeviceFX));
        final AlvetroMeasurementManager measurementManager = AlvetroMeasurementManager.getInstance();
    }

    @Override
    protected void initControls() {
        // Superclass setup runs first. The FXML is then loaded with this object as controller, so
        // grid and syncBox are injected before the code below uses them.
        super.initControls();
        networkModuleProperties = new ArrayList<>();
        box = new StackPane();
        // The resource is resolved through the class loader, so the path is relative to the
        // classpath root, not to this package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/maven/Rack.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(box);
        try {
            // A load failure is only logged and initControls carries on, so every later step that
            // uses grid or syncBox depends on this load having worked.
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        box.setTranslateY(12);

        // A new Text is visible by default, so the banner shows until updateStatus sets its real
        // visibility from muteAllDsp.
        muteDspText = new Text("MUTE DSP");
        muteDspText.setFont(FontManager.getFont(40));
        muteDspText.setFill(ColorManager.red);
        muteDspText.setTranslateY(25);
        muteDspText.setTextAlignment(TextAlignment.CENTER);
        busyCommunicationOverlay = buildBusyCommunicationOverlay();

        // Adding them in this order puts the mute text above the layout and the overlay above
        // both.
        getChildren().addAll(box, muteDspText, busyCommunicationOverlay);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // Each sync cell must be a VBox, or the cast throws ClassCastException. Its first child is
        // swapped for a LED bound to this device.
        VBox madiInBox = (VBox)syncBox.getChildren().get(0);
        madiInBox.getChildren().set(0, new MavenMadiStatusLed(virtualDeviceFX, 7, 0));

        VBox madiOutBox = (VBox)syncBox.getChildren().get(1);
        // MADI output uses the same LED class as MADI input and differs only in the last argument,
        // 1 instead of 0.
        madiOutBox.getChildren().set(0, new MavenMadiStatusLed(virtualDeviceFX, 7, 1));

        VBox wckBox = (VBox)syncBox.getChildren().get(2);
        wckBox.getChildren().set(0, new MavenWckStatusLed(virtualDeviceFX, 7, 0));

        VBox networkBox = (VBox)syncBox.getChildren().get(3);
        networkBox.getChildren().set(0, new MavenNetworkStatusLed(virtualDeviceFX, 7, 0));

        VBox aesBox = (VBox)syncBox.getChildren().get(4);
        aesBox.getChildren().set(0, new MavenAesTotalStatusLed(virtualDeviceFX, 7));

        VBox internalBox = (VBox)syncBox.getChildren().get(5);
        internalBox.getChildren().set(0, new MavenInternalTotalStatusLed(virtualDeviceFX, 7));

        // Slots use column 0, MADI1 and MADI2 use columns 1 and 2, and NETWORK1 uses column 3,
        // plus column 4, which the network layouts fill through col + 1. Inputs go on row 1 and
        // outputs on row 3.
        setSlotsMeterEyesControls(0, 1, 3);
        setMadiMeterEyesControls(BasicMavenFacade.Slot.MADI1,1, 1, 3);
        setMadiMeterEyesControls(BasicMavenFacade.Slot.MADI2,2, 1, 3);
        setNetworkMeterEyeControls(BasicMavenFacade.Slot.NETWORK1,3, 1, 3);
    }

    @Override
    protected void setListeners() {
        // Runs the superclass listeners first, then wires this rack's own state. It needs
        // busyCommunicationOverlay and muteDspText from initControls to exist already.
        super.setListeners();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // rackMode comes from the GUI properties and muteAllDsp from the device properties, so two
        // different getters on the virtual device are used.
        rackModeProperty = virtualDeviceFX.getGuiProperty("rackMode");
        muteAllDspProperty = virtualDeviceFX.getProperty("muteAllDsp");
        BasicMavenFacade mavenFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        busyPullStatusProperty = mavenFacade.busyPullStatusProperty();
        busyPushStatusProperty = mavenFacade.busyPushStatusProperty();

        // True while either transfer is busy; for example, pull true and push false gives true,
        // and the overlay shows.
        BooleanBinding busyCommunicationBinding = Bindings.or(busyPullStatusProperty, busyPushStatusProperty);
        storeStrongReference(busyCommunicationBinding);
        busyCommunicationOverlay.visibleProperty().bind(busyCommunicationBinding);
        // Tying managed to visible means the hidden overlay takes no layout space in this control.
        busyCommunicationOverlay.managedProperty().bind(busyCommunicationOverlay.visibleProperty());

        // One listener serves all four sources; any change recomputes the whole status through
        // updateStatus.
        InvalidationListener invalidationListener = (e) -> {
            updateStatus();
        };

        // The listeners below are wrapped in WeakInvalidationListener, which holds the lambda only
        // weakly. This stored reference keeps it reachable; without one, it could be collected and
        // the status would stop updating.
        storeStrongReference(invalidationListener);
        rackModeProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        muteAllDspProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        busyPullStatusProperty.addListener(new WeakInvalidationListener(invalidationListener));
        busyPushStatusProperty.addListener(new WeakInvalidationListener(invalidationListener));

        // Applies the current values once, because the listeners react only to later changes.
        updateStatus();
    }

    /**
     * Recomputes the overlay's stacking and the mute banner from the current values, then asks for
     * a redraw. It is synchronized, so concurrent calls on this instance run one at a time.
     */
    private synchronized void updateStatus() {
        Integer code = rackModeProperty.getValue(Integer.class);
        MavenData.RackMode rackMode = MavenData.RackMode.getFromCode(code);
        // Bringing the visible overlay to the front keeps it above all other children, including
        // any node added after it.
        if (busyCommunicationOverlay.isVisible()) {
            busyCommunicationOverlay.toFront();
        }

        // The Boolean is unboxed, so a null value here would throw NullPointerException; true
        // shows the MUTE DSP text.
        boolean visible = muteAllDspProperty.getValue(Boolean.class);
        muteDspText.setVisible(visible);
        requestRedraw();
    }

    /**
     * Builds the sync overlay hidden and mouse transparent at every level. It only dims the rack
     * with a rounded black background at 45 percent opacity and never catches clicks meant for the
     * controls underneath.
     */
    private StackPane buildBusyCommunicationOverlay() {
        ProgressIndicator progressIndicator = new ProgressIndicator();
        progressIndicator.setPrefSize(34, 34);
        progressIndicator.setMaxSize(34, 34);
        progressIndicator.setMouseTransparent(true);

        Label rackLabel = new Label("DEVICE SYNC IN PROGRESS");
        rackLabel.setWrapText(true);
        rackLabel.setTextAlignment(TextAlignment.CENTER);
        rackLabel.setAlignment(Pos.CENTER);
        // Caps the label at 220 pixels, so the text wraps onto more lines instead of widening the
        // overlay.
        rackLabel.setMaxWidth(220);
        rackLabel.setStyle("-fx-text-fill: white; -fx-font-size: 12px; -fx-font-weight: bold;");
        rackLabel.setMouseTransparent(true);

        VBox content = new VBox(progressIndicator, rackLabel);
        content.setAlignment(Pos.CENTER);
        content.setSpacing(8);
        content.setMouseTransparent(true);

        StackPane overlay = new StackPane(content);
        overlay.setStyle("-fx-background-color: rgba(0,0,0,0.45); -fx-background-radius: 18;");
        overlay.setPadding(new Insets(10));
        // Starts hidden; once setListeners has run, the busy binding controls its visibility.
        overlay.setVisible(false);
        overlay.setMouseTransparent(true);
        overlay.setPickOnBounds(false);
        return overlay;
    }

    /**
     * Places the slot summary meters, the input at (col, rowIn) and the output at (col, rowOut).
     */
    private void setSlotsMeterEyesControls(int col, int rowIn, int rowOut) {
        setSlotsInputMeterEye(col, rowIn);
        setSlotsOutputMeterEye(col, rowOut);
    }

    private void setMadiMeterEyesControls(BasicMavenFacade.Slot slot, int col, int rowIn, int rowOut) {
        setMadiInputMeterEye(slot, col, rowIn);
        setMadiOutputMeterEye(slot, col, rowOut);
    }

    /**
     * Unlike the fixed slots, the network slot's meters depend on which module is installed. This
     * method therefore places nothing itself: it wires a bound wrapper whose invalidation rebuilds
     * the two network columns.
     */
    private void setNetworkMeterEyeControls(BasicMavenFacade.Slot slot, int col, int rowIn, int rowOut) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // The cast requires the facade for this slot to be a MavenNetworkFacade; any other type
        // throws ClassCastException.
        MavenNetworkFacade slotFacade = (MavenNetworkFacade)theFacade.getSlotFacade(slot);
        ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = slotFacade.moduleProperty();
        // Rebuilds the network meters whenever the installed network module changes
        ReadOnlyObjectWrapper<MavenData.NetworkSlot> wrapper = new ReadOnlyObjectWrapper<>() {
            @Override
            protected void invalidated() {
                // invalidated runs each time the wrapper goes from valid to invalid. The getValue
                // call right after revalidates the wrapper and its binding, which is what allows
                // the next module change to fire again.
                super.invalidated();
                final MavenData.NetworkSlot newSlot = getValue();
                // The slot is captured as a final local and the grid work moves to the FX thread,
                // because module changes may be reported on another thread. newSlot must be
                // non-null, since the checks below call methods on it.
                ThreadHelper.moveToFXThread(() -> {
                    // The checks run in order and the first match wins. Each branch fills (col,
                    // row) and (col + 1, row) and replaces whatever the previous module's layout
                    // left there.
                    if (newSlot.isNetbaseDuo()) {
                        setNetbaseDuoInputMeterEye(slot, col, rowIn);
                        setNetbaseDuoOutputMeterEye(slot, col, rowOut);
                    } else if (newSlot.isMadi4Netbase()) {
                        // The MADI4 netbase layout puts four smaller meters into the same two
                        // cells the other layouts use.
                        setMadi4NetbaseInputMosEyecMeter(slot, col, rowIn);
                        setMadi4NetbaseOutputMosEyecMeter(slot, col, rowOut);
                    } else if (newSlot.isMadi2Netbase()) {
                        setMadiNetbaseInputMeterEye(slot, col, rowIn);
                        setMadiNetbaseOutputMeterEye(slot, col, rowOut);
                    } else {
                        // Any module that matches none of the three flags gets the generic layout
                        // with blocks 0 and 1.
                        setNetworkInputMeterEye(slot, col, rowIn);
                        setNetworkOutputMeterEye(slot, col, rowOut);
                    }
                });
            }
        };

        // Binding marks the wrapper invalid at once, which calls invalidated and builds the meters
        // for the module already present. Later changes to moduleProperty repeat this through the
        // binding.
        wrapper.bind(Bindings.createObjectBinding(() -> (MavenData.NetworkSlot) moduleProperty.get(), moduleProperty));
        // Holding the wrapper here keeps it, and the binding it references, reachable while this
        // rack exists.
        networkModuleProperties.add(wrapper);
    }

    /**
     * Builds the meter first, then looks up the StackPane at (col, row). If the grid has no node
     * there, the meter is dropped and nothing changes; otherwise setAll replaces whatever the cell
     * held.
     */
    private void setMadiInputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterEye = buildMadiInputMeterEye(slot);
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid,col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterEye);
    }

    /**
     * Same build, lookup and replace as the input variant, used with the output row.
     */
    private void setMadiOutputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterEye = buildMadiOutputMeterEye(slot);
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid,col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterEye);
    }

    /**
     * Meter eye for one MADI slot's inputs. Like every meter eye built in this class, it has the
     * pop-up enabled and custom panels turned off.
     */
    private MeterEye buildMadiInputMeterEye(BasicMavenFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meter = new MavenMadiInputMeterEye(virtualDeviceFX, 24.0, slot);
        meter.setShowPopUp(true);
        meter.setHasCustomPanels(false);
        return meter;
    }

    private MeterEye buildMadiOutputMeterEye(BasicMavenFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meter = new MavenMadiOutputMeterEye(virtualDeviceFX, 24.0, slot);
        meter.setShowPopUp(true);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Same build, lookup and replace as the MADI placements, but with no slot argument; an absent
     * cell leaves the grid unchanged.
     */
    private void setSlotsInputMeterEye(int col, int row) {
        MeterEye meterEye = buildSlotsInputMeterEye();
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterEye);
    }

    private void setSlotsOutputMeterEye(int col, int row) {
        MeterEye meterEye = buildSlotsOutputMeterEye();
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterEye);
    }

    /**
     * Slot meters take only the device and 24.0, with no slot, unlike the MADI and network meters.
     */
    private MeterEye buildSlotsInputMeterEye() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenSlotsMeterEye meter = new MavenSlotsInMeterEye(virtualDeviceFX, 24.0);
        meter.setShowPopUp(true);
        meter.setHasCustomPanels(false);
        return meter;
    }

    private MeterEye buildSlotsOutputMeterEye() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenSlotsMeterEye meter = new MavenSlotsOutMeterEye(virtualDeviceFX, 24.0);
        meter.setShowPopUp(true);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Fills two adjacent cells with the A and B meters of a MADI2 netbase module. If the first
     * cell is missing, the method returns before B is even built; if only the second is missing, A
     * stays placed alone.
     */
    private void setMadiNetbaseInputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterA = buildMadiNetbaseInputAMeterEye(slot);
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterA);

        MeterEye meterB = buildMadiNetbaseInputBMeterEye(slot);
        pane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterB);
    }

    /**
     * Output counterpart of setMadiNetbaseInputMeterEye, with the same two-cell order and the same
     * early returns.
     */
    private void setMadiNetbaseOutputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterA = buildMadiNetbaseOutputAMeterEye(slot);
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterA);

        MeterEye meterB =  buildMadiNetbaseOutputBMeterEye(slot);
        pane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterB);
    }

    /**
     * All four input meters share one BasicMadi2ModuleFacade, reached through the slot's network
     * facade. A and B are stacked in a centred VBox at (col, row), and C and D at (col + 1, row).
     */
    private void setMadi4NetbaseInputMosEyecMeter(BasicMavenFacade.Slot slot, int col, int row) {
        double HEIGHT = 17.;
        double WIDTH = 17.;
        double SPACING = 0.;
        double LED_MARGIN = .5;

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        // The same cast requirement as in setNetworkMeterEyeControls applies; this is reached only
        // from the rebuild branch for a network slot.
        MavenNetworkFacade netFacade = (MavenNetworkFacade) theFacade.getSlotFacade(slot);
        BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();

        // All four meters are built before any cell is checked, so a missing cell just discards
        // them.
        MosEyecMeter meterA = buildMadiNetbaseInputAMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterB = buildMadiNetbaseInputBMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterC = buildMadiNetbaseInputCMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterD = buildMadiNetbaseInputDMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);

        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (pane == null) {
            return;
        }
        VBox leftBox = new VBox(meterA, meterB);
        leftBox.setAlignment(Pos.CENTER);
        pane.getChildren().setAll(leftBox);

        pane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (pane == null) {
            return;
        }
        VBox rightBox = new VBox(meterC, meterD);
        rightBox.setAlignment(Pos.CENTER);
        pane.getChildren().setAll(rightBox);
    }

    /**
     * Builds one quadrant meter. Each of the eight MADI4 builders passes the same 8, 8 arguments,
     * uses the EYE clone object, enables the pop-up and turns spilling off; they differ only in
     * the meter class.
     */
    private MosEyecMeter buildMadiNetbaseInputAMosEyecMeter(BasicMavenFacade.Slot slot, BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin) {
        MavenMosEyecMeter meter = new MavenMadiNetbaseInputAMosEyecMeter(getVirtualDeviceFX(), 8, 8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        return (MosEyecMeter) meter;
    }

    private MosEyecMeter buildMadiNetbaseInputBMosEyecMeter(BasicMavenFacade.Slot slot, BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin) {
        MavenMosEyecMeter meter = new MavenMadiNetbaseInputBMosEyecMeter(getVirtualDeviceFX(), 8, 8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        return (MosEyecMeter) meter;
    }

    private MosEyecMeter buildMadiNetbaseInputCMosEyecMeter(BasicMavenFacade.Slot slot, BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin) {
        MavenMosEyecMeter meter = new MavenMadiNetbaseInputCMosEyecMeter(getVirtualDeviceFX(), 8, 8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        return (MosEyecMeter) meter;
    }

    private MosEyecMeter buildMadiNetbaseInputDMosEyecMeter(BasicMavenFacade.Slot slot, BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin) {
        MavenMosEyecMeter meter = new MavenMadiNetbaseInputDMosEyecMeter(getVirtualDeviceFX(), 8, 8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        return (MosEyecMeter) meter;
    }

    /**
     * Output counterpart of setMadi4NetbaseInputMosEyecMeter, with the same local sizes, facade
     * lookup and arrangement: A and B on the left, C and D on the right.
     */
    private void setMadi4NetbaseOutputMosEyecMeter(BasicMavenFacade.Slot slot, int col, int row) {
        double HEIGHT = 17.;
        double WIDTH = 17.;
        double SPACING = 0.;
        double LED_MARGIN = .5;

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        MavenNetworkFacade netFacade = (MavenNetworkFacade) theFacade.getSlotFacade(slot);
        BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();

        MosEyecMeter meterA = buildMadiNetbaseOutputAMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterB = buildMadiNetbaseOutputBMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterC = buildMadiNebaseOutputCMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterD = buildMadiNetbaseOutputDMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);

        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        VBox leftBox = new VBox(meterA, meterB);
        leftBox.setAlignment(Pos.CENTER);
        pane.getChildren().setAll(leftBox);

        pane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (pane == null)
            return;
        VBox rightBox = new VBox(meterC, meterD);
        rightBox.setAlignment(Pos.CENTER);
        pane.getChildren().setAll(rightBox);
    }

    /**
     * Output A quadrant; its settings match the input builders, so a change to one group usually
     * belongs in the other too.
     */
    private MosEyecMeter buildMadiNetbaseOutputAMosEyecMeter(BasicMavenFacade.Slot slot, BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin) {
        MavenMadiNetbaseOutputAMosEyecMeter meter = new MavenMadiNetbaseOutputAMosEyecMeter(getVirtualDeviceFX(), 8, 8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseOutputBMosEyecMeter(BasicMavenFacade.Slot slot, BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin) {
        MavenMadiNetbaseOutputBMosEyecMeter meter = new MavenMadiNetbaseOutputBMosEyecMeter(getVirtualDeviceFX(), 8, 8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        return meter;
    }

    private MosEyecMeter buildMadiNebaseOutputCMosEyecMeter(BasicMavenFacade.Slot slot, BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin) {
        MavenMadiNetbaseOutputCMosEyecMeter meter = new MavenMadiNetbaseOutputCMosEyecMeter(getVirtualDeviceFX(), 8, 8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseOutputDMosEyecMeter(BasicMavenFacade.Slot slot, BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin) {
        MavenMadiNetbaseOutputDMosEyecMeter meter = new MavenMadiNetbaseOutputDMosEyecMeter(getVirtualDeviceFX(), 8, 8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        return meter;
    }

    /**
     * Generic network layout: block 0 goes to (col, row) and block 1 to (col + 1, row), with the
     * same early return as the other two-cell layouts.
     */
    private void setNetworkInputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterA = buildNetInputMeterEye(slot, 0);
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterA);

        MeterEye meterB =  buildNetInputMeterEye(slot, 1);
        pane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterB);
    }

    /**
     * Output counterpart of setNetworkInputMeterEye, again with blocks 0 and 1 in adjacent cells.
     */
    private void setNetworkOutputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterA = buildNetOutputMeterEye(slot, 0);
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterA);

        MeterEye meterB =  buildNetOutputMeterEye(slot, 1);
        pane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterB);
    }

    /**
     * NetbaseDuo meters are created inline rather than through builder methods, with radius 24,
     * pop-up on and custom panels off. A fills (col, row) and B fills (col + 1, row).
     */
    private void setNetbaseDuoInputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MavenMeterEye meterA = new MavenNetbaseDuoInputAMeterEye(virtualDeviceFX, slot);
        meterA.setRadius(24);
        meterA.setShowPopUp(true);
        meterA.setHasCustomPanels(false);
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterA);

        MavenMeterEye meterB = new MavenNetbaseDuoInputBMeterEye(virtualDeviceFX, slot);
        meterB.setRadius(24);
        meterB.setShowPopUp(true);
        meterB.setHasCustomPanels(false);
        pane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterB);
    }

    /**
     * Output counterpart of setNetbaseDuoInputMeterEye, with the same settings and cell order.
     */
    private void setNetbaseDuoOutputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MavenMeterEye meterA = new MavenNetbaseDuoOutputAMeterEye(virtualDeviceFX, slot);
        meterA.setRadius(24);
        meterA.setShowPopUp(true);
        meterA.setHasCustomPanels(false);
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterA);

        MavenMeterEye meterB = new MavenNetbaseDuoOutputBMeterEye(virtualDeviceFX, slot);
        meterB.setRadius(24);
        meterB.setShowPopUp(true);
        meterB.setHasCustomPanels(false);
        pane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterB);
    }

    /**
     * Builders for the MADI netbase meter eyes. Each takes only the device and slot, then sets
     * radius 24 after construction instead of passing it to the constructor.
     */
    private MeterEye buildMadiNetbaseInputAMeterEye(BasicMavenFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meterEye = new MavenMadiNetbaseInputAMeterEye(virtualDeviceFX, slot);
        meterEye.setRadius(24);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseInputBMeterEye(BasicMavenFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meterEye = new MavenMadiNetbaseInputBMeterEye(virtualDeviceFX, slot);
        meterEye.setRadius(24);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseInputCMeterEye(BasicMavenFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meterEye = new MavenMadiNetbaseInputCMeterEye(virtualDeviceFX, slot);
        meterEye.setRadius(24);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseInputDMeterEye(BasicMavenFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meterEye = new MavenMadiNetbaseInputDMeterEye(virtualDeviceFX, slot);
        meterEye.setRadius(24);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseOutputAMeterEye(BasicMavenFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meterEye = new MavenMadiNetbaseOutputAMeterEye(virtualDeviceFX, slot);
        meterEye.setRadius(24);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseOutputBMeterEye(BasicMavenFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meterEye = new MavenMadiNetbaseOutputBMeterEye(virtualDeviceFX, slot);
        meterEye.setRadius(24);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseOutputCMeterEye(BasicMavenFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meterEye = new MavenMadiNetbaseOutputCMeterEye(virtualDeviceFX, slot);
        meterEye.setRadius(24);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseOutputDMeterEye(BasicMavenFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meterEye = new MavenMadiNetbaseOutputDMeterEye(virtualDeviceFX, slot);
        meterEye.setRadius(24);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    /**
     * blockIndex is passed straight to the meter; the callers use 0 for the left cell and 1 for
     * the right.
     */
    private MeterEye buildNetInputMeterEye(BasicMavenFacade.Slot slot, int blockIndex) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meterEye = new MavenNetInputMeterEye(virtualDeviceFX, 24.0, slot, blockIndex);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private MeterEye buildNetOutputMeterEye(BasicMavenFacade.Slot slot, int blockIndex) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenMeterEye meterEye = new MavenNetOutputMeterEye(virtualDeviceFX, 24.0, slot, blockIndex);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    /**
     * Replaces the level meter client. It disconnects any current one first, then creates a
     * MavenLevelMeterClient for the DeviceFX found by this virtual device's identifier. A missing
     * virtual device or an identifier of -1 returns after the disconnect, with no new client.
     */
    public void connectLevelMeterClient() {
        disconnectLevelMeterClient();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX == null) {
            return;
        }
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // The comparison unboxes the Long, so a null identifier would throw NullPointerException
        // rather than return.
        if (deviceIdentifier == -1) {
            return;
        }
        DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
        // A failing constructor is logged, not rethrown, and levelMeterClient keeps whatever value
        // it had after disconnectLevelMeterClient.
        try {
            levelMeterClient =  new MavenLevelMeterClient(deviceFX);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void delete() {
        // Superclass cleanup runs first; this method then detaches the FXML layout and disconnects
        // the level meter client.
        super.delete();

        getChildren().remove(box);
        disconnectLevelMeterClient();
    }
}

/*
 * Builds the slot settings tab of a Prodigy MC device: the constructor loads an FXML layout with
 * this object as root and controller, and the FXML loader then calls initialize, which fills the
 * injected grid. Each slot row gets a type combo box stacked with a status label, plus input and
 * output name fields that dim while the combo shows "EMPTY". The network slot row also watches the
 * "network1Module" status property: it swaps a module-specific info pane in or out of the grid,
 * shows a warning when the module cannot be reached, and hides the reboot button for Netbase Duo
 * modules. delete removes the module listener that initialize registered.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.facade.ProdigyMCNetworkModuleFacade;
import pro.alvetro.directout.device.prodigyMC.gui.controls.labels.ProdigyMCNetworkSlotLabel;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.slots.ForceRebootNetworkSlot;
import pro.alvetro.directout.gui.prodigy.slots.IOSlotCmb;
import pro.alvetro.directout.gui.prodigy.slots.IOSlotLabel;
import pro.alvetro.directout.gui.prodigy.slots.MadiSlotCmb;
import pro.alvetro.directout.gui.prodigy.slots.MadiSlotLabel;
import pro.alvetro.directout.gui.prodigy.slots.NetworkSlotCmb;
import pro.alvetro.directout.gui.prodigy.slots.ProdigySlotNameTextField;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Settings pane whose child nodes all come from the FXML layout and are filled in by initialize;
 * it is meant to be torn down through delete so the module listener is detached.
 */
public class ProdigyMCSlotsSettingsPane extends RefsTabStackPane {
    /**
     * Text shown in orange in the warning pane that getWarningPane builds, placed over the network
     * slot info area.
     */
    public final static String WARNING_MESSAGE_RAV = """
            It looks like there's no communication with the network module.
            Please check the firmware version.""";
    /**
     * Owning home view, used to reach the device and read its "coredVersion" status in
     * isOldCoredVersion.
     */
    private final ProdigyMCHome home;
    /**
     * Device whose status properties and slot facades feed every control built here; it is taken
     * from the home view before the FXML loads, so initialize can rely on it.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Grid injected by FXML; initialize expects a BorderPane in column 0 at rows 0 to 14 and in
     * column 2 at rows 0, 2 and 4, and a StackPane at column 3, row 4.
     */
    @FXML
    private GridPane grid;
    /**
     * Container injected by FXML that receives the network warning pane on top of its existing
     * children.
     */
    @FXML
    private StackPane net1InfoPane;
    @FXML
    private StackPane ravSettingsPane;
    /**
     * Soft reference that initialize starts out empty.
     */
    private SoftReference<AlvetroStage> netConfigStageRef;
    /**
     * Weak wrapper registered on the network1Module value; kept in a field so delete can remove
     * the same instance.
     */
    private WeakInvalidationListener netModuleListener;


    /**
     * The device must be set before load, because load calls initialize, which reads
     * virtualDeviceFX.
     */
    public ProdigyMCSlotsSettingsPane(ProdigyMCHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        // The layout is found as a classpath resource through this class's class loader, so the
        // path is relative to the classpath root.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/SettingsSlotsPane.fxml"));
        // Setting this object as both controller and root makes FXML inject the @FXML fields and
        // build its nodes directly into this pane.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or broken layout makes the constructor fail with an unchecked exception,
            // so no half-built pane is returned.
            throw new RuntimeException(exception);
        }

    }

    /**
     * Called by the FXML loader after field injection, so grid and net1InfoPane are already set
     * when it runs.
     */
    @FXML
    private void initialize() {

        // Starts the stage reference empty, so get() returns null until a stage is stored.
        netConfigStageRef = new SoftReference<>(null);

        // Both name lists are read by fixed positions 0 to 10 below, so each must hold at least
        // eleven entries or get throws IndexOutOfBoundsException.
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<ProdigySlotNameFacade> slotNamesIn = slotsNamesFacade.getSlotNamesIn();
        ObservableList<ProdigySlotNameFacade> slotNamesOut = slotsNamesFacade.getSlotNamesOut();

        ProdigySlotNameFacade slotName;
        IOSlotCmb ioSlotCmb;
        IOSlotLabel ioSlotLabel;
        BorderPane borderPane;
        StackPane stackPane;
        ProdigySlotNameTextField fldNameIn;
        ProdigySlotNameTextField fldNameOut;
        HBox hBox;
        DoubleBinding opacityBinding;


        // List index 0 pairs with I/O slot 1 in grid row 0; each later I/O block moves down two
        // rows and up one slot, ending with index 7, slot 8, row 14.
        slotName = slotNamesIn.get(0);
        ProdigySlotNameFacade slotNameOut = slotNamesOut.get(0);

        // A missing node fails fast with a NullPointerException, and a node of another type fails
        // at the cast, so the FXML must keep a BorderPane in this cell.
        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 0);
        Objects.requireNonNull(borderPane);

        // The combo and label share one StackPane on the right edge of the row, so they sit on top
        // of each other in the same spot.
        ioSlotCmb = new IOSlotCmb(virtualDeviceFX, 1);
        ioSlotLabel = new IOSlotLabel(virtualDeviceFX, 1);
        stackPane = new StackPane(ioSlotCmb, ioSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        // Both name fields share one binding: when the combo shows "EMPTY" they fade to 0.35
        // opacity, and any other selection, including none, keeps them at 1.0.
        opacityBinding = Bindings.when(slotEmptyBinding(ioSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        // Input name, a 20-pixel horizontal spacer, then output name, aligned to the left middle
        // of the row's center region.
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        slotName = slotNamesIn.get(1);
        slotNameOut = slotNamesOut.get(1);

        // Same layout as the first I/O row, two grid rows lower, for list index 1 and slot 2.
        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 2);
        Objects.requireNonNull(borderPane);

        ioSlotCmb = new IOSlotCmb(virtualDeviceFX, 2);
        ioSlotLabel = new IOSlotLabel(virtualDeviceFX, 2);
        stackPane = new StackPane(ioSlotCmb, ioSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        opacityBinding = Bindings.when(slotEmptyBinding(ioSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        slotName = slotNamesIn.get(2);
        slotNameOut = slotNamesOut.get(2);

        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 4);
        Objects.requireNonNull(borderPane);

        ioSlotCmb = new IOSlotCmb(virtualDeviceFX, 3);
        ioSlotLabel = new IOSlotLabel(virtualDeviceFX, 3);
        stackPane = new StackPane(ioSlotCmb, ioSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        opacityBinding = Bindings.when(slotEmptyBinding(ioSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        slotName = slotNamesIn.get(3);
        slotNameOut = slotNamesOut.get(3);

        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 6);
        Objects.requireNonNull(borderPane);

        ioSlotCmb = new IOSlotCmb(virtualDeviceFX, 4);
        ioSlotLabel = new IOSlotLabel(virtualDeviceFX, 4);
        stackPane = new StackPane(ioSlotCmb, ioSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        opacityBinding = Bindings.when(slotEmptyBinding(ioSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        slotName = slotNamesIn.get(4);
        slotNameOut = slotNamesOut.get(4);

        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 8);
        Objects.requireNonNull(borderPane);

        ioSlotCmb = new IOSlotCmb(virtualDeviceFX, 5);
        ioSlotLabel = new IOSlotLabel(virtualDeviceFX, 5);
        stackPane = new StackPane(ioSlotCmb, ioSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        opacityBinding = Bindings.when(slotEmptyBinding(ioSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        slotName = slotNamesIn.get(5);
        slotNameOut = slotNamesOut.get(5);

        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 10);
        Objects.requireNonNull(borderPane);

        ioSlotCmb = new IOSlotCmb(virtualDeviceFX, 6);
        ioSlotLabel = new IOSlotLabel(virtualDeviceFX, 6);
        stackPane = new StackPane(ioSlotCmb, ioSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        opacityBinding = Bindings.when(slotEmptyBinding(ioSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        slotName = slotNamesIn.get(6);
        slotNameOut = slotNamesOut.get(6);

        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 12);
        Objects.requireNonNull(borderPane);

        ioSlotCmb = new IOSlotCmb(virtualDeviceFX, 7);
        ioSlotLabel = new IOSlotLabel(virtualDeviceFX, 7);
        stackPane = new StackPane(ioSlotCmb, ioSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        opacityBinding = Bindings.when(slotEmptyBinding(ioSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        slotName = slotNamesIn.get(7);
        slotNameOut = slotNamesOut.get(7);

        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 14);
        Objects.requireNonNull(borderPane);

        ioSlotCmb = new IOSlotCmb(virtualDeviceFX, 8);
        ioSlotLabel = new IOSlotLabel(virtualDeviceFX, 8);
        stackPane = new StackPane(ioSlotCmb, ioSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        opacityBinding = Bindings.when(slotEmptyBinding(ioSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        slotName = slotNamesIn.get(8);
        slotNameOut = slotNamesOut.get(8);

        // List indices 8 and 9 move to column 2, rows 0 and 2, and use the MADI combo and label
        // for MADI slots 1 and 2.
        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 2, 0);
        Objects.requireNonNull(borderPane);

        // These MADI controls are declared here because the I/O variables above have a different
        // type.
        MadiSlotCmb madiSlotCmb = new MadiSlotCmb(virtualDeviceFX, 1);
        MadiSlotLabel madiSlotLabel = new MadiSlotLabel(virtualDeviceFX, 1);
        stackPane = new StackPane(madiSlotCmb, madiSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        opacityBinding = Bindings.when(slotEmptyBinding(madiSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        slotName = slotNamesIn.get(9);
        slotNameOut = slotNamesOut.get(9);

        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 2, 2);
        Objects.requireNonNull(borderPane);

        madiSlotCmb = new MadiSlotCmb(virtualDeviceFX, 2);
        madiSlotLabel = new MadiSlotLabel(virtualDeviceFX, 2);
        stackPane = new StackPane(madiSlotCmb, madiSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        opacityBinding = Bindings.when(slotEmptyBinding(madiSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        slotName = slotNamesIn.get(10);
        slotNameOut = slotNamesOut.get(10);

        // List index 10 is the only network slot row, at column 2, row 4.
        borderPane = (BorderPane) GridPaneUtilities.getNode(grid, 2, 4);
        Objects.requireNonNull(borderPane);

        // Network slot 1 uses a combo from the shared slots package but a label class specific to
        // the MC device.
        NetworkSlotCmb networkSlotCmb = new NetworkSlotCmb(virtualDeviceFX, 1);
        ProdigyMCNetworkSlotLabel networkSlotLabel = new ProdigyMCNetworkSlotLabel(virtualDeviceFX, 1);


        stackPane = new StackPane(networkSlotCmb, networkSlotLabel);
        borderPane.setRight(stackPane);
        fldNameIn = new ProdigySlotNameTextField(virtualDeviceFX, slotName);
        fldNameOut = new ProdigySlotNameTextField(virtualDeviceFX, slotNameOut);
        opacityBinding = Bindings.when(slotEmptyBinding(networkSlotCmb)).then(0.35).otherwise(1.0);
        fldNameIn.opacityProperty().bind(opacityBinding);
        fldNameOut.opacityProperty().bind(opacityBinding);
        hBox = new HBox(fldNameIn, GUIHelper.createSpacingH(20d), fldNameOut);
        hBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(hBox);


        // Local strong reference to the lambda; the weak wrapper alone would not keep it from
        // being collected.
        InvalidationListener netModuleListenerStrong;

        // The listener captures this property and reads it again on every change, so it always
        // acts on the current module code.
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network1Module");

        // Shows the info pane that matches the installed network module
        netModuleListenerStrong = observable -> {
            // The value is cast to Integer and turned into a NetworkSlot through getFromCode,
            // which picks the branch below.
            Integer code = (Integer) moduleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot currentModule = ProdigyData.NetworkSlot.getFromCode(code);
            // RAV, MILAN and MADI Netbase modules share one generic info pane; these checks run
            // first, so a module that also counts as Netbase Duo would get the generic pane.
            if (currentModule.isRAV() || currentModule.isMILAN() || currentModule.isMadiNetbase()) {
                // The node at column 2, row 5 of the grid is replaced, with the extra arguments 2
                // and 3 passed along to replaceNode.
                GridPaneUtilities.replaceNode(grid, new ProdigyMCNetInfoPane(virtualDeviceFX), 2, 5, 2, 3);
            } else if (currentModule.isNetbaseDuo()) {
                // Netbase Duo modules get their own info pane, built for index 0.
                GridPaneUtilities.replaceNode(grid, new ProdigyMCNetbaseDuoInfoPane(virtualDeviceFX, 0), 2, 5, 2, 3);
            } else {
                // Any other module code clears the info cell, so a pane from an earlier module
                // does not stay on screen.
                GridPaneUtilities.removeNode(grid, 2, 5);
            }
        };
        // Keeps the listener alive while only a weak wrapper is registered
        storeStrongReference(netModuleListenerStrong);

        // Registering only a weak wrapper lets the property drop this listener once the stored
        // strong reference is released.
        netModuleListener = new WeakInvalidationListener(netModuleListenerStrong);
        // After this registration the listener is called once by hand with a null observable,
        // which it never reads, so the info cell matches the module before any change arrives.
        moduleProperty.valueProperty().addListener(netModuleListener);
        //noinspection ConstantConditions
        netModuleListener.invalidated(null);

        // The warning pane is built from current state and then stays bound, so adding it once is
        // enough.
        StackPane warningPaneNet1 = getWarningPane();
        net1InfoPane.getChildren().add(warningPaneNet1);

        // Looks up the same network1Module status property again for the Netbase Duo binding
        // below.
        PropertyFX moduleProperty2 = virtualDeviceFX.getStatusProperty("network1Module");
        // True only while the current module code maps to a Netbase Duo; it is recomputed each
        // time the module value changes.
        BooleanBinding netIsNetbaseDuo = Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) moduleProperty2.getValue(Integer.class);
            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            //noinspection UnnecessaryLocalVariable
            boolean b = fromCode.isNetbaseDuo();

            return b;

        }, moduleProperty2.valueProperty());

        // The standard force-reboot control for network slot 1 is hidden while a Netbase Duo is
        // installed.
        ForceRebootNetworkSlot stdForceRebootBtn = new ForceRebootNetworkSlot(virtualDeviceFX, 1);
        stdForceRebootBtn.visibleProperty().bind(netIsNetbaseDuo.not());
        // setAll replaces whatever the layout placed in column 3, row 4, so this button is the
        // cell's only child.
        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, 3, 4);
        Objects.requireNonNull(pane).getChildren().setAll(stdForceRebootBtn);
        StackPane.setAlignment(stdForceRebootBtn, Pos.CENTER);


    }

    /**
     * Builds a binding that tells whether a slot combo currently shows "EMPTY"; the name fields
     * use it to fade when the slot has no module.
     */
    private BooleanBinding slotEmptyBinding(ComboBox<String> comboBox) {
        return Bindings.createBooleanBinding(
                () -> {
                    // Selection changes are the only dependency, so the binding recomputes each
                    // time the user or the model picks another item.
                    String selectedItem = comboBox.getSelectionModel().getSelectedItem();
                    // Objects.equals treats a null selection as not empty, which keeps the name
                    // fields fully opaque before anything is selected.
                    return Objects.equals(selectedItem, "EMPTY");
                }, comboBox.getSelectionModel().selectedItemProperty());
    }

    /**
     * Builds a binding that is true for MADI2 Netbase and RAV modules, and for MILAN modules
     * unless the core version is old; it recomputes only when network1Module changes.
     */
    private BooleanBinding slotHasAPIBinding() {
        PropertyFX networkModule = virtualDeviceFX.getStatusProperty("network1Module");
        // The core version is read inside the lambda but is not a dependency, so a change to it
        // alone does not update this binding.
        return Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) networkModule.getValue(Integer.class);
            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            //noinspection UnnecessaryLocalVariable
            boolean b = fromCode.isMadi2Netbase() || fromCode.isRAV() || (fromCode.isMILAN() && !isOldCoredVersion());
            return b;
        }, networkModule.valueProperty());
    }

    /**
     * Builds an overlay that shows WARNING_MESSAGE_RAV while the network module cannot be reached.
     */
    private StackPane getWarningPane() {
        // The facade for module index 0 supplies the unreachable flag that drives the overlay.
        ProdigyMCNetworkModuleFacade networkFacade = new ProdigyMCNetworkModuleFacade(virtualDeviceFX, 0);
        ReadOnlyBooleanWrapper needWarning = networkFacade.moduleNotReachableProperty();

        Label theLabel = new Label();
        theLabel.setText(WARNING_MESSAGE_RAV);

        // The label color follows the shared orange accent property, so theme changes update it
        // live.
        theLabel.textFillProperty().bind(CSSHelper.getInstance().accentOrangeProperty());

        StackPane warningPane = new StackPane(theLabel);
        // On an old core version the overlay is hidden once and gets no binding, so it stays
        // hidden for the life of this pane.
        if (isOldCoredVersion()) {
            warningPane.setVisible(false);
        } else {
            // Otherwise it is shown only while the module has an API (slotHasAPIBinding) and the
            // facade reports it unreachable.
            warningPane.visibleProperty().bind(slotHasAPIBinding().and(needWarning));
        }
        // The transparent background style keeps the pane from painting its own background.
        warningPane.setStyle("-fx-background-color: -fx-transparent-background;");

        return warningPane;
    }

    /**
     * Tells whether the device's "coredVersion" status matches an old release; the value must be a
     * non-null String, because the matcher cannot take null.
     */
    private boolean isOldCoredVersion() {
        PropertyFX coredVersionProperty = home.getVirtualDeviceFX().getStatusProperty("coredVersion");
        String coredVersion = (String) coredVersionProperty.getValue(String.class);
        // The pattern covers any v0.x.y or v1.x.y, and v2.x.y where x is a single digit from 0 to
        // 7: "v2.7.3" is old, while "v2.8.0" and "v2.10.1" are not, because in the latter "1" must
        // be followed by a dot.
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)");
        Matcher matcher = compile.matcher(coredVersion);
        // matches() needs the whole string to fit, so a suffix such as "v1.2.3-beta" or a prefix
        // makes the version count as new.
        return matcher.matches();
    }

    /**
     * Teardown hook for the pane; it runs the parent cleanup and then detaches the network module
     * listener.
     */
    @SuppressWarnings("unused")
    @Override
    protected void delete() {

        // The parent cleanup runs before the listener is removed.
        super.delete();

        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network1Module");
        // Removes the same weak wrapper instance that initialize registered, looking up the
        // network1Module property again by name.
        moduleProperty.valueProperty().removeListener(netModuleListener);

    }

}

/*
 * Shows the device's hardware input/output routing matrix, handing per-group tuples for inputs and
 * outputs to the superclass. Each tuple holds a description, a display name, a live valid-channel
 * count, the channel list and a tab key. On init it adds a dimming overlay and a warning label
 * when the full-routing license is invalid. On real devices with a serial, clicking the label
 * opens a shop page in the browser. Outputs used as external insert sends are marked as invalid
 * areas. Changes to slot valid-channel counts schedule a refresh of both axes on the JavaFX
 * thread.
 */
package pro.alvetro.directout.gui.ace.home.pane.routing;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.PopOver;
import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.helper.AceDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.routing.ProdigyDirectOutPane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.RunOnce;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

/**
 * Matrix pane that uses AcePatchStrategy for patch actions; routing data, licenses, inserts and
 * slot names all come from the AceFacade instance of virtualDeviceFX.
 */
public class AceHWIOMatrixPane extends ProdigyDirectOutPane<AcePatchStrategy> {

    /**
     * Strong reference to the insert-send listener; the send properties only hold it through a
     * WeakInvalidationListener, so without this field it could be collected and the insert areas
     * would stop updating. Its hash code also serves as the RunOnce id.
     */
    private InvalidationListener invalidationListener;
    /**
     * Semi-transparent overlay shown while the full-routing license is invalid; it is mouse
     * transparent, so it dims the matrix but lets clicks through to it.
     */
    private StackPane disabled;

    /**
     * Label style used when the warning text acts as a link; the hover variant darkens the accent
     * colour and underlines it.
     */
    private static final String STYLE_LINK_BASE = "-fx-text-fill: -alvetro-accent1;";
    private static final String STYLE_LINK_HOVER = "-fx-text-fill: derive(-alvetro-accent1, -15%); -fx-underline: true;";
    /**
     * Prefix of the shop address; the device serial number is appended to it when the warning
     * label is clicked.
     */
    public static final String ADDRESS_SHOP = "https://shop.vendor.example/licenses?serial=";


    /**
     * The channel lists are built by static methods because they are evaluated as arguments to
     * super, before this instance is usable. The init calls that follow use getPatchPane() and
     * virtualDeviceFX, so they run after super returns.
     */
    public AceHWIOMatrixPane(AceHome home) {
        super(home, null,
                new AceLinkToFX(),
                getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()),
                getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX())
        );
        setMenuVisible(false);
        setFixedButtonsWidthIn(110);
        initSinglePatchCustomContextMenu();
        initOutputUsedAsInsert();
        initValidChannelsListeners();
        // Only this constructor enables spilling; the rows/cols constructor below leaves the
        // superclass setting as it is.
        setSpillable(true);
    }

    /**
     * Variant with an explicit grid size; apart from not calling setSpillable it performs the same
     * setup as the constructor above.
     */
    public AceHWIOMatrixPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        super(virtualDeviceFX, rows, cols, null,
                new AceLinkToFX(),
                getInputChannelsNameSizeAndList(virtualDeviceFX),
                getOutputChannelsNameSizeAndList(virtualDeviceFX)
        );
        setMenuVisible(false);
        setFixedButtonsWidthIn(110);
        initSinglePatchCustomContextMenu();
        initOutputUsedAsInsert();
        initValidChannelsListeners();
    }

    @Override
    public void init() {
        // The base content is built first, so the overlay and label added below come later in the
        // children list and paint above the matrix.
        super.init();
        disabled = new StackPane();
        disabled.setStyle("-fx-background-color: derive(-fx-transparent-background, -40%);");
        disabled.setMouseTransparent(true);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();

        // True whenever "license_full_routing" is not valid; it is recomputed each time that
        // license's valid property changes, and both the overlay and the label follow it.
        BooleanBinding warningVisible = Bindings.createBooleanBinding(() -> !licensesFacade.isLicenseValid("license_full_routing"), licensesFacade.licenseValidProperty("license_full_routing"));
        disabled.visibleProperty().bind(warningVisible);
        getChildren().add(disabled);

        // Create Label
        PropertyFX serialNumberStatusProperty = virtualDeviceFX.getStatusProperty("serialNumber");

        Label label = new Label();
        label.setTextAlignment(TextAlignment.CENTER);
        // The text depends on device state and serial. For example, a non-virtual device with
        // serial "A100" gets the two-line text with the click hint. A VIRTUAL device, or a serial
        // of "" or "-", gets only the first line.
        label.textProperty().bind(
                Bindings.createStringBinding(() -> {
                    VirtualDevice.State currentState = virtualDeviceFX.getState();
                    boolean isVirtualDevice = (currentState == VirtualDevice.State.VIRTUAL);
                    String serial = serialNumberStatusProperty.getValue(String.class);
                    if (!isVirtualDevice && !serial.isBlank() && !serial.equals("-"))
                        return "FULL ROUTING license is needed.\nClick here to be redirected to the Vendor shop.";
                    else
                        return "FULL ROUTING license is needed.";
                }, virtualDeviceFX.stateProperty(), serialNumberStatusProperty.valueProperty())
        );
        label.setFont(
                FontManager.getFont("Arial Bold", 22)
        );
        // Uses the same condition as the text. When the label acts as a link, hover switches
        // between the base and hover link styles. Otherwise the plain high-contrast text colour is
        // used. hoverProperty is a dependency so the style updates as the mouse enters and leaves.
        label.styleProperty().bind(
                Bindings.createStringBinding(() -> {
                    VirtualDevice.State currentState = virtualDeviceFX.getState();
                    boolean isVirtualDevice = (currentState == VirtualDevice.State.VIRTUAL);
                    String serial = serialNumberStatusProperty.getValue(String.class);
                    if (!isVirtualDevice && !serial.isBlank() && !serial.equals("-")) {
                        if (label.isHover()) {
                            return STYLE_LINK_HOVER;
                        } else {
                            return STYLE_LINK_BASE;
                        }
                    } else {
                        return "-fx-text-fill: -fx-high-contrast-text";
                    }
                }, virtualDeviceFX.stateProperty(), label.hoverProperty(), serialNumberStatusProperty.valueProperty())
        );
        // The cursor depends only on the device state, so a non-virtual device shows a hand even
        // when the serial is blank or "-".
        label.cursorProperty().bind(Bindings.when(Bindings.equal(virtualDeviceFX.stateProperty(), VirtualDevice.State.VIRTUAL))
                .then(Cursor.DEFAULT)
                .otherwise(Cursor.HAND));

        // Handles only primary-button clicks, and only where the AWT Desktop supports BROWSE.
        label.setOnMouseClicked(event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) return;
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                VirtualDevice.State currentState = virtualDeviceFX.getState();
                boolean isVirtualDevice = (currentState == VirtualDevice.State.VIRTUAL);
                String serial = serialNumberStatusProperty.getValue(String.class);
                // Repeats the text condition, so a click does nothing whenever the label shows the
                // single-line text.
                if (isVirtualDevice || serial.isBlank() || serial.equals("-")) return;
                try {
                    String address = ADDRESS_SHOP + serial;
                    URI theUri;
                    if (!address.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
                        theUri = new URI("http", address, null, null);
                    } else {
                        theUri = new URI(address);
                    }
                    // Any exception from building the URI or opening the browser is caught and
                    // dropped, so the click simply has no visible effect.
                    Desktop.getDesktop().browse(theUri);
                } catch (Exception ignored) {
                }
            }
        });

        // The label shows and hides together with the overlay.
        label.visibleProperty().bind(warningVisible);
        getChildren().add(label);
    }

    @Override
    protected void initSnapshotBehavior() {
        // Uses the routing facade's values as the external routing list and the device's snapshot
        // service. Both are assigned before the column and label selection set-up runs.
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        externalRoutingList = routingFacade.getRoutingValues();
        snapshotService = virtualDeviceFX.getSnapshotService();
        initColSelection();
        initLabelSelection();
    }

    @Override
    protected SelectionService<ChannelFX> buildChannelColSelectionService() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        return new AceChannelColSelectionService(virtualDeviceFX, routingFacade);
    }

    /**
     * Marks each output channel used as an external insert send with a grey labelled area, and
     * rebuilds those areas whenever any insert's send changes.
     */
    private void initOutputUsedAsInsert() {
        // Holds exactly the areas this method added, so each rebuild removes only those and leaves
        // other invalid areas in the shared set untouched.
        Set<InvalidArea<ChannelFX, ChannelFX>> insertAreas = new HashSet<>();
        // Listener callbacks do not rebuild directly. They submit the work to the shared RunOnce
        // with this listener's hash code as id and 250 as delay.
        invalidationListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return invalidationListener.hashCode();
            }

            @Override
            public void run() {
                Set<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet = getPatchPane().getInvalidAreaService().getInvalidAreaSet();
                // Removes the previous insert areas before rebuilding, so a send that moved from
                // one output to another does not leave a stale mark.
                invalidAreaSet.removeAll(insertAreas);
                insertAreas.clear();
                AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
                List<AceOutputChannelFX> outputChannels = facade.getOutputChannels();
                AceDspFacade dspFacade = facade.getDspFacade();
                for (AceInsertFacade insert : dspFacade.getInserts()) {
                    int send = insert.getSend();
                    // Send values outside 0..size-1 produce no area. With 64 outputs, send 64 or
                    // any negative send is skipped.
                    if (send >= 0 && send < outputChannels.size()) {
                        AceOutputChannelFX channelOutFX = outputChannels.get(send);
                        // The area spans a single channel, used as both its start and end.
                        InvalidArea<ChannelFX, ChannelFX> theArea = new InvalidArea<>(channelOutFX, channelOutFX);
                        theArea.setAreaColor(ColorManager.transparentDarkerGray);
                        theArea.setValidPatch(true);
                        // The message follows the insert's name and number. For insert number 0
                        // named "Ext Insert #1", the message is "Used by Ext Insert #1". If it is
                        // named "Vocal Reverb Bus", the name is cut to 11 characters and the
                        // message becomes "Used by Voca... Bus (Ext Insert #1)".
                        theArea.messageProperty().bind(Bindings.createStringBinding(() -> {
                            String systemLabel = "Ext Insert #" + (insert.getNumber() + 1);
                            String userLabel = insert.getName();
                            String fixedLabel = userLabel;
                            String suffix = "";
                            if (!Objects.equals(systemLabel, userLabel)) {
                                suffix = " (" + systemLabel + ")";
                                fixedLabel = StringUtils.abbreviateMiddle(userLabel, "...", 11);
                            }
                            return "Used by " + fixedLabel + suffix;
                        }, insert.nameProperty(), insert.numberProperty()));
                        insertAreas.add(theArea);
                    }
                }
                // The new areas are added in one step after all inserts have been processed.
                invalidAreaSet.addAll(insertAreas);
            }
        }, 250);
        // Send properties get only the weak wrapper, so they do not keep this pane reachable. The
        // invalidationListener field supplies the strong reference.
        WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(invalidationListener);
        // Listeners are attached only to the inserts returned at this moment.
        for (AceInsertFacade insert : AceFacade.getInstance(virtualDeviceFX).getDspFacade().getInserts()) {
            insert.sendProperty().addListener(weakInvalidationListener);
        }
        // Fires once with a null observable so the insert areas are submitted at construction
        // instead of waiting for the first send change.
        weakInvalidationListener.invalidated(null);
    }


    /**
     * Builds one tuple per AceFacade.Slot value, in enum order, followed by a fixed generator
     * group. The display name comes from the input slot-name list at a fixed index, 0 for HW_SLOT1
     * through 6 for NETWORK1.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            ObservableStringValue observableName = null;
            TabKey tabKey = null;
            // Slot values without a case here leave the display name and tab key null in their
            // tuple.
            switch (slot) {
                case HW_SLOT1:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(0).nameProperty();
                    tabKey = ProdigyPatchNames.Input.SLOT1;
                    break;
                case HW_SLOT2:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(1).nameProperty();
                    tabKey = ProdigyPatchNames.Input.SLOT2;
                    break;
                case MADI1:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(2).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI1;
                    break;
                case MADI2:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(3).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI2;
                    break;
                case MADI3:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI3;
                    break;
                case MADI4:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(5).nameProperty();
                    tabKey = ProdigyPatchNames.Input.MADI4;
                    break;
                case NETWORK1:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(6).nameProperty();
                    tabKey = ProdigyPatchNames.Input.NETWORK1;
                    break;
            }
            // Bound rather than copied, so the tuple's count follows the slot facade's current
            // number of valid input channels.
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            validChannels.bind(theFacade.getSlotFacade(slot).inputValidChannelsProperty());
            result.add(Tuples.t(
                    new SimpleStringProperty(slot.getDescription()),
                    observableName,
                    validChannels,
                    theFacade.getInputChannelsFromSlot(slot),
                    tabKey));
        }
        ObservableStringValue observableName;

        // generator
        observableName = new SimpleStringProperty("GENERATOR");
        ObservableStringValue nameProperty = new SimpleStringProperty("GENERATOR");
        result.add(
                Tuples.t(nameProperty, observableName,
                        new SimpleIntegerProperty(8),
                        theFacade.getGeneratorsChannels(),
                        ProdigyPatchNames.Input.GENERATOR)
        );

        return result;
    }

    @Override
    protected AcePatchStrategy createPatchStrategy(VirtualDeviceFX virtualDeviceFX) {
        return new AcePatchStrategy(this, virtualDeviceFX);
    }

    /**
     * Mirrors the input builder but reads the output slot-name list, the output valid-channel
     * counts and the output tab keys, then appends the phones groups.
     */
    protected static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            ObservableStringValue observableName = null;
            TabKey tabKey = null;
            switch (slot) {
                case HW_SLOT1:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(0).nameProperty();
                    tabKey = ProdigyPatchNames.Output.SLOT1;
                    break;
                case HW_SLOT2:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(1).nameProperty();
                    tabKey = ProdigyPatchNames.Output.SLOT2;
                    break;
                case MADI1:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(2).nameProperty();
                    tabKey = ProdigyPatchNames.Output.MADI1;
                    break;
                case MADI2:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(3).nameProperty();
                    tabKey = ProdigyPatchNames.Output.MADI2;
                    break;
                case MADI3:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(4).nameProperty();
                    tabKey = ProdigyPatchNames.Output.MADI3;
                    break;
                case MADI4:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(5).nameProperty();
                    tabKey = ProdigyPatchNames.Output.MADI4;
                    break;
                case NETWORK1:
                    observableName = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(6).nameProperty();
                    tabKey = ProdigyPatchNames.Output.NETWORK1;
                    break;
            }
            SimpleIntegerProperty validChannels = new SimpleIntegerProperty(0);
            validChannels.bind(theFacade.getSlotFacade(slot).outputValidChannelsProperty());
            result.add(Tuples.t(
                    new SimpleStringProperty(slot.getDescription()),
                    observableName,
                    validChannels,
                    theFacade.getOutputChannelsFromSlot(slot),
                    tabKey
            ));
        }

        // phones 1 and 2
        ObservableStringValue ph1NameProperty = new SimpleStringProperty("PH1");
        result.add(
                Tuples.t(ph1NameProperty, ph1NameProperty,
                        new SimpleIntegerProperty(2),
                        theFacade.getPhones1(),
                        ProdigyPatchNames.Output.PHONES1)
        );
        ObservableStringValue ph2NameProperty = new SimpleStringProperty("PH2");
        result.add(
                Tuples.t(ph2NameProperty, ph2NameProperty,
                        new SimpleIntegerProperty(2),
                        theFacade.getPhones2(),
                        ProdigyPatchNames.Output.PHONES2)
        );
        return result;
    }

    private void initSinglePatchCustomContextMenu() {
        // Called for a single patch cell. It returns null, meaning no popover, when the routing
        // facade does not permit multiple pick-off for the column channel val.
        getPatchPane().setSinglePatchCustomContextMenu((key, val) -> {

            AceRoutingFacade routingFacade = AceFacade.getInstance(virtualDeviceFX).getRoutingFacade();

            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);

            if (!permitMultiplePickOff) {
                return null;
            }

            // The cast requires that any channel allowing multiple pick-off is an AceDspChannelFX.
            AceDspFaderWithPlugins<AceDspChannelFX> fader = AceDspFaderFactory.createFader((AceDspChannelFX) val);

            PopOver pop = GUIHelper.createAlvetroPopOver(fader);

            // Preselects the pick-off point currently patched for the row channel key, so the
            // fader opens showing the existing choice.
            fader.setPickOffModeEnabled(routingFacade.getCurrentPatchedPickOffPoint(key));

            // Choosing a point closes the popover, then patches key to val at that pick-off point
            // through the patch strategy.
            fader.setOnPickOffPointClicked(integer -> {
                pop.hide();
                patchStrategy.patch(key, val, integer);
            });

            // Sets the arrow to size 0 with no indent, so the popover opens as a plain box.
            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            pop.setArrowSize(0);
            pop.setArrowIndent(0);
            return pop;
        });
    }


    /**
     * Refreshes both axes when any slot's valid input or output channel count changes. This pane
     * uses its own RunOnce instance with a fixed id of 3 and a 500 delay.
     */
    private void initValidChannelsListeners() {
        RunOnce runOnce = new RunOnce();
        RunOnceRunnable runOnceRunnable = new RunOnceRunnable() {

            @Override
            public Integer getRunOnceRunnableId() {
                return 3;
            }

            @Override
            public void run() {
                // Runs on the JavaFX thread because it rebuilds the matrix axes and then
                // repopulates the link model from the device, in that order.
                Platform.runLater(() -> {
                    refreshInputOutput();
                    linkToFX.clearAndFillFromFX();
                });
            }
        };
        InvalidationListener invalidationListener = observable -> runOnce.submit(runOnceRunnable, 500);

        // The same listener is registered strongly on the slot properties below and is also passed
        // to storeStrongReference.
        storeStrongReference(invalidationListener);

        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            AceSlotFacade slotFacade = facade.getSlotFacade(slot);
            // Both directions share one listener, so an input change and an output change submit
            // the same id.
            slotFacade.inputValidChannelsProperty().addListener(invalidationListener);
            slotFacade.outputValidChannelsProperty().addListener(invalidationListener);
        }
    }

    @Override
    protected void delete() {
        super.delete();
        disabled.visibleProperty().unbind();
    }
}

/*
 * Builds the main home tab for a two-output device view: phones, line and AES output faders, each
 * in a mono and a stereo variant, plus channel selectors with popups, sync LEDs, meter eyes, clock
 * and rate buttons, and link buttons for routing and volume. The constructor builds the whole
 * layout in initialize, then runs setListeners through ThreadHelper. setListeners keeps the device
 * "mute" property and the phones channel mute in step, and reacts to the status utility by
 * swapping mono and stereo faders into fixed slots of fadersBox, disabling linked faders and
 * relabelling the phones fader. initSnapshot watches the snapshot service's edit-scope flag,
 * wrapping controls in snapshot overlays while editing and unwrapping them when editing ends.
 * delete disposes all six fader skins.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.ma2chboxxl.gui.faders.Ma2chBoxMonoFader;
import pro.alvetro.directout.device.ma2chboxxl.gui.faders.Ma2chBoxStereoFader;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelector;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelectorAES;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelectorLine;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelectorPhones;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelectorPhonesMatrix;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.AESRoutingLinked;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.AESRoutingUnlinked;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.AESVolumeLinked;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.AESVolumeUnlinked;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.ClockBaseBtn;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.LineRoutingLinked;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.LineRoutingUnlinked;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.LineVolumeLinked;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.LineVolumeUnlinked;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.RateBtn;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.eyes.AESMeterEye;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.eyes.BNCMeterEye;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.eyes.SCMeterEye;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.eyes.SFPMeterEye;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.AESLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.BNCLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.SCLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.SFPLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.directout.device.ma2chboxxl.utils.Ma2chBoxUtils;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class Ma2chBoxHomeMainTab extends RefsTabStackPane {

    /**
     * Owner of this tab; its VirtualDeviceFX supplies every channel and property used here.
     */
    private final Ma2chBoxHome home;
    /**
     * Each output has a mono and a stereo fader pane, and only one of each pair sits in fadersBox
     * at a time. The update methods choose which one from the status utility.
     */
    private StackComponent<Ma2chBoxMonoFader> faderPhones;
    private StackComponent<Ma2chBoxMonoFader> faderLine;
    private StackComponent<Ma2chBoxMonoFader> faderAES;

    private StackComponent<Ma2chBoxStereoFader> faderStereoPhones;
    private StackComponent<Ma2chBoxStereoFader> faderStereoLine;
    private StackComponent<Ma2chBoxStereoFader> faderStereoAES;

    /**
     * One popover per selector, in the same index order as selectors; the showing listeners in
     * initialize use this array to hide all but the newest.
     */
    private PopOver[] pops;
    private ClockBaseBtn clockBtn;
    private RateBtn rateBtn;
    /**
     * Index 0 is phones, 1 line, 2 AES and 3 the phones matrix. Only the first three are placed in
     * the layout, but all four take part in popups and snapshot unwrapping.
     */
    private Ma2chBoxChannelSelector[] selectors;
    private HBox hBox;
    private LineRoutingUnlinked lineRoutingUnlinked;
    private LineRoutingLinked lineRoutingLinked;
    private AESRoutingLinked aesRoutingLink;
    private AESRoutingUnlinked aesRoutingUnlink;
    private LineVolumeLinked lineVolumeLinked;
    private LineVolumeUnlinked lineVolumeUnlinked;
    private AESVolumeUnlinked aesVolumeUnlinked;
    private AESVolumeLinked aesVolumeLinked;
    private Button routingBtn;
    private Button volumeBtn;
    /**
     * Slot order is fixed: 0 phones, 1 line, 2 AES. updatePhonesStereo, updateLineOutStereo and
     * updateAESOutStereo replace children by these indexes, so the box must always hold exactly
     * three faders.
     */
    private HBox fadersBox;
    private SnapshotScopeSetFX scopeSetFX;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Shared with every routing and volume link button, and read by the update methods, so buttons
     * and faders see the same link and stereo state.
     */
    private final Ma2chBoxXLStatusUtility statusUtility;

    /**
     * initialize must run first because setListeners reads fields it creates, such as fadersBox
     * and the fader panes.
     */
    public Ma2chBoxHomeMainTab(Ma2chBoxHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        statusUtility = new Ma2chBoxXLStatusUtility(virtualDeviceFX);
        initialize();
        ThreadHelper.moveToFXThread(this::setListeners);
    }

    /**
     * Builds every control and the layout tree, then fixes focus traversal and installs the
     * snapshot hook. In this class, channel type index 4 is used for phones, 5 for line and 3 for
     * AES, with channel 0 as left and 1 as right.
     */
    private void initialize() {
        //Setup phones fader
        ChannelOutFX channelPhones = home.getVirtualDeviceFX().getChannelTypeOutList().get(4).getCompleteChannelOutList().get(0);
        // The right channel is used only by the stereo phones fader. The mono fader and the mute
        // sync in setListeners use channel 0.
        ChannelOutFX channelPhonesR = home.getVirtualDeviceFX().getChannelTypeOutList().get(4).getCompleteChannelOutList().get(1);
        faderPhones = StackComponent.createPane(new Ma2chBoxMonoFader(channelPhones), virtualDeviceFX);

        ChannelOutFX channelLine = home.getVirtualDeviceFX().getChannelTypeOutList().get(5).getCompleteChannelOutList().get(0);
        ChannelOutFX channelLineR = home.getVirtualDeviceFX().getChannelTypeOutList().get(5).getCompleteChannelOutList().get(1);
        faderLine = StackComponent.createPane(new Ma2chBoxMonoFader(channelLine), virtualDeviceFX);
        // Line and AES faders lose their "mute" layer. Only the phones faders keep a mute control,
        // which matches setListeners syncing mute for the phones channel alone.
        faderLine.getSkin().removeElement(faderLine.getSkin().getLayer("mute"));

        ChannelOutFX channelAES = home.getVirtualDeviceFX().getChannelTypeOutList().get(3).getCompleteChannelOutList().get(0);
        ChannelOutFX channelAESR = home.getVirtualDeviceFX().getChannelTypeOutList().get(3).getCompleteChannelOutList().get(1);
        faderAES = StackComponent.createPane(new Ma2chBoxMonoFader(channelAES), virtualDeviceFX);
        faderAES.getSkin().removeElement(faderAES.getSkin().getLayer("mute"));

        faderStereoPhones = StackComponent.createPane(new Ma2chBoxStereoFader(channelPhones, channelPhonesR), virtualDeviceFX);
        faderStereoLine = StackComponent.createPane(new Ma2chBoxStereoFader(channelLine, channelLineR), virtualDeviceFX);
        faderStereoLine.getSkin().removeElement(faderStereoLine.getSkin().getLayer("mute"));
        faderStereoAES = StackComponent.createPane(new Ma2chBoxStereoFader(channelAES, channelAESR), virtualDeviceFX);
        faderStereoAES.getSkin().removeElement(faderStereoAES.getSkin().getLayer("mute"));

        // All six skins join one scope-set group. Each cast needs the skin to be a RegularFader,
        // otherwise construction fails with ClassCastException.
        Fader.applyScopeSetGroup(new RegularFader[]{(RegularFader) faderPhones.getSkin(),
                (RegularFader) faderStereoPhones.getSkin(),
                (RegularFader) faderLine.getSkin(),
                (RegularFader) faderStereoLine.getSkin(),
                (RegularFader) faderAES.getSkin(),
                (RegularFader) faderStereoAES.getSkin()});
        // A width of -1 is JavaFX's computed-size value, so each fader keeps its natural width and
        // only the height is fixed at 332.
        faderPhones.setPrefSize(-1, 332);
        faderLine.setPrefSize(-1, 332);
        faderAES.setPrefSize(-1, 332);
        faderStereoPhones.setPrefSize(-1, 332);
        faderStereoLine.setPrefSize(-1, 332);
        faderStereoAES.setPrefSize(-1, 332);

        hBox = new HBox(20);
        hBox.setAlignment(Pos.CENTER);
        // Both arrays have four entries, one for each selector built below.
        pops = new PopOver[4];
        selectors = new Ma2chBoxChannelSelector[4];
        selectors[0] = new Ma2chBoxChannelSelectorPhones(home.getVirtualDeviceFX());
        selectors[1] = new Ma2chBoxChannelSelectorLine(home.getVirtualDeviceFX());
        selectors[2] = new Ma2chBoxChannelSelectorAES(home.getVirtualDeviceFX());
        selectors[3] = new Ma2chBoxChannelSelectorPhonesMatrix(home.getVirtualDeviceFX());
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        Label phones = new Label(bundle.getString("phones"));
        Label line_out = new Label(bundle.getString("line_out"));
        // The AES heading uses fixed text instead of a bundle key, so it does not change with the
        // language.
        Label aes_out = new Label("AES Out");

        phones.setFont(FontManager.getFont("Arial Bold", 15));
        line_out.setFont(FontManager.getFont("Arial Bold", 15));
        aes_out.setFont(FontManager.getFont("Arial Bold", 15));

        // Each column stacks a bold heading over its selector with 10 px spacing. The phones
        // matrix selector gets no column.
        hBox.getChildren().addAll(new VBox(10, new StackPane(phones), selectors[0]));
        hBox.getChildren().addAll(new VBox(10, new StackPane(line_out), selectors[1]));
        hBox.getChildren().addAll(new VBox(10, new StackPane(aes_out), selectors[2]));

        // Create popUps; opening one hides the others
        for (int i = 0; i < selectors.length; i++) {
            // ch and pop are copied into final locals so the lambda below captures this
            // iteration's popover.
            final Ma2chBoxChannelSelector ch = selectors[i];
            pops[i] = ch.getPopUp();
            final PopOver pop = pops[i];
            // When a popover starts showing, every other popover is hidden, found by reference.
            // Example: showing pops[1] hides pops[0], pops[2] and pops[3]; hiding a popover
            // (newValue false) does nothing.
            pop.showingProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue) {
                    for (PopOver p : pops) {
                        if (pop != p) {
                            p.hide();
                        }
                    }
                }
            });
        }

        // Left column: four LED and label rows, then the clock and rate rows added further down.
        VBox indicators = new VBox(5);
        SCLed scLed = new SCLed(virtualDeviceFX, 9);
        Label scLabel = new Label("SC");
        BNCLed bncLed = new BNCLed(virtualDeviceFX, 9);
        Label bncLabel = new Label("BNC");
        SFPLed sfpLed = new SFPLed(virtualDeviceFX, 9);
        Label sfpLabel = new Label("SFP");
        AESLed aesLed = new AESLed(virtualDeviceFX, 9);
        Label aesLabel = new Label("AES");
        indicators.getChildren().addAll(new HBox(3, scLed, new StackPane(scLabel)));
        indicators.getChildren().addAll(new HBox(3, bncLed, new StackPane(bncLabel)));
        indicators.getChildren().addAll(new HBox(3, sfpLed, new StackPane(sfpLabel)));
        indicators.getChildren().addAll(new HBox(3, aesLed, new StackPane(aesLabel)));

        hBox.setAlignment(Pos.CENTER);
        // With picking by shape rather than bounds, clicks on the empty area of hBox reach the
        // nodes underneath.
        hBox.setPickOnBounds(false);

        // Each linked and unlinked pair is fed the same device and status utility. Both buttons of
        // a pair sit in one grid column and are wrapped together by initSnapshot.
        lineRoutingLinked = new LineRoutingLinked(virtualDeviceFX, statusUtility);
        lineRoutingUnlinked = new LineRoutingUnlinked(virtualDeviceFX, statusUtility);


        aesRoutingLink = new AESRoutingLinked(virtualDeviceFX, statusUtility);
        aesRoutingUnlink = new AESRoutingUnlinked(virtualDeviceFX, statusUtility);

        lineVolumeLinked = new LineVolumeLinked(virtualDeviceFX, statusUtility);
        lineVolumeUnlinked = new LineVolumeUnlinked(virtualDeviceFX, statusUtility);

        aesVolumeLinked = new AESVolumeLinked(virtualDeviceFX, statusUtility);
        aesVolumeUnlinked = new AESVolumeUnlinked(virtualDeviceFX, statusUtility);

        routingBtn = new Button(bundle.getString("channel_selector"));
        volumeBtn = new Button(bundle.getString("volume"));

        // These two buttons only act as row headings. They take no clicks or focus and have a
        // transparent background.
        routingBtn.setMouseTransparent(true);
        routingBtn.setFocusTraversable(false);
        volumeBtn.setMouseTransparent(true);
        volumeBtn.setFocusTraversable(false);

        routingBtn.setPrefSize(85, 54);
        routingBtn.setWrapText(true);
        volumeBtn.setPrefSize(85, 54);
        routingBtn.setStyle("-fx-background-color:  none");
        volumeBtn.setStyle("-fx-background-color:  none");

        GridPane routingGrid = new GridPane();
        routingGrid.setHgap(20);
        // The heading spans rows 0 and 1 so it sits beside both the linked and unlinked buttons.
        // Column 1 holds the line pair and column 2 the AES pair.
        routingGrid.add(routingBtn, 0, 0, 1, 2);
        routingGrid.add(lineRoutingLinked, 1, 0);
        routingGrid.add(lineRoutingUnlinked, 1, 1);
        routingGrid.add(aesRoutingLink, 2, 0);
        routingGrid.add(aesRoutingUnlink, 2, 1);

        GridPane volumeGrid = new GridPane();
        volumeGrid.setHgap(20);
        volumeGrid.add(volumeBtn, 0, 0, 1, 2);
        volumeGrid.add(lineVolumeLinked, 1, 0);
        volumeGrid.add(lineVolumeUnlinked, 1, 1);
        volumeGrid.add(aesVolumeLinked, 2, 0);
        volumeGrid.add(aesVolumeUnlinked, 2, 1);


        // The box starts with the mono faders in slots 0–2; setListeners swaps in stereo variants
        // when the status says so.
        fadersBox = new HBox(3, faderPhones, faderLine, faderAES);

        VBox vBox = new VBox(10, hBox, routingGrid, volumeGrid);
        // The translation moves the right column down 25 px on screen without changing how its
        // parent lays it out.
        vBox.setTranslateY(25);

        VBox eyeBox = new VBox(10,
                createEyeBox("SC", new SCMeterEye(virtualDeviceFX)),
                createEyeBox("BNC", new BNCMeterEye(virtualDeviceFX)),
                createEyeBox("SFP", new SFPMeterEye(virtualDeviceFX)),
                createEyeBox("AES", new AESMeterEye(virtualDeviceFX))
        );

        eyeBox.setAlignment(Pos.CENTER);

        // Left to right: LEDs with clock and rate, meter eyes, faders, then selectors with the
        // link grids.
        HBox box = new HBox(31,
                indicators, eyeBox, fadersBox,vBox
        );

        clockBtn = new ClockBaseBtn(virtualDeviceFX);
        // The 165 px spacer pushes the clock and rate rows well below the four LED rows.
        indicators.getChildren().add(GUIHelper.createSpacingV(165));
        BorderPane clockPane = new BorderPane();
        clockPane.setLeft(new StackPane(new Label(bundle.getString("clock_base"))));
        clockPane.setRight(clockBtn);
        indicators.getChildren().add(clockPane);

        rateBtn = new RateBtn(virtualDeviceFX);
        BorderPane ratePane = new BorderPane();
        ratePane.setLeft(new StackPane(new Label(bundle.getString("sample_rate"))));
        ratePane.setRight(rateBtn);
        // A transparent 10×1 rectangle in the center keeps a minimum gap between the rate label
        // and its button.
        ratePane.setCenter(new Rectangle(10, 1, Color.TRANSPARENT));

        indicators.getChildren().add(ratePane);
        indicators.setPadding(new Insets(10, 0, 0, 10));

        VBox v = new VBox();
        v.setPadding(new Insets(5));
        v.getChildren().addAll(box);

        // setAll replaces whatever the tab held, so the padded wrapper v becomes its only child.
        getChildren().setAll(v);

        // Both calls read fields set above, so they must stay at the end of initialize.
        setTraversableElements();
        initSnapshot();
    }

    /**
     * Takes the buttons, link controls and containers out of keyboard focus traversal, so Tab does
     * not move through them.
     */
    private void setTraversableElements() {
        clockBtn.setFocusTraversable(false);
        rateBtn.setFocusTraversable(false);
        hBox.setFocusTraversable(false);
        lineRoutingLinked.setFocusTraversable(false);
        lineRoutingUnlinked.setFocusTraversable(false);
        aesRoutingUnlink.setFocusTraversable(false);
        aesRoutingLink.setFocusTraversable(false);
        lineVolumeLinked.setFocusTraversable(false);
        lineVolumeUnlinked.setFocusTraversable(false);
        aesVolumeUnlinked.setFocusTraversable(false);
        aesVolumeLinked.setFocusTraversable(false);
        routingBtn.setFocusTraversable(false);
        volumeBtn.setFocusTraversable(false);
        fadersBox.setFocusTraversable(false);
    }

    /**
     * Wraps controls in SnapshotFacade overlays, each covering a set of snapshottable boolean
     * flags and the controls they concern. Facades are collected in four groups (phones, phones
     * matrix, line, AES) so that an alt-click acts on a whole group. Volume and routing facades
     * are made once here; the rest are made whenever scope editing turns on.
     */
    private void initSnapshot() {
        Ma2chBoxChannelSelector lineSelector = selectors[1];
        Ma2chBoxChannelSelector aesSelector = selectors[2];
        Ma2chBoxChannelSelector phonesMatrix = selectors[3];
        Ma2chBoxChannelSelector phonesSelector = selectors[0];

        // Looked up once and captured by the listener below for the line and AES mono/stereo
        // overlays.
        PropertyFX lineStereo = virtualDeviceFX.getProperty("lineStereo");
        PropertyFX aesStereo = virtualDeviceFX.getProperty("aesStereo");

        List<SnapshotFacade> phonesRectangles = new ArrayList<>();
        List<SnapshotFacade> phonesMatrixRectangles = new ArrayList<>();
        List<SnapshotFacade> lineRectangles = new ArrayList<>();
        List<SnapshotFacade> aesRectangles = new ArrayList<>();

        scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();

        // getOrigin yields the underlying Property, whose snapshottable flags feed one overlay
        // covering both the linked and the unlinked line volume buttons.
        Property lineOutputLevel = virtualDeviceFX.getProperty("lineOutputLevel").getOrigin();
        List<BooleanProperty> lineVolLinked = scopeSetFX.getAllSnapshottableBooleanProperties(lineOutputLevel);
        SnapshotFacade lineVol = SnapshotComponentWrapper.wrap(virtualDeviceFX,
                lineVolLinked.toArray(new BooleanProperty[0]), this, lineVolumeLinked, lineVolumeUnlinked);

        Property aesOutputLevel = virtualDeviceFX.getProperty("AESOutputLevel").getOrigin();
        List<BooleanProperty> aesVolLinked = scopeSetFX.getAllSnapshottableBooleanProperties(aesOutputLevel);
        SnapshotFacade aesVol = SnapshotComponentWrapper.wrap(virtualDeviceFX,
                aesVolLinked.toArray(new BooleanProperty[0]), this, aesVolumeLinked, aesVolumeUnlinked);

        Property lineSource = virtualDeviceFX.getProperty("cLineSource").getOrigin();
        List<BooleanProperty> all = scopeSetFX.getAllSnapshottableBooleanProperties(lineSource);

        // The line routing overlay covers the line selector's source selector and the unlinked
        // routing button, with the flags of the cLineSource property.
        SnapshotFacade lineRouting = SnapshotComponentWrapper.wrap(virtualDeviceFX,
                all.toArray(new BooleanProperty[0]), this, lineSelector.getSourceSelector(), lineRoutingUnlinked);

        Property aesSource = virtualDeviceFX.getProperty("cAESSource").getOrigin();
        List<BooleanProperty> allAes = scopeSetFX.getAllSnapshottableBooleanProperties(aesSource);

        SnapshotFacade aesRouting = SnapshotComponentWrapper.wrap(virtualDeviceFX,
                allAes.toArray(new BooleanProperty[0]), this, aesSelector.getSourceSelector(), aesRoutingUnlink);

        // The volume and routing facades start each line and AES group; the listener adds the
        // mono/stereo and patch facades after them.
        lineRectangles.add(lineVol);
        lineRectangles.add(lineRouting);
        aesRectangles.add(aesVol);
        aesRectangles.add(aesRouting);

        // Runs on every invalidation of the edit-scope flag. When editing is on, it builds the
        // remaining facades and their alt-click handlers. When it is off, it unwraps selector
        // controls on a later FX pulse.
        InvalidationListener invalidationListener = observable -> {
            if (virtualDeviceFX.getSnapshotService().isEditScopeSet()) {
                PropertyFX phonesStereo = virtualDeviceFX.getProperty("phonesStereo");
                PropertyFX monoStereo = virtualDeviceFX.getProperty("monoStereo");
                // Phones mono/stereo uses the two PropertyFX values directly and always goes into
                // phonesRectangles, even in matrix mode.
                SnapshotFacade phonesMonoStereo = SnapshotComponentWrapper.wrap(virtualDeviceFX,
                        new PropertyFX[]{phonesStereo, monoStereo}, this, phonesSelector.getMonoBtn(),
                        phonesSelector.getStereoBtn());
                phonesRectangles.add(phonesMonoStereo);

                // In matrix mode the phones overlay goes into phonesMatrixRectangles, otherwise
                // into phonesRectangles. Both branches combine the same three sets (phones matrix
                // patches, cPhonesSource flags, cChannel flags), only in a different order, and
                // both wrap the phones selector's source selector and up control.
                if (statusUtility.isPhonesMatrix()) {

                    Property phonesSource = virtualDeviceFX.getProperty("cPhonesSource").getOrigin();
                    Property phonesChannel = virtualDeviceFX.getProperty("cChannel").getOrigin();
                    List<BooleanProperty> allChannel = scopeSetFX.getAllSnapshottableBooleanProperties(phonesChannel);
                    List<BooleanProperty> phones = Ma2chBoxUtils.getMatrixPatches(virtualDeviceFX,
                            virtualDeviceFX.getChannelTypeOutList().get(4).getCompleteChannelOutList());
                    List<BooleanProperty> allPhonesSources = scopeSetFX.getAllSnapshottableBooleanProperties(phonesSource);
                    phones.addAll(allPhonesSources);
                    phones.addAll(allChannel);
                    SnapshotFacade phonesSel = SnapshotComponentWrapper.wrap(virtualDeviceFX,
                            phones.toArray(new BooleanProperty[0]), this, phonesSelector.getSourceSelector(),
                            phonesSelector.getUp());
                    phonesMatrixRectangles.add(phonesSel);

                } else {
                    // Non-matrix order: cChannel flags first, then cPhonesSource flags, then the
                    // phones matrix patches.
                    List<BooleanProperty> phones = Ma2chBoxUtils.getMatrixPatches(virtualDeviceFX,
                            virtualDeviceFX.getChannelTypeOutList().get(4).getCompleteChannelOutList());
                    Property phonesSource = virtualDeviceFX.getProperty("cPhonesSource").getOrigin();
                    Property phonesChannel = virtualDeviceFX.getProperty("cChannel").getOrigin();
                    List<BooleanProperty> allPhones = scopeSetFX.getAllSnapshottableBooleanProperties(phonesSource);
                    List<BooleanProperty> allChannel = scopeSetFX.getAllSnapshottableBooleanProperties(phonesChannel);
                    allChannel.addAll(allPhones);
                    allChannel.addAll(phones);

                    SnapshotFacade phonesMTX = SnapshotComponentWrapper.wrap(virtualDeviceFX,
                            allChannel.toArray(new BooleanProperty[0]), this, phonesSelector.getSourceSelector(),
                            phonesSelector.getUp());
                    phonesRectangles.add(phonesMTX);

                }

                // This overload takes a single PropertyFX and covers the line selector's mono and
                // stereo buttons.
                SnapshotFacade lineStereoMono = SnapshotComponentWrapper.wrap(virtualDeviceFX, lineStereo,
                        this, lineSelector.getMonoBtn(), lineSelector.getStereoBtn());
                lineRectangles.add(lineStereoMono);

                List<BooleanProperty> lineRectProps = Ma2chBoxUtils.getMatrixPatches(virtualDeviceFX,
                        virtualDeviceFX.getChannelTypeOutList().get(5).getCompleteChannelOutList());

                // The line channels' matrix patches are shown over the selector's up, down and
                // center controls as one overlay.
                SnapshotFacade lineFirstRect = SnapshotComponentWrapper.wrap(virtualDeviceFX,
                        lineRectProps.toArray(new BooleanProperty[0]), this, lineSelector.getUp(),
                        lineSelector.getDown(), lineSelector.getCenterPane());
                lineRectangles.add(lineFirstRect);

                SnapshotFacade aesMonoStereo = SnapshotComponentWrapper.wrap(virtualDeviceFX,
                        aesStereo, this, aesSelector.getMonoBtn(), aesSelector.getStereoBtn());
                aesRectangles.add(aesMonoStereo);

                List<BooleanProperty> aesRectProp = Ma2chBoxUtils.getMatrixPatches(virtualDeviceFX,
                        virtualDeviceFX.getChannelTypeOutList().get(3).getCompleteChannelOutList());

                // Same layout as the line patch overlay, using channel type 3 and the AES
                // selector's controls.
                SnapshotFacade aesSingleMTX = SnapshotComponentWrapper.wrap(virtualDeviceFX,
                        aesRectProp.toArray(new BooleanProperty[0]), this, aesSelector.getUp(), aesSelector.getDown(),
                        aesSelector.getCenterPane());

                aesRectangles.add(aesSingleMTX);

                // Alt-click on a rectangle sets all other rectangles of its group to the opposite scope state
                for (SnapshotFacade facade : phonesRectangles) {
                    facade.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                        MouseEvent mouseEvent = (MouseEvent) event;
                        if (mouseEvent.isAltDown()) {
                            boolean inScopeSet = !facade.isFullyInScopeSet();
                            for (SnapshotFacade element : phonesRectangles) {
                                if (element.equals(facade)) continue;
                                element.setAllPropertiesTo(inScopeSet);
                            }
                        }
                    });
                }

                // Same alt-click rule, limited to the phones matrix group.
                for (SnapshotFacade facade : phonesMatrixRectangles) {
                    facade.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                        MouseEvent mouseEvent = (MouseEvent) event;
                        if (mouseEvent.isAltDown()) {
                            boolean inScopeSet = !facade.isFullyInScopeSet();
                            for (SnapshotFacade element : phonesMatrixRectangles) {
                                if (element.equals(facade)) continue;
                                element.setAllPropertiesTo(inScopeSet);
                            }
                        }
                    });
                }

                // Same alt-click rule for the AES group: volume, routing, mono/stereo and patch
                // overlays.
                for (SnapshotFacade facade : aesRectangles) {
                    facade.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                        MouseEvent mouseEvent = (MouseEvent) event;
                        if (mouseEvent.isAltDown()) {
                            boolean inScopeSet = !facade.isFullyInScopeSet();
                            for (SnapshotFacade element : aesRectangles) {
                                if (element.equals(facade)) continue;
                                element.setAllPropertiesTo(inScopeSet);
                            }
                        }
                    });
                }

                // Same alt-click rule for the line group.
                for (SnapshotFacade facade : lineRectangles) {
                    facade.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                        MouseEvent mouseEvent = (MouseEvent) event;
                        if (mouseEvent.isAltDown()) {
                            boolean inScopeSet = !facade.isFullyInScopeSet();
                            for (SnapshotFacade element : lineRectangles) {
                                if (element.equals(facade)) continue;
                                element.setAllPropertiesTo(inScopeSet);
                            }
                        }
                    });
                }

            } else {
                // Unwrapping is deferred with Platform.runLater and removes the overlays from the
                // listed selector controls.
                Platform.runLater(() -> {
                    SnapshotComponentWrapper.unwrap(lineSelector.getMonoBtn());
                    SnapshotComponentWrapper.unwrap(lineSelector.getUp());
                    SnapshotComponentWrapper.unwrap(lineSelector.getDown());
                    SnapshotComponentWrapper.unwrap(aesSelector.getUp());
                    SnapshotComponentWrapper.unwrap(aesSelector.getDown());
                    SnapshotComponentWrapper.unwrap(aesSelector.getMonoBtn());
                    SnapshotComponentWrapper.unwrap(phonesSelector.getSourceSelector());
                    SnapshotComponentWrapper.unwrap(phonesSelector.getMonoBtn());
                    SnapshotComponentWrapper.unwrap(phonesMatrix.getSourceSelector());
                });
            }
        };
        // The service holds only a WeakInvalidationListener, so without another strong reference
        // the lambda could be collected and stop firing. It is handed to the inherited
        // storeStrongReference before registration.
        storeStrongReference(invalidationListener);
        virtualDeviceFX.getSnapshotService().editScopeSetProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    /**
     * Links the device-level "mute" property and the phones left channel's mute in both
     * directions, then subscribes to the status utility and applies its current state once.
     */
    private void setListeners() {
        ChannelOutFX channelOutFX = home.getVirtualDeviceFX().getChannelTypeOutList().get(4).getCompleteChannelOutList().get(0);
        PropertyFX muteProperty = virtualDeviceFX.getProperty("mute");
        try {
            // Pushes the stored mute value to the channel first. Any exception, for example when
            // the value is not yet a Boolean, is reported on stderr and the listeners below are
            // still installed.
            channelOutFX.setMute((Boolean) muteProperty.getValue());
        } catch (Exception e) {
            System.err.println("Properties not initialized");
        }
        ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {
            // The inequality check stops the two listeners from writing the same value back to
            // each other endlessly.
            if (newValue != muteProperty.getValue()) muteProperty.setValue(newValue);
        };
        storeStrongReference(booleanChangeListener);
        channelOutFX.muteProperty().addListener(new WeakChangeListener<>(booleanChangeListener));

        ChangeListener<Object> objectChangeListener = (observable, oldValue, newValue) -> {
            // newValue is unboxed, so the "mute" property must hold a non-null Boolean once it
            // changes.
            if ((boolean) newValue != channelOutFX.isMute()) channelOutFX.setMute((boolean) newValue);
        };
        storeStrongReference(objectChangeListener);
        muteProperty.valueProperty().addListener(new WeakChangeListener<>(objectChangeListener));

        // Each status change reapplies its part of the view. The two volume-linked properties also
        // rebuild the phones label, because it lists the outputs linked to phones.
        statusUtility.phonesStereoProperty().addListener((InvalidationListener) observable -> updatePhonesStereo());
        statusUtility.lineOutVolumeLinkedProperty().addListener((InvalidationListener) observable -> {updateLineOutVolumeLinked(); updatePhonesLabel();});
        statusUtility.lineOutStereoProperty().addListener((InvalidationListener) observable -> updateLineOutStereo());
        statusUtility.aesOutVolumeLinkedProperty().addListener((InvalidationListener) observable -> {updateAESOutVolumeLinked(); updatePhonesLabel();});
        statusUtility.aesOutStereoProperty().addListener((InvalidationListener) observable -> updateAESOutStereo());

        // Invalidation listeners do not fire on registration, so each update runs once here to
        // match the view to the current status.
        updatePhonesStereo();
        updateLineOutVolumeLinked();
        updateLineOutStereo();
        updateAESOutVolumeLinked();
        updateAESOutStereo();
        updatePhonesLabel();
    }

    /**
     * Label on the left, the meter eye on the right with its popup enabled, and a 5 px spacer
     * between them.
     */
    private Pane createEyeBox(String text, MeterEye eye) {
        eye.setShowPopUp(true);
        BorderPane borderPane = new BorderPane();
        borderPane.setRight(eye);
        borderPane.setCenter(GUIHelper.createSpacingH(5));
        borderPane.setLeft(new StackPane(new Label(text)));
        return borderPane;
    }

    /**
     * Rebuilds the phones fader caption from channel labels joined by "/". Example: with phones
     * labelled A, line B and AES C, both links on gives "A/B/C", only AES linked gives "A/C", and
     * neither gives "A". Both captions read labels from the mono faders' left channels, and each
     * skin's "channel_name" layer must hold a DrawableText first.
     */
    private void updatePhonesLabel() {
        DrawableText channelMono = (DrawableText) ((Ma2chBoxMonoFader) faderPhones.getSkin()).getLayer("channel_name").getElements()[0];
        DrawableText channelStereo = (DrawableText) ((Ma2chBoxStereoFader) faderStereoPhones.getSkin()).getLayer("channel_name").getElements()[0];
        if (statusUtility.isAESOutVolumeLinked() && statusUtility.isLineOutVolumeLinked()) {
            channelMono.setText(((ChannelOutFX) ((Ma2chBoxMonoFader) faderPhones.getSkin()).getChannelFX()).getLabel()
                    + "/" + ((ChannelOutFX) ((Ma2chBoxMonoFader) faderLine.getSkin()).getChannelFX()).getLabel()
                    + "/" + ((ChannelOutFX) ((Ma2chBoxMonoFader) faderAES.getSkin()).getChannelFX()).getLabel());
            channelStereo.setText(((ChannelOutFX) ((Ma2chBoxMonoFader) faderPhones.getSkin()).getChannelFX()).getLabel()
                    + "/" + ((ChannelOutFX) ((Ma2chBoxMonoFader) faderLine.getSkin()).getChannelFX()).getLabel()
                    + "/" + ((ChannelOutFX) ((Ma2chBoxMonoFader) faderAES.getSkin()).getChannelFX()).getLabel());
        } else if (statusUtility.isAESOutVolumeLinked()) {
            channelMono.setText(((ChannelOutFX) ((Ma2chBoxMonoFader) faderPhones.getSkin()).getChannelFX()).getLabel()
                    + "/" + ((ChannelOutFX) ((Ma2chBoxMonoFader) faderAES.getSkin()).getChannelFX()).getLabel());
            channelStereo.setText(((ChannelOutFX) ((Ma2chBoxMonoFader) faderPhones.getSkin()).getChannelFX()).getLabel()
                    + "/" + ((ChannelOutFX) ((Ma2chBoxMonoFader) faderAES.getSkin()).getChannelFX()).getLabel());
        } else if (statusUtility.isLineOutVolumeLinked()) {
            channelMono.setText(((ChannelOutFX) ((Ma2chBoxMonoFader) faderPhones.getSkin()).getChannelFX()).getLabel()
                    + "/" + ((ChannelOutFX) ((Ma2chBoxMonoFader) faderLine.getSkin()).getChannelFX()).getLabel());
            channelStereo.setText(((ChannelOutFX) ((Ma2chBoxMonoFader) faderPhones.getSkin()).getChannelFX()).getLabel()
                    + "/" + ((ChannelOutFX) ((Ma2chBoxMonoFader) faderLine.getSkin()).getChannelFX()).getLabel());
        } else {
            channelMono.setText(((ChannelOutFX) ((Ma2chBoxMonoFader) faderPhones.getSkin()).getChannelFX()).getLabel());
            channelStereo.setText(((ChannelOutFX) ((Ma2chBoxMonoFader) faderPhones.getSkin()).getChannelFX()).getLabel());
        }
        // Changing the text alone is not enough; both phones panes are asked to redraw their
        // foreground so the caption appears.
        faderPhones.requestForegroundRefresh();
        faderStereoPhones.requestForegroundRefresh();
    }

    private void updatePhonesStereo() {
        // Slot 0 of fadersBox holds whichever phones fader matches the stereo status.
        if (statusUtility.isPhonesStereo()) fadersBox.getChildren().set(0, faderStereoPhones);
        else fadersBox.getChildren().set(0, faderPhones);
    }

    /**
     * A linked line volume disables both line faders. Setting both variants keeps the state right
     * after a mono/stereo swap.
     */
    private void updateLineOutVolumeLinked() {
        ((Ma2chBoxMonoFader) faderLine.getSkin()).setDisabled(statusUtility.isLineOutVolumeLinked());
        ((Ma2chBoxStereoFader) faderStereoLine.getSkin()).setDisabled(statusUtility.isLineOutVolumeLinked());
    }

    private void updateLineOutStereo() {
        // Slot 1 holds the line fader variant that matches the stereo status.
        if (statusUtility.isLineOutStereo()) fadersBox.getChildren().set(1, faderStereoLine);
        else fadersBox.getChildren().set(1, faderLine);
    }

    /**
     * Same as the line case: a linked AES volume disables both AES faders.
     */
    private void updateAESOutVolumeLinked() {
        ((Ma2chBoxMonoFader) faderAES.getSkin()).setDisabled(statusUtility.isAESOutVolumeLinked());
        ((Ma2chBoxStereoFader) faderStereoAES.getSkin()).setDisabled(statusUtility.isAESOutVolumeLinked());
    }

    private void updateAESOutStereo() {
        // Slot 2 holds the AES fader variant that matches the stereo status.
        if (statusUtility.isAESOutStereo()) fadersBox.getChildren().set(2, faderStereoAES);
        else fadersBox.getChildren().set(2, faderAES);
    }

    /**
     * Runs the parent's teardown, then disposes all six fader skins, including the variants not
     * shown in fadersBox.
     */
    @Override
    protected void delete() {
        super.delete();
        ((Ma2chBoxMonoFader) faderAES.getSkin()).dispose();
        ((Ma2chBoxMonoFader) faderLine.getSkin()).dispose();
        ((Ma2chBoxMonoFader) faderPhones.getSkin()).dispose();
        ((Ma2chBoxStereoFader) faderStereoAES.getSkin()).dispose();
        ((Ma2chBoxStereoFader) faderStereoLine.getSkin()).dispose();
        ((Ma2chBoxStereoFader) faderStereoPhones.getSkin()).dispose();
    }
}

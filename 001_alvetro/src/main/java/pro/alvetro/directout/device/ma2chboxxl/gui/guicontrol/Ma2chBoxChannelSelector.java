/*
 * Abstract channel selector widget with a mono/stereo toggle pair, an up/down button column, a
 * source combo box and a centre display of the selected channel or pair, which opens a
 * source-picker pop-over when clicked. The constructor builds the nodes first, then the mode,
 * channel, source and enable properties, then wires bindings and handlers, and each step depends
 * on the one before it. Channel 2 is bound to channel 1 plus one. Changes to the mode or the combo
 * selection re-run onModeChanged, which asks the status utility whether line-out routing is linked
 * and picks the plain or the MTX layout.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol;

import java.util.Arrays;
import java.util.HashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.PersistentToggleGroup;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Ma2chBoxChannelSelector extends RefsStackPane {

    /**
     * Two-digit zero-padded channel text: 3 becomes "03", 12 stays "12", and 100 shows as "100".
     */
    private static final String CHANNEL_FORMAT = "%02d";
    private static final Font FONT = FontManager.getFont("Arial", 12);

    /**
     * Opacity applied by setHideSelection(true); passing false restores 1.
     */
    private static final double DISABLED_OPACITY = 0.5;

    protected ComboBox<String> sourceSelector;
    protected ToggleButton monoBtn, stereoBtn;
    protected PersistentToggleGroup modeGroup;
    protected BorderPane borderPane;
    protected StackPane centerPane;
    protected VBox stereoBox;
    protected StackPane monoBox;
    /**
     * The MTX boxes show each channel number with its source label in a 17-pixel right column and
     * replace the plain boxes when line-out routing is not linked.
     */
    protected BorderPane MTXMonoBox;
    protected BorderPane MTXStereoBox;
    protected Button up, down;
    private Label channel1, channel2, monoChannel, MTXchannel1, MTXchannel2, MTXmonoChannel, MTXchannel1Source, MTXchannel2Source, MTXmonoChannelSource;
    private ObjectProperty<Mode> modeProperty;
    private IntegerProperty selectedChannel1Property;
    protected IntegerProperty selectedChannel2Property;
    private ObjectProperty<Source> channel1SourceProperty;
    private ObjectProperty<Source> channel2SourceProperty;
    protected Ma2chBoxXLStatusUtility statusUtility;
    /**
     * Gates every channel-display click handler; the constructor sets it to true.
     */
    private boolean showPopUp;
    protected PopOver popOver;
    private BooleanProperty buttonsEnabledProperty;

    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * init() must run first because the property callbacks and setListeners use the nodes it
     * creates, and setListeners must run last because it binds those nodes to the properties made
     * here. Since setListeners is protected and called from this constructor, an override runs
     * before the subclass's own field initializers.
     */
    public Ma2chBoxChannelSelector(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        showPopUp = true;

        init();

        // invalidated fires only on an actual change, so creating the property with MONO does not
        // call onModeChanged; until a change, centerPane keeps the monoBox that init put there.
        modeProperty = new SimpleObjectProperty<Mode>(this, "source", Mode.MONO) {
            @Override
            protected void invalidated() {
                onModeChanged();
            }
        };
        // Default pair is channels 1 and 2; the explicit 2 is replaced by the binding in
        // setListeners.
        selectedChannel1Property = new SimpleIntegerProperty(this, "selectedChannel1", 1);
        selectedChannel2Property = new SimpleIntegerProperty(this, "selectedChannel2", 2);

        // Starts true without running the callback, so all four buttons start enabled.
        buttonsEnabledProperty = new SimpleBooleanProperty(this, "buttonsEnabled", true) {
            @Override
            protected void invalidated() {
                onButtonsEnabledChanged();
            }
        };

        // Both sources start at SC, the same entry the combo box selects at index 0.
        channel1SourceProperty = new SimpleObjectProperty<>(this, "channel1Source", Source.SC);
        channel2SourceProperty = new SimpleObjectProperty<>(this, "channel2Source", Source.SC);

        setListeners();
    }

    public ObjectProperty<Mode> modeProperty() {
        return modeProperty;
    }

    /**
     * A bound mode is left as it is rather than set. A null mode would make the switch in
     * onModeChanged throw NullPointerException.
     */
    public void setMode(Mode mode) {
        if (!modeProperty.isBound()) {
            this.modeProperty.setValue(mode);
        }
    }

    public Mode getMode() {
        return this.modeProperty.get();
    }

    public IntegerProperty selectedChannel1Property() {
        return this.selectedChannel1Property;
    }

    public void setSelectedChannel1(int channel) {
        this.selectedChannel1Property.set(channel);
    }

    public int getSelectedChannel1() {
        return this.selectedChannel1Property.get();
    }

    public IntegerProperty selectedChannel2Property() {
        return this.selectedChannel2Property;
    }

    /**
     * With the base setListeners this property is bound to channel 1 plus one, and JavaFX throws
     * when set is called on a bound property; change channel 1 instead.
     */
    public void setSelectedChannel2(int channel) {
        this.selectedChannel2Property.set(channel);
    }

    public int getSelectedChanne12() {
        return this.selectedChannel2Property.get();
    }

    public BooleanProperty buttonsEnabledProperty() {
        return buttonsEnabledProperty;
    }

    public boolean areButtonsEnabled() {
        return buttonsEnabledProperty.get();
    }

    public ObjectProperty<Source> channel1SourceProperty() {
        return channel1SourceProperty;
    }

    public void setChannel1Source(Source source) {
        channel1SourceProperty.set(source);
    }

    public Source getChannel1Source() {
        return channel1SourceProperty.get();
    }

    public ObjectProperty<Source> channel2SourceProperty() {
        return channel2SourceProperty;
    }

    public void setChannel2Source(Source source) {
        channel2SourceProperty.set(source);
    }

    public Source getChannel2Source() {
        return channel2SourceProperty.get();
    }

    private void init() {
        // Created before the nodes because onModeChanged reads the routing link status from it.
        statusUtility = new Ma2chBoxXLStatusUtility(virtualDeviceFX);

        monoBtn = new ToggleButton("MONO");
        stereoBtn = new ToggleButton("STEREO");
        monoBtn.setFont(FONT);
        stereoBtn.setFont(FONT);

        modeGroup = new PersistentToggleGroup();
        monoBtn.setToggleGroup(modeGroup);
        stereoBtn.setToggleGroup(modeGroup);

        // Source.strings() drops NO_SOURCE, so the list is SC, BNC, SFP, AES, MTX and index 0
        // selects SC.
        ObservableList<String> sources = FXCollections.observableArrayList(Arrays.asList(Source.strings()));
        sourceSelector = new ComboBox<>(sources);
        sourceSelector.getSelectionModel().select(0);
        sourceSelector.setPrefWidth(85);
        sourceSelector.setStyle("-fx-font-size: 12; -fx-font-family: Arial");

        up = new Button("\u2191");
        down = new Button("\u2193");
        up.setFont(FONT);
        down.setFont(FONT);

        VBox bar = new VBox(up, down);

        channel1 = new Label();
        GUIHelper.addStyleClass(channel1, GUIHelper.AlvetroStyleClass.STEREO_CHANNEL);
        channel2 = new Label();
        GUIHelper.addStyleClass(channel2, GUIHelper.AlvetroStyleClass.STEREO_CHANNEL);
        monoChannel = new Label();
        GUIHelper.addStyleClass(monoChannel, GUIHelper.AlvetroStyleClass.MONO_CHANNEL);

        MTXchannel1Source = new Label();
        GUIHelper.addStyleClass(MTXchannel1Source, GUIHelper.AlvetroStyleClass.CHANNEL_SOURCE);
        MTXchannel2Source = new Label();
        GUIHelper.addStyleClass(MTXchannel2Source, GUIHelper.AlvetroStyleClass.CHANNEL_SOURCE);
        MTXmonoChannelSource = new Label();
        GUIHelper.addStyleClass(MTXmonoChannelSource, GUIHelper.AlvetroStyleClass.CHANNEL_SOURCE);

        MTXchannel1 = new Label();
        GUIHelper.addStyleClass(MTXchannel1, GUIHelper.AlvetroStyleClass.STEREO_CHANNEL);
        MTXchannel2 = new Label();
        GUIHelper.addStyleClass(MTXchannel2, GUIHelper.AlvetroStyleClass.STEREO_CHANNEL);
        MTXmonoChannel = new Label();
        GUIHelper.addStyleClass(MTXmonoChannel, GUIHelper.AlvetroStyleClass.MONO_CHANNEL);

        StackPane mtxch1Pane = new StackPane(MTXchannel1);
        StackPane mtxch2Pane = new StackPane(MTXchannel2);

        MTXMonoBox = new BorderPane();
        MTXMonoBox.setCenter(new StackPane(MTXmonoChannel));
        // Fixed 17-pixel column for the source label; min and max are pinned to the preferred
        // width so it neither grows nor shrinks.
        StackPane right = new StackPane(MTXmonoChannelSource);
        right.setPrefWidth(17);
        right.setMaxWidth(USE_PREF_SIZE);
        right.setMinWidth(USE_PREF_SIZE);
        MTXMonoBox.setRight(right);

        MTXStereoBox = new BorderPane();
        VBox center = new VBox(2, mtxch1Pane, mtxch2Pane);
        center.setAlignment(Pos.CENTER);
        MTXStereoBox.setCenter(center);
        VBox right2 = new VBox(12, MTXchannel1Source, MTXchannel2Source);
        right2.setAlignment(Pos.CENTER);
        right2.setPrefWidth(17);
        right2.setMaxWidth(USE_PREF_SIZE);
        right2.setMinWidth(USE_PREF_SIZE);
        MTXStereoBox.setRight(right2);

        monoBox = new StackPane(monoChannel);
        stereoBox = new VBox(2, channel1, channel2);
        stereoBox.setAlignment(Pos.CENTER);

        // One pop-over is built here and reused for every click. Its content comes from
        // getSourcePicker, called during the base constructor before the subclass constructor body
        // runs.
        popOver = new PopOver();
        popOver.setArrowSize(0);
        popOver.getRoot().setPadding(new Insets(0, 10, 0, 10));
        popOver.setTitle("Source selection");
        popOver.setHeaderAlwaysVisible(true);
        GUIHelper.setTransparentPopOverStyle(popOver);
        popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
        popOver.setAnimated(false);
        popOver.setAutoFix(true);
        popOver.setDetachable(false);
        popOver.setContentNode(getSourcePicker());

        borderPane = new BorderPane();
        // Starts with monoBox to match the initial MONO mode; onModeChanged swaps this child
        // later.
        centerPane = new StackPane(monoBox);
        borderPane.setTop(new VBox(monoBtn, stereoBtn));
        borderPane.setBottom(sourceSelector);
        borderPane.setRight(bar);
        borderPane.setCenter(centerPane);
        borderPane.setPrefSize(85, 100);
        borderPane.setMaxWidth(USE_PREF_SIZE);
        borderPane.setMaxHeight(USE_PREF_SIZE);

        // The selector is pinned to its preferred size, 85 pixels wide.
        this.setPrefWidth(85);
        this.setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        this.setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        // Must come after every node above exists, since setTotalWidth resizes borderPane, both
        // toggles and the combo box.
        this.setTotalWidth(85);

        this.getChildren().setAll(borderPane);

        setTraversableElements();
    }

    /**
     * Keeps these controls out of keyboard focus traversal.
     */
    private void setTraversableElements() {
        sourceSelector.setFocusTraversable(false);
        monoBtn.setFocusTraversable(false);
        stereoBtn.setFocusTraversable(false);
        stereoBox.setFocusTraversable(false);
        monoBox.setFocusTraversable(false);
        up.setFocusTraversable(false);
        down.setFocusTraversable(false);
    }

    /**
     * Example: setting selectedChannel1 to 7 gives selectedChannel2 8 and labels "07" and "08";
     * the mono labels show only "07".
     */
    protected void setListeners() {
        // Channel 2 always follows channel 1; the labels mirror the channel and source properties
        selectedChannel2Property.bind(selectedChannel1Property.add(1));

        channel1.textProperty().bind(selectedChannel1Property.asString(CHANNEL_FORMAT));
        channel2.textProperty().bind(selectedChannel2Property.asString(CHANNEL_FORMAT));
        monoChannel.textProperty().bind(selectedChannel1Property.asString(CHANNEL_FORMAT));

        MTXchannel1.textProperty().bind(selectedChannel1Property.asString(CHANNEL_FORMAT));
        MTXchannel2.textProperty().bind(selectedChannel2Property.asString(CHANNEL_FORMAT));
        MTXmonoChannel.textProperty().bind(selectedChannel1Property.asString(CHANNEL_FORMAT));
        // asString goes through Source.toString, which returns the short label, so NO_SOURCE would
        // show as "--".
        MTXchannel1Source.textProperty().bind(channel1SourceProperty.asString());
        MTXchannel2Source.textProperty().bind(channel2SourceProperty.asString());
        MTXmonoChannelSource.textProperty().bind(channel1SourceProperty.asString());

        // A new combo selection re-runs the layout choice, so the routing link state is read again
        // even when the mode has not changed.
        sourceSelector.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            onModeChanged();
        });

        // All four channel displays open the same pop-over, anchored to this selector with zero
        // offset; with showPopUp false a click does nothing.
        monoBox.setOnMouseClicked(event -> {
            if (showPopUp) {
                popOver.hide();
                popOver.show(this, 0);
            }
        });

        stereoBox.setOnMouseClicked(event -> {
            if (showPopUp) {
                popOver.hide();
                popOver.show(this, 0);
            }
        });

        MTXMonoBox.setOnMouseClicked(event -> {
            if (showPopUp) {
                popOver.hide();
                popOver.show(this, 0);
            }
        });

        MTXStereoBox.setOnMouseClicked(event -> {
            if (showPopUp) {
                popOver.hide();
                popOver.show(this, 0);
            }
        });
    }

    /**
     * Only the mode toggles and the arrow buttons are disabled; the combo box and the channel
     * displays stay active.
     */
    private void onButtonsEnabledChanged() {
        boolean b = !buttonsEnabledProperty.get();
        monoBtn.setDisable(b);
        stereoBtn.setDisable(b);
        up.setDisable(b);
        down.setDisable(b);
    }

    /**
     * MONO shows monoBox when line-out routing is linked and MTXMonoBox when it is not; STEREO
     * picks stereoBox or MTXStereoBox the same way. The matching toggle is then selected so the
     * button state follows the property.
     */
    protected void onModeChanged() {
        switch (getMode()) {
            case MONO:
                if (!statusUtility.isLineOutRoutingLinked()) {
                    centerPane.getChildren().setAll(MTXMonoBox);
                } else {
                    centerPane.getChildren().setAll(monoBox);
                }
                modeGroup.selectToggle(monoBtn);
                break;
            case STEREO:
                if (!statusUtility.isLineOutRoutingLinked()) {
                    centerPane.getChildren().setAll(MTXStereoBox);
                } else {
                    centerPane.getChildren().setAll(stereoBox);
                }
                modeGroup.selectToggle(stereoBtn);
                break;
        }
    }

    public ToggleButton getMonoBtn() {
        return monoBtn;
    }

    public ToggleButton getStereoBtn() {
        return stereoBtn;
    }

    public StackPane getCenterPane() {
        return centerPane;
    }

    /**
     * Supplies the pop-over content. It is called from init during the base constructor, so
     * subclass fields are not yet assigned at that point.
     */
    protected abstract Pane getSourcePicker();

    public Button getUp() {
        return up;
    }

    public Button getDown() {
        return down;

    }

    public PopOver getPopUp() {
        return popOver;
    }

    /**
     * init also calls this with 85; a later call widens the root, borderPane, both toggles and the
     * combo box together, but not the up/down column.
     */
    public void setTotalWidth(double width) {
        this.setPrefWidth(width);
        this.setWidth(width);
        borderPane.setPrefWidth(width);
        monoBtn.setPrefWidth(width);
        stereoBtn.setPrefWidth(width);
        sourceSelector.setPrefWidth(width);
    }

    public ComboBox<String> getSourceSelector() {
        return sourceSelector;
    }

    public void setShowPopUp(boolean show) {
        showPopUp = show;
    }

    public boolean isShowPopUp() {
        return showPopUp;
    }

    /**
     * Either dims the toggles, arrows and all four channel displays to half opacity and blocks
     * mouse input on them, or restores both. The combo box is made visible in both cases, and its
     * opacity is never changed.
     */
    public void setHideSelection(boolean hide) {
        if (hide) {
            monoBtn.setOpacity(DISABLED_OPACITY);
            stereoBtn.setOpacity(DISABLED_OPACITY);
            monoBox.setOpacity(DISABLED_OPACITY);
            stereoBox.setOpacity(DISABLED_OPACITY);
            MTXMonoBox.setOpacity(DISABLED_OPACITY);
            MTXStereoBox.setOpacity(DISABLED_OPACITY);
            up.setOpacity(DISABLED_OPACITY);
            down.setOpacity(DISABLED_OPACITY);

            monoBtn.setMouseTransparent(true);
            stereoBtn.setMouseTransparent(true);
            monoBox.setMouseTransparent(true);
            stereoBox.setMouseTransparent(true);
            MTXMonoBox.setMouseTransparent(true);
            MTXStereoBox.setMouseTransparent(true);
            up.setMouseTransparent(true);
            down.setMouseTransparent(true);
        } else {
            monoBtn.setOpacity(1);
            stereoBtn.setOpacity(1);
            monoBox.setOpacity(1);
            stereoBox.setOpacity(1);
            MTXMonoBox.setOpacity(1);
            MTXStereoBox.setOpacity(1);
            up.setOpacity(1);
            down.setOpacity(1);

            monoBtn.setMouseTransparent(false);
            stereoBtn.setMouseTransparent(false);
            monoBox.setMouseTransparent(false);
            stereoBox.setMouseTransparent(false);
            MTXMonoBox.setMouseTransparent(false);
            MTXStereoBox.setMouseTransparent(false);
            up.setMouseTransparent(false);
            down.setMouseTransparent(false);
        }
        sourceSelector.setVisible(true);
    }

    public enum Mode {
        MONO("MONO"),
        STEREO("STEREO");
        private final String mode;

        Mode(String value) {
            this.mode = value;
        }

        public String getMode() {
            return mode;
        }

        /**
         * Returns the display labels in declaration order, "MONO" then "STEREO".
         */
        public static String[] strings() {
            Mode[] values = Mode.values();
            String[] strings = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                strings[i] = values[i].getMode();
            }
            return strings;
        }
    }

    /**
     * Codes 0 to 5 follow declaration order. NO_SOURCE must stay last because strings() leaves out
     * the final constant.
     */
    public enum Source {
        SC("SC", 0),
        BNC("BNC", 1),
        SFP("SFP", 2),
        AES("AES", 3),
        MTX("MTX", 4),
        NO_SOURCE("--", 5);

        private final String source;
        private final int code;

        Source(String value, int code) {
            this.source = value;
            this.code = code;
        }

        public String getSource() {
            return source;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns the labels of every constant except the last: five entries, SC through MTX.
         */
        public static String[] strings() {
            Source[] values = Source.values();
            String[] strings = new String[values.length - 1];

            for (int i = 0; i < values.length - 1; i++) {
                strings[i] = values[i].getSource();
            }
            return strings;
        }

        @Override
        public String toString() {
            return getSource();
        }

        /**
         * Filled in the static block once the constants exist; a repeated code would overwrite the
         * earlier entry.
         */
        private static final HashMap<Integer, Source> codes = new HashMap<>();

        static {
            for (Source s : Source.values()) {
                codes.put(s.getCode(), s);
            }
        }

        /**
         * Looks the code up in the map: 4 gives MTX, 5 gives NO_SOURCE, and an unknown code such
         * as 9 gives null.
         */
        public static Source getFromCode(int code) {
            return codes.get(code);
        }
    }
}

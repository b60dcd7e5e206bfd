/*
 * Builds the shared body of child windows: it loads ChildWindowContent.fxml with itself as both
 * root and controller, then wires a title bar with a project id, a name label, an optional number
 * and window buttons. Changing the component property rebinds the name and number, and setting the
 * stage property (done by ChildStage) couples the expand flags and title to the stage. When a
 * VirtualDeviceFX is given, each registered content pane gets a dark overlay while the device is
 * in the ERROR state. Title fonts shrink or grow to fit the available width, and the barless
 * preference collapses the title bar. Subclasses supply init, which runs near the end of
 * construction.
 */
package pro.alvetro.components.presentation.stage.child;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.NodeOrientation;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.reactfx.value.Val;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.layout.RefsBorderPane;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.components.presentation.util.layout.ContentElement;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelStage;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class ChildStageContent<T extends ChildWindowComponent> extends RefsBorderPane
        implements ContentElement {
    public static final double FONT_SIZE_MAX = 18;
    public static final double FONT_SIZE_MIN = 10;
    /**
     * Pixel width assumed for one character at FONT_SIZE_MAX; smaller fonts scale linearly, so
     * size 15 gives 12 * 15 / 18 = 10 px.
     */
    public static final double WIDTH_CHAR_MAX = 12d;
    // The default title bar height for all the windows
    public static double TITLE_BAR_HEIGHT = 35;
    private static final double IMG_SIZE = 15d;
    /**
     * requireNonNull makes a missing image resource fail class initialisation instead of producing
     * an empty Image.
     */
    private static final Image EXPAND = new Image(
            Objects.requireNonNull(
                    PinnableStageContent.class.getClassLoader().getResourceAsStream("images/small/expand.png")));
    private static final Image REDUCE = new Image(
            Objects.requireNonNull(
                    PinnableStageContent.class.getClassLoader().getResourceAsStream("images/small/reduce.png")));
    @FXML
    private StackPane titleBar;
    @FXML
    protected GridPane buttonBar;
    @FXML
    protected HBox auxHBox;
    @FXML
    protected StackPane tabMenuStackPane;
    @FXML
    private Node btnClose;
    @FXML
    protected Node btnMinimize;
    @FXML
    protected Node btnRecallHome;
    @FXML
    protected StackPane secondaryContent;
    @FXML
    private ImageView tampone;
    @FXML
    protected Label labelId;
    @FXML
    protected Label nameLabel;
    @FXML
    protected Label hardcodedIdLabel;
    @FXML
    protected Label separatorLabel;
    @FXML
    protected Label labelNumber;
    @FXML
    protected HBox buttonTitleBox;
    @FXML
    protected HBox labelTitleBox;
    @FXML
    protected Region spacing;
    @FXML
    protected Region windowButtonsSpacing;
    @FXML
    protected Region buttonsLeftSpacing;
    @FXML
    protected Region buttonsRightSpacing;
    protected Node secondaryContentNode;
    private ImageView expandImg;
    private final ObjectProperty<T> childWindowComponent;
    private final ObjectProperty<ChildStage<?, ?>> stage;
    private final BooleanProperty expandable;
    private final BooleanProperty expanded;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Held in a field because the device only keeps a weak wrapper of it, so this reference keeps
     * the listener alive as long as this content.
     */
    private InvalidationListener stateListener;
    /**
     * Maps each registered pane to its overlay pane; weak keys let a pane be garbage collected
     * without being unregistered.
     */
    private WeakHashMap<StackPane, StackPane> contentMap;
    private final SimpleBooleanProperty barlessEnabled;
    private final ReadOnlyBooleanWrapper barless;
    /**
     * Snapshot of the title bar's children taken after FXML load, used to restore the bar when
     * barless mode turns off.
     */
    private final List<Node> topBarContent;
    protected SimpleDoubleProperty nameLabelMaxWidth;
    protected SimpleDoubleProperty fontWidth;
    protected SimpleIntegerProperty nameLabelMaxLength;
    protected InvalidationListener fontListener;
    /**
     * Number of characters taken by the id prefix in the title; it counts toward the length the
     * font must fit.
     */
    protected SimpleIntegerProperty charsFixed;
    @FXML
    private Region dummyRegion;

    /**
     * The delegated constructor, and with it init(), completes before the component is set;
     * setting it then fires onChildWindowComponentChanged.
     */
    public ChildStageContent(T childWindowComponent) {
        this(childWindowComponent.getVirtualDeviceFX());
        setChildWindowComponent(childWindowComponent);
    }

    public ChildStageContent(VirtualDeviceFX virtualDeviceFX) {

        // Must be assigned before fxmlLoader.load(), because initialize(), which load calls, reads
        // it.
        this.virtualDeviceFX = virtualDeviceFX;

        this.stage = new SimpleObjectProperty<>();
        this.stage.addListener((ChangeListener<ChildStage<?, ?>>) (observable, oldValue, newValue) ->
                onStageChanged(oldValue, newValue));
        this.childWindowComponent = new SimpleObjectProperty<>();
        this.childWindowComponent.addListener((ChangeListener<T>) (observable, oldValue, newValue) ->
                onChildWindowComponentChanged(oldValue, newValue));

        // invalidated runs on each value change, so the expand icon is added, removed or swapped
        // without a separate listener.
        this.expandable = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                onExpandableChanged();
            }
        };
        this.expanded = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                onExpandedChanged();
            }
        };

        // Load main interface definition
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource(
                "layouts/ChildWindowContent.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            // load injects the @FXML fields and calls initialize(), so the name bindings exist
            // once this returns; an IOException is only logged.
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        if (virtualDeviceFX != null) {

            contentMap = new WeakHashMap<>();
            // The FXML's secondary pane is registered first, so it gets the error overlay like
            // panes added later through setContent.
            registerContent(secondaryContent);

            // Each pass removes every overlay and re-adds it only when the device is in ERROR, so
            // repeated invalidations never stack duplicates; re-adding puts the overlay last, on
            // top in its StackPane.
            stateListener = observable -> ThreadHelper.moveToFXThread(() -> {

                VirtualDevice.State state = virtualDeviceFX.getState();

                boolean inError = Objects.equals(state, VirtualDevice.State.ERROR);

                auxHBox.setDisable(inError);

                for (Map.Entry<StackPane, StackPane> entry : contentMap.entrySet()) {
                    StackPane content = entry.getKey();
                    StackPane disabled = entry.getValue();
                    content.getChildren().remove(disabled);
                    if (inError) {
                        content.getChildren().add(disabled);
                    }
                }
            });

            // The weak wrapper keeps the device's state property from holding this content in
            // memory.
            virtualDeviceFX.stateProperty().addListener(new WeakInvalidationListener(stateListener));
        }

        topBarContent = new ArrayList<>(titleBar.getChildren());

        // Both barless flags call onBarlessChanged, which hides the bar only when both are true.
        barlessEnabled = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onBarlessChanged();
            }
        };

        barless = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onBarlessChanged();
            }
        };

        init();

        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        // Binding invalidates the property, so onBarlessChanged runs once here and applies the
        // current preference.
        barlessProperty().bind(preferencesFacade.barlessProperty());
    }

    protected void onBarlessChanged() {
        // Example: barless preference true but barlessEnabled false leaves the full bar in place.
        boolean barless = isBarless() && isBarlessEnabled();

        ThreadHelper.moveToFXThread(() -> {
            double height;
            if (barless) {
                // Clearing the bar and restoring it from topBarContent keeps the original child
                // order between toggles.
                titleBar.getChildren().clear();
                height = 5;
            } else {
                titleBar.getChildren().setAll(topBarContent);
                height = TITLE_BAR_HEIGHT;
            }
            GUIHelper.setPrefHeight(titleBar, height);
            // to force a size update
            UndecoratedStage.resizeWindowFromNode(this, false);
        });
    }

    /**
     * FXMLLoader calls this after field injection. On Windows the button bar runs right to left,
     * and without a device the id labels and recall button are hidden and unmanaged so they take
     * no space.
     */
    @FXML
    private void initialize() {
        // Invert order of buttons on windows
        if (OSValidator.isWindows()) {
            buttonBar.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
        }
        if (virtualDeviceFX != null) {
            labelId.textProperty().bind(Bindings.convert(virtualDeviceFX.projectIdentifierObservable()));
        } else {
            hardcodedIdLabel.setVisible(false);
            separatorLabel.setVisible(false);
            labelId.setVisible(false);
            btnRecallHome.setVisible(false);
            hardcodedIdLabel.setManaged(false);
            separatorLabel.setManaged(false);
            labelId.setManaged(false);
            btnRecallHome.setManaged(false);
        }
        // -1 is Region.USE_COMPUTED_SIZE, so both boxes size from their content.
        buttonTitleBox.setPrefWidth(-1);
        labelTitleBox.setPrefWidth(-1);
        initNameBindings();
    }

    private void initNameBindings() {

        charsFixed = new SimpleIntegerProperty(0);
        // Prefix length is 7 plus the id text when the separator is managed, e.g. id "42" gives 9;
        // it is 0 without a device.
        charsFixed.bind(Bindings.createIntegerBinding(
                () -> {
                    if (separatorLabel.isManaged()) {
                        return 7 + labelId.getText().length();
                    }
                    return 0;
                },
                separatorLabel.managedProperty(), labelId.textProperty()));

        nameLabelMaxWidth = new SimpleDoubleProperty();
        ObservableList<Node> auxNodes = auxHBox.getChildren();
        // Width available to the name: the label box width minus 7.5, capped by dummyRegion's
        // width when aux nodes exist, and never below 0. Example: box 200 and dummy 150 with aux
        // nodes gives 150.
        nameLabelMaxWidth.bind(Bindings.createDoubleBinding(
                () -> {
                    double res;
                    if (auxNodes.isEmpty()) {
                        res = labelTitleBox.getWidth() - 7.5;
                    } else {
                        res = Math.min(labelTitleBox.getWidth() - 7.5, dummyRegion.getWidth());
                    }
                    return Math.max(res, 0);
                },
                auxNodes, labelTitleBox.widthProperty(), dummyRegion.widthProperty()));

        fontWidth = new SimpleDoubleProperty();
        fontWidth.bind(Bindings.createDoubleBinding(
                () -> {
                    // always same ratio
                    double size = nameLabel.getFont().getSize();
                    // Example: font size 9 gives 12 * 9 / 18 = 6 px per character.
                    return WIDTH_CHAR_MAX * size / FONT_SIZE_MAX;
                },
                nameLabel.fontProperty()));

        nameLabelMaxLength = new SimpleIntegerProperty();
        // Characters that fit at the current font, e.g. 150 px / 12 px = 12.5, which rounds to 13.
        nameLabelMaxLength.bind(Bindings.createIntegerBinding(
                () -> {
                    double widthAtMaxSize = nameLabelMaxWidth.get();
                    double fontWidth = this.fontWidth.get();
                    return (int) Math.round(widthAtMaxSize / fontWidth);
                }, nameLabelMaxWidth, fontWidth));

        // Rescales the title fonts so that name plus prefix fits: new size = size * maxLength /
        // length, clamped to 10..18. Example: size 18, maxLength 13, 10-char name plus 9 prefix
        // gives 18 * 13 / 19 ≈ 12.3. Setting the font changes fontWidth and nameLabelMaxLength,
        // which runs this listener again at the new size.
        fontListener = observable -> ThreadHelper.moveToFXThread(() -> {
            String text = nameLabel.getText();
            int length = text.length() + charsFixed.get();
            // An empty name with no prefix is skipped, which also avoids dividing by zero.
            if (length == 0) {
                return;
            }

            double size = nameLabel.getFont().getSize();
            int maxLength = nameLabelMaxLength.get();
            double fontSize = (size * maxLength) / length;
            fontSize = Math.min(fontSize, FONT_SIZE_MAX);
            fontSize = Math.max(fontSize, FONT_SIZE_MIN);
            Font font = FontManager.getFont("arial-monospaced", fontSize);

            nameLabel.setFont(font);
            separatorLabel.setFont(font);
            labelId.setFont(font);
            hardcodedIdLabel.setFont(font);
        });
        nameLabel.textProperty().addListener(fontListener);
        nameLabelMaxLength.addListener(fontListener);
        charsFixed.addListener(fontListener);
        // Called directly once to size the font before any change fires; the argument is unused.
        fontListener.invalidated(null);
    }

    /**
     * Abbreviation starts only after the font has reached FONT_SIZE_MIN and the text still does
     * not fit. The name then keeps maxLength - charsFixed + 1 characters with "..." in the middle,
     * e.g. maxLength 20 and prefix 9 give 12.
     */
    private void bindNameLabelText(ObservableStringValue newName) {
        nameLabel.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    String name = newName.get();
                    int length = name.length() + charsFixed.get();

                    double size = nameLabel.getFont().getSize();
                    int maxLength = nameLabelMaxLength.get();

                    if (size == FONT_SIZE_MIN && length > maxLength) {
                        return StringUtils.abbreviateMiddle(name, "...", maxLength - charsFixed.get() + 1);
                    }
                    return name;
                },
                newName, nameLabelMaxLength, charsFixed, labelId.textProperty()));
    }

    protected abstract void init();

    /**
     * Skips CustomPanelStage and null stages. Otherwise it binds the expand flags both ways, then
     * binds the stage title to the component label. Because onChildWindowComponentChanged also
     * calls it, the title binds whichever of stage and component is set last.
     */
    protected void onStageChanged(ChildStage<?, ?> old,
                                  ChildStage<?, ?> stage) {

        if (stage instanceof CustomPanelStage) {
            return;
        }

        if (stage == null) {
            return;
        }

        expandableProperty().bindBidirectional(stage.expandableProperty());
        expandedProperty().bindBidirectional(stage.expandedProperty());

        T childWindowComponent = getChildWindowComponent();

        if (childWindowComponent == null) {
            return;
        }
        ObservableStringValue label = childWindowComponent.labelProperty();
        if (label != null) {
            stage.titleLabelProperty().bind(label);
        }
    }

    protected void onChildWindowComponentChanged(T oldValue,
                                                 T newValue) {

        // Unbinding first is required, because setText on a bound property throws and the label
        // may be bound to the previous component.
        nameLabel.textProperty().unbind();
        if (newValue == null) {
            nameLabel.setText("-");
        } else {
            ObservableStringValue label = newValue.labelProperty();
            if (label != null) {
                Val<Boolean> showingProperty = Val.showingProperty(this);
                // If the content is not yet showing, the label is mirrored into an intermediate
                // property and bound on the first showing; that one-shot listener then removes
                // itself.
                if (showingProperty.getValue()) {
                    bindNameLabelText(label);
                } else {
                    final SimpleStringProperty internal = new SimpleStringProperty("");
                    internal.bind(label);
                    showingProperty.addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                            if (newValue != null && newValue) {

                                bindNameLabelText(internal);

                                showingProperty.removeListener(this);
                            }
                        }
                    });
                }
            }

            ObservableIntegerValue number = newValue.numberProperty();
            if (number != null) {
                // Numbers are shown 1-based, so 0 displays "1" and any negative value shows an
                // empty string.
                labelNumber.textProperty().bind(Bindings.createStringBinding(() ->
                        {
                            int i = number.get();
                            return i < 0 ? "" : Integer.toString(1 + i);
                        },
                        number
                ));
            } else {
                labelNumber.setText("");
                labelNumber.setVisible(false);
                labelNumber.setManaged(false);
            }

            onStageChanged(null, getStage());
        }
    }

    /**
     * The icon is created once on first use and reused. It is inserted at index 3 of
     * buttonTitleBox, so that box must already hold at least three children.
     */
    protected void onExpandableChanged() {
        if (isExpandable()) {
            if (expandImg == null) {
                expandImg = new ImageView(EXPAND);
                GUIHelper.addStyleClass(expandImg, GUIHelper.AlvetroStyleClass.TITLE_BAR_ICON);
                expandImg.setPreserveRatio(true);
                expandImg.setPickOnBounds(true);
                expandImg.setFitWidth(IMG_SIZE);
                // Toggling the stage's flag flows back through the bidirectional binding to
                // expanded, which swaps the icon.
                expandImg.setOnMouseClicked(event -> {
                    ChildStage<?, ?> stage = getStage();
                    stage.setExpanded(!stage.isExpanded());
                });
            }
            buttonTitleBox.getChildren().add(3, expandImg);
            HBox.setMargin(expandImg, new Insets(0, 10, 0, 0));
        } else {
            buttonTitleBox.getChildren().remove(expandImg);
        }
    }

    protected void onExpandedChanged() {
        // expandImg stays null until the content first becomes expandable, so this guard also
        // prevents a null dereference.
        if (!isExpandable()) {
            return;
        }
        if (isExpanded()) {
            expandImg.setImage(REDUCE);
        } else {
            expandImg.setImage(EXPAND);
        }
    }

    /**
     * Drops the id and number elements from the title and removes the label box from the button
     * bar; the preferred widths are reset to computed size.
     */
    protected void removeTitleBarContent() {
        buttonTitleBox.setPrefWidth(-1);
        labelTitleBox.setPrefWidth(-1);
        buttonTitleBox.getChildren().removeAll(spacing, btnRecallHome, labelNumber);
        buttonBar.getChildren().remove(labelTitleBox);
    }

    /**
     * Each non-null node is wrapped in a fresh StackPane and registered, so it can receive the
     * error overlay; a null value clears that region.
     */
    public void setContent(Node value, ContentPos pos) {
        StackPane wrapped = null;
        if (value != null) {
            wrapped = new StackPane(value);
            registerContent(wrapped);
        }
        switch (pos) {
            case CENTER:
                setCenter(wrapped);
                break;
            case LEFT:
                setLeft(wrapped);
                break;
            case BOTTOM:
                setBottom(wrapped);
                break;
            case RIGHT:
                setRight(wrapped);
                break;
            case TOP:
                setTop(wrapped);
                break;
        }
    }

    /**
     * Does nothing without a device, since contentMap is then null; the overlay appears only when
     * the state listener runs.
     */
    public void registerContent(StackPane value) {
        if (contentMap == null) {
            return;
        }
        StackPane disabled = new StackPane();
        disabled.setStyle("-fx-background-color: derive(-fx-transparent-background, -40%);");
        contentMap.put(value, disabled);
    }

    public ObjectProperty<T> childWindowComponentProperty() {
        return childWindowComponent;
    }

    public void setChildWindowComponent(T childWindowComponent) {
        this.childWindowComponent.set(childWindowComponent);
    }

    public T getChildWindowComponent() {
        return childWindowComponent.get();
    }

    public ObjectProperty<ChildStage<?, ?>> stageProperty() {
        return stage;
    }

    public void setStage(ChildStage<?, ?> stage) {
        this.stage.set(stage);
    }

    public ChildStage<?, ?> getStage() {
        return stage.get();
    }

    public BooleanProperty expandableProperty() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable.set(expandable);
    }

    public boolean isExpandable() {
        return expandable.get();
    }

    public BooleanProperty expandedProperty() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded.set(expanded);
    }

    public boolean isExpanded() {
        return expanded.get();
    }

    @FXML
    protected void closePressed() {
        // Does nothing if no stage has been set.
        ChildStage<?, ?> stage = getStage();
        if (stage != null) {
            stage.close();
        }
    }

    /**
     * Called when the user clicks on the minimize button. Iconifies the window containing this content.
     */
    @FXML
    private void minimizePressed() {
        Stage stage = (Stage) btnMinimize.getScene().getWindow();
        stage.setIconified(true);
    }

    @FXML
    protected void recallHome() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // Needs a device; without one the recall button is hidden in initialize().
        long projectId = virtualDeviceFX.projectIdentifierObservable().get();
        LayoutManager.openRackDetailsById(getScene().getWindow(), projectId);
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public StackPane getTitleBar() {
        return titleBar;
    }

    public GridPane getButtonBar() {
        return buttonBar;
    }

    public Label getNameLabel() {
        return nameLabel;
    }

    public Node getSecondaryContentNode() {
        return secondaryContentNode;
    }

    public void setSecondaryContentNode(Node secondaryContentNode) {
        this.secondaryContentNode = secondaryContentNode;
    }

    @Override
    public void dispose() {
        SnapshotComponentWrapper.deepUnwrap(this);
    }

    public SimpleBooleanProperty barlessEnabledProperty() {
        return barlessEnabled;
    }

    public boolean isBarlessEnabled() {
        return barlessEnabled.get();
    }

    public void setBarlessEnabled(boolean barlessEnabled) {
        this.barlessEnabled.set(barlessEnabled);
    }

    /**
     * The wrapper is bound to the preference in the constructor, so calling set on it would throw
     * while that binding holds.
     */
    public ReadOnlyBooleanWrapper barlessProperty() {
        return barless;
    }

    public boolean isBarless() {
        return barless.get();
    }

    public enum ContentPos {
        CENTER,
        LEFT,
        BOTTOM,
        RIGHT,
        TOP
    }
}

/*
 * Shows a main button beside small all, some and none buttons that summarise a list of boolean
 * properties and let the user set them together. linkToPropertiesInScopeSet hangs a weak listener
 * on those properties and on the device's three colour properties; each change schedules compute.
 * compute classifies the list as all true, all false or mixed, then repaints the main button and
 * the matching small button on the FX thread. setReferringTabs can turn main-button clicks into a
 * cycle through home tabs, gated by the device home's last pressed pair matching this button's
 * indexes.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.RunOnce;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.Wrapper;

public class AllSomeNoneButton extends StackPane {
    /**
     * Shared by every instance; asyncCompute tells instances apart by hash code.
     */
    private final static RunOnce runOnce = new RunOnce();
    private final boolean expanse;
    private final VirtualDeviceFX virtualDeviceFX;
    private final HBox content;
    private final VBox btns;
    private final Button mainBtn;
    private final Button all;
    private final Button some;
    private final Button none;
    private List<BooleanProperty> linkedPropertyInScopeSet;
    private final Label referringTabLabel;
    private int referringTabIndex;
    /**
     * Identifies this button; the referring-tab logic compares both parts of this pair with the
     * device home's last pressed pair.
     */
    private final ObjectProperty<Pair<Integer, Integer>> indexes;

    /**
     * Stays false until a last pressed pair equal to indexes has been seen. While false, a primary
     * click only publishes indexes; once true, a click opens the next referring tab.
     */
    private boolean clickEnabled;

    /**
     * The strong listener is kept in a field because the properties hold only the weak wrapper.
     * The wrapper stays live as long as this button does, and the linked properties never keep the
     * button reachable on their own.
     */
    private final InvalidationListener linkToPropertiesInvalidationListener = observable -> asyncCompute();
    WeakInvalidationListener weakLinkToPropertiesInvalidationListener = new WeakInvalidationListener(linkToPropertiesInvalidationListener);

    public AllSomeNoneButton(VirtualDeviceFX virtualDeviceFX, String mainVal, boolean expanse) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.expanse = expanse;
        indexes = new SimpleObjectProperty<>(null);
        content = new HBox();
        GUIHelper.addStyleClass(content, "allSomeNoneButton");
        btns = new VBox();
        mainBtn = new Button(mainVal);
        referringTabLabel = new Label("1/2");
        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
        String noneCaps = componentsBundle.getString("none_caps");
        String allCaps = componentsBundle.getString("all_caps");
        String someCaps = componentsBundle.getString("some_caps");

        if (expanse) {
            all = new Button(allCaps);
            some = new Button(someCaps);
            none = new Button(noneCaps);
        } else {
            // Compact mode shows only the first character of each localised caption.
            all = new Button("" + allCaps.charAt(0));
            some = new Button("" + someCaps.charAt(0));
            none = new Button("" + noneCaps.charAt(0));
        }
        // The some button ignores the mouse: a mixed state is only displayed, never set by a
        // click.
        this.some.setMouseTransparent(true);
        init();
    }

    private void init() {
        all.setFont(FontManager.getFont(11));
        all.setTextAlignment(TextAlignment.CENTER);
        all.setPadding(new Insets(0));
        some.setFont(FontManager.getFont(11));
        some.setTextAlignment(TextAlignment.CENTER);
        some.setPadding(new Insets(0));
        none.setFont(FontManager.getFont(11));
        none.setTextAlignment(TextAlignment.CENTER);
        mainBtn.setFocusTraversable(false);
        all.setFocusTraversable(false);
        some.setFocusTraversable(false);
        none.setFocusTraversable(false);
        referringTabLabel.setFont(FontManager.getFont(10));
        referringTabLabel.setVisible(false);
        if (expanse) {
            mainBtn.setFont(FontManager.getFont("Arial Bold", 17));
        } else {
            mainBtn.setFont(FontManager.getFont(12));
        }
        mainBtn.setPadding(new Insets(0));
        // A tiny minimum and a huge maximum and preferred size let the main button shrink, or take
        // all the room its parent offers.
        mainBtn.setMinSize(Double.MIN_VALUE, Double.MIN_VALUE);
        if (!expanse) {
            // Compact buttons share a narrow row: each keeps the width of its longest word, so a
            // caption such as "ANALOG" wraps between words, never inside one.
            Text word = new Text();
            word.setFont(mainBtn.getFont());
            double longest = 0;
            for (String w : mainBtn.getText().split(" ")) {
                word.setText(w);
                longest = Math.max(longest, word.getLayoutBounds().getWidth());
            }
            // The measured width is rounded up and 2 px are added; a longest word of 41.3 px gives
            // a minimum width of 44.
            mainBtn.setMinWidth(Math.ceil(longest) + 2);
        }
        mainBtn.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        mainBtn.setPrefHeight(500);
        mainBtn.setPrefWidth(1000);
        mainBtn.setWrapText(true);
        mainBtn.setTextAlignment(TextAlignment.CENTER);
        none.setPadding(new Insets(0));
        StackPane.setAlignment(referringTabLabel, Pos.BOTTOM_CENTER);
        StackPane mainPane = new StackPane(mainBtn, referringTabLabel);
        content.getChildren().add(mainPane);
        btns.getChildren().addAll(all, some, none);
        content.getChildren().add(btns);
        if (expanse) {
            all.setPrefWidth(50);
            some.setPrefWidth(50);
            none.setPrefWidth(50);
        } else {
            all.setPrefWidth(25);
            some.setPrefWidth(25);
            none.setPrefWidth(25);
        }
        // Negative infinity is the value of Region.USE_PREF_SIZE, so the small buttons are locked
        // to their preferred sizes.
        all.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        all.setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        some.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        some.setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        none.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        none.setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        content.setFillHeight(true);
        HBox.setHgrow(content, Priority.ALWAYS);
        VBox.setVgrow(btns, Priority.ALWAYS);
        getChildren().add(content);
        setPadding(new Insets(2));
        // The all and some heights follow a third of the main button's height, and none follows a
        // third of the row's height, so the column of three matches the main button.
        all.prefHeightProperty().bind(mainBtn.heightProperty().divide(3));
        some.prefHeightProperty().bind(mainBtn.heightProperty().divide(3));
        none.prefHeightProperty().bind(content.heightProperty().divide(3));
        all.setOnAction(event -> setAllPropertiesTo(true));
        none.setOnAction(event -> setAllPropertiesTo(false));
    }

    private void noneSelectedStyle() {
        clearStyle();
        Color noneParametersColor = virtualDeviceFX.getNoneParametersColor();
        // An opacity factor of 0.4 keeps hue, saturation and brightness and scales only opacity,
        // so an opaque none colour is drawn at 40 percent.
        Color color = noneParametersColor.deriveColor(1.0, 1.0, 1.0, 0.4);
        none.setStyle("-fx-background-color: " + ColorManager.toCSSString(color));
        mainBtn.setStyle("-fx-background-color: " + ColorManager.toCSSString(color));
    }

    private void someSelectedStyle() {
        clearStyle();
        some.setStyle("-fx-background-color: " + ColorManager.toCSSString(virtualDeviceFX.getSomeParametersColor()));
        mainBtn.setStyle("-fx-background-color: " + ColorManager.toCSSString(virtualDeviceFX.getSomeParametersColor()));
    }

    private void allSelectedStyle() {
        clearStyle();
        all.setStyle("-fx-background-color: " + ColorManager.toCSSString(virtualDeviceFX.getAllParametersColor()));
        mainBtn.setStyle("-fx-background-color: " + ColorManager.toCSSString(virtualDeviceFX.getAllParametersColor()));
    }

    /**
     * Only the small buttons are reset; the main button's style is overwritten by whichever
     * selected-style method follows.
     */
    private void clearStyle() {
        all.setStyle("");
        some.setStyle("");
        none.setStyle("");
    }

    /**
     * Does nothing before a list is linked. Each write fires the weak listener, so the colours
     * update through asyncCompute.
     */
    public void setAllPropertiesTo(boolean b) {
        if (linkedPropertyInScopeSet == null) {
            return;
        }
        for (BooleanProperty property : linkedPropertyInScopeSet) {
            property.set(b);
        }
    }

    public Button getMainBtn() {
        return mainBtn;
    }

    public Button getAll() {
        return all;
    }

    public Button getSome() {
        return some;
    }

    public Button getNone() {
        return none;
    }

    /**
     * An empty argument leaves the main button without a click handler. Otherwise the calling
     * thread is blocked, polling every 50 ms, until the service has a device home for this device;
     * an interrupt is logged and polling continues.
     */
    public void setReferringTabs(ShowedTabKeys... referringTabs) {
        if (referringTabs.length > 0) {
            referringTabIndex = 0;
            clickEnabled = false;
            // Wait until the device home has been registered
            Wrapper<DeviceHome> home = new Wrapper<>(AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX));
            while (home.value == null) {
                try {
                    //noinspection BusyWait
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                }
                home.value = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            }
            if (referringTabs.length > 1) referringTabLabel.setText("1/" + referringTabs.length);
            else referringTabLabel.setText("");
            ObjectProperty<Pair<Integer, Integer>> pairObjectProperty = home.value.lastPressedScopeSetProperty();
            // If the last pressed pair is null or differs from indexes, the label hides and clicks
            // go back to publishing. If the pair matches and clicks are not yet enabled, the first
            // referring tab opens and clicks start cycling. Key and value are compared with
            // equals, so boxed Integers of any size match.
            pairObjectProperty.addListener((InvalidationListener) observable -> {
                Pair<Integer, Integer> newValue = home.value.getLastPressedScopeSet();
                Pair<Integer, Integer> indexes = getIndexes();
                if (newValue == null || !newValue.getKey().equals(indexes.getKey()) || !newValue.getValue().equals(indexes.getValue())) hideReferringTabLabel();
                else {
                    if (!clickEnabled) {
                        updateReferredTab(referringTabs);
                        clickEnabled = true;
                    }
                }
            });
            mainBtn.setOnMouseClicked(event -> {
                // The first click publishes this button's indexes as the last pressed pair and
                // leaves the first tab to the listener above; later clicks open the next tab
                // directly.
                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    if (!clickEnabled) {
                        home.value.setLastPressedScopeSet(getIndexes());
                    } else {
                        updateReferredTab(referringTabs);
                    }
                }
            });
        }
    }

    /**
     * Opens the tab at referringTabIndex, then switches scope-set editing on unless it is already
     * on or a snapshot edit is pending. Finally it advances the index with wrap-around: with three
     * tabs, successive calls show 1/3, 2/3, 3/3 and then 1/3 again.
     */
    private void updateReferredTab(ShowedTabKeys... referringTabs) {
        if (referringTabs.length > 1) {
            referringTabLabel.setVisible(true);
            referringTabLabel.setText(referringTabIndex + 1 + "/" + referringTabs.length);
        }
        ShowedTabKeys referringTab = referringTabs[referringTabIndex];
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, referringTab.getKeys());
        if (!snapshotService.isEditScopeSet() && !snapshotService.isEditSnapshotPending()) snapshotService.setEditScopeSet(true);
        referringTabIndex++;
        if (referringTabIndex >= referringTabs.length) referringTabIndex = 0;
    }

    /**
     * Resets the cycle, so the next primary click publishes indexes again and restarts at the
     * first tab.
     */
    public void hideReferringTabLabel() {
        referringTabLabel.setVisible(false);
        referringTabIndex = 0;
        clickEnabled = false;
    }

    public void linkToPropertiesInScopeSet(List<BooleanProperty> properties) {
        // The weak listener is detached from the old list and the colour properties first.
        // Switching lists then never leaves it on properties that are no longer linked, and never
        // adds it twice to the colour properties.
        if (linkedPropertyInScopeSet != null) {
            for (BooleanProperty property : linkedPropertyInScopeSet) {
                property.removeListener(weakLinkToPropertiesInvalidationListener);
            }
            virtualDeviceFX.allParametersColorProperty().removeListener(weakLinkToPropertiesInvalidationListener);
            virtualDeviceFX.someParametersColorProperty().removeListener(weakLinkToPropertiesInvalidationListener);
            virtualDeviceFX.noneParametersColorProperty().removeListener(weakLinkToPropertiesInvalidationListener);
        }
        linkedPropertyInScopeSet = properties;
        for (BooleanProperty property : properties) {
            property.addListener(weakLinkToPropertiesInvalidationListener);
        }
        // Colour changes also trigger a recompute, so the repaint picks up new device colours.
        virtualDeviceFX.allParametersColorProperty().addListener(weakLinkToPropertiesInvalidationListener);
        virtualDeviceFX.someParametersColorProperty().addListener(weakLinkToPropertiesInvalidationListener);
        virtualDeviceFX.noneParametersColorProperty().addListener(weakLinkToPropertiesInvalidationListener);
        // The first classification runs directly, not through asyncCompute.
        compute();
    }

    /**
     * Needs a linked list. Reads the properties on the calling thread and hands only the styling
     * to Platform.runLater. [true, true] gives all, [false, false] gives none and [true, false]
     * gives some. An empty list counts as all, because both flags stay true and all is checked
     * first.
     */
    private void compute() {
        boolean allInScope = true;
        boolean noneInScope = true;
        for (BooleanProperty property : linkedPropertyInScopeSet) {
            boolean b = property.get();
            allInScope = allInScope && b;
            noneInScope = noneInScope && !b;
        }
        final boolean finalAllInScope = allInScope;
        final boolean finalNoneInScope = noneInScope;
        Platform.runLater(() -> {
            if (finalAllInScope) {
                allSelectedStyle();
            } else if (finalNoneInScope) {
                noneSelectedStyle();
            } else someSelectedStyle();
        });
    }

    /**
     * Rather than computing on every invalidation, this submits compute to the shared RunOnce with
     * this instance's hash code as its id and 300 as the second argument.
     */
    private void asyncCompute() {
        runOnce.submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return AllSomeNoneButton.this.hashCode();
            }

            @Override
            public void run() {
                compute();
            }
        }, 300);
    }

    public ObjectProperty<Pair<Integer, Integer>> indexesProperty() {
        return indexes;
    }

    public void setIndexes(Pair<Integer, Integer> indexes) {
        this.indexes.set(indexes);
    }

    public Pair<Integer, Integer> getIndexes() {
        return indexes.get();
    }
}

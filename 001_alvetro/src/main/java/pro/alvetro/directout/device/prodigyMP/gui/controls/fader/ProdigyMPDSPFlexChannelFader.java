/*
 * Draws a flex channel strip fader on a shared canvas and adds time adjust, automix group and solo
 * controls to the inherited DSP channel fader. Three read-only wrappers mirror the channel model.
 * onChannelFXChanged rebinds them whenever the model changes, and each wrapper's invalidation hook
 * restyles its button layer and asks the container for a redraw. The mouse handlers and the public
 * setters write to the model, never to the wrappers, so the display changes only when the model's
 * bound property changes. Alt-click snapshot handlers and the snapshot wrapping copy and expose
 * the per-channel scope-set flags for time adjust and the three automix settings.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader;

import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.licenses.ProdigyMPLicensesFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.AutomixGroupDropDownSelector;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPSourceHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.timeadjust.TimeAdjustPanel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sourcepatch.ProdigyMPSourcePatchGUIHelper;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.fader.PluginLatencyDisplay;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPDSPFlexChannelFader extends ProdigyMPDSPChannelFader<ProdigyMPFlexChannelFX> implements PluginLatencyDisplay {

    private static final String SVG_FILENAME = "FlexChannelFader.svg";

    /**
     * Mirrors the model's time adjust value. A value above zero is shown as a number on the
     * "t_btn" layer, and zero or less shows a gray "T".
     */
    private ReadOnlyIntegerWrapper timeAdjust;

    /**
     * Mirrors the model's automix group index. A negative value means no group, and index n is
     * shown as "A" followed by n + 1.
     */
    private ReadOnlyIntegerWrapper automixGroup;

    /**
     * Holds the license-dependent fill binding for the automix shape. It is replaced each time a
     * group of zero or more is shown.
     */
    private ObjectBinding<Paint> automixShapeFillBinding;

    /**
     * Mirrors the model's solo flag, which selects the yellow or the theme colouring of the "solo"
     * layer.
     */
    private ReadOnlyBooleanWrapper solo;

    public ProdigyMPDSPFlexChannelFader(ProdigyMPFlexChannelFX channelFX, String filename) {
        super(channelFX, filename);
    }

    public ProdigyMPDSPFlexChannelFader(ProdigyMPFlexChannelFX channelFX) {
        this(channelFX, SVG_FILENAME);
    }

    /**
     * Builds the fader without a model. onChannelFXChanged then skips its binding step, and the
     * wrappers stay unbound at their defaults.
     */
    public ProdigyMPDSPFlexChannelFader() {
        this(null, SVG_FILENAME);
    }

    @Override
    protected void init() {

        // The wrappers are built before super.init(), so they already exist when any overridden
        // hook reached from the parent's initialisation runs.
        timeAdjust = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                onTimeAdjustChanged();
            }
        };

        automixGroup = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onAutomixGroupChanged();
            }
        };

        solo = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSoloChanged();
            }
        };

        super.init();

        // The solo button and its disabled overlay go into the excluded set. assignLayersToCanvas
        // also places them in the foreground list, apart from the background drawing.
        DrawableLayer soloBtn = getLayer("solo");
        DrawableLayer soloDisabled = getLayer("soloDisabled");
        ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        excludedElements.add(soloBtn);
        excludedElements.add(soloDisabled);

        DrawableText channelText = getStyleableElement("channel_name", 0);

        // Swaps in the monospaced face at 3 points below the size loaded for the channel name. For
        // example, a 14-point label becomes 11.
        channelText.setFont(FontManager.getFont("arial-monospaced", channelText.getFont().getSize() - 3));

        // Fill and visibility changes on the solo and automix elements are not redrawn by
        // themselves, so both canvas layers are refreshed. The null check covers changes made
        // before the fader is placed in a container.
        InvalidationListener refreshListener = observable -> {
            GUIComponent container = getContainer();
            if (container != null) {
                container.requestBackgroundRefresh();
                container.requestForegroundRefresh();
            }
        };

        StyleableDrawableElement automixShape = getStyleableElement("a_btn", 0);
        automixShape.fillProperty().addListener(refreshListener);

        StyleableDrawableElement soloBox = getStyleableElement("solo", 0);
        soloBox.fillProperty().addListener(refreshListener);
        soloDisabled.allVisibleProperty().addListener(refreshListener);
    }

    @Override
    protected void initColors() {
        super.initColors();

        ObjectProperty<Color> backFillProperty = helper.faderBackFillProperty();
        ObjectProperty<Color> strokeProperty = helper.highContrastStrokeProperty();

        // Recomputed only when the fader back fill changes. It gives the solo box a lighter
        // version of the back-like colour.
        ObjectBinding<Color> brighterBinding = Bindings.createObjectBinding(
                () -> helper.getBackLikeColor().brighter(),
                backFillProperty
        );

        // The same back-like colour with its opacity multiplied by 0.85. The overlay therefore
        // dims the solo button without fully hiding it.
        ObjectBinding<Color> opaqueBinding = Bindings.createObjectBinding(
                () -> helper.getBackLikeColor().deriveColor(1, 1, 1, 0.85),
                backFillProperty
        );

        StyleableDrawableElement soloBox = getStyleableElement("solo", 0);
        soloBox.fillProperty().bind(brighterBinding);
        // The original fill and stroke are bound as well. setSoloGray restores the theme look by
        // binding the live fill back to them, so the restored colour follows theme changes.
        soloBox.originalFillProperty().bind(brighterBinding);
        soloBox.strokeProperty().bind(strokeProperty);
        soloBox.originalStrokeProperty().bind(strokeProperty);

        StyleableDrawableElement soloText = getStyleableElement("solo", 1);
        soloText.fillProperty().bind(textFillProperty);
        soloText.originalFillProperty().bind(textFillProperty);

        StyleableDrawableElement disableBox = getStyleableElement("soloDisabled", 0);
        disableBox.fillProperty().bind(opaqueBinding);
        disableBox.originalFillProperty().bind(opaqueBinding);
    }

    /**
     * Exposes only the read-only view. The value changes only through the model binding set in
     * onChannelFXChanged.
     */
    public ReadOnlyIntegerProperty timeAdjustProperty() {
        return timeAdjust.getReadOnlyProperty();
    }

    /**
     * Writes to the model rather than the wrapper. The wrapper, and with it the button text,
     * updates through the binding to channelFX.timeAdjustProperty().
     */
    public void setTimeAdjust(int timeAdjust) {
        getChannelFX().setTimeAdjust(timeAdjust);
    }

    public int getTimeAdjust() {
        return timeAdjust.get();
    }

    /**
     * Unlike the other two accessors, this returns the wrapper itself and not its read-only view.
     */
    public ReadOnlyIntegerWrapper automixGroupProperty() {
        return automixGroup;
    }

    public void setAutomixGroup(int automixGroup) {
        getChannelFX().setAutomixGroup(automixGroup);
    }

    public int getAutomixGroup() {
        return automixGroup.get();
    }

    public ReadOnlyBooleanProperty soloProperty() {
        return solo.getReadOnlyProperty();
    }

    /**
     * Called by the solo press handler with the negated current state. The yellow or theme
     * colouring follows once the model's solo property changes and reaches the wrapper.
     */
    public void setSolo(boolean solo) {
        getChannelFX().setSolo(solo);
    }

    public boolean isSolo() {
        return solo.get();
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        ProdigyMPFlexChannelFX channelFX = getChannelFX();

        // Unbinding first stops a previous model from driving these wrappers. It also lets them be
        // set directly below, because a bound property rejects set().
        timeAdjust.unbind();
        automixGroup.unbind();
        solo.unbind();

        DrawableLayer soloDisabled = getLayer("soloDisabled");
        // The overlay binding is tied to the old model's device facade, so it is released before a
        // new one is built.
        soloDisabled.allVisibleProperty().unbind();

        if (channelFX != null) {

            VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
            ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
            // The overlay shows unless the device's solo bus is both enabled and active. For
            // example, enabled = true and active = false gives false or true, so the overlay is
            // visible.
            soloDisabled.allVisibleProperty().bind(Bindings.or(soloFacade.soloBusEnableProperty().not(), soloFacade.soloBusActiveProperty().not()));

            // The value is copied first and then bound, so the wrappers show the new model's state
            // right away and follow its later changes.
            timeAdjust.set(channelFX.getTimeAdjust());
            timeAdjust.bind(channelFX.timeAdjustProperty());

            automixGroup.set(channelFX.getAutomixGroup());
            automixGroup.bind(channelFX.automixGroupProperty());

            solo.set(channelFX.isSolo());
            solo.bind(channelFX.soloProperty());
        }
    }

    private void onTimeAdjustChanged() {

        StyleableDrawableElement shape = getStyleableElement("t_btn", 0);
        DrawableText text = getStyleableElement("t_btn", 1);
        double originalY = text.getOriginalY();

        int timeAdjust = getTimeAdjust();

        // A positive value such as 12 restores the SVG fill and shows "12" in 20-point monospace,
        // raised 8 units to keep it centred. A value of 0 shows a gray "T" in the original font
        // and position.
        if (timeAdjust > 0) {
            shape.setFill(shape.getOriginalFill());
            text.setFont(FontManager.getFont("arial-monospaced", 20));
            text.setY(originalY - 8);
            text.setText("" + timeAdjust);
        } else {
            shape.setFill(ColorManager.gray);
            text.setFont(text.getOriginalFont());
            text.setY(originalY);
            text.setText("T");
        }

        // Only the background is refreshed here, because the "t_btn" layer is not among the
        // foreground layers.
        GUIComponent container = getContainer();
        if (container != null) {
            container.requestBackgroundRefresh();
        }
    }

    private void onAutomixGroupChanged() {

        StyleableDrawableElement shape = getStyleableElement("a_btn", 0);
        DrawableText text = getStyleableElement("a_btn", 1);
        double originalY = text.getOriginalY();

        int automixGroup = getAutomixGroup();

        // The fill may still be bound from an earlier call to the license binding. It must be
        // unbound before setFill or a new bind, because JavaFX refuses to set a bound property.
        shape.fillProperty().unbind();

        // Group index 0 is shown as "A1" and index 3 as "A4". The text uses the same enlarged,
        // raised style as the time adjust button.
        if (automixGroup >= 0) {

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            // The license facade is looked up per virtual device, so the binding reacts only to
            // that device's automix license and demo mode.
            ASMLicensesFacade licensesFacade = ProdigyMPLicensesFacade.getInstance(virtualDeviceFX);

            // the button keeps its colour only while the automix license is valid or demo mode is active
            automixShapeFillBinding = Bindings.createObjectBinding(() -> {
                boolean valid = licensesFacade.isLicenseValid("license_automix") || licensesFacade.isDemoMode();
                if (valid) {
                    return shape.getOriginalFill();
                } else {
                    return ColorManager.gray;
                }
            }, licensesFacade.licenseValidProperty("license_automix"), licensesFacade.demoModeProperty());

            // When either license property changes, the binding recomputes and the fill listener
            // added in init triggers both canvas refreshes.
            shape.fillProperty().bind(automixShapeFillBinding);

            text.setFont(FontManager.getFont("arial-monospaced", 20));
            text.setY(originalY - 8);
            text.setText("A" + (automixGroup + 1));
        } else {
            shape.fillProperty().unbind();
            shape.setFill(ColorManager.gray);
            text.setFont(text.getOriginalFont());
            text.setY(originalY);
            text.setText("A");
        }

        GUIComponent container = getContainer();
        if (container != null) {
            container.requestBackgroundRefresh();
        }
    }

    private void onSoloChanged() {
        if (isSolo()) {
            setSoloYellow();
        } else {
            setSoloGray();
        }
    }

    private void setSoloYellow() {

        DrawableLayer soloLayer = getLayer("solo");
        DrawableElement[] elements = soloLayer.getElements();

        // The first element of the solo layer is taken to be the box shape and the optional second
        // to be its label.
        DrawableShape solo = (DrawableShape) elements[0];

        // The theme binding from initColors or setSoloGray must be dropped before the fixed yellow
        // can be set.
        solo.fillProperty().unbind();
        solo.setFill(ColorManager.soloYellow);

        if (elements.length > 1) {
            DrawableText text = (DrawableText) elements[1];
            text.fillProperty().unbind();
            // Black text keeps the label readable on the yellow box, and its theme binding is
            // dropped first for the same reason as the box.
            text.setFill(ColorManager.black);
        }

        // The solo layers are drawn in the foreground list, so a foreground refresh is enough.
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    private void setSoloGray() {

        DrawableLayer soloLayer = getLayer("solo");
        DrawableElement[] elements = soloLayer.getElements();

        DrawableShape solo = (DrawableShape) elements[0];
        // Rebinding to the original fill brings back the theme colour, which initColors tied to
        // the back-fill and text-fill bindings.
        solo.fillProperty().bind(solo.originalFillProperty());

        if (elements.length > 1) {
            DrawableText text = (DrawableText) elements[1];
            text.fillProperty().bind(text.originalFillProperty());
        }

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        DrawableLayer t_btn = getLayer("t_btn");
        DrawableLayer s_btn = getLayer("s_btn");
        DrawableLayer a_btn = getLayer("a_btn");
        DrawableLayer solo_btn = getLayer("solo");

        t_btn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

            // Each handler first checks that the event falls inside this layer's area and ignores
            // events outside it.
            if (!t_btn.intersectsEvent(event)) {
                return;
            }

            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }

            // Only a primary double click opens the time adjust pop-over. A single click does
            // nothing here.
            if (event.getClickCount() != 2) {
                return;
            }

            PopOver pop = GUIHelper.createAlvetroPopOver(new TimeAdjustPanel(getChannelFX()));
            pop.setTitle("Time Adjust");
            pop.setHeaderAlwaysVisible(true);
            pop.setCloseButtonEnabled(false);
            pop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
            pop.show(t_btn.getEventsTarget());
        });

        // The source pop-over and its labels are built once and reused for every press on the
        // source button.
        Label sourceTitle = new Label("Source");
        sourceTitle.setFont(FontManager.getFont("Arial Bold", 15));

        Label sourceLabel = new Label();

        VBox sourceRoot = new VBox(10, sourceTitle, sourceLabel);
        sourceRoot.setAlignment(Pos.CENTER);
        sourceRoot.setPadding(new Insets(0, 10, 0, 10));

        PopOver sourcePop = GUIHelper.createAlvetroPopOver(sourceRoot);
        sourcePop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
        // While the source button is held, the label is recomputed from the current model before
        // the pop-over is shown. Releasing the button hides it with no fade.
        GUIHelper.setClickAndHold(s_btn, mouseEvent -> {
            sourceLabel.setText(ProdigyMPSourceHelper.computeSourceLabel(getChannelFX()));
            // Showing the pop-over is passed to ThreadHelper.moveToFXThread, so the show call goes
            // through that helper rather than running directly in the press callback.
            ThreadHelper.moveToFXThread(() -> {
                sourcePop.show(s_btn.getEventsTarget());
            });
        }, mouseEvent -> {
            sourcePop.hide(javafx.util.Duration.ZERO);
        });

        // The patch action uses MOUSE_RELEASED, so a primary double click opens the patch UI when
        // the button is released.
        s_btn.addEventHandler(MouseEvent.MOUSE_RELEASED, event -> {

            if (!s_btn.intersectsEvent(event)) {
                return;
            }

            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }

            if (event.getClickCount() != 2) {
                return;
            }

            // The user preference decides the patch UI. GRAPHIC opens a panel at the screen
            // position, CONTEXT opens a context menu, and any other mode does nothing.
            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();

            switch (patchMode) {
                case GRAPHIC:
                    SourcePatchGUIHelper.showChannelFXPatchPanel(getChannelFX(), event.getScreenX(), event.getScreenY());
                    break;
                case CONTEXT:
                    ProdigyMPSourcePatchGUIHelper.showChannelFXPatchContextMenu(getChannelFX(), s_btn.getEventsTarget(), event.getScreenX(), event.getScreenY());
                    break;
            }
        });

        Label automixTitle = new Label("AutoMix");
        automixTitle.setFont(FontManager.getFont("Arial Bold", 15));

        Label automixLabel = new Label();

        VBox automixRoot = new VBox(10, automixTitle, automixLabel);
        automixRoot.setAlignment(Pos.CENTER);
        automixRoot.setPadding(new Insets(0, 10, 0, 10));

        PopOver automixPop = GUIHelper.createAlvetroPopOver(automixRoot);
        automixPop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
        // On a hold, an index of -1 reads "Disabled". Any other index is looked up by position in
        // the device's group list. For example, a group labelled "Vox" with number 2 reads "Vox -
        // (AutoMix #3)".
        GUIHelper.setClickAndHold(a_btn, mouseEvent -> {
            int automixGroup = getChannelFX().getAutomixGroup();
            if (automixGroup == -1) {
                automixLabel.setText("Disabled");
            } else {
                AutomixGroupsFacade instance = AutomixGroupsFacade.getInstance(getVirtualDeviceFX());
                ObservableList<AutomixGroupFacade> groupList = instance.getGroupList();
                AutomixGroupFacade facade = groupList.get(automixGroup);
                String label = facade.getLabel();
                int ordinal = facade.getNumber() + 1;
                automixLabel.setText(label + " - (AutoMix #" + ordinal + ")");
            }
            ThreadHelper.moveToFXThread(() -> {
                automixPop.show(a_btn.getEventsTarget());
            });
        }, mouseEvent -> {
            automixPop.hide(javafx.util.Duration.ZERO);
        });

        a_btn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

            if (!a_btn.intersectsEvent(event)) {
                return;
            }

            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }

            if (event.getClickCount() != 2) {
                return;
            }

            // A fresh menu is built on each double click. The selector receives the menu as well
            // as handing over its items.
            ContextMenu context = new ContextMenu();

            ProdigyMPFlexChannelFX channelFX = getChannelFX();
            AutomixGroupDropDownSelector groupSelector = new AutomixGroupDropDownSelector(channelFX);
            groupSelector.setContextMenu(context);

            ObservableList<MenuItem> items = groupSelector.getItems();
            context.getItems().addAll(items);

            context.show(a_btn.getEventsTarget(), event.getScreenX(), event.getScreenY());
        });

        solo_btn.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {

            if (!solo_btn.intersectsEvent(event)) {
                return;
            }

            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }

            // Toggles through the model. The colour change arrives later through the solo
            // wrapper's invalidation.
            setSolo(!isSolo());
        });
    }

    /**
     * Delegates to the DSP facade of this fader's virtual device and returns the flex latency
     * value it reports for the given number.
     */
    public int computeLatency(int number) {
        return ProdigyMPDspFacade.getInstance(getVirtualDeviceFX()).getLatencySmpFlex(number);
    }

    @Override
    protected void setSnapshotListeners() {
        super.setSnapshotListeners();

        DrawableLayer timeAdjust = getLayer("t_btn");
        timeAdjust.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

            if (!timeAdjust.intersectsEvent(event)) {
                return;
            }

            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }

            // An alt-primary click copies this channel's current time adjust scope flag to every
            // flex fader in the scope-set group. Faders of other types are skipped.
            if (!event.isAltDown()) {
                return;
            }

            BooleanProperty timeScope = getChannelFX().getTimeAdjustScopeSetProperty();
            for (RegularFader<?> fader : getScopeSetGroup()) {
                if (fader instanceof ProdigyMPDSPFlexChannelFader) {
                    ProdigyMPDSPFlexChannelFader flexFader = (ProdigyMPDSPFlexChannelFader) fader;
                    flexFader.getChannelFX().getTimeAdjustScopeSetProperty().set(timeScope.get());
                }
            }
        });

        DrawableLayer automix = getLayer("a_btn");
        automix.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

            if (!automix.intersectsEvent(event)) {
                return;
            }

            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                return;
            }

            if (!event.isAltDown()) {
                return;
            }

            // The same copy as for time adjust, applied to the three automix flags (group,
            // contribution and priority) together.
            ProdigyMPFlexChannelFX channelFX = getChannelFX();
            BooleanProperty group = channelFX.getAutomixGroupScopeSetProperty();
            BooleanProperty contrib = channelFX.getAutomixContributionScopeSetProperty();
            BooleanProperty priority = channelFX.getAutomixPriorityScopeSetProperty();

            for (RegularFader<?> fader : getScopeSetGroup()) {
                if (fader instanceof ProdigyMPDSPFlexChannelFader) {
                    ProdigyMPDSPFlexChannelFader flexFader = (ProdigyMPDSPFlexChannelFader) fader;
                    ProdigyMPFlexChannelFX flexChannel = flexFader.getChannelFX();
                    flexChannel.getAutomixGroupScopeSetProperty().set(group.get());
                    flexChannel.getAutomixContributionScopeSetProperty().set(contrib.get());
                    flexChannel.getAutomixPriorityScopeSetProperty().set(priority.get());
                }
            }
        });
    }

    @Override
    protected void wrapSnapshotComponents() {
        super.wrapSnapshotComponents();

        // Without a model there are no scope-set properties to wrap, so only the parent's wrapping
        // is done.
        if (getChannelFX() == null) {
            return;
        }

        // wrapping needs the container, so it is deferred until one is set
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (getContainer() != null) {

                    DrawableLayer time = getLayer("t_btn");
                    // Unwrapping before wrapping keeps repeated calls from layering wrappers on
                    // the same event target.
                    SnapshotComponentWrapper.unwrap(time.getEventsTarget());
                    SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(), getChannelFX().getTimeAdjustScopeSetProperty(), getContainer(), time.getEventsTarget());

                    ProdigyMPFlexChannelFX channelFX = getChannelFX();
                    BooleanProperty[] automixProperties = {
                        channelFX.getAutomixGroupScopeSetProperty(),
                        channelFX.getAutomixContributionScopeSetProperty(),
                        channelFX.getAutomixPriorityScopeSetProperty()
                    };

                    DrawableLayer automix = getLayer("a_btn");
                    SnapshotComponentWrapper.unwrap(automix.getEventsTarget());
                    // The automix button is wrapped with all three automix flags at once, so one
                    // snapshot control covers group, contribution and priority.
                    SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(), automixProperties, getContainer(), automix.getEventsTarget());

                    // The listener removes itself after it succeeds, so the wrapping happens once
                    // for each call to this method.
                    containerProperty().removeListener(this);
                }
            }
        };

        if (getContainer() != null) {
            // The observable argument is never read, so null is passed when the listener is run at
            // once.
            containerListener.invalidated(null);
        } else {
            containerProperty().addListener(containerListener);
        }
    }

    @Override
    protected void unwrapSnapshotComponents() {
        super.unwrapSnapshotComponents();
        SnapshotComponentWrapper.unwrap(getLayer("t_btn").getEventsTarget());
        SnapshotComponentWrapper.unwrap(getLayer("a_btn").getEventsTarget());
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        // Appends this fader's four flags to the parent's list in a fixed order: time adjust, then
        // automix group, contribution and priority.
        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();

        ProdigyMPFlexChannelFX channelFX = getChannelFX();
        scopeSetProperties.add(channelFX.getTimeAdjustScopeSetProperty());
        scopeSetProperties.add(channelFX.getAutomixGroupScopeSetProperty());
        scopeSetProperties.add(channelFX.getAutomixContributionScopeSetProperty());
        scopeSetProperties.add(channelFX.getAutomixPriorityScopeSetProperty());

        return scopeSetProperties;
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        // Moving the solo button and its overlay to the foreground list lets solo changes redraw
        // with requestForegroundRefresh alone.
        foregroundElements.addLayers(this, "solo", "soloDisabled");
    }
}

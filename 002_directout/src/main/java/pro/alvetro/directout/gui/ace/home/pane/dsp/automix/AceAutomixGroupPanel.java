/*
 * Builds an automix panel of 32 faders taken from a run of the device's flex channels that starts
 * at the offset, in four banks of eight. Each bank has a row of pre/post LED pairs above it, and
 * the group controls column sits between a left and a right stack of banks. Changing the group
 * ordinal rebinds the group controls to that group's facade. It also rebinds each fader and its
 * LED row so they are disabled while the fader's flex channel is not in that group's channel list.
 * The faders share one scope list and are disposed when the pane is deleted.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.automix;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.reference.AceReferenceChannel;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.btn.automix.AceAutomixPrePostLed;
import pro.alvetro.directout.gui.ace.fader.automix.AceAutomixFader;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Automix Group Stack
 */
public abstract class AceAutomixGroupPanel extends RefsTabStackPane {
    public static final Double WIDTH_CONTROLS = 95.0d;
    public static final Double HEIGHT_CONTROLS = 22.0d;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * First flex-channel index shown by this panel: slot i uses flexChannels.get(i + offset) and
     * LEDs for i + offset, e.g. offset 32 puts flex channel 32 in slot 0.
     */
    private final int offset;
    /**
     * Starts at -1; every change to its value, including through a binding, runs
     * onGroupOrdinalChanged.
     */
    private IntegerProperty groupOrdinal;
    private AceCompleteAutomixGroupControls groupControls;
    /**
     * Faders and prePostBoxList are both filled in slot order 0 to 31, so index i in one matches
     * index i in the other.
     */
    private List<AceAutomixFader> faders;
    private List<HBox> prePostBoxList;
    private CenterVirtualDeviceFXComponent component1to8;
    private CenterVirtualDeviceFXComponent component9to16;
    private CenterVirtualDeviceFXComponent component17to24;
    private CenterVirtualDeviceFXComponent component25to32;

    /**
     * Offset 0, so the panel shows flex channels 0 to 31.
     */
    public AceAutomixGroupPanel(AceHome home) {
        this(home, 0);
    }

    public AceAutomixGroupPanel(AceHome home, int offset) {
        this.offset = offset;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // groupOrdinal only exists after init, so callers can read, set or bind it only once
        // construction has finished.
        init();
    }

    private void init() {
        // invalidated is overridden so a value change rebinds the panel. Setting the value it
        // already holds does not invalidate the property, so nothing is rebuilt.
        this.groupOrdinal = new SimpleIntegerProperty(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                AceAutomixGroupPanel.this.onGroupOrdinalChanged();
            }
        };

        this.faders = new ArrayList<>();
        this.prePostBoxList = new ArrayList<>();

        AceFacade theFacade = AceFacade.getInstance(this.virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        // Needs at least offset + 32 entries, or flexChannels.get in the fader loop throws.
        List<AceFlexChannelFX> flexChannels = dspFacade.getFlexChannels();

        this.component1to8 = createComponent();
        this.component9to16 = createComponent();
        this.component17to24 = createComponent();
        this.component25to32 = createComponent();

        HBox prePostBox1to8 = new HBox(4);
        HBox prePostBox9to16 = new HBox(4);
        HBox prePostBox17to24 = new HBox(4);
        HBox prePostBox25to32 = new HBox(4);

        prePostBox1to8.setPrefWidth(530);
        prePostBox1to8.setMaxWidth(530);
        prePostBox1to8.setAlignment(Pos.CENTER);
        // Each bank loop appends to prePostBoxList in ascending slot order, which keeps the LED
        // rows aligned with the fader indexes. The third LED argument, 0 or 1, separates the two
        // LEDs of a pair.
        for (int i = 0; i < 8; i++) {
            HBox prePostBox = new HBox(1);
            prePostBox.setPrefWidth(60);
            prePostBox.setAlignment(Pos.CENTER);
            this.prePostBoxList.add(prePostBox);
            AceAutomixPrePostLed automixPreLed = new AceAutomixPrePostLed(this.virtualDeviceFX, i + offset, 0);
            AceAutomixPrePostLed automixPostLed = new AceAutomixPrePostLed(this.virtualDeviceFX, i + offset, 1);
            prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
            prePostBox1to8.getChildren().addAll(prePostBox);
        }

        prePostBox9to16.setPrefWidth(530);
        prePostBox9to16.setMaxWidth(530);
        prePostBox9to16.setAlignment(Pos.CENTER);
        for (int i = 8; i < 16; i++) {
            HBox prePostBox = new HBox(1);
            prePostBox.setPrefWidth(60);
            prePostBox.setAlignment(Pos.CENTER);
            this.prePostBoxList.add(prePostBox);
            AceAutomixPrePostLed automixPreLed = new AceAutomixPrePostLed(this.virtualDeviceFX, i + offset, 0);
            AceAutomixPrePostLed automixPostLed = new AceAutomixPrePostLed(this.virtualDeviceFX, i + offset, 1);
            prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
            prePostBox9to16.getChildren().addAll(prePostBox);
        }

        prePostBox17to24.setPrefWidth(530);
        prePostBox17to24.setMaxWidth(530);
        prePostBox17to24.setAlignment(Pos.CENTER);
        for (int i = 16; i < 24; i++) {
            HBox prePostBox = new HBox(1);
            prePostBox.setPrefWidth(60);
            prePostBox.setAlignment(Pos.CENTER);
            this.prePostBoxList.add(prePostBox);
            AceAutomixPrePostLed automixPreLed = new AceAutomixPrePostLed(this.virtualDeviceFX, i + offset, 0);
            AceAutomixPrePostLed automixPostLed = new AceAutomixPrePostLed(this.virtualDeviceFX, i + offset, 1);
            prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
            prePostBox17to24.getChildren().addAll(prePostBox);
        }

        prePostBox25to32.setPrefWidth(530);
        prePostBox25to32.setMaxWidth(530);
        prePostBox25to32.setAlignment(Pos.CENTER);
        for (int i = 24; i < 32; i++) {
            HBox prePostBox = new HBox(1);
            prePostBox.setPrefWidth(60);
            prePostBox.setAlignment(Pos.CENTER);
            this.prePostBoxList.add(prePostBox);
            AceAutomixPrePostLed automixPreLed = new AceAutomixPrePostLed(this.virtualDeviceFX, i + offset, 0);
            AceAutomixPrePostLed automixPostLed = new AceAutomixPrePostLed(this.virtualDeviceFX, i + offset, 1);
            prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
            prePostBox25to32.getChildren().addAll(prePostBox);
        }

        // The left column holds banks 1-8 and 17-24, the right holds 9-16 and 25-32, and each LED
        // row sits directly above its fader bank.
        VBox left = new VBox(7.5, prePostBox1to8, component1to8, prePostBox17to24, component17to24);
        VBox right = new VBox(7.5, prePostBox9to16, component9to16, prePostBox25to32, component25to32);

        this.groupControls = new AceCompleteAutomixGroupControls(this.virtualDeviceFX, 18);
        HBox root = new HBox(left, this.groupControls, right);

        // Slot i goes to bank i / 8. For example, i = 12 fails i <= 7, passes i <= 15 and lands in
        // component9to16.
        for (int i = 0; i < 32; i++) {
            int ch = i + offset;
            AceFlexChannelFX channel = flexChannels.get(ch);
            AceAutomixFader fader = new AceAutomixFader(channel);
            this.faders.add(fader);

            if (i <= 7) {
                component1to8.addSkins(fader);
            } else if (i <= 15) {
                component9to16.addSkins(fader);
            } else if (i <= 23) {
                component17to24.addSkins(fader);
            } else {
                component25to32.addSkins(fader);
            }
        }

        // Runs only after the loop so every fader receives the complete list of 32.
        for (AceAutomixFader fader : this.faders) {
            fader.setScopeSetGroup(this.faders);
        }

        root.setAlignment(Pos.CENTER);
        getChildren().setAll(root);
    }

    /**
     * Each bank is a centred component 528.8 wide and 300 high; the LED rows above are 530 wide so
     * the two line up.
     */
    private CenterVirtualDeviceFXComponent createComponent() {
        double GAP = 5;
        int MEMBERS = 8;

        double componentWidth = 528.8;

        CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX, 5);
        component.setAlignment(Pos.CENTER);
        component.setPrefWidth(componentWidth);
        component.setPrefHeight(300);

        return component;
    }

    /**
     * Looks up the group facade by ordinal, hands it to the group controls, then binds each slot's
     * disabled state to membership in that group's channel list.
     */
    private void onGroupOrdinalChanged() {
        int groupOrdinal = getGroupOrdinal();

        AceFacade theFacade = AceFacade.getInstance(this.virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();

        AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();

        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
        // The ordinal is used directly as a list index, so it must lie within the group list.
        AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
        this.groupControls.changeBindings(groupFacade);

        ObservableList<AceFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);

        for (int i = 0; i < this.faders.size(); i++) {
            AceAutomixFader fader = this.faders.get(i);
            // Unbinding first means a fader whose channel resolves to no flex channel stops
            // following the previous group instead of keeping that binding.
            fader.disabledProperty().unbind();

            FacadeChannelFX channelFX = fader.getChannelFX();
            AceFlexChannelFX theFlex = null;

            // A fader's channel may be a flex channel itself or a reference channel wrapping one.
            // Either way membership is checked against the underlying flex channel; any other type
            // leaves theFlex null.
            if (channelFX instanceof AceFlexChannelFX) {
                theFlex = (AceFlexChannelFX) channelFX;
            } else if (channelFX instanceof AceReferenceChannel) {
                theFlex = ((AceReferenceChannel) channelFX).getTheFlex();
            }

            if (theFlex != null) {
                AceFlexChannelFX finalFlex = theFlex;

                // Recomputes when the group's channel list changes or the channel's automix group
                // property changes. For example, a channel moved out of the group drops from the
                // list, the binding turns true and the slot is disabled.
                BooleanBinding disableBindings = Bindings.createBooleanBinding(() ->
                        !channels.contains(finalFlex), channels, finalFlex.automixGroupProperty());

                fader.disabledProperty().bind(disableBindings);

                // Same index i as the fader, so the LED pair above the fader is disabled along
                // with it.
                HBox prePostBox = this.prePostBoxList.get(i);
                prePostBox.disableProperty().bind(disableBindings);
            }
        }
    }

    public int getGroupOrdinal() {
        return this.groupOrdinalProperty().get();
    }

    public void setGroupOrdinal(int groupOrdinal) {
        this.groupOrdinalProperty().set(groupOrdinal);
    }

    public IntegerProperty groupOrdinalProperty() {
        return this.groupOrdinal;
    }

    /**
     * The superclass teardown runs first, then each fader is disposed.
     */
    @Override
    protected void delete() {
        super.delete();
        this.faders.forEach(RegularFader::dispose);
    }
}

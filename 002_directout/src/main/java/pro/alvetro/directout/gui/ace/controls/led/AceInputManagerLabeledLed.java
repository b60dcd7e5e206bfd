/*
 * Shows one input manager as a blue LED carrying the manager's label, above a column of four
 * compact faders. Each fader is bound by index to a shared list of source channels. Changes to the
 * priority or source of the manager's first four entries trigger a refresh. The refresh sorts the
 * entries by priority and writes the channels of the four highest-ranked into that list. dispose
 * undoes the listeners and fader bindings.
 */
package pro.alvetro.directout.gui.ace.controls.led;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class AceInputManagerLabeledLed extends RefsStackPane {
    private VirtualDeviceFX virtualDeviceFX;

    /**
     * Zero-based index into the DSP facade's input manager list; the LED text shows it as inMng +
     * 1.
     */
    private final int inMng;
    private final double width;
    private final double meterHeight;

    private InvalidationListener updateChannelsListener;
    /**
     * Shared by the refresh task and the fader bindings: position i holds the channel of the i-th
     * entry by priority, or null when that entry has no source.
     */
    private ObservableList<ChannelFX> sources;
    private Fader<?>[] faders;

    public AceInputManagerLabeledLed(VirtualDeviceFX virtualDeviceFX, int inMng, double width, double meterHeight) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.inMng = inMng;
        this.width = width;
        this.meterHeight = meterHeight;
        sources = FXCollections.observableList(new ArrayList<>());

        AceLabeledLed led = new AceLabeledLed(virtualDeviceFX, "INPUT MANAGER " + (inMng + 1), width, 29.5, Led.blue);
        StackPane.setAlignment(led.getText(), Pos.TOP_CENTER);
        StackPane.setMargin(led.getText(), new Insets(3, 0, 0, 0));
        getChildren().add(led);

        final var theFacade = AceFacade.getInstance(virtualDeviceFX);
        final var dspFacade = theFacade.getDspFacade();
        List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        final var inputManagerFacade = inputManagers.get(inMng);

        led.getText().textProperty().bind(inputManagerFacade.labelProperty());

        final var entries = inputManagerFacade.getEntriesUnmodifiable();
        // The listener does no work itself; it submits the refresh to the RunOnce service with an
        // id hashed from this control and a delay value of 150.
        updateChannelsListener = __ -> {
            RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    return Objects.hash(AceInputManagerLabeledLed.this);
                }

                @Override
                public void run() {
                    // Reads the entries fresh from the facade, and copies them because the
                    // facade's list is unmodifiable and is sorted next.
                    final List<ProdigyInputManagerEntryFacade> entries = new ArrayList<>(AceFacade.getInstance(virtualDeviceFX).getDspFacade().getInputManagers().get(inMng).getEntriesUnmodifiable());

                    // Ascending order, so the lowest priority number comes first; priorities 3, 1,
                    // 2, 0 put the fourth entry first and the first entry last.
                    entries.sort(Comparator.comparingInt(ProdigyInputManagerEntryFacade::getPriority));

                    // Needs at least four entries, since subList throws on a shorter list.
                    final List<ProdigyInputManagerEntryFacade> sublist = entries.subList(0, 4);
                    for (int i = 0; i < sublist.size(); i++) {
                        final var e = sublist.get(i);
                        final int source = e.getSource();
                        // add(i, ...) inserts at i and shifts earlier items right, so after a
                        // refresh indices 0 to 3 hold the newest channels. A negative source
                        // leaves that fader with no channel.
                        if (source < 0) sources.add(i, null);
                        else {
                            AceInputChannelFX ch;
                            // sources from 800 on are generators
                            if (source < 800) {
                                // Example: source 12 picks input channel 12, while source 803
                                // picks generator channel 3.
                                ch = (AceInputChannelFX) AceFacade.getInstance(virtualDeviceFX).getInputChannels().get(source);
                            } else {
                                ch = (AceInputChannelFX) AceFacade.getInstance(virtualDeviceFX).getGeneratorsChannels().get(source - 800);
                            }
                            sources.add(i, ch);
                        }
                    }
                }
            }, 150L);
        };

        // A first call with null schedules the initial fill, so the faders get channels without
        // waiting for an entry to change.
        updateChannelsListener.invalidated(null);

        VBox vBox = new VBox(1);
        vBox.setAlignment(Pos.BOTTOM_LEFT);

        faders = new Fader[4];
        // Listens to the first four entries in list order; all of them are watched, since any
        // priority change can reorder the top four.
        for (int i = 0; i < 4; i++) {
            ProdigyInputManagerEntryFacade entry = entries.get(i);
            entry.priorityProperty().addListener(updateChannelsListener);
            entry.sourceProperty().addListener(updateChannelsListener);

            MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
            faders[i] = fader;
            // Bindings.valueAt yields null while sources has fewer than i + 1 items, as before the
            // first refresh runs.
            fader.channelFXProperty().bind(Bindings.valueAt(sources, i));

            StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> comp = StackComponent.createPane(fader, virtualDeviceFX);
            comp.setPrefSize(width, meterHeight);
            vBox.getChildren().add(comp);
        }
        getChildren().add(vBox);

        setAlignment(Pos.CENTER_LEFT);
        // -1 means computed size and NEGATIVE_INFINITY means preferred size, so the pane does not
        // grow past its preferred size.
        setPrefSize(-1, -1);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    /**
     * Looks the entries up again through the facade, so virtualDeviceFX must still be set; nulling
     * the fields makes a second call do nothing.
     */
    public void dispose() {
        if (updateChannelsListener != null) {
            final var theFacade = AceFacade.getInstance(virtualDeviceFX);
            final var dspFacade = theFacade.getDspFacade();
            List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
            final var inputManagerFacade = inputManagers.get(inMng);
            final var entries = inputManagerFacade.getEntriesUnmodifiable();
            for (int i = 0; i < 4; i++) {
                ProdigyInputManagerEntryFacade entry = entries.get(i);
                entry.priorityProperty().removeListener(updateChannelsListener);
                entry.sourceProperty().removeListener(updateChannelsListener);
            }
            updateChannelsListener = null;
            virtualDeviceFX = null;
        }
        if (faders != null) {
            for (final var f : faders) {
                // Unbinding before dispose stops the fader from following the shared sources list.
                f.channelFXProperty().unbind();
                f.dispose();
            }
            faders = null;
        }
    }
}

/*
 * Repeatedly matches the MIDI port pairs listed in the preferences against the ports the MIDI
 * manager reports, and hands each pair found on both sides to a newly built port extension.
 * Subclasses supply the preferences list and the extension type. internalStart schedules
 * ScanRunnable on the shared executor and internalStop cancels it. The scheduled future is the one
 * field that these two methods and getScheduledFuture share.
 */
package pro.alvetro.directout.midi;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.collections.ObservableList;

import javax.sound.midi.MidiDevice;

import pro.alvetro.api.vendor.DiscoveryMechanism;
import pro.alvetro.api.vendor.MidiPortExtension;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.components.util.MIDIManager;
import pro.alvetro.domain.utils.Executor;

public abstract class AbstractMIDIDiscovery extends DiscoveryMechanism {

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
    private ScheduledFuture<?> scheduledFuture;

    @Override
    protected void internalStart() {
        ScheduledExecutorService scheduledExecutorService = Executor.getScheduledExecutorService();
        // The first scan runs at once, and each later one starts 20 seconds after the previous one
        // finishes; a scan that throws stops all later runs, as ScheduledExecutorService
        // suppresses them.
        scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(new ScanRunnable(), 0, 20, TimeUnit.SECONDS);
    }

    @Override
    protected void internalStop() {
        if (scheduledFuture != null && !scheduledFuture.isCancelled() && !scheduledFuture.isDone()) {
            // Passing true interrupts a scan in progress. The field is cleared only here, so a
            // future that is already done or cancelled stays readable through getScheduledFuture.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    @Override
    protected ScheduledFuture<?> getScheduledFuture() {
        return scheduledFuture;
    }

    protected abstract ObservableList<StringPair> getMidiPairList();

    protected abstract MidiPortExtension buildExtension();

    class ScanRunnable implements Runnable {

        @Override
        public void run() {
            MIDIManager midiManager = MIDIManager.getInstance();
            // This is the list of devices configured in the preferences.
            ObservableList<StringPair> preferencesDevices = getMidiPairList();

            for (StringPair entry : preferencesDevices) {
                MidiDevice.Info midiInPort = null;
                MidiDevice.Info midiOutPort = null;

                // test for IN devices
                List<MidiDevice.Info> inDevices = midiManager.getInputs();
                for (MidiDevice.Info info : inDevices) {
                    // There is no break, so if several inputs share the name, the last one listed
                    // wins; outputs below work the same way.
                    if (Objects.equals(info.getName(), entry.getKey())) {
                        midiInPort = info;
                    }
                }

                // test for OUT devices
                List<MidiDevice.Info> outDevices = midiManager.getOutputs();
                for (MidiDevice.Info info : outDevices) {
                    if (Objects.equals(info.getName(), entry.getVal())) {
                        midiOutPort = info;
                    }
                }

                if (midiInPort != null && midiOutPort != null) {
                    // A new extension is built on each scan for each pair whose two ports are both
                    // present.
                    MidiPortExtension directOutAndiamoMidiPort = buildExtension();
                    directOutAndiamoMidiPort.manage(midiInPort, midiOutPort);
                }
            }

            if (isInterruptedDiscoveryRequest()) {
                // Throwing ends this run and, under the executor's rules, cancels the fixed-delay
                // schedule.
                throw new RuntimeException("MIDI scanner interrupted!");
            }
        }
    }

}

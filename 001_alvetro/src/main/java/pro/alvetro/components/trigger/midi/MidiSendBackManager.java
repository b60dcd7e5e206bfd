/*
 * Sends trigger values back out to MIDI devices. canHandle accepts only triggers owned by a
 * MIDIManager whose adapter has an input device. For those, the trigger's MIDIMatchingRule and a
 * value in 0 to 1 are turned into a three-byte message and sent to the destination's receiver.
 * Destinations count as the same device when name, vendor and version agree.
 */
package pro.alvetro.components.trigger.midi;

import java.util.Objects;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.sendback.AbstractSendBackManager;
import pro.alvetro.components.trigger.core.sendback.SendBackDestination;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.domain.utils.MathUtils;

public class MidiSendBackManager extends AbstractSendBackManager<MidiDevice> {

  @Override
  protected boolean equalsTo(SendBackDestination<MidiDevice> obj1,
                             SendBackDestination<MidiDevice> obj2) {
    // Compares device info field by field; Objects.equals tolerates null fields.
    MidiDevice.Info destination1 = obj1.getDestination().getDeviceInfo();
    MidiDevice.Info destination2 = obj2.getDestination().getDeviceInfo();

    return Objects.equals(destination1.getName(), destination2.getName())
        && Objects.equals(destination1.getVendor(), destination2.getVendor())
        && Objects.equals(destination1.getVersion(), destination2.getVersion());
  }

  @Override
  public boolean canHandle(long triggerID) {
    AbstractTriggerManager<?> manager
        = ManagersRepo.getInstance().getTriggerManagerFromID(triggerID);
    if (!(manager instanceof MIDIManager)) {
      return false;
    }
    MIDIAdapter midiAdapter = (MIDIAdapter) manager.getInterface();
    return midiAdapter != null && midiAdapter.getInputDevice() != null;
  }

  @Override
  protected void sourceSpecificSendBack(long triggerID, float value,
                                        SendBackDestination<MidiDevice> destination) {
    MatchingRule<?> matchingRule
        = ManagersRepo.getInstance().getRuleByID(triggerID);
    // Throws ClassCastException if the trigger's rule is not a MIDIMatchingRule.
    MIDIMatchingRule midiRule = (MIDIMatchingRule) matchingRule;
    AlvetroMidiMessage midiMessage = buildMessage(midiRule, value);
    try {
      // A timestamp of -1 tells the receiver the message carries no timestamp.
      destination.getDestination().getReceiver().send(midiMessage, -1L);
    } catch (MidiUnavailableException e) {
      // A device that cannot supply a receiver is logged, and the send is skipped without
      // rethrowing.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  private AlvetroMidiMessage buildMessage(MIDIMatchingRule midiRule, float value) {
    byte[] msg = new byte[3];
    // Status byte is the command ORed with the channel; 0xB0 with channel 2 gives 0xB2.
    msg[0] = (byte) (midiRule.getCommand() | (byte) midiRule.getChannel());
    if (midiRule.getCommand() == MidiCommand.PITCH_BEND.getCode()) {
      int val = (int) MathUtils
          .map(value, 0.0, 1.0, 0.0, MIDIMessageFormatter.PITCH_BEND_MAX_VAL);
      // Splits the mapped amount into 7-bit halves; 7421 is sent as 125 and 57, since 57*128 + 125
      // = 7421.
      msg[1] = (byte) (val % 128);
      msg[2] = (byte) (val / 128);
    } else {
      byte val = (byte) (int) MathUtils
          .map(value, 0.0, 1.0, 0.0, MIDIMessageFormatter.CONTROL_CHANGE_MAX_VAL);
      // Reuses the rule's controller or key number, with the mapped value as the data byte.
      msg[1] = midiRule.getSecondByte();
      msg[2] = val;
    }
    return new AlvetroMidiMessage(msg);
  }
}

/*
 * Pane that binds a MIDI manager to a MIDI output device. create and edit build a MIDIAdapter for
 * the chosen output device and set it as the manager's interface. When the adapter also has an
 * input device, they register it with SendBackManagersRepo as a MIDI send-back destination, keyed
 * by the adapter's description. fillFields selects the output of an existing adapter.
 */
package pro.alvetro.components.trigger.gui.managercreation.specific;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;

import javax.sound.midi.MidiDevice;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackDestination;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackType;
import pro.alvetro.components.trigger.gui.managercreation.Creatable;
import pro.alvetro.components.trigger.midi.MIDIAdapter;
import pro.alvetro.components.trigger.midi.MIDIManager;

public class MIDIManagerCreation extends Creatable {
    /**
     * It is filled once, in initialize, from the output devices listed by MIDIManager.
     */
    @FXML
    private ComboBox<MidiDevice.Info> midiOutCmb;

    public MIDIManagerCreation() {
        super("layouts/triggers/trigger_midi_creation.fxml");
    }
    @Override
    protected void initialize() {
        List<MidiDevice.Info> outputDevices = MIDIManager.getOutputDevices();
        // The list is copied into an array only to build the observable list for the combo box.
        MidiDevice.Info[] midiOutDevices = outputDevices.toArray(new MidiDevice.Info[0]);
        midiOutCmb.setItems(FXCollections.observableArrayList(midiOutDevices));
    }

    @Override
    public MIDIManager create(String managerName) {
        MidiDevice.Info midiOut = midiOutCmb.getSelectionModel().getSelectedItem();
        MIDIManager midiManager = new MIDIManager(managerName);
        // With no output selected, the manager gets a null interface and no send-back destination
        // is registered.
        if (midiOut != null) {
            MIDIAdapter midiAdapter = new MIDIAdapter(midiOut, midiManager);

            // An adapter equal to one already in ManagersRepo is dropped, and the manager is left
            // with a null interface.
            if (ManagersRepo.getInstance().interfaceAlreadyExists(midiAdapter)) {
                midiAdapter = null;
            }

            midiManager.setInterface(midiAdapter);

            // Send-back is registered only for an adapter that was kept and that has an input
            // device.
            if (midiAdapter != null && midiAdapter.getInputDevice() != null) {
                SendBackDestination<MidiDevice> destination = new SendBackDestination<MidiDevice>(midiAdapter.getInputDevice(), true);
                SendBackManagersRepo.getInstance().addDestination(midiAdapter.getDescription(), destination, SendBackType.MIDI.getDescription());
            }
        } else {
            midiManager.setInterface(null);
        }

        return midiManager;
    }

    @Override
    public void fillFields(AbstractTriggerManager manager) {
        // The cast expects the interface to be a MIDIAdapter or null; null leaves the combo box
        // empty.
        MIDIAdapter midiInterface = (MIDIAdapter) manager.getInterface();
        if (midiInterface != null) {
            MidiDevice.Info midiInfo = midiInterface.getOutputInterfaceInfo();
            midiOutCmb.getSelectionModel().select(midiInfo);
        }
    }

    @Override
    public void edit(AbstractTriggerManager manager) {
        MidiDevice.Info midiOut = midiOutCmb.getSelectionModel().getSelectedItem();
        // With no selection, the current interface is kept, unlike DeviceManagerCreation.edit,
        // which clears it. There is also no duplicate check here.
        if (midiOut != null) {
            MIDIAdapter midiAdapter = new MIDIAdapter(midiOut, (MIDIManager) manager);
            manager.setInterface(midiAdapter);

            MidiDevice inDevice = midiAdapter.getInputDevice();
            // A new destination is registered on each edit whose adapter has an input device.
            if (inDevice != null) {
                SendBackDestination<MidiDevice> destination = new SendBackDestination<>(midiAdapter.getInputDevice(), true);
                SendBackManagersRepo.getInstance().addDestination(midiAdapter.getDescription(), destination, SendBackType.MIDI.getDescription());
            }

        }
    }
}

/*
 * Shows which entry of one input manager is active, as a read-only LED with a short label. The
 * manager's current index selects the active entry, and that entry's priority is mirrored into a
 * local property. The manager's manual value is mirrored into a second local property. A change to
 * either mirrored property re-runs updateStatus, which picks the text and colours. When no entry
 * is active the LED shows "E" on red.
 */
package pro.alvetro.directout.gui.ace.controls.util;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.ObservableList;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerNowActiveLabeled extends OnOffLed {

    /**
     * Mirror of the manager's manual value, starting at -1. A value of 0 or more adds the "M"
     * prefix. A value equal to the active entry's number turns the LED blue.
     */
    private final ReadOnlyIntegerWrapper manual;

    /**
     * Entry at the manager's current index, or null while that index is -1.
     */
    private final ReadOnlyObjectWrapper<ProdigyInputManagerEntryFacade> activeEntry;
    /**
     * Active entry's priority, or -1 when there is no entry. updateStatus treats -1 as empty.
     */
    private final ReadOnlyIntegerWrapper entryPriority;

    public AceInputManagerNowActiveLabeled(VirtualDeviceFX virtualDeviceFX, int inMngIdx) {
        setReadOnly(true);
        // The standard text listener is removed so that only updateStatus sets the label.
        removeStandardTextListener();
        setShowText(true);
        setSelected(true);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        // inMngIdx must be a valid index into the device's input managers, or List.get throws.
        AceInputManagerFacade facade = inputManagers.get(inMngIdx);
        // init current entry related
        manual = new ReadOnlyIntegerWrapper(-1);
        manual.bind(facade.manualProperty());
        // init entry related properties
        entryPriority = new ReadOnlyIntegerWrapper(-1);
        activeEntry = new ReadOnlyObjectWrapper<>(null) {
            @Override
            protected void invalidated() {
                // The priority is rebound each time the entry changes. It is unbound before
                // set(-1) because setting a bound property throws. bind() on its own replaces the
                // previous binding.
                super.invalidated();
                ProdigyInputManagerEntryFacade newEntry = get();
                if (newEntry == null) {
                    entryPriority.unbind();
                    entryPriority.set(-1);
                } else {
                    entryPriority.bind(newEntry.priorityProperty());
                }
            }
        };
        ObservableList<ProdigyInputManagerEntryFacade> entryList = facade.getEntriesUnmodifiable();
        // Re-evaluated when the current index or the entry list changes. The current index is used
        // directly as a list position, so it must be -1 or within the list.
        activeEntry.bind(Bindings.createObjectBinding(() -> {
            int current = facade.getCurrent();
            if (current == -1) {
                return null;
            }
            return entryList.get(current);
        }, facade.currentProperty(), entryList));
        // Invalidation listeners. The LED is redrawn whenever the mirrored priority or manual
        // value is invalidated.
        entryPriority.addListener(observable -> {
            updateStatus();
        });
        manual.addListener(observable -> {
            updateStatus();
        });
        // Sets the initial text and colour before any change arrives.
        updateStatus();
    }

    public void updateStatus() {
        ProdigyInputManagerEntryFacade entry = activeEntry.get();
        int currentPriority = entryPriority.get();
        // A priority of -1 is handled like a missing entry, covering an entry whose priority is
        // still unset.
        if (entry == null || currentPriority == -1) {
            // -- HANDLE EMPTY ENTRY (ANY ENTRY) --
            setText("E");
            setRed();
            setTextFill(Color.WHITE);
        } else {
            // -- HANDLE ASSIGNED ENTRY --
            int currentInManual = manual.get();
            String text = "";
            if (currentInManual >= 0) {
                text += "M";
            }
            int number = entry.getNumber();
            text += currentPriority;
            setText(text);

            // Example: manual 2, entry number 2, priority 3 gives "M3" on blue. Manual 0 with
            // entry number 1 gives "M3" on yellow.
            boolean isManual = currentInManual == number;

            // Priorities outside 1 to 6 match no case, so the label changes but the LED and text
            // colours stay as they were.
            switch (currentPriority) {
                case 1:
                case 2:
                    if (isManual) {
                        setBlue();
                    } else {
                        setGreen();
                    }
                    setTextFill(Color.BLACK);
                    break;
                case 3:
                    if (isManual) {
                        setBlue();
                    } else {
                        setYellow();
                    }
                    setTextFill(Color.BLACK);
                    break;
                case 4:
                    if (isManual) {
                        setBlue();
                    } else {
                        setOrange();
                    }
                    setTextFill(Color.WHITE);
                    break;
                case 5:
                case 6:
                    if (isManual) {
                        setBlue();
                    } else {
                        setRed();
                    }
                    setTextFill(Color.WHITE);
                    break;
            }
        }
    }

}

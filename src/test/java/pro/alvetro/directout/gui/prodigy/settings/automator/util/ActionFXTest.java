package pro.alvetro.directout.gui.prodigy.settings.automator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * An automator action edited in the settings goes to the device as an Action and comes back
 * into the editor with its type; actions stored before type codes existed find their type by
 * the internal description.
 */
class ActionFXTest {

    @Test
    void anEditedActionIsStoredAndLoadedBackWithItsType() {
        ActionFX edited = new ActionFX();
        edited.setId(7);
        edited.setName("Mute stage box");
        edited.setTrigger("gpi1");
        edited.setDelay(250);
        edited.setEnabled(true);
        edited.setType(ActionFX.Type.OSC);
        edited.setConfiguration(Map.of("address", "/mute"));

        Action stored = edited.convert();
        assertEquals(ActionFX.Type.OSC.getCode(), stored.getTypeCode());
        assertEquals("OSC", stored.getType());

        ActionFX loaded = new ActionFX(stored);
        assertEquals(ActionFX.Type.OSC, loaded.getType());
        assertEquals(7, loaded.getId());
        assertEquals("gpi1", loaded.getTrigger());
        assertEquals(250, loaded.getDelay());
        assertEquals(Map.of("address", "/mute"), loaded.getConfiguration());
    }

    @Test
    void theTypeComesFromTheCodeAndWithoutCodeFromTheDescription() {
        Action byCode = new Action();
        byCode.setTypeCode(ActionFX.Type.MIDI.getCode());
        byCode.setType("HTTP");
        assertEquals(ActionFX.Type.MIDI, new ActionFX(byCode).getType());

        Action legacy = new Action();
        legacy.setType("HTTP");
        assertEquals(ActionFX.Type.HTTP, new ActionFX(legacy).getType());

        Action unknown = new Action();
        unknown.setType("SMTP");
        assertNull(new ActionFX(unknown).getType());
    }
}

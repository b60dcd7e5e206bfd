/*
 * Checks that AceType.from matches type strings exactly, and that it gives no type, and no
 * constants, for a device of another type.
 */
package pro.alvetro.directout.device.ace;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * AceType finds a device's type and constants by the exact type string only.
 */
class AceDeviceTest {

    @Test
    void onlyTheExactTypeStringFindsTheType() {
        // Both device type strings resolve, and "Nexcore One" resolves to RCF_ACE.
        assertSame(AceType.ACE, AceType.from("Ace"));
        assertSame(AceType.RCF_ACE, AceType.from("Nexcore One"));
        // the names and other spellings are not types
        assertNull(AceType.from("ACE"));
        assertNull(AceType.from("ace"));
        assertNull(AceType.from("NEXCORE ONE"));
        // The cast picks the String overload of from, since from also takes a device.
        assertNull(AceType.from((String) null));
        assertInstanceOf(AceConstants.class, AceType.RCF_ACE.getConstants());
    }

    @Test
    void aDeviceOfAnotherTypeHasNoAceConstants() throws Exception {
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice("Maven.A");

        assertNull(AceType.from(device));
        // getConstants does not return null for a device of another type; it throws
        // NullPointerException, unlike from.
        assertThrows(NullPointerException.class, () -> AceType.getConstants(device));
    }
}

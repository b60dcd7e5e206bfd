package pro.alvetro.directout.controller;

import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.util.Bits;

/**
 * Device identifier kept as 8 packed bytes; equals and hashCode compare content, so two instances
 * built from equal bytes match as map keys.
 */
public class UID {
	
	/**
	 * UID has 8 bytes
	 */
	public static final byte UID_LENGTH = 8;
	
	/**
	 * UID has 8 bytes but in SysEx messages they must be twice as long, because each byte is sent in 4 bits chunk in 1 byte 
	 */
	public static final byte SYSEX_UID_LENGTH = 16;
	
	/**
	 * Byte array which identifies unique device on the network
	 */
	private final byte[] value;

	public UID(byte[] bytes) throws Exception {
		if (bytes.length != UID_LENGTH && bytes.length != SYSEX_UID_LENGTH) {
			throw new Exception("UID bytes must be " + UID_LENGTH + " or +" + SYSEX_UID_LENGTH + ".");
		}
		
		// MIDI data bytes must stay below 0x80, which is why the SysEx form carries one nibble per
		// byte. For example, SysEx bytes 0x03, 0x0C pack to 0x3C, with the first byte in the upper
		// four bits.
		if (bytes.length == SYSEX_UID_LENGTH) {
			// SysEx UID bytes carry one nibble each and are packed back into the default UID length
			byte[] convertedBytes = new byte[UID_LENGTH];	
			int rxUIDIndex = 0;
			
	        for (int h = 0; h < convertedBytes.length; h++) {
				int firstNibble = Bits.getBits(bytes[rxUIDIndex++], 0, 4) << 4;
				int secondNibble = Bits.getBits(bytes[rxUIDIndex++], 0, 4);
				convertedBytes[h] = (byte)(firstNibble + secondNibble);
	        }			
			
			this.value = convertedBytes;
		} else
			this.value = bytes;
	}


	public byte[] get() {
		return value;
	}

	
	/**
	 * Copies the 8 value bytes, so the clone shares no array with this instance.
	 */
	public UID clone() {
		byte[] newUIDBytes = new byte[UID_LENGTH];	
		System.arraycopy(value, 0, newUIDBytes, 0, UID_LENGTH);
		UID result = null;
		try {
			result = new UID(newUIDBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	public String toString() {
		return Hex.encodeHexString(value);
	}

	
	/**
	 * Reverses the constructor's packing: the upper half of each byte goes out first, so 0x3C
	 * becomes 0x03, 0x0C and every output byte is in 0-15.
	 */
	public byte[] toSysExByteArray() {
		byte[] result = new byte[SYSEX_UID_LENGTH];
		for (int i = 0, k = 0; i < value.length; i++) {
			int lowNibble = Bits.getBits(value[i], 0, 4);
			int highNibble = Bits.getBits(value[i], 4, 8);
			result[k++] = (byte)highNibble;
			result[k++] = (byte)lowNibble;
		}
		return result;
	}
	
	
	public final boolean equals(final Object other) {
		if (other == null) {
			return (false);
		}
		if (!(other instanceof UID)) {
			return (false);
		}
		final UID otherAsUID = (UID) other;
		
		return Arrays.equals(value, otherAsUID.value);	
	}
	
	
	public final int hashCode() {
		return Arrays.hashCode(value);
	}
	
	/**
	 * Accepts 16 or 32 hex digits (8 or 16 bytes). On bad hex or any other length it logs and
	 * returns null rather than throwing.
	 */
	public static UID parse(String string) {
		try {
			final byte[] bytes = Hex.decodeHex(string);			
			return new UID(bytes);
		} catch (Exception e) {
			LogManager.getLogger().error("Error parsing '"+string+"'");
			LogManager.getLogger().error(e.getMessage(),e);
			return null;
		}
	}
	
}

/*
 * Builds SysEx byte messages laid out as a 240 (0xF0) start byte, a 16-byte UID whose bytes each
 * carry one nibble, a one-byte message type, any data bytes and a closing 247 (0xF7).
 * requestEnumeration assembles such a message addressed to the broadcast UID, and the position
 * constants give the offsets of the fields in any message with this layout.
 */
package pro.alvetro.directout.controller;

import java.util.Arrays;

public class SysEx {

	protected byte[] bytesTx = new byte[1024];
	protected int sizeTx = 0;
	
	protected static final byte[] broadcastUID = setBroadcastUID();
	
	private static byte[] setBroadcastUID() {
		byte[] r = new byte[16];
		java.util.Arrays.fill(r, (byte)0xa); // broadcast address: every SysEx UID byte is 0x0a
		return r;
	}
	
	public static byte[] getBroadcastUID() {
		return broadcastUID;
	}	


	public static final byte REQUEST_INTERFACE_VALUE   = 0x10;
	public static final byte REQUEST_LEVELMETER_DATA   = 0x11;
	public static final byte SET_VALUE                 = 0x20;
	public static final byte INTERFACE_VALUE_RESPONSE  = 0x30;
	public static final byte LEVELMETER_DATA_RESPONSE  = 0x31;
	public static final byte ENUMERATION_REQUEST_RESPONSE  = 0x0e;
	
	
	
	protected static final byte SYSEX_HEADER_BYTES_LENGTH = 1;
	protected static final byte UID_BYTES_LENGTH = UID.SYSEX_UID_LENGTH;
	protected static final byte MSG_TYPE_BYTES_LENGTH = 1;
	protected static final byte PARAMETER_NUMBER_BYTES_LENGTH = 1;
	protected static final byte DATABYTE_BYTES_LENGTH = 1;
	protected static final byte EOX_BYTES_LENGTH = 1;

	/**
	 * The offsets follow from a one-byte header and a 16-byte UID: the type sits at 1 + 16 = 17
	 * and the first data byte at 18.
	 */
	public static final byte MESSAGE_TYPE_POSITION = SYSEX_HEADER_BYTES_LENGTH + UID_BYTES_LENGTH;
	public static final byte FIRST_DATABYTE_POSITION = MESSAGE_TYPE_POSITION + MSG_TYPE_BYTES_LENGTH;

	protected static final byte FIELD_BYTE_LENGTH = 2;
	
	public static final byte SYSEX_HEADER = (byte) 240;
	public static final byte EOX = (byte) 247;
	
	

	public static byte[] requestEnumeration() {
		
		int sizeTx = 0;
		// 19 = header 1 + UID 16 + type 1 + EOX 1, so the steps below fill the array exactly and
		// the final copyOf returns all 19 bytes.
		byte[] bytesTx = new byte[19];		
		bytesTx[sizeTx++] = SYSEX_HEADER;
		System.arraycopy(SysEx.getBroadcastUID(), 0, bytesTx, sizeTx, SysEx.getBroadcastUID().length);
		sizeTx += SysEx.getBroadcastUID().length;
		bytesTx[sizeTx++] = ENUMERATION_REQUEST_RESPONSE;
		bytesTx[sizeTx++] = EOX;
		return java.util.Arrays.copyOf(bytesTx, sizeTx);
	}

}

/*
 * Checked exception carrying no message or fields of its own.
 */
package pro.alvetro.directout.device.madiBridge.controller;

public class InvalidHeaderException extends Exception {
}

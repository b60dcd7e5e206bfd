/*
 * Checked exception carrying no message or extra state of its own.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.util;

public class UnauthorizedException extends Exception {
}

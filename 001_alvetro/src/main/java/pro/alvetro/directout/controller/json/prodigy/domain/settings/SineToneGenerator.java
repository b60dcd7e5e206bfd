/*
 * A sine tone generator that adds a frequency to the shared enabled flag and gain.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.settings;

public class SineToneGenerator extends Generator {
	public double frequency = 0;
}

/*
 * Abstract base giving every generator a public enabled flag and gain, off and zero by default.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.settings;

public abstract class Generator {
	public boolean enabled = false;
	public double gain = 0.0;
}

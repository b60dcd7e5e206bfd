/*
 * Plugin extension point through which an extension supplies one greeting string.
 */
package pro.alvetro.api;

import org.pf4j.ExtensionPoint;

public interface Greeting extends ExtensionPoint{

    String getGreeting();
}

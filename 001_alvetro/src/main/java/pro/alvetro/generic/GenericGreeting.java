/*
 * Registers a PF4J extension implementing Greeting whose greeting is always the fixed text
 * Welcome.
 */
package pro.alvetro.generic;

import org.pf4j.Extension;

import pro.alvetro.api.Greeting;

@Extension
public class GenericGreeting implements Greeting {

    public String getGreeting() {
        return "Welcome";
    }

}

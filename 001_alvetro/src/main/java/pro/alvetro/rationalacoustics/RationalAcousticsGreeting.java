/*
 * Supplies a constant welcome string to the host through PF4J's Greeting extension point.
 */
package pro.alvetro.rationalacoustics;

import org.pf4j.Extension;

import pro.alvetro.api.Greeting;

@Extension
public class RationalAcousticsGreeting implements Greeting {

    @Override
    public String getGreeting() {
        return "Welcome";
    }

}

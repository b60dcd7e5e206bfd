/*
 * Extension whose greeting is the fixed string "DirectOut".
 */
package pro.alvetro.directout;

import org.pf4j.Extension;

import pro.alvetro.api.Greeting;

@Extension
public class DirectOutGreeting implements Greeting {

	@Override
	public String getGreeting() {
		return "DirectOut";
	}

}

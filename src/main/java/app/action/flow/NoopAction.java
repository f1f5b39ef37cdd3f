package app.action.flow;

import com.garlevel.Box.Utility.FactoryObject;

/**
 * Placeholder of factory type; no menu uses it and the menu loader skips it.
 */
public final class NoopAction implements FactoryObject {
}

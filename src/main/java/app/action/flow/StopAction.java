package app.action.flow;

import com.garlevel.Box.Utility.FactoryObject;

/**
 * The object of ActionFactory type 1009, neither an element nor an effect; no menu file uses
 * it, and MenuDisplay.load would skip it.
 */
public final class StopAction implements FactoryObject {
}

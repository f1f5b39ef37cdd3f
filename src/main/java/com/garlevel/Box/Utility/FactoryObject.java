package com.garlevel.Box.Utility;

/**
 * Common type of what an ObjectFactory makes: a menu element or an Effect.
 */
public interface FactoryObject {
}

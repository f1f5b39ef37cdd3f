package com.garlevel.Box.Utility;

/**
 * Maps a custom menu type (1000 and up) to a new object, or null when the type is unknown.
 */
public abstract class ObjectFactory {
   public abstract FactoryObject createAction(int type, int id, int param2);
}

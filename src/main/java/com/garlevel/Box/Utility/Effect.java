package com.garlevel.Box.Utility;

import app.action.Action;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * An effect hosted on a menu element (a mover): the element's ready or complete condition.
 */
public interface Effect extends FactoryObject {
   void setHost(Action host);

   void init();

   void update();

   void adjust();

   boolean isFinished();

   ByteArrayInputStream load(ByteArrayInputStream stream) throws IOException;
}

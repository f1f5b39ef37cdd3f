/*
 * Maps integer action-type codes to newly constructed action, mover and UI icon objects, all
 * returned as the FactoryObject type of the ObjectFactory base. Callers get the one shared factory
 * from getInstance and then call createAction with a type code and its parameters. Each call
 * builds a new object, and unhandled codes yield null, so callers must check the result.
 */
package app.action;

import app.action.basic.DelayAction;
import app.action.basic.FlagAction;
import app.action.basic.MoveAction;
import app.action.basic.RemoveAction;
import app.action.basic.SpawnAction;
import app.action.basic.ToggleAction;
import app.action.flow.IdleAction;
import app.action.flow.NoopAction;
import app.action.flow.StopAction;
import app.action.flow.WaitAction;
import app.ui.BadgeIcon;
import app.ui.ItemIcon;
import app.ui.LevelItem;
import com.garlevel.Box.Utility.FactoryObject;
import com.garlevel.Box.Utility.ObjectFactory;
import motion.BounceMover;
import motion.OrbitMover;
import motion.SlideMover;

public final class ActionFactory extends ObjectFactory {
    /**
     * Created on the first getInstance call and never cleared here.
     */
    private static ActionFactory instance;

    private ActionFactory() {
    }

    /**
     * Lazily builds the factory on first use and returns that same object on every later call.
     */
    public static ActionFactory getInstance() {
        if (instance == null) {
            instance = new ActionFactory();
        }
        return instance;
    }

    /**
     * Only codes 1000 to 1014 can produce an object. The id goes to every constructor that takes
     * one, and param2 is read only by code 1004. Codes 1006 to 1012 ignore both id and param2. For
     * example, createAction(1013, 7, 0) returns a RemoveAction built with 7.
     */
    public final FactoryObject createAction(int actionType, int id, int param2) {
        switch (actionType) {
            case 1000: {
                return new MoveAction(id);
            }
            case 1001: {
                return new FlagAction(id);
            }
            case 1002: {
                return new ToggleAction(id);
            }
            case 1003: {
                return new SpawnAction(id);
            }
            case 1004: {
                // A param2 of 10 takes priority over every id value, including values that
                // would otherwise yield null.
                if (param2 == 10) {
                    return new LevelItem(id, param2);
                }
                // An id from 5 to 8 builds a BadgeIcon with param2. An id of 4 builds an
                // ItemIcon that drops param2. Any other value yields null.
                if (id != 5 && id != 6 && id != 7 && id != 8) {
                    if (id == 4) {
                        return new ItemIcon(id);
                    }
                    return null;
                }
                return new BadgeIcon(id,
                        param2);
            }
            case 1005: {
                return new CompositeAction(id);
            }
            case 1006: {
                return new IdleAction();
            }
            case 1007: {
                return new WaitAction();
            }
            case 1008: {
                return new NoopAction();
            }
            case 1009: {
                return new StopAction();
            }
            case 1010: {
                return new OrbitMover();
            }
            case 1011: {
                return new SlideMover();
            }
            case 1012: {
                return new BounceMover();
            }
            case 1013: {
                return new RemoveAction(id);
            }
            case 1014: {
                return new DelayAction(id);
            }
            // Any code below 1000 or above 1014 lands here. A null result can therefore mean
            // either an unknown type or a 1004 request whose id the icon case rejects.
            default: {
                return null;
            }
        }
    }
}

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

/**
 * Lazily created singleton. Every caller of getInstance shares this one factory.
 */
public final class ActionFactory extends ObjectFactory {
    private static ActionFactory instance;

    private ActionFactory() {
    }

    public static ActionFactory getInstance() {
        if (instance == null) {
            instance = new ActionFactory();
        }
        return instance;
    }

    /**
     * Unknown action types return null, so callers must check the result. param2 is read only for
     * type 1004, and types 1006 to 1012 ignore both params.
     */
    public final FactoryObject createAction(int actionType, int param1, int param2) {
        switch (actionType) {
            case 1000: {
                return new MoveAction(param1);
            }
            case 1001: {
                return new FlagAction(param1);
            }
            case 1002: {
                return new ToggleAction(param1);
            }
            case 1003: {
                return new SpawnAction(param1);
            }
            case 1004: {
                // A param2 of 10 takes priority over every param1 value, including values that
                // would otherwise yield null.
                if (param2 == 10) {
                    return new LevelItem(param1, param2);
                }
                // A param1 from 5 to 8 builds a BadgeIcon with param2. A param1 of 4 builds an
                // ItemIcon that drops param2. Any other value yields null.
                if (param1 != 5 && param1 != 6 && param1 != 7 && param1 != 8) {
                    if (param1 == 4) {
                        return new ItemIcon(param1);
                    }
                    return null;
                }
                return new BadgeIcon(param1,
                        param2);
            }
            case 1005: {
                return new CompositeAction(param1);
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
                return new RemoveAction(param1);
            }
            case 1014: {
                return new DelayAction(param1);
            }
            default: {
                return null;
            }
        }
    }
}

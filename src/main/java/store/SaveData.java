package store;

import app.ui.Progress;
import com.garlevel.Box.Utility.CollisionUtil;

/**
 * Saves the level reached when a game ends. Nothing counts plays, so the play count stays 0 and
 * level 0 always starts with its tutorial.
 */
public final class SaveData {
   public static void saveLevel(Progress data) {
      CollisionUtil.saveBytes("BoxProgress", Integer.toString(data.getValue()).getBytes());
   }

   public int getPlayCount() {
      return 0;
   }
}

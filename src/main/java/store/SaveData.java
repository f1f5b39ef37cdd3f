package store;

import app.ui.Progress;
import com.garlevel.Box.Utility.CollisionUtil;

/**
 * The play record: the level reached when a game ends and how many games have ended, kept as
 * "level count" in one record store. Level 0 starts with its tutorial only while the count is 0.
 */
public final class SaveData {
   private static final String STORE = "BoxProgress";

   public static void saveLevel(Progress data) {
      int plays = new SaveData().getPlayCount() + 1;
      CollisionUtil.saveBytes(STORE, (data.getValue() + " " + plays).getBytes());
   }

   public int getPlayCount() {
      byte[] data = CollisionUtil.loadBytes(STORE);
      if (data == null) {
         return 0;
      }
      String record = new String(data);
      return Integer.parseInt(record.substring(record.indexOf(' ') + 1));
   }
}

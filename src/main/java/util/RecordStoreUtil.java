package util;

import javax.microedition.rms.RecordStore;

/**
 * Reads record stores without creating them.
 */
public class RecordStoreUtil {

    /**
     * @param storeName the record store.
     * @return the bytes of the store's first record, or null when there is none or on any error.
     */
    public static byte[] read(String storeName) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, false);
            return rs.enumerateRecords(null, null, false).nextRecord();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception ignored) {
            }
        }
    }
}

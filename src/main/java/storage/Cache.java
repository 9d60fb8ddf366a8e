package storage;

import java.util.ArrayList;

/**
 * Dates read from speech, kept while the app runs (AddTipActivity reads the list; nothing fills it).
 */
public final class Cache {
    public static ArrayList dateFormat = new ArrayList();

    private Cache() {
    }
}

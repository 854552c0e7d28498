package shopserver;

import com.google.gson.JsonObject;

import java.util.List;

/** What the shop server keeps, for tests to check what the app sent it. */
public final class Kept {
    private Kept() {
    }

    /** The rows of one part of the server's state, e.g. "reviews". */
    public static List<JsonObject> rows(ShopServer server, String part) {
        return server.store.list(part);
    }
}

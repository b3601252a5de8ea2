/*
 * Stand-in for the app store's page, which this machine can't reach: a Robolectric shadow of
 * Jsoup.connect that, when a run sets `store`, sends the store's address to that server instead
 * (the server stand-in serves the page at the same path). Needs instrumentedPackages "org.jsoup".
 */
package stubs;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Jsoup.class)
public class ShadowJsoup {
    private static final String STORE = "https://play.google.com/";

    /** The address that stands in for the store, such as "http://localhost:18089/"; null: the real one. */
    public static String store;

    @Implementation
    protected static Connection connect(String url) {
        if (store != null && url.startsWith(STORE)) {
            url = store + url.substring(STORE.length());
        }
        return HttpConnection.connect(url);
    }
}

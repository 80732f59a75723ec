/*
 * Small replacement for the LitePal ORM (not served by any registry): the entry point that
 * remembers the application Context and opens the app's SQLite database on first use.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LitePal {

    private static final String DEFAULT_DB_NAME = "coveer.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    private LitePal() {
    }

    /** Called once from the Application; keeps the application context for later database use. */
    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("LitePal.initialize needs a Context");
        }
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (app != sContext && sDatabase != null) {
            sDatabase.close(); // a new application context (tests): reopen under it on next use
            sDatabase = null;
        }
        sContext = app;
    }

    /** The context given to initialize(). */
    public static synchronized Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return sContext;
    }

    /** The open database, opened (and created) on first call. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null || !sDatabase.isOpen()) {
            Context context = getContext();
            sDatabase = context.openOrCreateDatabase(readDbName(context), Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }

    /** Database name from assets/litepal.xml (<dbname value="..."/>) when present, else coveer.db. */
    private static String readDbName(Context context) {
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            Matcher m = Pattern.compile("<dbname\\s+value\\s*=\\s*\"([^\"]+)\"")
                    .matcher(out.toString("UTF-8"));
            if (m.find()) {
                String name = m.group(1).trim();
                if (!name.isEmpty()) {
                    return name.endsWith(".db") ? name : name + ".db";
                }
            }
        } catch (Exception ignored) {
            // no litepal.xml shipped: use the default name
        }
        return DEFAULT_DB_NAME;
    }
}

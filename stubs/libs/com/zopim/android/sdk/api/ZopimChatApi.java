// Stand-in for the Zopim (Zendesk Chat v1) Android SDK (com.zopim.android.sdk), which no registry
// serves. It is not the library: only the members this app calls, written from its callers. It
// talks to no server: sent messages and files come back through DataSource as the chat log.
package com.zopim.android.sdk.api;

import android.support.v4.app.FragmentActivity;

import com.zopim.android.sdk.data.DataSource;
import com.zopim.android.sdk.model.Connection;
import com.zopim.android.sdk.model.items.ChatEvent;
import com.zopim.android.sdk.model.items.VisitorAttachment;
import com.zopim.android.sdk.model.items.VisitorMessage;

import java.io.File;
import java.util.Locale;

/**
 * Entry point: init(accountKey) once, then start(activity) for a new chat or resume(activity) for
 * the running one. The chat log is in getDataSource().
 */
public class ZopimChatApi {

    private static final String VISITOR_ID = "visitor";
    private static final String VISITOR_NAME = "Visitor";

    private static final DataSource sDataSource = new DataSource();
    private static String sAccountKey;
    private static Session sSession;
    private static long sSequence;

    private ZopimChatApi() {
    }

    public static void init(String accountKey) {
        sAccountKey = accountKey;
    }

    /**
     * Starts a new chat (the log of an ended one is cleared) and reports it connected.
     */
    public static synchronized ChatApi start(FragmentActivity activity) {
        if (sSession == null || sSession.mEnded) {
            sDataSource.clear();
            sSession = new Session();
            // Goes straight to CONNECTED without touching the network, whereas the SDK reports
            // CONNECTED only once its server connection is up.
            sDataSource.setConnection(Connection.Status.CONNECTING);
            sDataSource.setConnection(Connection.Status.CONNECTED);
        }
        return sSession;
    }

    /**
     * The running chat; before any start, or after it ended, one whose hasEnded() is true.
     */
    public static synchronized ChatApi resume(FragmentActivity activity) {
        if (sSession == null) {
            Session ended = new Session();
            ended.mEnded = true;
            return ended;
        }
        return sSession;
    }

    public static DataSource getDataSource() {
        return sDataSource;
    }

    /**
     * Row ids sort in the order rows were made.
     */
    private static synchronized String nextId(long timestamp) {
        return String.format(Locale.US, "%013d%06d", timestamp, sSequence++);
    }

    private static class Session implements ChatApi {
        private volatile boolean mEnded;

        @Override
        public void send(String message) {
            if (mEnded || message == null) {
                return;
            }
            long now = System.currentTimeMillis();
            sDataSource.putRow(new VisitorMessage(nextId(now), VISITOR_ID, VISITOR_NAME, now, message));
        }

        @Override
        public void send(File file) {
            if (mEnded || file == null) {
                return;
            }
            long now = System.currentTimeMillis();
            sDataSource.putRow(new VisitorAttachment(nextId(now), VISITOR_ID, VISITOR_NAME, now, file));
        }

        @Override
        public void endChat() {
            if (mEnded) {
                return;
            }
            mEnded = true;
            long now = System.currentTimeMillis();
            sDataSource.putRow(new ChatEvent(nextId(now), "", "", now, "Chat ended"));
            sDataSource.setConnection(Connection.Status.CLOSED);
        }

        @Override
        public boolean hasEnded() {
            return mEnded;
        }
    }
}

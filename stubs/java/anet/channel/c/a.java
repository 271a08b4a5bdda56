// Stand-in for the awcn network library inside the Alibaba push SDK (not served by Maven Central): the session that the first-commit ping-timeout task anet.channel.c.i acts on.
package anet.channel.c;

import anet.channel.entity.EventType;

public class a {

    /** A ping went out and its reply has not come. */
    boolean u;
    /** The session key, for logs. */
    String m;
    final SessionStatistic n = new SessionStatistic();
    EventType lastEvent;
    boolean closed;

    /** Closes the session. */
    void b() {
        closed = true;
        u = false;
    }

    static void access$6600(a session, EventType event) {
        session.lastEvent = event;
    }

    static final class SessionStatistic {
        /** Why the session ended. */
        String d;
    }
}

/*
 * When run, acts only if the outer object's u flag is set: it logs a send timeout, fires a
 * DATA_TIMEOUT event, stores a reason on n if present, then calls b(). Any exception is printed
 * and swallowed.
 */
package anet.channel.c;

import anet.channel.entity.EventType;

final class i implements Runnable {
    final a this$0;

    i(a this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        if (this.this$0.u) {
            anet.channel.util.a.d("awcn.TnetSpdySession", "send msg time out!", this.this$0.m, "pingUnRcv:", this.this$0.u);
            try {
                a.access$6600(this.this$0, EventType.DATA_TIMEOUT);
                if (this.this$0.n != null) {
                    this.this$0.n.d = "ping time out";
                }
                this.this$0.b();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

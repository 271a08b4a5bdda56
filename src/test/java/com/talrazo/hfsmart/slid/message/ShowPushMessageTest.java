/*
 * Checks the push-message list end to end under Robolectric. An account registered with
 * CloudServer and seeded through AccountServices.push logs in with the same password and opens
 * ShowPushMessageActivity from the main screen. One test pages from 10 to 12 rows, opens a message
 * and marks it read, deletes one and filters to notices. The other sees the empty-page toast and
 * opens a pushed notification into PushDetailsActivity. openMessages must run before listOf or
 * rows, which find the list by view id; listOf first waits out the 2 s load delay, while rows only
 * polls.
 */
package com.talrazo.hfsmart.slid.message;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.ApplicationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;


import standin.AccountServices;
import standin.CloudServer;

import static com.talrazo.hfsmart.AccountSteps.*;
import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowPushMessageTest {
    /**
     * The running application, used for getMD5Str and for string resources in the assertions.
     */
    private ApplicationUtil app;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        app = (ApplicationUtil) RuntimeEnvironment.getApplication();
    }

    /** Logs in as a new account and opens the message list from the device list. */
    private void openMessages(String phone) throws Exception {
        toLogin();
        login(phone, "secret4");
        assertTrue(waitFor(MainSlidding.class, 5000));
        click("main_message_btn");
        assertTrue(current() instanceof ShowPushMessageActivity);
    }

    /** Lets the list's 2 s pull delay pass, then waits (bounded) for the list to hold n rows. */
    private RecyclerView listOf(int n) throws Exception {
        settle(2100);
        return rows(n);
    }

    /** Waits (bounded) for the list to hold n rows. */
    private RecyclerView rows(int n) throws Exception {
        RecyclerView list = (RecyclerView) view("rvMovieList");
        // Polls in settle(50) steps until the adapter exists and holds n rows, or until 5 s pass;
        // the assert after the loop turns a miss into a failure instead of returning a short list.
        long end = System.currentTimeMillis() + 5000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() != n) && System.currentTimeMillis() < end) settle(50);//a reply that comes later starts its own 2 s delay
        assertEquals(n, list.getAdapter().getItemCount());
        // A fixed 720 x 600 measure and layout binds the rows so findViewHolderForAdapterPosition
        // has holders to click; only rows that fit in the 600 px get one, which is why the test
        // scrolls back to 0 before clicking row 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        return list;
    }

    @Test
    public void listPagesFiltersReadsDeletesAndShowsDetail() throws Exception {
        CloudServer.register("13800000004", app.getMD5Str("secret4"));
        // Twelve messages, with Title 12 pushed last; the even ones (six of them) get NOTICE as
        // the last argument, which the notice filter counts, while the fourth argument is the type
        // the detail screen shows.
        for (int i = 1; i <= 12; i++) AccountServices.push("13800000004", "Title " + i, "Content " + i, "MESSAGE", i % 2 == 0 ? "NOTICE" : "MESSAGE");
        openMessages("13800000004");
        // The first load shows 10 of the 12, so a page is 10 rows and the next pull must bring the
        // last 2.
        RecyclerView list = listOf(10);
        // Exactly one divider, and the check after the reload makes sure loading a page does not
        // add another.
        assertEquals(1, list.getItemDecorationCount());
        list.scrollBy(0, 100000);//拉到底，再上拉加载更多
        View refresh = view("refreshLayout");
        long t = SystemClock.uptimeMillis();
        // Each row is {action, y}; the drag on the refresh layout runs at x 100 from y 500 up to
        // 0, every event stamped with the same time t.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 450}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        list = listOf(12);
        assertEquals(1, list.getItemDecorationCount());
        assertTrue(((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);//加载的一页接在下面，列表不跳回顶部
        list.scrollToPosition(0);
        // Waits again so that row 0, now back in view, is bound before it is clicked.
        list = rows(12);
        // 点击第一条（最新的 Title 12）：标为已读并显示详情
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(waitFor(PushDetailsActivity.class, 3000));
        assertEquals("Title 12", ((TextView) view("tv_pushTitle")).getText().toString());
        // The type line is the messagetype label followed by the fourth push argument, MESSAGE,
        // even though Title 12's last argument was NOTICE.
        assertEquals(app.getString(R.string.messagetype) + "MESSAGE", ((TextView) view("tv_pushMessageType")).getText().toString());
        // The read status reaches AccountServices asynchronously, so this polls for up to 5 s for
        // "1"; index 0 there is also the newest message.
        long read = System.currentTimeMillis() + 5000;
        while (!"1".equals(AccountServices.messages.get("13800000004").get(0).status) && System.currentTimeMillis() < read) Thread.sleep(20);
        assertEquals("1", AccountServices.messages.get("13800000004").get(0).status);
        current().finish();
        // 长按删除
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long press opens a confirm dialog, and its bb_positive button confirms the delete.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bb_positive).performClick();
        // Waits up to 5 s for the server to go from 12 to 11 messages before the list is checked.
        long end = System.currentTimeMillis() + 5000;
        while (AccountServices.messages.get("13800000004").size() != 11 && System.currentTimeMillis() < end) Thread.sleep(20);
        rows(11);//删除的一行先从列表中去掉，2秒后重新加载第一页
        listOf(10);
        assertEquals(11, AccountServices.messages.get("13800000004").size());
        // The deleted message was Title 12, so Title 11 is now first on the server.
        assertEquals("Title 11", AccountServices.messages.get("13800000004").get(0).title);
        // 只看通知
        click("title_menu");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with item 0, the notice filter, rather than going
        // through a tap on the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        settle(300);
        // Five rows: after Title 12 was deleted, the notices left are Titles 2, 4, 6, 8 and 10.
        listOf(5);
    }

    @Test
    public void emptyPageSaysNoMoreAndAPushOpensItsDetail() throws Exception {
        CloudServer.register("13800000005", app.getMD5Str("secret4"));
        openMessages("13800000005");
        // With nothing pushed, the first load comes back empty after the 2 s delay and shows the
        // no-more-data toast.
        settle(2100);
        assertEquals("暂无更多的数据啦", toast("暂无更多的数据啦"));
        AccountServices.push("13800000005", "Door open", "The front door opened", "MESSAGE", "NOTICE");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push is expected to post one notification; sending its content intent acts as the
        // user opening it, which must lead to PushDetailsActivity with the pushed title and
        // content.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        assertTrue(waitFor(PushDetailsActivity.class, 3000));
        assertEquals("Door open", ((TextView) view("tv_pushTitle")).getText().toString());
        assertEquals("The front door opened", ((TextView) view("tv_pushContent")).getText().toString());
        assertEquals(app.getString(R.string.messagetype) + "MESSAGE", ((TextView) view("tv_pushMessageType")).getText().toString());
    }
}

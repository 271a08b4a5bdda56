/*
 * Exercises the socket screen's shut timer and its timed-task list through the UI, against a
 * DeviceServer device opened by SocketSteps.open. Each step taps through the screens, then checks
 * the AT order the device received, the values the device now holds and the screen the app returns
 * to. Removing keys from the device's values before a flow makes that flow begin from a device
 * without the setting.
 */
package com.talrazo.hfsmart.onedev.socket;

import android.widget.GridView;
import android.widget.ListView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.control.cycletask.AddCycleTaskActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeHaveInfoActivity;
import com.talrazo.hfsmart.onedev.control.shuttime.ShutTimeNoInfoActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeAddActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeListActivity;
import com.talrazo.hfsmart.onedev.control.tasktime.TaskTimeUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.socket.SocketSteps.*;
import static org.junit.Assert.*;

/** The socket screen's shut timer and timed tasks against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocketFeaturesTest {

    @Test
    public void shutTimerSetsAndCancels() throws Exception {
        DeviceServer.Device d = open("HF-W02", "AC-CF-23-20-01-20", 120, OneDevControlActivity.class);
        // With no SHUT_ACTION1, the shut entry opens the screen for a device without a timer; once
        // a timer is set, the same entry opens ShutTimeHaveInfoActivity instead.
        d.values.remove("SHUT_ACTION1");
        tap("shut_layout");
        assertTrue(waitFor(ShutTimeNoInfoActivity.class, 8000));
        GridView grid = (GridView) view("shut_gridview");
        // Grid item 6 with minute 05 is refused with the shut_time_first_is_0 toast, and no
        // TIMESHUT=1 order goes out.
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        type("set_minute_et", "05");
        click("title_menu");
        assertTrue(toast(R.string.shut_time_first_is_0));
        assertFalse(String.valueOf(d.received).contains("TIMESHUT=1,"));
        // Picking item 1 and toggling the state image produces the order asserted below; the
        // device then stores SHUT_ACTION1 as "1".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        click("shut_state_img");
        click("title_menu");
        assertTrue(received(d, "AT+TIMESHUT=1,1,10"));
        assertTrue(until(() -> current() instanceof OneDevControlActivity, 8000));
        assertEquals("1", d.values.get("SHUT_ACTION1"));
        assertTrue(toastText().contains(app().getString(R.string.one_dev_open_after_m)));

        tap("shut_layout");
        // The message carries the received log and the current screen, so a timeout shows where
        // the flow stopped.
        assertTrue(d.received + " " + current(), waitFor(ShutTimeHaveInfoActivity.class, 8000));
        // Tapping the state image on the have-info screen cancels the timer, which the device
        // records as SHUT_ACTION1 "2".
        click("shut_show_state_img");
        assertTrue(d.received + " " + toastText(), toast(R.string.close_shut_time));
        assertEquals("2", d.values.get("SHUT_ACTION1"));
    }

    @Test
    public void tasksSyncTheClockThenAddAndFillUp() throws Exception {
        DeviceServer.Device d = open("HF-W02", "AC-CF-23-20-01-21", 121, OneDevControlActivity.class);
        d.values.remove("TIME");
        d.values.remove("TASKS");
        // Opening the list first sets the device clock with AT+TIME=, before any task is added.
        tap("task_layout");
        assertTrue(waitFor(TaskTimeListActivity.class, 8000));
        assertTrue(received(d, "AT+TIME="));
        click("add_task_layout");
        assertTrue(waitFor(TaskTimeAddActivity.class, 8000));
        click("repeat_one");
        click("title_menu");
        assertTrue(received(d, "AT+TIMETASK=1,0"));
        assertTrue(until(() -> current() instanceof TaskTimeListActivity, 8000));
        // TASKS holds comma-separated slots; here a slot other than 000000 counts as filled.
        assertNotEquals("000000", d.values.get("TASKS").split(",")[0]);
        assertEquals(1, ((ListView) view("tasktime_lv")).getAdapter().getCount());

        // Editing the task switches its action.
        String before = d.values.get("TASKS").split(",")[0];
        ((ListView) view("tasktime_lv")).performItemClick(null, 0, 0);
        assertTrue(waitFor(TaskTimeUpdateActivity.class, 8000));
        click("devstate_imgView");
        click("title_menu");
        assertTrue(until(() -> current() instanceof TaskTimeListActivity, 8000));
        assertNotEquals(before, d.values.get("TASKS").split(",")[0]);

        // A cycle task from the title menu takes the next free slot.
        click("title_menu");
        assertTrue(waitFor(AddCycleTaskActivity.class, 8000));
        click("title_menu");
        assertTrue(received(d, "AT+TIMETASK=1,12"));
        assertTrue(until(() -> current() instanceof TaskTimeListActivity, 8000));
        assertNotEquals("000000", d.values.get("TASKS").split(",")[1]);

        // A device holding 16 tasks: the list is full and adds no more.
        StringBuilder tasks = new StringBuilder();
        // Builds 16 filled slots, each FF2, then i mod 8 in hex, then 10+i in two digits: i=0
        // gives FF2010 and i=15 gives FF2725.
        for (int i = 0; i < 16; i++) tasks.append(i == 0 ? "" : ",").append(String.format("FF2%X%02d", i % 8, 10 + i));
        d.values.put("TASKS", tasks.toString());
        // Leaving and reopening the list makes it read the 16 tasks from the device again.
        click("title_back");
        tap("task_layout");
        assertTrue(waitFor(TaskTimeListActivity.class, 8000));
        assertEquals(16, ((ListView) view("tasktime_lv")).getAdapter().getCount());
        click("add_task_layout");
        // With 16 tasks, the add entry only shows task_remind_info and the list screen stays.
        assertTrue(toastText() + current(), toast(R.string.task_remind_info));
        assertTrue(current() instanceof TaskTimeListActivity);
    }
}

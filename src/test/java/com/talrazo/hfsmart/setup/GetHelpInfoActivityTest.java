/*
 * Checks the help screen's expandable list. Group views are rendered through the adapter to read
 * their titles. Section headers have no children, while questions carry answer lines. Only one
 * question stays open at a time, and the text follows the language index saved in hfstore.
 */
package com.talrazo.hfsmart.setup;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.setup.Walk.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GetHelpInfoActivityTest {
    /**
     * The title is read from a freshly built group view, so it works whether or not the group is
     * on screen.
     */
    private static String group(ExpandableListView list, int i) {
        return ((TextView) list.getExpandableListAdapter().getGroupView(i, false, null, list)
                .findViewById(com.talrazo.hfsmart.R.id.group_textview)).getText().toString();
    }

    /**
     * performItemClick takes flat positions, which shift as groups expand. The group index is
     * therefore converted through its packed position each time.
     */
    private static void tapGroup(ExpandableListView list, int group) throws Exception {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(null, flat, group);
        settle(50);
    }

    @Test
    public void helpListsSectionsAndOpensOneAnswerAtATime() throws Exception {
        startStandIns();
        toDeviceList();
        fromPersonalCentre("person_help");
        assertTrue(current() instanceof GetHelpInfoActivity);
        ExpandableListView list = (ExpandableListView) view("expandableListView");
        ExpandableListAdapter help = list.getExpandableListAdapter();
        assertEquals(14, help.getGroupCount());//help_en: 4 sections, 10 questions
        assertEquals("Adding a device", group(list, 0));
        // Section headers such as this one carry no answer lines.
        assertEquals(0, help.getChildrenCount(0));
        assertEquals("How do I add a new device?", group(list, 1));
        assertEquals(4, help.getChildrenCount(1));//answer lines split on '#'
        assertEquals("Make sure your phone is connected to a 2.4 GHz Wi-Fi network.", help.getChild(1, 0));

        // Opening question 1 and then question 2 must leave only 2 open. Tapping 2 again closes
        // it.
        tapGroup(list, 1);
        assertTrue(list.isGroupExpanded(1));
        tapGroup(list, 2);
        assertTrue(list.isGroupExpanded(2));
        assertFalse(list.isGroupExpanded(1));
        tapGroup(list, 2);
        assertFalse(list.isGroupExpanded(2));
    }

    @Test
    public void helpFollowsTheChosenLanguage() throws Exception {
        startStandIns();
        app().getSharedPreferences("hfstore", 0).edit().putInt("language_index", 2).commit();//繁體中文, as the settings save it
        toDeviceList();
        fromPersonalCentre("person_help");
        ExpandableListView list = (ExpandableListView) view("expandableListView");
        // The other language must keep the same 14 groups, with only the text changing.
        assertEquals(14, list.getExpandableListAdapter().getGroupCount());
        assertEquals("新增裝置", group(list, 0));
        assertEquals("如何新增裝置？", group(list, 1));
    }
}

/*
 * Shows a help screen as a two-level expandable list built from a raw text resource picked by the
 * app's language setting. On each resume, showInfo asks initdate to read the resource with
 * getString and split it into lines. Each line is routed through addInfo into two parallel lists:
 * groupArray holds header and question lines, and childArray holds answer rows, with null for
 * headers. The inner adapter reads both lists by the same index. A group-click listener keeps at
 * most one group open at a time.
 */
package com.talrazo.hfsmart.setup;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 帮助信息
 */
public class GetHelpInfoActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "zphlogGetHelpInfoActivity";

    /**已选择的item颜色*/
    public static final int SELECTED_ITEM_COLOR=0xffaaddff;
    private ExpandableListView expandableListView_one;
    private TextView question_text,title_tv;
    private Button menu_bt, back_bt;
    /**
     * Row texts by group index: header lines still carry their "@@" marker, question lines are
     * stored as read.
     */
    private List<String> groupArray;
    /**
     * Kept index-aligned with groupArray; a null entry marks a header group that has no children.
     */
    private List<List<String>> childArray;
    /**
     * Index of the group tapped most recently, or -1 before any tap; the click listener uses it to
     * collapse the previously opened group.
     */
    private int lastClick=-1;
    private ApplicationUtil mApplicationUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.get_help_info);

        // The cast holds only while the manifest's application class is ApplicationUtil; any other
        // class throws ClassCastException here.
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        // Registers this screen in the shared activity list; onDestroy removes it so the list does
        // not keep finished activities.
        mApplicationUtil.getActivityList().add(this);

        mApplicationUtil.setIsDevSendOrder(false);

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        back_bt = (Button) findViewById(R.id.title_back);
        menu_bt = (Button) findViewById(R.id.title_menu);
        title_tv = (TextView)findViewById(R.id.title_label);
        title_tv.setText(getString(R.string.help_info_title));
        // INVISIBLE rather than GONE keeps the menu button's space, so the title stays where it
        // sits on other screens that share this title bar.
        menu_bt.setVisibility(View.INVISIBLE);

        expandableListView_one = (ExpandableListView) findViewById(R.id.expandableListView);
        // Removes the default expand arrow; headers and questions are told apart only by the
        // styling in getGroupView.
        expandableListView_one.setGroupIndicator(null);
        expandableListView_one.setCacheColorHint(Color.TRANSPARENT);
        question_text = (TextView) findViewById(R.id.help_question);
        LinearLayout topLinearLayout = (LinearLayout) findViewById(R.id.help_title_layout);
        topLinearLayout.setVisibility(View.VISIBLE);

        question_text.setOnClickListener(this);
        back_bt.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lists and adapter are rebuilt on every resume, so a language change made on another
        // screen shows up on return.
        showInfo();
    }

    private void showInfo() {
        groupArray = new ArrayList<String>();
        childArray = new ArrayList<List<String>>();
        initdate();
        // 适配数据
        expandableListView_one
                .setAdapter(new ExpandableListViewaAdapter(this));
        // Consumes every group click and expands or collapses by hand, which keeps at most one
        // group open at a time.
        ExpandableListView.OnGroupClickListener onGroupClickLister = new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Example: first tap on group 3 expands it; a tap on 5 collapses 3 and expands 5;
                // another tap on 5 collapses it, and a further tap re-expands it.
                if (lastClick == -1) {
                    expandableListView_one.expandGroup(groupPosition);
                }
                if (lastClick != -1 && lastClick != groupPosition) {
                    expandableListView_one.collapseGroup(lastClick);
                    expandableListView_one.expandGroup(groupPosition);
                } else if (lastClick == groupPosition) {
                    if (expandableListView_one.isGroupExpanded(groupPosition)) {
                        expandableListView_one.collapseGroup(groupPosition);
                    } else if (!expandableListView_one
                            .isGroupExpanded(groupPosition)) {
                        expandableListView_one.expandGroup(groupPosition);
                    }
                }
                lastClick = groupPosition;
                // Returning true stops the list's own toggle; without it the manual expand would
                // be undone at once.
                return true;
            }
        };
        // 设置监听器
        expandableListView_one.setOnGroupClickListener(onGroupClickLister);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back){
            finish();
        }
    }

    private void initdate() {
        // "zh", "tw" and "hk" pick their own file; any other value, including an unknown code,
        // falls back to English.
        String language = mApplicationUtil.getLanguage();
        InputStream inputStream;
        if (language.equals("zh")){
            inputStream = getResources().openRawResource(R.raw.help_zh);
        }else if (language.equals("tw")) {
            inputStream = getResources().openRawResource(R.raw.help_zh_tw);
        }else if (language.equals("hk")) {
            inputStream = getResources().openRawResource(R.raw.help_zh_hk);
        }else {
            inputStream = getResources().openRawResource(R.raw.help_en);
        }
        String content = getString(inputStream);

        // getString ends every line with "\n"; split drops trailing empty strings, so the last
        // line yields no empty entry.
        String[] strs = content.split("\n");
        int iss = 0;
        for (int is = 0; is < strs.length; is++) {
            // Any line containing "@@" becomes a header group with no children, even if the marker
            // is mid-line.
            if (strs[is].contains("@@")) {
                addInfo(strs[is], null);
                mApplicationUtil.showLog(TAG,1,"类型==strs["+is+"]==="+strs[is]);
                // Counts headers so the parity test below stays aligned with question/answer pairs
                // that follow a header.
                iss++;
            } else {
                // Example: "@@A","Q1","A1","@@B","Q2","A2". At is=1 with iss=1 the sum is 2, so Q1
                // becomes a group and A1 its child. At is=2 the sum is 3 and the line is skipped.
                // After "@@B" iss=2, and at is=4 the sum is 6, so Q2 is taken.
                if ((is+iss) % 2 ==0){
                    mApplicationUtil.showLog(TAG,1,"问题==strs["+is+"]==="+strs[is]);
                    mApplicationUtil.showLog(TAG,1,"解答==strs["+(is+1)+"]===" + strs[is+1]);
                    addInfo(strs[is], new String[] { strs[is+1]}); // 加入组数据
                }
            }
        }

    }

    /**
     * Appends one group, plus a matching childArray entry so both lists stay the same length.
     */
    private void addInfo(String info, String[] str) {
        groupArray.add(info);
        List<String> child = new ArrayList<String>();
        if (str == null) {
            childArray.add(null);
        } else {
            for (int i = 0; i < str.length; i++) {
                // A "#" in an answer line splits it into several child rows, for example "a#b"
                // gives two rows.
                String[] strs = str[i].split("#");
                for (int j =0;j<strs.length;j++){
                    child.add(strs[j]);
                }
            }
            childArray.add(child);
        }
    }

    /**
     * 读取帮助文件，返回String
     */
    public static String getString(InputStream inputStream) {
        // Decodes the whole stream as UTF-8 and rebuilds it line by line, so "\r\n" and "\n"
        // endings both come out as "\n".
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplicationUtil.getActivityList().remove(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the outer activity's groupArray and childArray live, so it reflects whatever the last
     * showInfo built.
     */
    class ExpandableListViewaAdapter extends BaseExpandableListAdapter {

        Activity activity;

        public ExpandableListViewaAdapter(Activity a) {
            activity = a;

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Header groups have a null child list, so callers get null rather than an exception.
            if (childArray.get(groupPosition)!=null){
                return childArray.get(groupPosition).get(childPosition);
            }else {
                return null;
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Builds a new row for every call instead of reusing convertView.
            if (childArray.get(groupPosition)!=null){
                String string = childArray.get(groupPosition).get(childPosition);
                convertView = LayoutInflater.from(GetHelpInfoActivity.this).inflate(
                        R.layout.file_child_item, null);// 内容布局文件
                convertView.setFocusable(true);
                TextView child_tv = (TextView) convertView
                        .findViewById(R.id.child_textview);
                child_tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                child_tv.setTextSize(14);
                child_tv.setText(string);
            }


            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count;
            // A zero count for headers means the list never asks for their child views.
            if (childArray.get(groupPosition)!=null){
                count = childArray.get(groupPosition).size();
            }else {
                count = 0;
            }

            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupArray.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupArray.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String str = groupArray.get(groupPosition);

            // Header rows get larger text, different padding and the list_item colour; question
            // rows use smaller grey text.
            if (str.contains("@@")) {
                convertView = LayoutInflater.from(GetHelpInfoActivity.this).inflate(
                        R.layout.file_group_item, null);// 组布局文件
                TextView group_tv = (TextView) convertView
                        .findViewById(R.id.group_textview);
                group_tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                group_tv.setTextSize(16);
                group_tv.setPadding(10,15,15,15);
                group_tv.setTextColor(getResources().getColor(R.color.list_item));

                // Drops the first two characters, which are the marker when the header line starts
                // with "@@".
                group_tv.setText(str.substring(2,str.length()));
            } else {
                convertView = LayoutInflater.from(GetHelpInfoActivity.this).inflate(
                        R.layout.file_group_item, null);// 组布局文件
                TextView group_tv = (TextView) convertView
                        .findViewById(R.id.group_textview);
                group_tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                group_tv.setTextSize(14);
                group_tv.setPadding(20,10,15,10);
                group_tv.setTextColor(getResources().getColor(R.color.gray));
                group_tv.setText(str);

            }


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions that change whenever the lists are rebuilt, so they are
            // reported as unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }
}

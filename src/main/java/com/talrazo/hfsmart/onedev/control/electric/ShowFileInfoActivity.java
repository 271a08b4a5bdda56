/*
 * Lists the files returned by ApplicationUtil.getAllFileInfos through FileListViewAdapter, with a
 * back button that closes the screen. The list is read once in onCreate, so files added while the
 * screen is open appear only after it is reopened.
 */
package com.talrazo.hfsmart.onedev.control.electric;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.FileListViewAdapter;
import com.talrazo.hfsmart.util.ApplicationUtil;

/**
 * 导出的电量文件列表
 */
public class ShowFileInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_file_info);
        ApplicationUtil mApplicationUtil = (ApplicationUtil) getApplication();
        ((TextView) findViewById(R.id.title_label)).setText(getString(R.string.file_list_title));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView fileList = (ListView) findViewById(R.id.file_list);
        // ListView shows this view in place of the rows while the adapter has no items.
        fileList.setEmptyView(findViewById(R.id.file_list_empty));
        fileList.setAdapter(new FileListViewAdapter(this, mApplicationUtil.getAllFileInfos()));
    }
}

/*
 * Shows either the translation history or the bookmarks in one list, newest first, chosen by the
 * "from" extra of the starting intent. The history flag picks the query type (0 for history, 1 for
 * bookmarks) and which AppHelper delete and clear calls the buttons use. Each of those calls
 * returns a list, and showRecords swaps it into the adapter, so the screen is refilled from that
 * list after every change.
 */
package com.zaldevan.net.translation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldevan.net.translation.storage.AppHelper;
import com.zaldevan.net.translation.storage.HistoryRecord;

import java.util.List;

/**
 * 历史记录和收藏列表
 * from=history 显示历史记录，from=favorite 显示收藏，最新的在前
 */
public class DataActivity extends AppCompatActivity {

    private boolean history;
    private ArrayAdapter<HistoryRecord> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        // A missing extra, or any value but "history", gives the bookmark list, since equals on
        // the literal is false for null.
        history = "history".equals(getIntent().getStringExtra("from"));
        setTitle(history ? R.string.nav_history : R.string.nav_bookmark);

        adapter = new ArrayAdapter<HistoryRecord>(this, R.layout.item_record) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused, so every text and the delete listener are set again
                // here; otherwise the row could keep an earlier record's contents or delete the
                // wrong id.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_record, parent, false);
                final HistoryRecord record = getItem(position);
                ((TextView) view.findViewById(R.id.record_source)).setText(record.getS_lan());
                ((TextView) view.findViewById(R.id.record_result)).setText(record.getT_lan());
                ((TextView) view.findViewById(R.id.record_time)).setText(record.getTime());
                //删除单条记录
                view.findViewById(R.id.record_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRecords(history ? AppHelper.deleteHistory(record.get_id())
                                : AppHelper.deleteBookmark(record.get_id()));
                    }
                });
                return view;
            }
        };
        ((ListView) findViewById(R.id.record_list)).setAdapter(adapter);
        //清空全部记录
        findViewById(R.id.clear_all_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecords(history ? AppHelper.clearHistory() : AppHelper.clearBookmarks());
            }
        });
        showRecords(AppHelper.queryRecords(history ? 0 : 1));
    }

    /**
     * Clears before adding so the list holds exactly the given records; ArrayAdapter notifies the
     * ListView on each change by default.
     */
    private void showRecords(List<HistoryRecord> records) {
        adapter.clear();
        adapter.addAll(records);
    }
}

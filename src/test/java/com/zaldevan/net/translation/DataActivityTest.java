/*
 * Checks the history and bookmark lists end to end. Tests translate through MainActivity, then
 * open DataActivity by building it from the intent the drawer item started, and read rows through
 * the list's adapter. Each test deletes one row, clears the rest, and confirms through
 * AppHelper.queryRecords that the other list was left alone.
 */
package com.zaldevan.net.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zaldevan.net.translation.storage.AppHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DataActivityTest extends AppTestBase {

    DataActivity data;

    void openFromDrawer(int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        data = Robolectric.buildActivity(DataActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    int rows() {
        return ((ListView) data.findViewById(R.id.record_list)).getCount();
    }

    View row(int position) {
        ListView list = (ListView) data.findViewById(R.id.record_list);
        // getView with no recycled view inflates a fresh row, so it shows the adapter's current
        // item at that position.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsNewestFirstDeletesOneAndClearsAll() throws Exception {
        translate("猫");
        // Puts more than a second between the two translations before the newest-first check
        // below.
        Thread.sleep(1100);
        translate("狗");
        // Only the last translation is bookmarked; that bookmark must survive clearing history at
        // the end.
        tap(R.id.favorite_button);
        openFromDrawer(R.id.nav_history);
        assertEquals(activity.getString(R.string.nav_history), data.getTitle());
        assertEquals(2, rows());
        View newest = row(0);
        assertEquals("狗", text(newest, R.id.record_source));
        assertEquals("dog", text(newest, R.id.record_result));
        assertEquals(AppHelper.queryRecords(0).get(0).getTime(), text(newest, R.id.record_time));
        assertEquals("猫", text(row(1), R.id.record_source));

        newest.findViewById(R.id.record_delete).performClick();
        assertEquals(1, rows());
        assertEquals("猫", text(row(0), R.id.record_source));
        assertEquals(1, AppHelper.queryRecords(0).size());

        data.findViewById(R.id.clear_all_button).performClick();
        assertEquals(0, rows());
        assertTrue(AppHelper.queryRecords(0).isEmpty());
        // The bookmark from the favorite tap above is still there.
        assertEquals(1, AppHelper.queryRecords(1).size());
    }

    @Test
    public void favoritesListOnlyBookmarksDeletesOneAndClearsAll() throws Exception {
        translate("猫");
        tap(R.id.favorite_button);
        translate("水");
        tap(R.id.favorite_button);
        translate("狗");
        openFromDrawer(R.id.nav_bookmark);
        assertEquals(activity.getString(R.string.nav_bookmark), data.getTitle());
        // Three translations but only two bookmarks, as the last one was never favorited.
        assertEquals(2, rows());

        row(0).findViewById(R.id.record_delete).performClick();
        assertEquals(1, rows());
        assertEquals(1, AppHelper.queryRecords(1).size());

        data.findViewById(R.id.clear_all_button).performClick();
        assertEquals(0, rows());
        assertTrue(AppHelper.queryRecords(1).isEmpty());
        // All three history records remain after the bookmarks are cleared.
        assertEquals(3, AppHelper.queryRecords(0).size());
    }
}

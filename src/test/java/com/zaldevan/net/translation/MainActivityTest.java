/*
 * Tests the main screen on a first run: its starting labels and files, translating and saving
 * history, the blank and no-result cases, swapping the direction, and the paste, clear, copy,
 * share and favorite buttons. Each translation goes through translate(), which waits for the
 * background request and the main-thread callback. The expected answers are what the HTTP server
 * set as proxy in AppTestBase returns. History and bookmarks are read back through
 * AppHelper.queryRecords with 0 and 1.
 */
package com.zaldevan.net.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zaldevan.net.translation.storage.AppHelper;
import com.zaldevan.net.translation.storage.HistoryRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsMainScreenAndCopiesDictionary() {
        assertEquals("Chinese", text(R.id.source_lang_lable));
        assertEquals("English", text(R.id.target_lang_label));
        // startApp emptied the databases folder, so the dictionary file must be created by the
        // app's start.
        assertTrue(new File(DATA + "databases/dict").isFile());
        assertEquals("Ad", text(R.id.adView));
    }

    @Test
    public void translateShowsResultAndSavesHistory() throws Exception {
        translate("你好世界");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_layout).getVisibility());
        assertEquals("hello world", text(R.id.result_text));
        List<HistoryRecord> history = AppHelper.queryRecords(0);
        assertEquals(1, history.size());
        assertEquals("你好世界", history.get(0).getS_lan());
        assertEquals("hello world", history.get(0).getT_lan());
        // Type "0" is Chinese to English, the direction startApp set.
        assertEquals("0", history.get(0).getT_type());
    }

    @Test
    public void blankInputOnlyToasts() {
        type("   ");
        tap(R.id.translate_fab);
        // Checked without settle: the toast comes on the tap itself.
        assertEquals(activity.getString(R.string.alert_no_input_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void untranslatableTextShowsNoResultAlertAndSavesNothing() throws Exception {
        // Input that gets no translation back must bring the alert, keep the result hidden and
        // store no history.
        translate("ZZZ");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.alert_content), shadowOf(alert).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.result_layout).getVisibility());
        assertTrue(AppHelper.queryRecords(0).isEmpty());
    }

    @Test
    public void swapTranslatesEnglishToChineseAndSurvivesRestart() throws Exception {
        tap(R.id.swap_layout);
        assertEquals("English", text(R.id.source_lang_lable));
        assertEquals("Chinese", text(R.id.target_lang_label));
        translate("good morning");
        assertEquals("早上好", text(R.id.result_text));
        // Type "1" marks English to Chinese.
        assertEquals("1", AppHelper.queryRecords(0).get(0).getT_type());

        // A new MainActivity still starts English-first, so the swapped direction is kept outside
        // the activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("English", text(R.id.source_lang_lable));
    }

    @Test
    public void pasteFillsInputAndClearEmptiesIt() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "谢谢"));
        tap(R.id.paste_button);
        assertEquals("谢谢", text(R.id.edit_input));
        // Translating first makes the result visible, so the GONE check below shows that clear
        // also hides it.
        tap(R.id.translate_fab);
        settle();
        tap(R.id.clear_button);
        assertEquals("", text(R.id.edit_input));
        assertEquals(View.GONE, activity.findViewById(R.id.result_layout).getVisibility());
    }

    @Test
    public void copyShareAndFavoriteUseTheResult() throws Exception {
        translate("猫");

        tap(R.id.copy_button);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the translated text, not the input, on the clipboard.
        assertEquals("cat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.alert_content_copied), ShadowToast.getTextOfLatestToast());

        tap(R.id.share_button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the same one the drawer's share item builds: the app name in brackets,
        // the sharing text, then the package name.
        assertEquals("[" + activity.getString(R.string.app_name) + "]" + activity.getString(R.string.sharing_info)
                + "com.zaldevan.net.sqentranslation", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(R.id.favorite_button);
        assertEquals(activity.getString(R.string.alert_bookmark_success), ShadowToast.getTextOfLatestToast());
        // Type 1 reads the bookmarks; the favorite tap stores the current source and result.
        List<HistoryRecord> bookmarks = AppHelper.queryRecords(1);
        assertEquals(1, bookmarks.size());
        assertEquals("猫", bookmarks.get(0).getS_lan());
        assertEquals("cat", bookmarks.get(0).getT_lan());
    }
}

/*
 * Tests the drawer items and the back key on MainActivity. pick opens the drawer without
 * animation, chooses an item, checks that the drawer has closed and returns the intent started.
 * resolve registers a handler for one intent so the package manager finds it. Rate is expected to
 * prefer the store app, then the store web page, then an alert when neither resolves, and back
 * shows ExitDialog until "rate" is 1 in "conf_file".
 */
package com.zaldevan.net.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zaldevan.net.translation.storage.PrefsStore;
import com.zaldevan.net.translation.ui.ExitDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class DrawerTest extends AppTestBase {

    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.zaldevan.net.sqentranslation";

    DrawerLayout drawer() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here. */
    boolean drawerOpen() {
        // Advances the main looper's clock by a second so posted animation work runs, then lets
        // the drawer continue settling and runs what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer().computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer().isDrawerOpen(GravityCompat.START);
    }

    /** Picks a drawer item and returns what it started; the drawer has closed after it. */
    Intent pick(int item) {
        // false opens at once without animation, so the drawer starts fully open.
        drawer().openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        assertFalse(drawerOpen());
        // Null when nothing was started, which the rate test uses.
        return shadowOf(activity).getNextStartedActivity();
    }

    void back() {
        // Both events are sent because an activity handles back on the key-up that follows a
        // tracked key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the click posted to the main thread, such as closing the dialog or starting an
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void resolve(Intent intent) {
        // Without this entry the package manager reports no handler for the intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.store";
        info.activityInfo.name = "com.example.store.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void drawerSharesMailsFeedbackAndOpensPrivacyPolicy() {
        Intent share = pick(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[" + activity.getString(R.string.app_name) + "]" + activity.getString(R.string.sharing_info)
                + "com.zaldevan.net.sqentranslation", share.getStringExtra(Intent.EXTRA_TEXT));

        Intent chooser = pick(R.id.nav_feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@translator.example", mail.getDataString());
        assertEquals(activity.getString(R.string.nav_feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent policy = pick(R.id.nav_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://www.translator.example/privacy.html", policy.getDataString());
    }

    @Test
    public void rateOpensStoreAppElseStorePageElseAlert() {
        // With nothing resolvable, rate starts nothing and shows an alert with a confirm button.
        assertNull(pick(R.id.nav_rate));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_no_market), shadowOf(alert).getTitle().toString());
        assertEquals(activity.getString(R.string.alert_confirm), alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)));
        assertEquals(STORE_PAGE, pick(R.id.nav_rate).getDataString());

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zaldevan.net.sqentranslation"));
        // The page's entry from above remains, so this shows the store app's market intent being
        // chosen over the page.
        resolve(app.setPackage("com.android.vending"));
        Intent started = pick(R.id.nav_rate);
        assertEquals(app.getData(), started.getData());
        assertEquals("com.android.vending", started.getPackage());
    }

    @Test
    public void backShowsExitDialogWhoseRateIsStoredAndOpensStore() {
        // Lets the rate button's start of the store page succeed.
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)));
        back();
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(R.string.go_rate), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(R.string.lime_exit), exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        click(exit, AlertDialog.BUTTON_POSITIVE);
        assertFalse(exit.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating is stored as 1 in the file whose value decides whether back asks again, as the
        // next test shows.
        assertEquals(1, new PrefsStore(activity, "conf_file").getInt("rate", 0));
    }

    @Test
    public void exitButtonClosesAndOnceRatedBackClosesAtOnce() {
        back();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Exiting without rating leaves the stored value at its default.
        assertEquals(0, new PrefsStore(activity, "conf_file").getInt("rate", 0));

        // After a fresh app start the app is marked as rated. Back now finishes at once, and the
        // latest dialog is still this test's earlier one, so no new dialog was shown.
        startApp();
        new PrefsStore(activity, "conf_file").putInt("rate", 1);
        back();
        assertTrue(activity.isFinishing());
        assertSame(exit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backWithDrawerOpenOnlyClosesDrawer() {
        drawer().openDrawer(GravityCompat.START, false);
        back();
        assertFalse(drawerOpen());
        // No dialog of any kind was shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Tests the speech features of MainActivity: speaking the input or the result, which shows a
 * LoadingDialog, downloads audio to a file and plays it, and voice input through the recognizer
 * intent. Before each test the audio file is deleted, every media source is given a one-second
 * length, and the most recently created MediaPlayer is kept so tests can check it. Failure cases
 * point the proxy at a closed port or make the player unable to read the source.
 */
package com.zaldevan.net.translation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;

import com.zaldevan.net.translation.dialog.SweetAlertDialog;
import com.zaldevan.net.translation.widget.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

public class SpeechTest extends AppTestBase {

    /**
     * Where the app's audio is expected to land; deleting it first means any file found was
     * written in this test.
     */
    static final Path AUDIO = Paths.get(DATA, "files", "tts.ecmp3");
    MediaPlayer player;

    /** The device's player: every source plays for a second. */
    @Before
    public void registerPlayer() throws Exception {
        Files.deleteIfExists(AUDIO);
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    /**
     * Fetches the bytes the speech endpoint returns through the same proxy; ISO-8859-1 maps each
     * byte to one char and back, so the array comes out unchanged.
     */
    static byte[] standInSpeech(String text, String lang) throws Exception {
        URL url = new URL("http://translate.google.com/translate_tts?ie=UTF-8&q="
                + URLEncoder.encode(text, "UTF-8") + "&tl=" + lang + "&client=tw-ob");
        try (InputStream in = url.openStream()) {
            return new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next().getBytes("ISO-8859-1");
        }
    }

    @Test
    public void speakSourceDownloadsAndPlaysTheText() throws Exception {
        type("你好");
        tap(R.id.speak_source_button);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Checked before settle, while the download is still pending.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        settle();
        assertFalse(loading.isShowing());
        // The saved file must match, byte for byte, the audio for the input in zh-CN.
        assertArrayEquals(standInSpeech("你好", "zh-CN"), Files.readAllBytes(AUDIO));
        assertTrue(player.isPlaying());
    }

    @Test
    public void speakSourceBlankToastsAndFailedDownloadAlerts() throws Exception {
        type(" ");
        tap(R.id.speak_source_button);
        assertEquals(activity.getString(R.string.alert_no_input_content), ShadowToast.getTextOfLatestToast());

        // A socket bound to port 0 gets a free port and is closed at once, so the proxy port then
        // refuses connections and the download fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        type("你好");
        tap(R.id.speak_source_button);
        settle();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.alert_tts_failed), shadowOf(alert).getTitle().toString());
        assertFalse(Files.exists(AUDIO));

        // Audio the player can't read: the player is released.
        System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
        // With no media info for any source the player can't play, and the test expects it
        // released to END.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        tap(R.id.speak_source_button);
        settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void speakResultAsksInTheTargetLanguage() throws Exception {
        translate("你好");
        tap(R.id.speak_result_button);
        settle();
        // The result is spoken in en-US, the target language, not in the input's language.
        assertArrayEquals(standInSpeech("hello", "en-US"), Files.readAllBytes(AUDIO));
        assertTrue(player.isPlaying());
    }

    @Test
    public void voiceInputAsksInSourceLanguageAndFillsInput() {
        tap(R.id.speech_button);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, intent.getAction());
        assertEquals("zh-CN", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Two candidates are returned; the input takes the first.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("早上好", "早上"))));
        assertEquals("早上好", text(R.id.edit_input));
    }

    @Test
    public void voiceInputWithoutRecognizerOrNetworkToasts() {
        // Makes started intents need a registered handler; none is registered for speech
        // recognition, so the tap toasts instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(R.id.speech_button);
        assertEquals(activity.getString(R.string.alert_recognition_unavailable), ShadowToast.getTextOfLatestToast());

        // With no active network the tap toasts about the network instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(R.id.speech_button);
        assertEquals(activity.getString(R.string.alert_network_unavailable), ShadowToast.getTextOfLatestToast());
    }
}

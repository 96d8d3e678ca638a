/*
 * Drives ActivityStart under Robolectric: each test stores a best score under "score" in the
 * "my_prefs" preferences, then builds and resumes the activity, clicks its buttons and checks
 * views, started intents, toasts and what reached the in-memory Games maps. Sign-in goes through
 * the GoogleApiClient that BaseGameActivity creates for each activity, whose connect marks it
 * connected at once, so a click on sign-in signs in synchronously. The Games maps are static and
 * outlive any single test, so they are emptied before each one. Call open before click or string,
 * since both read the activity it builds.
 */
package com.dalrofen.hyperdimbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

    /**
     * Kept alongside the activity so tests can run pause and resume after setup.
     */
    private ActivityController<ActivityStart> controller;
    private ActivityStart start;

    @Before
    public void clearGames() {
        // Both collections are static, so without this a score or achievement pushed in one test
        // would still be there in the next.
        Games.Leaderboards.scores.clear();
        Games.Achievements.unlocked.clear();
    }

    private void open(long best) {
        // commit, not apply, so the value is written before setup runs create, start and resume
        // and the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
                .edit().putLong("score", best).commit();
        controller = Robolectric.buildActivity(ActivityStart.class).setup();
        start = controller.get();
    }

    private void click(int id) {
        start.findViewById(id).performClick();
    }

    private String string(int id) {
        return start.getString(id);
    }

    /** Signed in, only sign-out shows; signed out, only sign-in. */
    private void assertButtonsSignedIn(boolean signedIn) {
        // GONE rather than INVISIBLE is required, so a hidden button must also take no space.
        assertEquals(signedIn ? View.GONE : View.VISIBLE, start.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(signedIn ? View.VISIBLE : View.GONE, start.findViewById(R.id.sign_out_button).getVisibility());
    }

    @Test
    public void opensWithBestScoreBannerAndInterstitial() {
        open(42);
        assertEquals("42", ((TextView) start.findViewById(R.id.textViewYourScore)).getText().toString());
        View banner = start.findViewById(R.id.adView1);
        // The banner gets a background only when its loadAd runs, so a non-null background proves
        // a request was made.
        assertNotNull(banner.getBackground());
        // The interstitial field is private and is read by reflection; isLoaded turns true as soon
        // as loadAd is called.
        assertTrue(((InterstitialAd) ReflectionHelpers.getField(start, "interstitial")).isLoaded());

        // Clearing the background and changing the stored score from 42 to 57 before pause and
        // resume shows that onResume both rereads the best score and requests a banner again.
        banner.setBackground(null);
        start.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().putLong("score", 57).commit();
        controller.pause().resume();
        assertEquals("57", ((TextView) start.findViewById(R.id.textViewYourScore)).getText().toString());
        assertNotNull(banner.getBackground());
    }

    @Test
    public void signInSwapsButtonsAndFailureSwapsThemBack() {
        open(0);
        click(R.id.sign_in_button);
        assertTrue(start.isSignedIn());
        assertButtonsSignedIn(true);

        // Called directly because connect never fails here; it checks only that the failure path
        // brings sign-in back.
        start.onSignInFailed();
        assertButtonsSignedIn(false);
    }

    @Test
    public void signOutSwapsButtonsBack() {
        open(0);
        click(R.id.sign_in_button);
        click(R.id.sign_out_button);
        assertFalse(start.isSignedIn());
        assertButtonsSignedIn(false);
    }

    @Test
    public void startQuizOpensQuizForResult() {
        open(0);
        click(R.id.start_quiz_button);
        IntentForResult started = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(HyperDimBrainTest.class.getName(), started.intent.getComponent().getClassName());
        // The default passed is true, so a false result means the extra is present and set to
        // false.
        assertFalse(started.intent.getBooleanExtra("interstitial_shown", true));
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        open(0);
        click(R.id.share_button);
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with friends", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertNotNull(send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the package id at the end of the shared text is pinned.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.dalrofen.hyperdimbrain"));
    }

    /** Signed out, the button only shows its error; signed in, it opens its screen, which is returned. */
    private IntentForResult clickNeedingSignIn(int buttonId, int errorId) {
        open(0);
        click(buttonId);
        assertEquals(string(errorId), ShadowToast.getTextOfLatestToast());
        // Null means the signed-out click started nothing at all, not even a screen without a
        // result.
        assertNull(shadowOf(start).getNextStartedActivity());

        click(R.id.sign_in_button);
        // The second click comes after signing in on the same activity, so only the sign-in state
        // differs between the two clicks.
        click(buttonId);
        return shadowOf(start).getNextStartedActivityForResult();
    }

    @Test
    public void leaderboardNeedsSignIn() {
        IntentForResult started = clickNeedingSignIn(R.id.leaderboard_button, R.string.leaderboard_error);
        assertEquals(10000, started.requestCode);
        // The leaderboard intent carries its id in the "leaderboard_id" extra, so this checks the
        // id the screen passes.
        assertEquals(string(R.string.leaderboard_id), started.intent.getStringExtra("leaderboard_id"));
    }

    @Test
    public void achievementsNeedSignIn() {
        assertEquals(10002, clickNeedingSignIn(R.id.achievements_button, R.string.achievements_error).requestCode);
    }

    private void signInAndResume() {
        click(R.id.sign_in_button);
        // The pause and resume make onResume run again while the client is connected, which is
        // when the best score is pushed.
        controller.pause().resume();
    }

    @Test
    public void resumeWhileSignedInPushesBestScore() {
        open(160);
        signInAndResume();
        // 160 is above 50, 100 and 150, so exactly those three achievements are unlocked alongside
        // the submitted score.
        assertEquals(Long.valueOf(160), Games.Leaderboards.scores.get(string(R.string.leaderboard_id)));
        assertEquals(new HashSet<>(Arrays.asList(string(R.string.achievement_50),
                string(R.string.achievement_100), string(R.string.achievement_150))), Games.Achievements.unlocked);
    }

    @Test
    public void achievementThresholdsAreStrictAndNothingIsPushedSignedOut() {
        // Signed out, even a score of 2001 pushes nothing.
        open(2001);
        assertTrue(Games.Leaderboards.scores.isEmpty());
        assertTrue(Games.Achievements.unlocked.isEmpty());

        open(50);
        // Each open builds a new activity with a new, unconnected client, so signing in again is
        // needed every time.
        signInAndResume();
        // A best of exactly 50 unlocks nothing, while 51 unlocks only the first achievement, so
        // each threshold must be strictly exceeded.
        assertTrue(Games.Achievements.unlocked.isEmpty());

        open(51);
        signInAndResume();
        assertEquals(new HashSet<>(Arrays.asList(string(R.string.achievement_50))), Games.Achievements.unlocked);
    }

    @Test
    public void interstitialShowsOnceAfterFinishedQuizzes() {
        open(0);
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local.
        int[] opened = {0};
        ((InterstitialAd) ReflectionHelpers.getField(start, "interstitial")).setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                opened[0]++;
            }
        });
        click(R.id.start_quiz_button);
        Intent quiz = shadowOf(start).getNextStartedActivityForResult().intent;
        // A cancelled quiz does not count as finished, so nothing is shown.
        shadowOf(start).receiveResult(quiz, Activity.RESULT_CANCELED, null);
        assertEquals(0, opened[0]);

        shadowOf(start).receiveResult(quiz, Activity.RESULT_OK, new Intent());
        shadowOf(start).receiveResult(quiz, Activity.RESULT_OK, new Intent());
        // Two finished quizzes give exactly one opening, so the interstitial is not shown again
        // after the first time.
        assertEquals(1, opened[0]);

        click(R.id.start_quiz_button);
        // From then on the quiz is told that the interstitial has been shown.
        assertTrue(shadowOf(start).getNextStartedActivityForResult().intent.getBooleanExtra("interstitial_shown", false));
    }
}

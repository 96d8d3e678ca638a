/*
 * Plays the HyperDimBrainTest quiz started with the intent that ActivityStart's quiz button
 * builds, under Robolectric with the choreographer paused and the main looper advanced by hand in
 * 16 ms steps. This way the clock animation, answer timeouts and the pause before the next
 * question happen only when a test waits. Answers are given as a player would: the shown equation
 * is parsed and the button whose icon matches the wanted verdict is touched. The tests cover
 * scoring, lives drawn as filled and hollow stars, timeouts, the end of the game, saving the best
 * score, the toast that follows, and the score returned to the start screen.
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
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The quiz, opened from the start screen's button as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class HyperDimBrainTestTest {

    private SharedPreferences prefs;
    private ActivityController<HyperDimBrainTest> controller;
    private HyperDimBrainTest quiz;

    @Before
    public void pauseClock() {
        // With frames paused, animations and delayed steps advance only when waitMs idles the
        // looper.
        ShadowChoreographer.setPaused(true);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
    }

    /** Opens the quiz; after one finished quiz the start screen has shown its interstitial. */
    private void open(boolean afterInterstitial) {
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        if (afterInterstitial) {
            start.findViewById(R.id.start_quiz_button).performClick();
            Intent first = shadowOf(start).getNextStartedActivityForResult().intent;
            shadowOf(start).receiveResult(first, Activity.RESULT_OK, new Intent());
        }
        start.findViewById(R.id.start_quiz_button).performClick();
        Intent intent = shadowOf(start).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(HyperDimBrainTest.class, intent).setup();
        quiz = controller.get();
        // Lets the first question and its clock appear before a test looks at the screen.
        waitMs(100);
    }

    private void waitMs(long ms) {
        // Rounds up to whole 16 ms frames: waitMs(100) runs 7 steps, or 112 ms, and waitMs(2100)
        // runs 132 steps, or 2112 ms.
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return quiz.findViewById(id).getVisibility();
    }

    /** Works out the shown equation as a player would. */
    private boolean equationIsTrue() {
        // Brackets are stripped so that operands like "(-3)" parse; for example "(-3) × 4 = -12"
        // gives the tokens -3, ×, 4, =, -12, which is true.
        String[] t = text(R.id.textViewQuestion).replaceAll("[()]", "").trim().split("\\s+");
        int a = Integer.parseInt(t[0]), b = Integer.parseInt(t[2]), shown = Integer.parseInt(t[4]);
        switch (t[1]) {
            case "+": return a + b == shown;
            case "-": return a - b == shown;
            case "×": return a * b == shown;
            // Division is checked by multiplying back, so 12 ÷ 4 = 3 is tested as 12 == 4 × 3 with
            // no integer rounding.
            default: return a == b * shown;
        }
    }

    private boolean showsTrue(int buttonId) {
        // Two drawables made from the same resource are different objects but share one
        // ConstantState, so the states are compared.
        return ((ImageView) quiz.findViewById(buttonId)).getDrawable().getConstantState()
                == quiz.getResources().getDrawable(R.drawable.ico_true).getConstantState();
    }

    private void answer(boolean right) {
        boolean firstSaysTrue = showsTrue(R.id.imageViewButton1);
        // The verdict to give is the truth of the equation when answering right, and its opposite
        // when answering wrong. For example, a false equation answered right needs "false"; if
        // button 1 shows the true icon, button 2 is pressed.
        View button = quiz.findViewById(firstSaysTrue == (equationIsTrue() == right)
                ? R.id.imageViewButton1 : R.id.imageViewButton2);
        // A single ACTION_DOWN is enough to register an answer.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void questionStartsClockWithButtonsNumberAndLives() {
        open(false);
        assertNotNull(quiz.findViewById(R.id.imageViewLancetta).getAnimation());
        // Exactly one of the two buttons shows the true icon.
        assertTrue(showsTrue(R.id.imageViewButton1) != showsTrue(R.id.imageViewButton2));
        assertTrue(text(R.id.textViewQuestion).contains("="));
        assertEquals("/1", text(R.id.textViewTotalAnswers));
        assertEquals("★★★", text(R.id.textViewLives));
        assertEquals("0", text(R.id.textViewScore));
        assertNotNull(((TextView) quiz.findViewById(R.id.textViewQuestion)).getTypeface());
    }

    @Test
    public void rightAnswerScoresTwoWhenFastAndOneWhenSlow() throws InterruptedException {
        open(false);
        // Read before answering, because the corrections shown afterwards depend on whether the
        // displayed equation was true.
        boolean shownTrue = equationIsTrue();
        answer(true);
        assertEquals("2", text(R.id.textViewScore));
        assertEquals("1", text(R.id.textViewCorrect));
        assertEquals(View.VISIBLE, visibility(R.id.imageEmoOk2));
        assertEquals(shownTrue ? View.GONE : View.VISIBLE, visibility(R.id.imageViewWrongSign));
        assertEquals(shownTrue ? View.GONE : View.VISIBLE, visibility(R.id.TextViewCorrectAnswer));

        // About 2 s after an answer the next question appears and the counter moves on.
        waitMs(2100);
        assertEquals("/2", text(R.id.textViewTotalAnswers));
        // Idling the looper does not move the wall clock, so a real sleep is needed to make this
        // answer slow; it earns 1 point instead of 2.
        Thread.sleep(1600); // the quiz times answers by the wall clock
        answer(true);
        assertEquals("3", text(R.id.textViewScore));
        assertEquals(View.VISIBLE, visibility(R.id.imageEmoOk));
    }

    @Test
    public void wrongAnswerCostsALife() {
        open(false);
        answer(false);
        assertEquals(View.VISIBLE, visibility(R.id.imageEmoWrong));
        // The first star turns hollow and the score stays at 0.
        assertEquals("☆★★", text(R.id.textViewLives));
        assertEquals("0", text(R.id.textViewScore));
        waitMs(2100);
        assertEquals("/2", text(R.id.textViewTotalAnswers));
        assertEquals(View.GONE, visibility(R.id.imageEmoWrong));

        answer(false);
        // The miss happens just before the activity is stopped and restarted; the next question
        // must still appear.
        controller.pause().stop().restart().start().resume(); // returning opens the next question
        waitMs(2100);
        assertEquals("/3", text(R.id.textViewTotalAnswers));
    }

    @Test
    public void timeoutCostsALife() {
        open(false);
        // Not answering for 5.5 s counts as a miss and shows the time icon.
        waitMs(5500);
        assertEquals(View.VISIBLE, visibility(R.id.imageEmoTime));
        assertEquals("☆★★", text(R.id.textViewLives));
        waitMs(2100);
        assertEquals("/2", text(R.id.textViewTotalAnswers));
    }

    /** Misses three times, one of them by timeout, then once more. */
    private void missFourTimes() {
        // This first wait is the timeout; each 2.1 s wait that follows lets the next question
        // appear before the next answer.
        waitMs(5500);
        waitMs(2100);
        answer(false);
        waitMs(2100);
        answer(false);
        waitMs(2100);
        assertFalse(quiz.isFinishing());
        // After three misses all stars are hollow but the game goes on; the fourth miss ends it.
        assertEquals("☆☆☆", text(R.id.textViewLives));
        answer(false);
        waitMs(2100);
    }

    @Test
    public void gameEndsOnFourthMissSavingBestScore() {
        open(true);
        // One fast right answer gives a score of 2 before the four misses.
        answer(true);
        waitMs(2100);
        missFourTimes();
        assertTrue(quiz.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(quiz).getResultCode());
        assertEquals(2, shadowOf(quiz).getResultIntent().getLongExtra("return_score", -1));
        assertEquals(2, prefs.getLong("score", 0));
        // The toast appears because the interstitial has already been shown and the score beat the
        // empty stored best.
        assertEquals(quiz.getString(R.string.personal_record), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bestIsSavedOnlyWhenAtLeastStoredAndToastNeedsInterstitial() {
        prefs.edit().putLong("score", 5).commit();
        open(true);
        missFourTimes();
        // A final score of 0 is below the stored 5, so the stored best stays and no toast appears.
        assertEquals(5, prefs.getLong("score", 0));
        assertNull(ShadowToast.getTextOfLatestToast());

        prefs.edit().clear().commit();
        open(false);
        missFourTimes();
        // With nothing stored, a score of 0 is still saved; no toast appears because no
        // interstitial was shown before this quiz.
        assertTrue(prefs.contains("score"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsScore() {
        open(false);
        answer(true);
        // Leaving with back still returns the score so far, here the 2 points of one fast right
        // answer.
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(quiz).getResultCode());
        assertEquals(2, shadowOf(quiz).getResultIntent().getLongExtra("return_score", -1));
        controller.pause().stop().destroy();
        waitMs(2100);
        // Once the activity is destroyed, waiting does not bring up a next question.
        assertEquals("/1", text(R.id.textViewTotalAnswers));
    }
}

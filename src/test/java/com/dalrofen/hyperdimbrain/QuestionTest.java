/*
 * Checks Question's random equations by drawing 5000 of them and, for each operator, checking
 * operand and result ranges, exact division by a non-zero divisor, and a wrong result that differs
 * from the right one by 1 to 10. It also checks that getQuestion ends with the right answer for
 * true and the wrong one for false, and that Logo gives back the drawable of its resource id.
 */
package com.dalrofen.hyperdimbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    private static void assertIn(int low, int high, int value) {
        // Both bounds are inclusive; the message names the value that fell outside them.
        assertTrue(value + " not in [" + low + ";" + high + "]", value >= low && value <= high);
    }

    @Test
    public void operationsStayInRangeWithExactDivisionAndAWrongResultThatDiffers() {
        // The values are random, so many draws are needed to reach the edges of each range.
        for (int i = 0; i < 5000; i++) {
            Question q = new Question();
            switch (q.operator) {
                case "+":
                    assertIn(-25, 25, q.val1);
                    assertIn(-25, 25, q.val2);
                    assertEquals(q.val1 + q.val2, q.correct_answer);
                    break;
                // For subtraction val2 has no range of its own; val1 and the result are bounded.
                case "-":
                    assertIn(-25, 25, q.val1);
                    assertIn(-25, 25, q.correct_answer);
                    assertEquals(q.val1 - q.val2, q.correct_answer);
                    break;
                case "×":
                    assertIn(-12, 12, q.val1);
                    assertIn(-12, 12, q.val2);
                    assertEquals(q.val1 * q.val2, q.correct_answer);
                    break;
                default:
                    // Any operator other than the four known ones fails here.
                    assertEquals("÷", q.operator);
                    assertNotEquals(0, q.val2);
                    assertIn(-12, 12, q.val2);
                    assertIn(-12, 12, q.correct_answer);
                    // Since val1 is val2 times the result, the division is exact.
                    assertEquals(q.val2 * q.correct_answer, q.val1);
            }
            assertNotEquals(q.correct_answer, q.incorrect_answer);
            // Together with the line above, the wrong result is 1 to 10 away from the right one,
            // on either side.
            assertIn(-10, 10, q.incorrect_answer - q.correct_answer);
            assertTrue(q.getQuestion(true).endsWith("= " + q.correct_answer));
            assertTrue(q.getQuestion(false).endsWith("= " + q.incorrect_answer));
        }
    }

    @Test
    public void logoGivesItsDrawable() {
        Context context = RuntimeEnvironment.getApplication();
        Logo logo = new Logo("true", R.drawable.ico_true, 1);
        assertNotNull(logo.getLogo(context));
        // Same ConstantState means the drawable comes from the same resource.
        assertSame(context.getResources().getDrawable(R.drawable.ico_true).getConstantState(),
                logo.getLogo(context).getConstantState());
    }
}

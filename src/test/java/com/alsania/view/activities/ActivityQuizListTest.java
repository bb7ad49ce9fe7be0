/*
 * Opens the quiz list for a module against the stub server and checks a course with quizzes and
 * one without. The open helper registers the account, then passes the module as the "module"
 * intent extra before setting the activity up.
 */
package com.alsania.view.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.models.MoodleModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityQuizListTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private ActivityQuizList open(String courseId) {
        stub.register("asha", "asha@123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQuizList.class)
                .putExtra("module", new MoodleModule("Mathematics", courseId, "7"));
        return Robolectric.buildActivity(ActivityQuizList.class, intent).setup().get();
    }

    @Test
    public void listsTheQuizzesOfTheModulesCourse() {
        // Course "11" is expected to have two quizzes, with "Fractions Quiz" first; course "99"
        // has none.
        ActivityQuizList quizzes = open("11");
        RecyclerView list = quizzes.findViewById(R.id.recyclerViewQuizzes);
        // The adapter is attached only after the server answers, so the test waits for it instead
        // of asserting right after setup.
        StubServerRule.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getItemCount());
        // laidOut forces a layout pass so that getChildAt(0) returns a bound row.
        StubServerRule.laidOut(list);
        assertEquals("Fractions Quiz", ((TextView) list.getChildAt(0).findViewById(R.id.tv_quiz_name)).getText().toString());
    }

    @Test
    public void aCourseWithoutQuizzesSaysSo() {
        ActivityQuizList quizzes = open("99");
        View none = quizzes.findViewById(R.id.textViewNoQuizzes);
        StubServerRule.waitFor(() -> none.getVisibility() == View.VISIBLE);
    }
}

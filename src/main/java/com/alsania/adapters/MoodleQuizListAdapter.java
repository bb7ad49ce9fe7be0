/*
 * Binds each quiz of the given list to a row of name, introduction and grade line. The list is
 * held as given and read on every bind and count, so its current size is the number of rows.
 */
package com.alsania.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.MoodleQuiz;

import java.util.List;

/** The quizzes of a Moodle course: name, introduction and grade. */
public class MoodleQuizListAdapter extends RecyclerView.Adapter<MoodleQuizListAdapter.QuizHolder> {
    private final List<MoodleQuiz> mQuizzes;

    public MoodleQuizListAdapter(List<MoodleQuiz> quizzes) {
        mQuizzes = quizzes;
    }

    @NonNull
    @Override
    public QuizHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuizHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuizHolder holder, int position) {
        MoodleQuiz quiz = mQuizzes.get(position);
        holder.name.setText(quiz.getName());
        // The introduction comes as HTML and is rendered as styled text in the legacy mode, which
        // separates block elements with blank lines.
        holder.intro.setText(Html.fromHtml(quiz.getIntro(), Html.FROM_HTML_MODE_LEGACY));
        // Both values are joined as they come, e.g. a grade of 10 with a sum of 20 shows "Grade:
        // 10 / Marks: 20".
        holder.grade.setText("Grade: " + quiz.getGrade() + " / Marks: " + quiz.getSumGrades());
    }

    @Override
    public int getItemCount() {
        return mQuizzes.size();
    }

    static class QuizHolder extends RecyclerView.ViewHolder {
        final TextView name, intro, grade;

        QuizHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_quiz_name);
            intro = itemView.findViewById(R.id.tv_quiz_intro);
            grade = itemView.findViewById(R.id.tv_quiz_grade);
        }
    }
}

/*
 * Shows the quizzes of the course module passed in the launching intent. onCreate reads the
 * module, puts its name in the toolbar and calls getQuizList. getQuizList posts a form request
 * with Volley while a progress dialog is shown. The response's "quizzes" array becomes MoodleQuiz
 * objects tagged with the module's course and module ids, and showQuizList either fills the list
 * or shows the empty-state text. The show and cancel helpers share mDialog, so the dialog created
 * by the latest showLoadingDialog call is the one that gets dismissed.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alsania.R;
import com.alsania.adapters.MoodleQuizListAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.models.MoodleModule;
import com.alsania.models.MoodleQuiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityQuizList extends AppCompatActivity {

	private RecyclerView mRecyclerView;
	private TextView mTextViewNoQuizzes;
	private Context mContext;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_list);
		ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		mContext = this;

		// The launching intent must carry a "module" extra of type MoodleModule; without it,
		// module is null and the toolbar title call below throws.
		MoodleModule module = (MoodleModule) getIntent().getSerializableExtra("module");
		mRecyclerView = findViewById(R.id.recyclerViewQuizzes);
		mTextViewNoQuizzes = findViewById(R.id.textViewNoQuizzes);

		// Toolbar
		Toolbar toolbar = findViewById(R.id.toolbarViewQuizList);
		toolbar.setTitle(module.getName());
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityQuizList.super.onBackPressed();
			}
		});

		getQuizList(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, module.getCourseId(), module.getModuleId());
	}

	/**
	 * When offline it only shows a snackbar and returns, before any dialog or request exists. Only
	 * courseId is sent to the server; moduleId is just copied into each parsed quiz.
	 */
	private void getQuizList(final String accessToken, final String courseId, final String moduleId) {

		if (!AppUtils.isOnline(mContext)) {
			AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "No Internet Connection");
			return;
		}

		// The dialog is shown before the request is queued, and every response and error path
		// below dismisses it.
		showLoadingDialog(mContext);

		String url = MoodleUtils.getSchoolDomain();
		StringRequest sReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jObj = new JSONObject(response);
					String id, name, intro, sumGrades, grade;
					List<MoodleQuiz> lstQuizzes = new ArrayList<>();
					// A response without "quizzes" gives an empty list, so the empty-state text
					// appears instead of an error alert.
					if(jObj.has("quizzes")) {

						JSONArray jArrQuiz = jObj.getJSONArray("quizzes");
						for (int i = 0; i < jArrQuiz.length(); i++) {
							// If any entry lacks one of these five fields, getString throws
							// JSONException, the quizzes parsed so far are discarded and the alert
							// is shown instead.
							JSONObject jObjQuiz = jArrQuiz.getJSONObject(i);
							id = jObjQuiz.getString("id");
							name = jObjQuiz.getString("name");
							intro = jObjQuiz.getString("intro");
							sumGrades = jObjQuiz.getString("sumgrades");
							grade = jObjQuiz.getString("grade");
							// The constructor takes grade before sumGrades, the reverse of the
							// order they are read above.
							lstQuizzes.add(new MoodleQuiz(courseId, moduleId, id, name, intro, grade, sumGrades));
						}
					}

					showQuizList(lstQuizzes);

					cancelLoadingDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					cancelLoadingDialog();
					AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to quizzes");

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelLoadingDialog();
				AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to quizzes");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("wstoken", accessToken);
				params.put("wsfunction", "mod_quiz_get_quizzes_by_courses");
				params.put("moodlewsrestformat", "json");
				params.put("courseids[0]", courseId);
				return params;
			}
		};
		// A new request queue is created on every call.
		Volley.newRequestQueue(mContext).add(sReq);
	}

	private void showQuizList(List<MoodleQuiz> lstQuizzes) {
		// A null or empty list hides the RecyclerView and shows the no-quizzes text.
		if (lstQuizzes != null && lstQuizzes.size() > 0) {
			mTextViewNoQuizzes.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
			MoodleQuizListAdapter adapter = new MoodleQuizListAdapter(lstQuizzes);
			// Each call installs a new animation, layout manager and adapter, so the list is
			// rebuilt rather than updated.
			mRecyclerView.setLayoutAnimation(AnimationUtils
					.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim));
			mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
			mRecyclerView.setAdapter(adapter);
		} else {
			mRecyclerView.setVisibility(View.GONE);
			mTextViewNoQuizzes.setVisibility(View.VISIBLE);
		}
	}

	private void showLoadingDialog(Context context) {
		// mDialog is replaced on each call, so cancelLoadingDialog can only reach the most
		// recently created dialog.
		mDialog = AppUtils.progressDialog(context);
		if(!mDialog.isShowing())
			mDialog.show();
	}

	private void cancelLoadingDialog(){
		// The null check covers a cancel before any dialog was ever created.
		if(mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}
}

package me.alrino.smarteach.pt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The result of a group test, finished ("end") or stopped ("stop"): the run's answers and errors
 * and the group's score before and after it. Closing it closes the test screen too.
 */
public class ResDialog extends Dialog {

	final Activity activity;
	final String how;
	final int answers, errors, newScore, oldScore, group;

	public ResDialog(Activity activity, String how, int answers, int errors, int newScore, int oldScore, int group) {
		super(activity);
		this.activity = activity;
		this.how = how;
		this.answers = answers;
		this.errors = errors;
		this.newScore = newScore;
		this.oldScore = oldScore;
		this.group = group;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resdialog);

		((TextView) findViewById(R.id.res_title)).setText(how.equals("end") ? R.string.res_end : R.string.res_stop);
		((TextView) findViewById(R.id.res_answers)).setText(activity.getString(R.string.answers) + ": " + answers);
		((TextView) findViewById(R.id.res_errors)).setText(activity.getString(R.string.errors) + ": " + errors);
		TextView score = (TextView) findViewById(R.id.res_score);
		// Shown as old → new. For example, 4 answers with 1 error starting from 0 gives "Score: 0
		// → 3".
		score.setText(activity.getString(R.string.res_score, oldScore, newScore));
		// The random tests (group -2) keep no group score.
		if (group < 0) score.setVisibility(View.GONE);

		findViewById(R.id.res_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The interstitial shows only when ads are on and one has loaded. The test screen
				// closes either way.
				if (!Choice.isAdsDisabled && Choice.interstitial != null && Choice.interstitial.isLoaded()) {
					Choice.interstitial.show();
				}
				dismiss();
				activity.finish();
			}
		});
	}
}

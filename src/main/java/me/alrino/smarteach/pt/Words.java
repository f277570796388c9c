package me.alrino.smarteach.pt;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The random words test, the reverse of Examples' random mode: a word and three pictures of its
 * group, one of them the word's. Examples draws the words, takes the answers and shows the
 * result; the hidden Number1-3 hold the words of the three pictures.
 */
public class Words extends Examples {

	static final int[] OPTIONS = {R.id.N1, R.id.N2, R.id.N3};
	static final int[] WORDS = {R.id.Number1, R.id.Number2, R.id.Number3};
	static final int[] PICTURES = {R.id.Pic1, R.id.Pic2, R.id.Pic3};

	@Override
	public void setContentView(int layoutResID) {
		// Examples.onCreate sets its own layout; this one has the same ids.
		super.setContentView(R.layout.words);
	}

	@Override
	public void Update() {
		// super.Update fills the hidden Number1-3 first; the pictures are looked up from them
		// afterwards.
		super.Update();
		((TextView) findViewById(R.id.word)).setText(answers.get(currentIndex));
		for (int i = 0; i < 3; i++) {
			// A picture is found by the word's index in answers, so answers and imageNames must
			// share one order. A word not in answers gives index -1 and throws.
			String word = ((TextView) findViewById(WORDS[i])).getText().toString();
			((ImageView) findViewById(PICTURES[i])).setImageResource(getResources().getIdentifier(imageNames.get(answers.indexOf(word)), "drawable", getPackageName()));
			// Clears the mark that RightSelect left on the previous word.
			findViewById(OPTIONS[i]).setBackgroundResource(R.drawable.mainbbtn2tv);
		}
	}

	/** Marks the word's picture. */
	@Override
	public void RightSelect() {
		for (int i = 0; i < 3; i++) {
			if (((TextView) findViewById(WORDS[i])).getText().toString().equals(answers.get(currentIndex))) {
				findViewById(OPTIONS[i]).setBackgroundColor(ContextCompat.getColor(this, R.color.yescolor));
			}
		}
	}

	/** Each answer goes to the words tally. */
	@Override
	public void StandartSelect() {
		// sett_list[0] is the code that picks the scores file.
		ScoreModel scoreModel = new ScoreModel(this, sett_list[0]);
		// The group is also the tally's row id, so each group has one row. Each call adds one
		// answer, err1 of it wrong.
		scoreModel.add3new(groupIndex, groupIndex, 1, err1);
		scoreModel.close();
	}
}

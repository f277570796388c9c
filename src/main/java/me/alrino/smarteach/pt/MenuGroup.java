package me.alrino.smarteach.pt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The menu of one word group, opened from its card in Choice: learn the words, read the word list
 * or take one of the two tests.
 */
public class MenuGroup extends Activity {

	int groups, level;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menugroup);

		Intent intent = getIntent();
		// Without the extras the menu opens group 0 and hands its tests level 1.
		groups = intent.getIntExtra("groups", 0);
		level = intent.getIntExtra("level", 1);
		// Simple mode has no exams, so its tests record no exam level.
		if ("false".equals(intent.getStringExtra("st"))) level = 0;

		((TextView) findViewById(R.id.group_name)).setText(intent.getStringExtra("groups_name"));
		((TextView) findViewById(R.id.group_trans)).setText(intent.getStringExtra("groups_trans"));
		((TextView) findViewById(R.id.group_count)).setText(getString(R.string.words) + ": " + intent.getStringExtra("words_count"));

		open(R.id.menu_learn, Learn.class);
		open(R.id.menu_list, LearnSelf.class);
		open(R.id.menu_slides, Examplesgr.class);
		open(R.id.menu_pictures, Examples.class);
	}

	/** Makes the view start the screen on this group; the tests also get the exam level. */
	private void open(int id, final Class<?> screen) {
		// Each click builds a fresh intent with the group and level held at that moment.
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MenuGroup.this, screen);
				intent.putExtra("groups", groups);
				// Only the two test screens take the level; Learn and the word list need just the
				// group.
				if (screen == Examples.class || screen == Examplesgr.class) intent.putExtra("level", level);
				startActivity(intent);
			}
		});
	}
}

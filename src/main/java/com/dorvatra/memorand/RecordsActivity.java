/*
 * Lists the stored high scores for the game type and difficulty saved in shared preferences.
 * onCreate loads those settings and queries GameResultsDb. It then copies the cursor rows into the
 * records list behind RecordsAdapter after a header row, and closes the cursor and the database.
 * The label above the list names the difficulty.
 */
package com.dorvatra.memorand;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordsActivity extends AppCompatActivity {
    ListView recordsList;
    RecordsAdapter recordsAdapter;
    GameResultsDb scoreStore;
    TextView difficultyView;
    ArrayList<RecordItem> records = new ArrayList<RecordItem>();
    Cursor cursor;
    String gameType;
    int difficulty;
    SharedPreferences preferences;
    String difficultyLabel = "";
    List<String> difficultyNames;

    /**
     * The header row comes first, then one RecordItem per cursor row, built from columns 0 and 1
     * as strings; a null or empty cursor leaves only the header.
     */
    private void loadRecords(Cursor cursor) {
        RecordItem headerRow = new RecordItem(getString(R.string.records_count), getString(R.string.records_high_score));
        records.add(headerRow);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            while (cursor.moveToNext()) {
                records.add(new RecordItem(cursor.getString(0), cursor.getString(1)));
            }
        }
    }

    /**
     * The difficulty field used for the query is parsed straight from the stored string. The label
     * uses a local that falls back to 1 when the string is not all digits, and that local indexes
     * difficultyNames, so onCreate must fill that list first.
     */
    private void loadDifficulty() {
        preferences = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        gameType = preferences.getString(getString(R.string.game_type_set), "steps");
        difficulty = Integer.parseInt(preferences.getString(getString(R.string.game_difficulty_set), "1"));
        difficultyLabel = preferences.getString(getString(R.string.game_difficulty_set), "1");
        int difficulty = 1;
        if (TextUtils.isDigitsOnly(difficultyLabel)) {
            difficulty = Integer.parseInt(difficultyLabel);
        }
        difficultyLabel = difficultyNames.get(difficulty);
    }

    private void showRecords() {
        loadRecords(cursor);
        difficultyView.setText(difficultyLabel);
    }

    public void Back_onClick(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_records);

        difficultyView = findViewById(R.id.records_difficulty_tv);
        recordsAdapter = new RecordsAdapter(this, records);
        recordsList = findViewById(R.id.records_list_lv);
        recordsList.setAdapter(recordsAdapter);
        difficultyNames = Arrays.asList(getResources().getStringArray(R.array.difficulty_array));

        // Settings load before the query because gameType and difficulty are its arguments; the
        // cursor is closed only after showRecords has copied its rows.
        loadDifficulty();
        scoreStore = new GameResultsDb(this);
        cursor = scoreStore.queryScoreHistory(gameType, difficulty);
        showRecords();
        if (cursor != null) {
            cursor.close();
        }
        scoreStore.close();

    }
}

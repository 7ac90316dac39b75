/*
 * Shows one category's greeting cards in a vertical list: onCreate reads the title and the
 * serialized card list from the intent, puts the title on the action bar and hands the cards to
 * GreetingCardAdapter, and the Up arrow closes the screen.
 */
package tr.gov.elbedor.namazvakti.greetingcard;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivity;

/**
 * Lists the cards of one category. GreetingCardFragment passes the category title as "title" and
 * the cards as "cards".
 */
public class GreetingCardsActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting_cards);

        getSupportActionBar().setElevation(0.01f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        // The unchecked cast relies on the sender having put an ArrayList of CardModel under
        // "cards"; a missing extra gives null, which goes to the adapter as it is.
        ArrayList<CardModel> cards = (ArrayList<CardModel>) getIntent().getSerializableExtra("cards");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new GreetingCardAdapter(this, cards));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up was enabled above; finish() ends this activity, so Up goes back to whatever screen
        // opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

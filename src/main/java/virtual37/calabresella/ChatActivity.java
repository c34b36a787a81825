/*
 * Shows and sends the chat of the chosen table. onCreate applies the saved screen orientation and
 * hides the action bar. It then takes the seat names, the user's own seat and the earlier messages
 * from the launching Intent and lists those messages through an ArrayAdapter. onInvia pushes each
 * new message to the database and appends it to the same adapter, so both received and sent lines
 * pass through mostra for formatting.
 */
package virtual37.calabresella;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Table chat: lists the messages received in "chatlog" and pushes a typed one under
 * gamesLog/<logKey>/Chat of the chosen table. Back returns to the table.
 */
public class ChatActivity extends AppCompatActivity {
    private ArrayAdapter<String> adapter;
    private ArrayList<String> giocatori;
    private int mioPosto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        // Portrait is the default when the preference has never been saved.
        if (settings.getBoolean("screenOrientationVerticale", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_chat);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Intent intent = getIntent();
        // The names are read by seat, so index 0 is seat 1; onInvia relies on this order to name
        // the sender.
        giocatori = (ArrayList<String>) intent.getSerializableExtra("giocatori");
        // The seat is 1-based, as the mioPosto - 1 lookup in onInvia expects; -1 is what is read
        // when the extra is absent.
        mioPosto = intent.getIntExtra("mioPosto", -1);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lstChat)).setAdapter(adapter);
        // The messages are shown in the order the list holds them.
        ArrayList<ChatMessage> chatlog = (ArrayList<ChatMessage>) intent.getSerializableExtra("chatlog");
        for (ChatMessage c : chatlog) {
            mostra(c);
        }
    }

    // "...___..." is the sender of the table's own notices (e.g. someone sat down): text only.
    private void mostra(ChatMessage c) {
        adapter.add(c._giocatore.equals("...___...") ? c._messaggio : c._giocatore + ": " + c._messaggio);
    }

    public void onInvia(View view) {
        EditText txtMessaggio = findViewById(R.id.txtMessaggio);
        String testo = txtMessaggio.getText().toString().trim();
        // Whitespace-only input sends nothing, and the stored text has been trimmed.
        if (testo.isEmpty()) return;
        ChatMessage c = new ChatMessage();
        c._messaggio = testo;
        c._giocatore = giocatori.get(mioPosto - 1);
        c._idPlayer = mioPosto;
        // push() makes a new child key, so each message is its own entry under Chat and none
        // overwrites another.
        Globals.mDatabase.child("gamesLog").child(Globals.myChosenTable.logKey).child("Chat").push().setValue(c);
        // The sent line is added locally right away instead of waiting for the database to echo it
        // back.
        mostra(c);
        txtMessaggio.setText("");
    }
}

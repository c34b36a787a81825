/*
 * Starts ChatActivity with an intent carrying an existing chat log, the seat names and my seat. It
 * checks that the old log is listed, that a blank message adds nothing, and that a typed message
 * is listed with the sender's name. It also checks that the message is stored in the database
 * under the chosen table's log. Globals.myChosenTable is set before the activity is built because
 * its logKey decides where the message is written and where the test reads it back.
 */
package virtual37.calabresella;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void typedMessageLandsInTheChosenTablesChatAndEmptyOneIsNotSent() {
        Globals.myChosenTable = new Tavolo();
        // This key forms the gamesLog/chatTestLog/Chat path that the read at the end of the test
        // uses.
        Globals.myChosenTable.logKey = "chatTestLog";
        ChatMessage seduto = new ChatMessage();
        seduto._messaggio = "'Anna' si e' seduto al tavolo";
        seduto._giocatore = "...___...";
        seduto._idPlayer = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatlog", new ArrayList<>(Arrays.asList(seduto)))
                .putExtra("giocatori", new ArrayList<>(Arrays.asList("Bruno", "Anna", "Carla")))
                .putExtra("mioPosto", 2)
                .putExtra("idTavolo", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView lista = chat.findViewById(R.id.lstChat);
        // The list shows only the message text of an entry, without the "...___..." player marker.
        assertEquals("'Anna' si e' seduto al tavolo", lista.getAdapter().getItem(0));

        EditText testo = chat.findViewById(R.id.txtMessaggio);
        // Whitespace only: the next assertion reads the new message at index 1, which proves this
        // click added no row.
        testo.setText("   ");
        chat.findViewById(R.id.btnInvia).performClick();
        testo.setText("Ciao a tutti");
        chat.findViewById(R.id.btnInvia).performClick();
        assertEquals("Anna: Ciao a tutti", lista.getAdapter().getItem(1));

        // The callback fills this list, and idling the main looper below runs it before the
        // assertions.
        final List<ChatMessage> salvati = new ArrayList<>();
        Globals.mDatabase.child("gamesLog").child("chatTestLog").child("Chat").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot c : snapshot.getChildren()) salvati.add(c.getValue(ChatMessage.class));
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // One stored entry means the blank message was not saved, and the seated message from the
        // intent was not written again.
        assertEquals(1, salvati.size());
        assertEquals("Ciao a tutti", salvati.get(0)._messaggio);
        assertEquals("Anna", salvati.get(0)._giocatore);
        assertEquals(2, salvati.get(0)._idPlayer);
    }
}

/*
 * Robolectric tests of the online lobby, each signing in by answering the sign-in activity the
 * lobby starts for a result, then checking the lobby's views and the records read back from
 * Globals.mDatabase. openLobby builds the lobby, replies to that request with an account name or a
 * cancellation, and idles the main looper so the database callbacks run. read turns one
 * single-value listener into a synchronous lookup, and row finds a table's row by name. Several
 * tests write to the database before opening the lobby, so the lobby's first reads already see
 * those values.
 */
package virtual37.calabresella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The online lobby with the stand-in server (stubs/), signed in as a new user would be: each test
 * starts from the data file, because Robolectric makes a new MyApplication per test.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayOnlineTest {

    @Before
    public void newUser() {
        // Both globals are static and would otherwise carry over from the previous test; with the
        // video flag false the seats start disabled, as the first test asserts.
        Globals.isVideoRewarded = false;
        Globals.user = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Relies on setup having already started an activity for result. The reply reuses that
     * request's intent so it reaches the matching handler: a null account sends RESULT_CANCELED
     * with no data, any other sends RESULT_OK with the name under "accountName".
     */
    private static PlayOnline openLobby(Intent start, String account) {
        PlayOnline lobby = Robolectric.buildActivity(PlayOnline.class, start).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(lobby).getNextStartedActivityForResult();
        Intent result = account == null ? null : new Intent().putExtra("accountName", account);
        shadowOf(lobby).receiveResult(signIn.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        idle();
        return lobby;
    }

    private static PlayOnline openLobby(String account) {
        return openLobby(new Intent().putExtra("is_user_subscribed", false), account);
    }

    /**
     * The list lets the anonymous listener hand its snapshot out. get(0) throws if no onDataChange
     * arrived while idling, for example when the read was cancelled.
     */
    private static DataSnapshot read(String path) {
        List<DataSnapshot> snapshots = new ArrayList<>();
        Globals.mDatabase.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                snapshots.add(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return snapshots.get(0);
    }

    private static TavoloLayout row(PlayOnline lobby, String nomeTavolo) {
        // The rows live inside the first child of R.id.tables, not in R.id.tables itself.
        ViewGroup list = (ViewGroup) ((ViewGroup) lobby.findViewById(R.id.tables)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TavoloLayout row = (TavoloLayout) list.getChildAt(i);
            if (row._tavolo.nomeTavolo.equals(nomeTavolo)) return row;
        }
        throw new AssertionError("no row for " + nomeTavolo);
    }

    /**
     * Reads the message text of the most recently shown dialog through the platform's standard
     * message id.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** From the launcher: sign in, watch the video, sit at an empty table, then leave it. */
    @Test
    public void signInWatchVideoSitAndLeave() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPlayOnline).performClick();
        // The intent MainActivity started from the button becomes the lobby's start intent, so
        // whatever extras the launcher adds reach the lobby.
        PlayOnline lobby = openLobby(shadowOf(main).getNextStartedActivity(), "Mario");

        assertEquals("Mario", ((TextView) lobby.findViewById(R.id.txtNickName)).getText().toString());
        ViewGroup list = (ViewGroup) ((ViewGroup) lobby.findViewById(R.id.tables)).getChildAt(0);
        assertEquals(3, list.getChildCount());
        assertEquals("Tavolo1", ((TavoloLayout) list.getChildAt(0))._tavolo.nomeTavolo);
        View seat = row(lobby, "Tavolo1").findViewById(R.id.pl2btn);
        assertFalse(seat.isEnabled());

        // The rewarded video unlocks the seats.
        ((ViewGroup) lobby.findViewById(R.id.videoLayout)).getChildAt(1).performClick();
        idle();
        assertEquals(View.GONE, lobby.findViewById(R.id.videoLayout).getVisibility());
        assertTrue(seat.isEnabled());

        seat.performClick();
        idle();
        // The pl2btn seat is stored under player2 with idPlayer 2 and the signed-in user's uid.
        DbPlayer seated = read("tables/Tavolo1/player2").getValue(DbPlayer.class);
        assertEquals("Mario", seated.nickName);
        assertEquals(Globals.user.getUid(), seated.userKey);
        assertEquals(2, seated.idPlayer);
        String logKey = read("tables/Tavolo1/logKey").getValue(String.class);
        // The literal string "null" marks a table without a log, as the check after leaving shows.
        assertNotEquals("null", logKey);
        ChatMessage joined = read("gamesLog/" + logKey + "/Chat").getChildren().iterator().next().getValue(ChatMessage.class);
        assertEquals("'Mario' si e' seduto al tavolo", joined._messaggio);
        // Sitting down starts the game screen for a result. Answering it with RESULT_OK and no
        // data is what makes the lobby free the seat.
        ShadowActivity.IntentForResult game = shadowOf(lobby).getNextStartedActivityForResult();
        assertEquals(OnlineMainActivity.class.getName(), game.intent.getComponent().getClassName());

        // Leaving the game screen frees the seat and the table's log.
        shadowOf(lobby).receiveResult(game.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("unknown", read("tables/Tavolo1/player2/nickName").getValue(String.class));
        assertEquals("0", read("tables/Tavolo1/player2/userKey").getValue(String.class));
        assertEquals("null", read("tables/Tavolo1/logKey").getValue(String.class));
    }

    /** A table added on the server while the lobby is open gets its row. */
    @Test
    public void tableAddedLaterIsListed() {
        PlayOnline lobby = openLobby("Mario");
        // Copying Tavolo3 gives the new node every field a table record needs. Only the id and
        // name change, and because the write happens after the lobby is listening, it exercises
        // live updates.
        Tavolo added = read("tables/Tavolo3").getValue(Tavolo.class);
        added.idTable = 4;
        added.nomeTavolo = "Tavolo4";
        Globals.mDatabase.child("tables").child("Tavolo4").setValue(added);
        idle();
        assertEquals(4, ((ViewGroup) ((ViewGroup) lobby.findViewById(R.id.tables)).getChildAt(0)).getChildCount());
        assertEquals(4, row(lobby, "Tavolo4")._tavolo.idTable);
    }

    @Test
    public void cancelledSignInShowsTheMessage() {
        PlayOnline lobby = openLobby(null);
        assertEquals("Accesso annullato", dialogMessage());
        assertEquals(0, ((ViewGroup) lobby.findViewById(R.id.tables)).getChildCount());
    }

    @Test
    public void oldVersionAsksForAnUpdate() {
        // One above the app's own version, written before the lobby opens, so the version check
        // fails on the first read.
        Globals.mDatabase.child("appSettings").child("minAppVersion").setValue(Globals.APP_VERSION + 1);
        PlayOnline lobby = openLobby("Mario");
        assertEquals("Per giocare online e' necessario aggiornare l'app all'ultima versione.", dialogMessage());
        assertEquals(0, ((ViewGroup) lobby.findViewById(R.id.tables)).getChildCount());
    }

    @Test
    public void blockedGameShowsTheServerMessage() {
        Globals.mDatabase.child("appSettings").child("messageFromServer").setValue("Server in manutenzione");
        Globals.mDatabase.child("appSettings").child("blockGame").setValue(true);
        PlayOnline lobby = openLobby("Mario");
        assertEquals("Server in manutenzione", dialogMessage());
        // With the game blocked the progress bar is hidden and no table rows are built.
        assertEquals(View.INVISIBLE, lobby.findViewById(R.id.llProgressBar).getVisibility());
        assertEquals(0, ((ViewGroup) lobby.findViewById(R.id.tables)).getChildCount());
    }

    /** Another client's seat older than 20 minutes is freed by the lobby; a recent one stays. */
    @Test
    public void staleSeatIsFreed() {
        PlayOnline lobby = openLobby("Mario");
        long now = System.currentTimeMillis();
        DbPlayer stale = new DbPlayer();
        stale.nickName = "Bob";
        stale.userKey = "uid-bob";
        stale.idPlayer = 1;
        // 30 × 60 × 1000 = 1,800,000 ms, so Bob's last activity is 30 minutes old, beyond the
        // limit. Anna's lastActivity is now, so her seat must survive.
        stale.lastActivity = now - 30 * 60 * 1000;
        Globals.mDatabase.child("tables").child("Tavolo2").child("player1").setValue(stale);
        Globals.mDatabase.child("tables").child("Tavolo2").child("player3").child("lastActivity").setValue(now);
        Globals.mDatabase.child("tables").child("Tavolo2").child("player3").child("userKey").setValue("uid-anna");
        Globals.mDatabase.child("tables").child("Tavolo2").child("player3").child("nickName").setValue("Anna");
        // The lobby sees these writes through its listeners and frees Bob's seat during this idle.
        idle();

        assertEquals("unknown", read("tables/Tavolo2/player1/nickName").getValue(String.class));
        assertEquals("0", read("tables/Tavolo2/player1/userKey").getValue(String.class));
        assertEquals("Anna", read("tables/Tavolo2/player3/nickName").getValue(String.class));
        TavoloLayout table = row(lobby, "Tavolo2");
        // A freed seat shows its sit-down button again, while an occupied one shows the player's
        // nickname instead.
        assertEquals(View.VISIBLE, table.findViewById(R.id.pl1btn).getVisibility());
        assertEquals(View.VISIBLE, table.findViewById(R.id.pl3Nickname).getVisibility());
        assertEquals("Anna", ((TextView) table.findViewById(R.id.pl3Nickname)).getText().toString());
    }
}

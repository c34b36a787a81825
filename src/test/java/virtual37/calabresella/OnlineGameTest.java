/*
 * Plays online Calabresella rounds on OnlineMainActivity, with the other players acting only
 * through writes to the Firebase database. They write to tables/Tavolo1 and to the table's game
 * log. siedi, entra and scrivi with the entry builders write the data. leggi and voci read once
 * and idle the main looper so their callbacks have run. The screen helpers find my twelve card
 * slots and their Card tags. Each test moves time forward with idle and reacts to the engine's
 * requests for one remote seat, captured by Richieste, or to clickable cards and dialogs. entra
 * sets the shared Globals state (signed-in user, chosen table and seat) that every database helper
 * depends on.
 */
package virtual37.calabresella;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static virtual37.calabresella.CalabresellaTest.bottone;
import static virtual37.calabresella.CalabresellaTest.campo;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import virtual37.calabresella.Asta.Dichiarazione;
import virtual37.calabresella.MazzoCalabresella.SeedsEnum;

/**
 * Partita online con il server sostituto (stubs/): io sono Mario; gli altri giocatori scrivono nel
 * database quello che scriverebbe il loro client (il posto come TavoloLayout, le mosse come le
 * send* di OnlineMainActivity, sotto gamesLog/<logKey>/LogEntries).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {

    /**
     * Master al posto 1, Bob al posto 2, CPU al posto 3: Bob dichiara, chiama una carta del monte,
     * smista e gioca dal log; la CPU gioca; la mia prima carta la gioca il timer dei 60 secondi; il
     * round finisce nel punteggio, salvato sul tavolo; poi la mia userKey a "0" chiude lo schermo.
     */
    @Test
    public void masterGiocaIlRoundConUnGiocatoreRemoto() throws Exception {
        OnlineMainActivity tavolo;
        Calabresella game;
        Richieste bob;
        // Se la CPU rilancia sul Chiamo di Bob (poche distribuzioni) lasciamo il tavolo e ci risediamo.
        for (int volta = 0; ; volta++) {
            // Each attempt seats me at seat 1 as master and Bob at seat 2, then starts the game.
            // Richieste watches engine index 1, which is seat 2, since player indices count from 0
            // (cartePlayer2 matches _players.get(1)).
            tavolo = entra("Tavolo1", 1);
            siedi("Tavolo1", 2, "Bob", "uid-bob");
            idle(0);
            bottone(tavolo.findViewById(R.id.pnlOnlineActions), "Inizia partita online").performClick();
            game = campo(tavolo, "game");
            bob = new Richieste(game, 1);
            game.addListener(bob);
            // 500 ms gives the master time to publish the deal before the log is read.
            idle(500);

            List<GameLogEntry_db> voci = voci();
            // The only entry so far, of type 0, is the deal. It has dealer 1, hands equal to my 12
            // slots and the engine's other players, and the monte.
            assertEquals(1, voci.size());
            assertEquals(0, voci.get(0).type);
            CarteGiocatori_db mano = voci.get(0).logEntry_carteGiocatori;
            assertEquals(1, mano.mazziere);
            assertEquals(carte(mie(tavolo)), carte(mano.cartePlayer1));
            assertEquals(carte(game._players.get(1).cards()), carte(mano.cartePlayer2));
            assertEquals(carte(game._players.get(2).cards()), carte(mano.cartePlayer3));
            assertEquals(carte(game._monte), carte(mano.monte));
            assertEquals(12, mie(tavolo).size());
            assertTrue(leggi("tables/Tavolo1/partitaInCorso", Boolean.class));

            while (bob.richiesta == null) idle(100);
            // The request is cleared before answering, so a later request can be told apart from
            // this one.
            bob.richiesta = null;
            // Bob's Chiamo is written as his client would write it; the following wait ends once
            // the CPU at engine index 2 has declared.
            scrivi(dichiarazione(2, Dichiarazione.Chiamo));
            while (game._asta.getDichiarazione(2) == Dichiarazione.DEVOCHIAMARE) idle(100);
            // A CPU pass leaves Bob as winner and keeps this deal. Otherwise both seats are freed
            // and the table's log is reset before another attempt.
            if (game._asta.getDichiarazione(2) == Dichiarazione.Passo) break;
            // Checked after the break, so the sixth failing attempt, at volta 5, fails the test.
            assertTrue(volta < 5);
            for (int posto = 1; posto <= 2; posto++) { // come PlayOnline.abbandona, che libera anche il log
                db("tables/Tavolo1/player" + posto + "/nickName").setValue("unknown");
                db("tables/Tavolo1/player" + posto + "/userKey").setValue("0");
            }
            // The string "null", not a null value, marks a table with no log; siedi checks for it
            // before creating a new log.
            db("tables/Tavolo1/logKey").setValue("null");
            idle(0);
        }

        // These three values carry across steps: the called card, the four cards Bob puts in the
        // monte, and whether my timed-out turn has already happened.
        Card chiamata = null;
        List<Card> monteDiBob = new ArrayList<>();
        boolean forzata = false;
        // Each step moves time 200 ms and does one thing. It stops at the score dialog, passes in
        // my bid dialog, or answers Bob's call, sort or play request. Otherwise it plays one of my
        // clickable cards. 3000 steps bound the round at 600 s of simulated time.
        for (int passo = 0; ; passo++) {
            assertTrue("il round non finisce", passo < 3000);
            idle(200);
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (dialogo instanceof visualizza_punteggio && dialogo.isShowing()) break;
            if (dialogo != null && dialogo.isShowing() && dialogo.findViewById(R.id.btnPasso) != null) {
                dialogo.findViewById(R.id.btnPasso).performClick();
            } else if ("chiama".equals(bob.richiesta)) {
                bob.richiesta = null;
                // Bob calls the first monte card; the final check that he is
                // _indexGiocatoreChiamante depends on this call.
                chiamata = game._monte.get(0);
                scrivi(voceCarta(3, 2, chiamata));
            } else if ("smista".equals(bob.richiesta) && ((ViewGroup) tavolo.findViewById(R.id.table)).getChildCount() == 0) {
                bob.richiesta = null;
                // The called card is removed first so it can be neither put in the monte nor
                // handed back. Sorted by Value ascending, the four lowest cards become the monte
                // and the fifth is the card handed back.
                List<Card> mano = new ArrayList<>(game._players.get(1).cards());
                mano.remove(chiamata);
                mano.sort((a, b) -> a.Value - b.Value);
                monteDiBob.addAll(mano.subList(0, 4));
                scrivi(smistamento(2, monteDiBob, mano.get(4)));
            } else if ("gioca".equals(bob.richiesta)) {
                bob.richiesta = null;
                // daGiocare makes Bob follow the lead suit when he can.
                scrivi(voceCarta(1, 2, daGiocare(game, game._players.get(1).cards())));
            } else {
                ImageView scelta = cartaCliccabile(tavolo, game);
                if (scelta != null && !forzata) {
                    // lascio scadere il tempo: il master gioca per me
                    forzata = true;
                    int carte = game._players.get(0).cards().size();
                    idle(60_100);
                    assertEquals(carte - 1, game._players.get(0).cards().size());
                } else if (scelta != null) {
                    scelta.performClick();
                }
            }
        }

        // Bob, at engine index 1, is the calling player. The monte holds exactly the four cards he
        // sorted there, compared as sets so that order does not matter.
        assertEquals(1, game._indexGiocatoreChiamante);
        assertEquals(new HashSet<>(monteDiBob), new HashSet<>(game._monte));
        // Counts are indexed by seat 1 to 3, with index 0 unused. {0,12,12,12} means every seat's
        // 12 cards were logged, including my timed-out and clicked plays.
        int[] giocate = new int[4];
        int dichiarazioniCpu = 0;
        for (GameLogEntry_db v : voci()) {
            if (v.type == 1) giocate[v.logEntry_cartaGiocata.idPlayer]++;
            if (v.type == 2 && v.logEntry_dichiarazione.idPlayer == 3) dichiarazioniCpu++;
        }
        assertArrayEquals(new int[]{0, 12, 12, 12}, giocate);
        // Only the kept deal counts, since each retry gave the table a new log; in it the CPU
        // declared once.
        assertEquals(1, dichiarazioniCpu);
        Punteggio punti = leggi("tables/Tavolo1/punteggio", Punteggio.class);
        assertEquals(testo(tavolo, R.id.txtPointsPlayer1), String.valueOf(punti.puntiPlayer1));
        assertEquals(testo(tavolo, R.id.txtPointsPlayer2), String.valueOf(punti.puntiPlayer2));
        assertEquals(testo(tavolo, R.id.txtPointsPlayer3), String.valueOf(punti.puntiPlayer3));
        // Bob's score is ±2 and each opponent gets minus half of it: with Bob at +2, seats 1 and 3
        // have -1 each, and the on-screen points match these stored values.
        assertEquals(2, Math.abs(punti.puntiPlayer2));
        assertEquals(-punti.puntiPlayer2, 2 * punti.puntiPlayer1);
        assertEquals(punti.puntiPlayer1, punti.puntiPlayer3);

        assertFalse(tavolo.isFinishing());
        db("tables/Tavolo1/player1/userKey").setValue("0");
        idle(0);
        assertTrue(tavolo.isFinishing());
    }

    /**
     * Al posto 2, con Bob master al posto 1 e la sua CPU al posto 3: applico la distribuzione di
     * Bob, Bob chiama il tre di Coppe che ho io (lui non ha Coppe) e smista, io gioco la mia carta e
     * le altre due arrivano dal log.
     */
    @Test
    public void nonMasterRigiocaLaDistribuzioneELeCarteRemote() throws Exception {
        // Bob sits first, so his siedi creates the log; my entra then finds the log key already
        // set and reuses it.
        siedi("Tavolo1", 1, "Bob", "uid-bob");
        OnlineMainActivity tavolo = entra("Tavolo1", 2);
        // Bob: Bastoni e Denari 1-2; io: Coppe e Denari 3-4; posto 3: Spade e Denari 5-6; monte: Denari 7-10
        List<List<Card>> mani = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        // Cards are dealt by seed. Denari (seed 2) go by (Id-1)/2 capped at 3: ids 1-2 go to Bob,
        // 3-4 to me, 5-6 to seat 3, and 7-10 to the monte (for example, Id 10 gives 4, capped to
        // 3). Spade go to seat 3, and Bastoni (0) and Coppe (1) go by seed id.
        for (Card c : new MazzoCalabresella().Cards())
            mani.get(c.Seed().Id() == 2 ? Math.min((c.Id() - 1) / 2, 3) : c.Seed().Id() == 3 ? 2 : c.Seed().Id()).add(c);
        GameLogEntry_db voce = new GameLogEntry_db();
        voce.logEntry_carteGiocatori = new CarteGiocatori_db();
        voce.logEntry_carteGiocatori.mazziere = 1;
        CarteGiocatori_db dai = voce.logEntry_carteGiocatori;
        // metti fills these four lists in place, in the order seat 1, seat 2, seat 3, monte.
        List<CarteGiocatore_db> liste = Arrays.asList(dai.cartePlayer1, dai.cartePlayer2, dai.cartePlayer3, dai.monte);
        for (int i = 0; i < 4; i++) metti(liste.get(i), mani.get(i));
        scrivi(voce);
        // Setting partitaInCorso lets my client take the deal from the log; the checks below show
        // the engine holds exactly these hands.
        db("tables/Tavolo1/partitaInCorso").setValue(true);
        idle(0);

        Calabresella game = campo(tavolo, "game");
        // My slots hold my hand, engine index 0 is Bob, and the monte is Denari 7-10.
        assertEquals(carte(mani.get(1)), carte(mie(tavolo)));
        assertEquals(carte(mani.get(0)), carte(game._players.get(0).cards()));
        assertEquals(carte(mani.get(3)), carte(game._monte));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPasso).performClick();
        idle(1800);
        scrivi(dichiarazione(3, Dichiarazione.Passo));
        idle(1800);
        scrivi(dichiarazione(1, Dichiarazione.Chiamo));
        idle(0);
        Card treCoppe = carta(SeedsEnum.Coppe, 3);
        // The Tre di Coppe is in my hand; 1300 ms after Bob's call it has moved into Bob's hand
        // and out of my slots.
        scrivi(voceCarta(3, 1, treCoppe));
        idle(1300);
        assertTrue(game._players.get(0).cards().contains(treCoppe));
        assertFalse(mie(tavolo).contains(treCoppe));
        Card resa = carta(SeedsEnum.Bastoni, 4);
        // Bob's sort keeps Denari 7-10 as the monte and hands Bastoni 4 to me, which is in my
        // slots after 3100 ms.
        scrivi(smistamento(1, mani.get(3), resa));
        idle(3100);

        assertTrue(mie(tavolo).contains(resa));
        Card mia = carta(SeedsEnum.Coppe, 10);
        // The slot is found with equals because carta builds a new Card, not the instance held in
        // the slot's tag.
        for (int i = 1; i <= 12; i++)
            if (mia.equals(posto(tavolo, i).getTag())) posto(tavolo, i).performClick();
        idle(700);
        // Seat 3 and then Bob follow through the log, Bob with the called Tre di Coppe.
        scrivi(voceCarta(1, 3, carta(SeedsEnum.Spade, 10)));
        idle(700);
        scrivi(voceCarta(1, 1, treCoppe));
        idle(1200);

        // Three cards closed the first trick and opened a second one. Bob, at index 0, is to lead,
        // and every player holds 11 cards.
        assertEquals(2, game.mani().size());
        assertEquals(3, game.mani().get(0).getGiocate().size());
        assertEquals(0, game._currentPlayerIndex);
        for (PlayerCalabresella p : game._players) assertEquals(11, p.cards().size());
        GameLogEntry_db ultima = null;
        // The last card entry for seat 2 is mine; its id must be the clicked card's, showing that
        // my client published the play.
        for (GameLogEntry_db v : voci())
            if (v.type == 1 && v.logEntry_cartaGiocata.idPlayer == 2) ultima = v;
        assertEquals(mia.Id(), ultima.logEntry_cartaGiocata.id);
    }

    /** Al posto 2, con Bob master al posto 1: mi alleno, e la mano nuova dopo il punteggio ha le carte. */
    @Test
    public void nonMasterSiAllenaEOgniManoHaLeCarte() throws Exception {
        siedi("Tavolo1", 1, "Bob", "uid-bob");
        OnlineMainActivity tavolo = entra("Tavolo1", 2);
        // With Bob already seated at seat 1, my client at seat 2 is not the master.
        assertFalse(campo(tavolo, "sonoIlMaster"));
        bottone(tavolo.findViewById(R.id.table), "Inizia allenamento").performClick();
        assertEquals(12, mie(tavolo).size());
        // The private method is called by reflection to show the panel that appears after a score,
        // without playing a round.
        Method pannello = OnlineMainActivity.class.getDeclaredMethod("showRoundPanelAllenamento");
        pannello.setAccessible(true);
        pannello.invoke(tavolo); // come dopo il punteggio
        bottone(tavolo.findViewById(R.id.table), "Inizia nuova mano").performClick();
        Calabresella game = campo(tavolo, "game");
        // After the new hand, all three players and my twelve slots hold 12 cards again.
        for (PlayerCalabresella p : game._players) assertEquals(12, p.cards().size());
        assertEquals(12, mie(tavolo).size());
    }

    /**
     * Tre al tavolo, io master: Bob vince col Solo e smista dal suo client (il mio non smista per
     * lui); Anna lascia il posto durante la partita e al suo turno gioca la CPU, che pubblico io.
     */
    @Test
    public void soloDiUnRemotoEPostoLasciatoAllaCpu() throws Exception {
        OnlineMainActivity tavolo = treAlTavoloBobVinceCon(Dichiarazione.Solo);
        Calabresella game = campo(tavolo, "game");
        // Bob's Solo gives him the monte: 12 plus 4 makes 16. His client sorts by returning four
        // cards with no card handed back, leaving him 12.
        assertEquals(16, game._players.get(1).cards().size());
        List<Card> monte = new ArrayList<>(game._players.get(1).cards().subList(0, 4));
        scrivi(smistamento(2, monte, null));
        idle(1800);
        assertEquals(12, game._players.get(1).cards().size());
        assertEquals(carte(monte), carte(game._monte));

        // After Bob plays, index 2 means it is Anna's turn.
        scrivi(voceCarta(1, 2, game._players.get(1).cards().get(0)));
        idle(700);
        assertEquals(2, game._currentPlayerIndex);
        // Anna leaves as another client would clear her seat. After 1500 ms the engine has a CPU
        // there, named CPU1, which has played. The newest log entry is its card for seat 3,
        // written by me as master.
        db("tables/Tavolo1/player3/nickName").setValue("unknown");
        db("tables/Tavolo1/player3/userKey").setValue("0");
        idle(1500);
        assertTrue(game._players.get(2).isCPU());
        assertEquals("CPU1", testo(tavolo, R.id.Player3));
        assertEquals(2, game.manoCorrente().getGiocate().size());
        List<GameLogEntry_db> voci = voci();
        assertEquals(3, voci.get(voci.size() - 1).logEntry_cartaGiocata.idPlayer);
    }

    /**
     * Tre al tavolo, io master: Bob vince col Chiamo e lascia il posto prima di chiamare; la sua CPU
     * chiama e smista, lo pubblico io, e il round arriva al punteggio.
     */
    @Test
    public void vincitoreDellAstaLasciaPrimaDiChiamare() throws Exception {
        OnlineMainActivity tavolo = treAlTavoloBobVinceCon(Dichiarazione.Chiamo);
        Calabresella game = campo(tavolo, "game");
        // Anna stays remote and her play requests are answered from the log; Bob is the auction
        // winner and leaves before calling.
        Richieste anna = new Richieste(game, 2);
        game.addListener(anna);
        assertEquals(game._players.get(1), game.getVincitoreAsta());
        db("tables/Tavolo1/player2/nickName").setValue("unknown");
        db("tables/Tavolo1/player2/userKey").setValue("0");
        // The loop runs until the score dialog appears, with the same bound of 3000 steps of 200
        // ms.
        for (int passo = 0; !(ShadowDialog.getLatestDialog() instanceof visualizza_punteggio); passo++) {
            assertTrue("il round non finisce", passo < 3000);
            idle(200);
            ImageView scelta = cartaCliccabile(tavolo, game);
            if ("gioca".equals(anna.richiesta)) {
                anna.richiesta = null;
                scrivi(voceCarta(1, 3, daGiocare(game, game._players.get(2).cards())));
            } else if (scelta != null) {
                scelta.performClick();
            }
        }
        // Exactly one call (type 3) and one sort (type 4) for seat 2 show that Bob's CPU acted and
        // that my client published both.
        int chiamate = 0, smistamenti = 0;
        for (GameLogEntry_db v : voci()) {
            if (v.type == 3 && v.logEntry_cartaChiamata.idPlayer == 2) chiamate++;
            if (v.type == 4 && v.logEntry_cartaSmistata.idPlayer == 2) smistamenti++;
        }
        assertEquals(1, chiamate);
        assertEquals(1, smistamenti);
    }

    /** Io master al posto 1, Bob al 2, Anna al 3: avvio la partita online, Bob dichiara, Anna e io passiamo. */
    private static OnlineMainActivity treAlTavoloBobVinceCon(Dichiarazione d) throws Exception {
        OnlineMainActivity tavolo = entra("Tavolo1", 1);
        siedi("Tavolo1", 2, "Bob", "uid-bob");
        siedi("Tavolo1", 3, "Anna", "uid-anna");
        idle(0);
        bottone(tavolo.findViewById(R.id.pnlOnlineActions), "Inizia partita online").performClick();
        idle(1500);
        scrivi(dichiarazione(2, d));
        idle(1800);
        scrivi(dichiarazione(3, Dichiarazione.Passo));
        idle(1800);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPasso).performClick();
        idle(0);
        return tavolo;
    }

    /* ---------- il database come lo scrivono gli altri client ---------- */

    private static DatabaseReference db(String path) {
        // A slash-separated path is passed straight to child, which resolves nested children.
        return Globals.mDatabase.child(path);
    }

    /**
     * A single read whose callback runs while the main looper idles, so the value is in the list
     * before it is returned.
     */
    private static <T> T leggi(String path, Class<T> tipo) {
        List<T> letto = new ArrayList<>();
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                letto.add(snapshot.getValue(tipo));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return letto.get(0);
    }

    /**
     * Reads every entry of the chosen table's log; push keys sort in write order, so the list
     * follows the order of the moves.
     */
    private static List<GameLogEntry_db> voci() {
        List<GameLogEntry_db> voci = new ArrayList<>();
        db("gamesLog/" + Globals.myChosenTable.logKey + "/LogEntries").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot voce : snapshot.getChildren()) voci.add(voce.getValue(GameLogEntry_db.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return voci;
    }

    /** Il posto come TavoloLayout.sieditiAlTavolo: crea il log se il tavolo non ne ha, poi la chat. */
    private static Tavolo siedi(String nomeTavolo, int posto, String nome, String uid) {
        Tavolo tavolo = leggi("tables/" + nomeTavolo, Tavolo.class);
        DbPlayer p = new DbPlayer();
        p.nickName = nome;
        p.userKey = uid;
        p.idPlayer = posto;
        p.lastActivity = System.currentTimeMillis();
        if (tavolo.logKey.equals("null")) {
            tavolo.logKey = db("gamesLog").push().getKey();
            Map<String, Object> scritture = new HashMap<>();
            scritture.put("/tables/" + nomeTavolo + "/player" + posto, p);
            scritture.put("/tables/" + nomeTavolo + "/logKey", tavolo.logKey);
            Globals.mDatabase.updateChildren(scritture, null);
            db("gamesLog/" + tavolo.logKey + "/Chat").setValue(" - Chat begin - ");
        } else {
            db("tables/" + nomeTavolo + "/player" + posto).setValue(p);
        }
        ChatMessage c = new ChatMessage();
        c._messaggio = "'" + nome + "' si e' seduto al tavolo";
        c._giocatore = "...___...";
        c._idPlayer = posto;
        db("gamesLog/" + tavolo.logKey + "/Chat").push().setValue(c);
        return tavolo;
    }

    /** Mario si siede e PlayOnline.playOnline apre lo schermo di gioco. */
    private static OnlineMainActivity entra(String nomeTavolo, int posto) {
        // The signed-in user's display name and uid become my seat's nickName and userKey.
        Globals.mAuth.signInWithCredential(PlayGamesAuthProvider.getCredential("Mario"));
        Globals.user = Globals.mAuth.getCurrentUser();
        Globals.myChosenTable = siedi(nomeTavolo, posto, Globals.user.getDisplayName(), Globals.user.getUid());
        // Seat and table are set in Globals before the activity is built, since
        // buildActivity().setup() runs its start-up at once.
        Globals.onlineMyChosenSit = posto;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineMainActivity.class);
        intent.putExtra("is_user_subscribed", false);
        OnlineMainActivity activity = Robolectric.buildActivity(OnlineMainActivity.class, intent).setup().get();
        idle(0);
        return activity;
    }

    private static void scrivi(GameLogEntry_db voce) {
        // Each move is a new push child under the chosen table's LogEntries, as another client
        // would write it.
        db("gamesLog/" + Globals.myChosenTable.logKey + "/LogEntries").push().setValue(voce);
    }

    private static GameLogEntry_db dichiarazione(int posto, Dichiarazione d) {
        GameLogEntry_db voce = new GameLogEntry_db();
        voce.type = Globals.LogEntryType.DICHIARAZIONE.getValue();
        voce.logEntry_dichiarazione = new Dichiarazione_db();
        voce.logEntry_dichiarazione.idPlayer = posto;
        voce.logEntry_dichiarazione.dichiarazione = Dichiarazione_db.getDichiarazioneInt(d);
        return voce;
    }

    /** Tipo 1 (carta giocata) o 3 (carta chiamata). */
    private static GameLogEntry_db voceCarta(int tipo, int posto, Card c) {
        GameLogEntry_db voce = new GameLogEntry_db();
        voce.type = tipo;
        // Any tipo other than 1 fills the called-card field, so only 1 and 3 are meaningful here.
        if (tipo == 1) {
            voce.logEntry_cartaGiocata = new CartaGiocata_db();
            voce.logEntry_cartaGiocata.idPlayer = posto;
            voce.logEntry_cartaGiocata.seme = c.Seed().Id();
            voce.logEntry_cartaGiocata.id = c.Id();
        } else {
            voce.logEntry_cartaChiamata = new Carta_db();
            voce.logEntry_cartaChiamata.idPlayer = posto;
            voce.logEntry_cartaChiamata.seme = c.Seed().Id();
            voce.logEntry_cartaChiamata.id = c.Id();
        }
        return voce;
    }

    private static GameLogEntry_db smistamento(int posto, List<Card> monte, Card resa) {
        GameLogEntry_db voce = new GameLogEntry_db();
        voce.type = Globals.LogEntryType.SMISTAMENTO.getValue();
        voce.logEntry_cartaSmistata = new CartaGiocata_db();
        voce.logEntry_cartaSmistata.idPlayer = posto;
        // A missing card to hand back is written as seed and id -1, as in the Solo test.
        voce.logEntry_cartaSmistata.seme = resa == null ? -1 : resa.Seed().Id();
        voce.logEntry_cartaSmistata.id = resa == null ? -1 : resa.Id();
        metti(voce.monte, monte);
        return voce;
    }

    private static Card carta(SeedsEnum seme, int id) {
        // A new Card each time, so callers compare it with equals, not identity.
        return new Card(new MazzoCalabresella().getSeeds().get(seme), (short) id);
    }

    /**
     * The list is chosen by seed id: 0 Bastoni, 1 Coppe, 2 Denari, 3 Spade. This is the same order
     * in which carte(CarteGiocatore_db) reads it back.
     */
    private static void metti(CarteGiocatore_db lista, List<Card> carte) {
        for (Card c : carte)
            Arrays.asList(lista.carteBastoni, lista.carteCoppe, lista.carteDenari, lista.carteSpade).get(c.Seed().Id()).add((int) c.Id());
    }

    /* ---------- lo schermo e il motore ---------- */

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that fall due; 0 runs
        // only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String testo(OnlineMainActivity tavolo, int id) {
        return ((TextView) tavolo.findViewById(id)).getText().toString();
    }

    private static ImageView posto(OnlineMainActivity tavolo, int i) {
        // My twelve card slots are looked up by resource name, placeHoldercard1 to
        // placeHoldercard12.
        return tavolo.findViewById(tavolo.getResources().getIdentifier("placeHoldercard" + i, "id", tavolo.getPackageName()));
    }

    private static List<Card> mie(OnlineMainActivity tavolo) {
        List<Card> carte = new ArrayList<>();
        for (int i = 1; i <= 12; i++)
            if (posto(tavolo, i).getTag() != null) carte.add((Card) posto(tavolo, i).getTag());
        return carte;
    }

    private static HashSet<Card> carte(List<Card> carte) {
        // Sets make hand comparisons ignore order and count each card once.
        return new HashSet<>(carte);
    }

    private static HashSet<Card> carte(CarteGiocatore_db lista) {
        HashSet<Card> carte = new HashSet<>();
        MazzoCalabresella mazzo = new MazzoCalabresella();
        List<List<Integer>> semi = Arrays.asList(lista.carteBastoni, lista.carteCoppe, lista.carteDenari, lista.carteSpade);
        for (int s = 0; s < 4; s++)
            for (int id : semi.get(s)) carte.add(new Card(mazzo.getSeeds().get(SeedsEnum.values()[s]), (short) id));
        return carte;
    }

    /** Una carta che risponde al palo, se c'e'. */
    private static Card daGiocare(Calabresella game, List<Card> mano) {
        // Returns the first card of the lead suit of the current trick. With an empty trick or no
        // matching card it returns the first card, so the hand must not be empty.
        List<PairGiocata> giocate = game.manoCorrente().getGiocate();
        for (Card c : mano)
            if (!giocate.isEmpty() && c.Seed().compareTo(giocate.get(0).second().Seed()) == 0) return c;
        return mano.get(0);
    }

    private static ImageView cartaCliccabile(OnlineMainActivity tavolo, Calabresella game) {
        List<Card> cliccabili = new ArrayList<>();
        for (int i = 1; i <= 12; i++)
            if (posto(tavolo, i).hasOnClickListeners() && posto(tavolo, i).getTag() != null) cliccabili.add((Card) posto(tavolo, i).getTag());
        if (cliccabili.isEmpty()) return null;
        // Identity is enough here because c is one of the tags just collected; that also ensures
        // the unbounded loop finds a slot.
        Card c = daGiocare(game, cliccabili);
        for (int i = 1; ; i++)
            if (c == posto(tavolo, i).getTag()) return posto(tavolo, i);
    }

    /** Le richieste del motore a un posto remoto: quelle a cui il suo client risponderebbe. */
    private static class Richieste implements CalabresellaListener {
        /**
         * richiesta holds the latest request for this seat; callers set it back to null once they
         * have answered.
         */
        final Calabresella game;
        final int posto;
        String richiesta;

        Richieste(Calabresella game, int posto) {
            this.game = game;
            this.posto = posto;
        }

        /**
         * A request is kept only when its index is posto; the others are ignored.
         */
        private void chiede(String cosa, int a) {
            if (a == posto) richiesta = cosa;
        }

        public void dichiara() { chiede("dichiara", game._currentPlayerIndex); }
        public void chiamaCarta() { chiede("chiama", game._currentPlayerIndex); }
        public void play() { chiede("gioca", game._currentPlayerIndex); }
        public void ricevutaDichiarazioneAsta(PlayerCalabresella p, Dichiarazione d) { }
        public void ricevutoAstaFinita(PlayerCalabresella p, Dichiarazione d) { }
        /**
         * A received call means the caller sorts next, so it becomes a smista request for the
         * calling player's index.
         */
        public void ricevutaChiamataCarta(PlayerCalabresella p, Card c) { chiede("smista", p.index()); }
        public void giocatoreHasmistato(PlayerCalabresella p, Card c) { }
        public void giocata(PlayerCalabresella p, Card c, boolean fine) { }
    }
}

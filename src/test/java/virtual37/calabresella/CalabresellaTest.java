/*
 * Robolectric tests of the engine and the table screens. Some build a bare Calabresella through
 * nuovoGioco: three non-CPU players with an Ascolto that records every listener call in order, so
 * each move is made by the test and the outcome is checked on the spot. Others open the full table
 * through siediAlTavolo, then let giocaRound advance the main looper and answer bid dialogs, the
 * call dialog, smistamento and turns until the round ends. The looper is always advanced by more
 * than the engine's 500 ms CPU delay. campo and a reflective call of drawCards reach private state
 * of the activity.
 */
package virtual37.calabresella;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.auth.PlayGamesAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import virtual37.calabresella.Asta.Dichiarazione;
import virtual37.calabresella.LogManager.LogType;
import virtual37.calabresella.MazzoCalabresella.SeedsEnum;

/**
 * The runner provides the Android classes and a main looper the test controls; the engine's
 * Handler posts CPU moves to that looper.
 */
@RunWith(RobolectricTestRunner.class)
public class CalabresellaTest {

    /**
     * Allenamento dal tavolo: le CPU hanno carte basse (passano), io chiamo la carta che tiene una
     * CPU, smisto, gioco le dodici mani toccando le carte e arrivo al punteggio.
     */
    @Test
    public void allenamentoConChiamoFinoAlPunteggio() throws Exception {
        OnlineMainActivity tavolo = siediAlTavolo();
        bottone(tavolo.findViewById(R.id.table), "Inizia allenamento").performClick();
        Calabresella game = campo(tavolo, "game");
        // carte ordinate per Value: 0-23 da 4 a 9, 24-27 i re, poi assi, due, tre
        trucca(tavolo, game, new int[]{0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 24},
                new int[]{1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23}, new int[]{22, 25, 26, 27});

        // trucca leaves seat 0 with indices 28 to 39: every ace, two and three. Seat 1 gets one
        // king (index 24), and seat 2 and the monte get the rest. So calling a king, whose id is
        // 10, finds it with seat 1, and that is why the chiamato is 1.
        Dialog punteggio = giocaRound(tavolo, game, R.id.btnChiamo);

        assertTrue(punteggio instanceof visualizza_punteggio && punteggio.isShowing());
        assertEquals(0, game._indexGiocatoreChiamante);
        assertEquals(1, game._indexGiocatoreChiamato);
        assertEquals(12, game.mani().size());
        // The set starts with the four monte cards, so 36 played plus 4 gives 40 only if no card
        // was played twice or lost. It relies on Card.equals and hashCode matching by seed and id.
        HashSet<Card> uscite = new HashSet<>(game._monte);
        for (Mano m : game.mani()) {
            assertEquals(3, m.getGiocate().size());
            for (PairGiocata g : m.getGiocate()) uscite.add(g.second());
        }
        assertEquals(40, uscite.size());
        List<String> dichiarazioni = new ArrayList<>();
        int giocate = 0, maniNelLog = 0;
        for (LogEntry e : game.getLog().logEntries) {
            if (e.tipo == LogType.Dichiarazione) dichiarazioni.add(e.giocatore + ": " + e.testo);
            // Counting only nonzero images also checks that getCardImage found a drawable for
            // every played card: 12 hands times 3 cards gives 36.
            if (e.tipo == LogType.Giocata && e.cartaGiocataImg != 0) giocate++;
            // One InizioMano is written per hand; 12, not 13, because manoFinita opens no hand
            // after the last one.
            if (e.tipo == LogType.InizioMano) maniNelLog++;
        }
        // Bid entries carry no card and the call is logged before any play, so the first entry
        // with a card is the call.
        Card chiamata = game.getLog().logEntries.stream().filter(e -> e.carta != null).findFirst().get().carta;
        // The bids run from seat 1 around to seat 0, and the call line is written after the bids.
        assertEquals(Arrays.asList("CPU2: Passo", "CPU3: Passo", "Mario: Chiamo",
                "Mario: chiamo il 10 di " + chiamata.Seed().Name()), dichiarazioni);
        assertEquals(36, giocate);
        assertEquals(12, maniNelLog);
    }

    /**
     * Allenamento in cui tutti passano: il tavolo si azzera senza ripetere la chat e l'allenamento
     * riparte dal suo bottone.
     */
    @Test
    public void allenamentoRiparteDopoCheTuttiPassano() throws Exception {
        OnlineMainActivity tavolo = siediAlTavolo();
        ChatMessage ciao = new ChatMessage();
        ciao._messaggio = "ciao";
        ciao._giocatore = "Bob";
        Globals.mDatabase.child("gamesLog").child(Globals.myChosenTable.logKey).child("Chat").push().setValue(ciao);
        bottone(tavolo.findViewById(R.id.table), "Inizia allenamento").performClick();
        Calabresella game = campo(tavolo, "game");
        // No CPU move can be posted after this, so the test makes seats 1 and 2 pass itself.
        game.closeAndCleanHandlers(); // le CPU passano per mano del test
        for (int posto = 1; posto <= 2; posto++) {
            assertEquals(posto, game._currentPlayerIndex);
            game._players.get(posto).dichiara(Dichiarazione.Passo);
            // Lets the table react to the bid, including delayed posts, before the next seat is
            // checked.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1800));
        }
        // The third pass comes from the user's own bid dialog, so every seat has passed and the
        // auction has no winner.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPasso).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1800));
        // A null game field shows the table was reset.
        assertNull(campo(tavolo, "game"));
        // The single chat message is still there once and the counter reads 1, so the reset did
        // not load the chat again.
        assertEquals(1, ((List<?>) campo(tavolo, "_chat")).size());
        assertEquals("1", ((TextView) tavolo.findViewById(R.id.cntMsg)).getText().toString());

        bottone(tavolo.findViewById(R.id.table), "Inizia allenamento").performClick();
        Calabresella nuovo = campo(tavolo, "game");
        assertEquals(12, nuovo._players.get(0).cards().size());
        int disegnate = 0;
        for (int i = 1; i <= 12; i++)
            if (tavolo.findViewById(tavolo.getResources().getIdentifier("placeHoldercard" + i, "id", tavolo.getPackageName())).getTag() != null) disegnate++;
        assertEquals(12, disegnate);
        // 600 ms is just past the 500 ms CPU delay, so the new CPU leader has had time to bid.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600)); // nuova asta: di mano il posto dopo, una CPU
        assertFalse(nuovo._asta.getDichiarazione(2) == Dichiarazione.DEVOCHIAMARE);
    }

    @Test
    public void vinceLaCartaPiuAltaDelSemeDiUscitaAncheAManoIncompleta() {
        Calabresella game = nuovoGioco(new Ascolto());
        MazzoCalabresella mazzo = new MazzoCalabresella();
        Mano mano = new Mano();
        mano.addGiocata(game._players.get(1), carta(mazzo, SeedsEnum.Coppe, 4));
        // A lone card wins even in an unfinished hand.
        assertEquals(game._players.get(1), game.determinaVincitoreMano(mano).vincitoreMano());
        mano.addGiocata(game._players.get(2), carta(mazzo, SeedsEnum.Spade, 3));
        // The three of Spade ranks 13 against 4 but is off the led seed, so it cannot win.
        assertEquals(game._players.get(1), game.determinaVincitoreMano(mano).vincitoreMano());
        mano.addGiocata(game._players.get(0), carta(mazzo, SeedsEnum.Coppe, 10));
        // The king ranks 10 against 4 in the led seed, so it takes the hand.
        assertEquals(carta(mazzo, SeedsEnum.Coppe, 10), game.determinaVincitoreMano(mano).cartaVincente());

        // 3 > 2 > asso > re
        mano = new Mano();
        mano.addGiocata(game._players.get(0), carta(mazzo, SeedsEnum.Denari, 10));
        mano.addGiocata(game._players.get(1), carta(mazzo, SeedsEnum.Denari, 1));
        mano.addGiocata(game._players.get(2), carta(mazzo, SeedsEnum.Denari, 2));
        // With rango, king 10, ace 11 and two 12: the two wins.
        assertEquals(game._players.get(2), game.determinaVincitoreMano(mano).vincitoreMano());
        // The hand is changed through the list that getGiocate returns; the three ranks 13 and
        // beats the two.
        mano.getGiocate().set(0, new PairGiocata(game._players.get(0), carta(mazzo, SeedsEnum.Denari, 3)));
        assertEquals(game._players.get(0), game.determinaVincitoreMano(mano).vincitoreMano());
    }

    @Test
    public void astaFinisceQuandoTuttiHannoParlatoEDuePassano() throws Exception {
        // 0 passa, 1 Chiamo, 2 Solo; il turno torna a 1 saltando chi ha passato; 1 passa: vince il Solo
        Ascolto ascolto = new Ascolto();
        Calabresella game = nuovoGioco(ascolto);
        game.daiCarte();
        // _currentPlayerIndex starts at 0, so seat 0 is asked first.
        game.startAsta(true);
        game._players.get(0).dichiara(Dichiarazione.Passo);
        game.dichiarare(true);
        game._players.get(1).dichiara(Dichiarazione.Chiamo);
        game.dichiarare(true);
        game._players.get(2).dichiara(Dichiarazione.Solo);
        // Seat 1 has bid and not passed, so the auction is still open after the Solo.
        assertFalse(game._asta.astaFinita());
        game.dichiarare(true);
        // From seat 2 the search skips seat 0, who passed, and stops at 1.
        assertEquals(1, game._currentPlayerIndex);
        game._players.get(1).dichiara(Dichiarazione.Passo);
        assertEquals(game._players.get(2), game.getVincitoreAsta());
        assertEquals(2, game._indexGiocatoreChiamante);
        assertEquals(Arrays.asList("asta 1 Passo", "astaFinita 2 Solo"), ascolto.ultimi(2));
        // 12 dealt plus 4 monte is 16. The monte list is copied into the hand, not emptied, so it
        // still has 4.
        assertEquals(16, game._players.get(2).cards().size()); // col Solo il monte e' gia' in mano
        assertEquals(4, game._monte.size());

        // tutti passano: nessun vincitore, nessuna asta finita
        ascolto = new Ascolto();
        game = nuovoGioco(ascolto);
        game.daiCarte();
        game.startAsta(true);
        // Bids go in straight through each player; dichiarare is never called, so the turn does
        // not move.
        for (PlayerCalabresella p : game._players) p.dichiara(Dichiarazione.Passo);
        assertTrue(game._asta.astaFinita() && game._asta.tuttiPassano());
        assertNull(game.getVincitoreAsta());
        // With no winner, ricevutoAstaFinita is never sent.
        assertFalse(ascolto.eventi.stream().anyMatch(e -> e.startsWith("astaFinita")));
        // No monte is added when nobody wins.
        assertEquals(12, game._players.get(0).cards().size());
    }

    /**
     * Carta chiamata in mano al giocatore 2 (smistamento del giocatore locale, che ha gia' tolto le
     * carte, e smistamento ricevuto dal log, che non le ha tolte) e carta chiamata nel monte
     * (smistamento della CPU): alla fine dodici carte a testa e quattro nel monte.
     */
    @Test
    public void chiamataESmistamentoLascianoDodiciCarteATesta() throws Exception {
        // Case 0: the local player has already removed the cards. Case 1: a smistamento from the
        // log, cards still in hand. Case 2: the called card is in the monte.
        for (int caso = 0; caso < 3; caso++) {
            Ascolto ascolto = new Ascolto();
            Calabresella game = nuovoGioco(ascolto);
            game.daiCarte();
            game.startAsta(true);
            PlayerCalabresella chiamante = game._players.get(0);
            chiamante.dichiara(Dichiarazione.Chiamo);
            game._players.get(1).dichiara(Dichiarazione.Passo);
            game._players.get(2).dichiara(Dichiarazione.Passo);
            game.chiamaCarta();
            Card chiamata = caso == 2 ? game._monte.get(0) : game._players.get(2).cards().get(0);
            // A fresh copy is passed; equality by seed and id lets the engine find the real card.
            chiamante.chiamaCarta(new Card(chiamata.Seed(), chiamata.Id()));
            // With the card held by seat 2, the caller has 12 + 1 + 4 = 17. With it in the monte
            // nobody gives a card, so 12 + 4 = 16 and the chiamato stays the caller, seat 0.
            assertEquals(caso == 2 ? 16 : 17, chiamante.cards().size());
            assertEquals(caso == 2 ? 0 : 2, game._indexGiocatoreChiamato);
            assertTrue(chiamante.cards().contains(chiamata));
            assertEquals(4, game._monte.size());

            if (caso == 2)
                chiamante.smista(true);
            else {
                // The first four cards become the monte and the fifth is returned.
                List<Card> monte = new ArrayList<>(chiamante.cards().subList(0, 4));
                Card resa = chiamante.cards().get(4);
                // Only case 0 takes them out beforehand; in case 1 hoSmistato has to remove them
                // itself.
                if (caso == 0) {
                    chiamante.cards().removeAll(monte);
                    chiamante.cards().remove(resa);
                }
                chiamante.smista(monte, resa);
                assertEquals(monte, game._monte);
                // Seat 2 gave up the called card (11) and gets the returned one back (12). The
                // caller ends with 17 - 4 - 1 = 12.
                assertTrue(game._players.get(2).cards().contains(resa));
            }
            for (PlayerCalabresella p : game._players) assertEquals(12, p.cards().size());
            assertEquals(4, game._monte.size());
            assertEquals("smistato 0", ascolto.ultimi(1).get(0));
        }
    }

    /**
     * Due mani da tre carte: la prima chiamata di manoFinita chiude la mano e ne da' il vincitore,
     * la seconda da' null; il 2 sale a 13 quando il 3 e' uscito; dopo l'ultima mano non se ne apre
     * una vuota e solo l'ultima carta segna la fine.
     */
    @Test
    public void manoFinitaChiudeLaManoSoloAllaPrimaChiamata() throws Exception {
        Ascolto ascolto = new Ascolto();
        Calabresella game = nuovoGioco(ascolto);
        MazzoCalabresella mazzo = new MazzoCalabresella();
        PlayerCalabresella p0 = game._players.get(0), p1 = game._players.get(1), p2 = game._players.get(2);
        Card treCoppe = carta(mazzo, SeedsEnum.Coppe, 3), assoSpade = carta(mazzo, SeedsEnum.Spade, 1);
        Card quattroCoppe = carta(mazzo, SeedsEnum.Coppe, 4), dueCoppe = carta(mazzo, SeedsEnum.Coppe, 2);
        Card cinqueCoppe = carta(mazzo, SeedsEnum.Coppe, 5), setteSpade = carta(mazzo, SeedsEnum.Spade, 7);
        // No daiCarte here: two cards each makes a game of exactly two hands.
        for (Card c : Arrays.asList(treCoppe, assoSpade)) p0.gotCard(c);
        for (Card c : Arrays.asList(quattroCoppe, dueCoppe)) p1.gotCard(c);
        for (Card c : Arrays.asList(cinqueCoppe, setteSpade)) p2.gotCard(c);
        // _giocatoreDiManoAlProssimoGIoco is still 0, so seat 0 leads.
        game.startGame();

        p0.play(treCoppe);
        p1.play(quattroCoppe);
        p2.play(cinqueCoppe);
        // Before any update the two keeps its constructor Value, id + 10 = 12.
        assertEquals(12, dueCoppe.Value);
        // The three of Coppe wins (rank 13). aggiornaValori then finds no higher Coppe card still
        // in play for the two, so its Value becomes 13.
        assertEquals(p0, game.manoFinita());
        // The new hand is empty, under three cards, so nothing closes.
        assertNull(game.manoFinita());
        assertEquals(13, dueCoppe.Value);
        assertEquals(2, game.mani().size());
        assertEquals(0, game._currentPlayerIndex);

        p0.play(assoSpade);
        p1.play(dueCoppe);
        p2.play(setteSpade);
        // Only the last card empties every hand, so only it carries the end flag.
        assertEquals(Arrays.asList("giocata 0", "giocata 1", "giocata 2 fine"), ascolto.ultimi(3));
        // Spade led; the seven ranks 7 under the ace's 11 and the two is off the seed, so seat 0
        // wins.
        assertEquals(p0, game.manoFinita());
        assertNull(game.manoFinita());
        // _ultimaManoChiusa stops a second close, and no empty hand follows the last one.
        assertEquals(2, game.mani().size());
        assertEquals(3, game.manoCorrente().getGiocate().size());
    }

    /**
     * Le deduzioni della CPU: le carte che ha in mano mancano a tutti e tre i posti relativi; di
     * mano lascia il palo piu' forte, Coppe, che il compagno ha scartato, per Denari.
     */
    @Test
    public void cpuDeduceDalleSueCarteEDagliScartiDelCompagno() throws Exception {
        Calabresella game = nuovoGioco(new Ascolto());
        game.daiCarte();
        for (PlayerCalabresella p : game._players)
            for (Supposizioni s : p._supposizioniSuGiocatori)
                assertTrue(s.carteMancanti.containsAll(p.cards()));

        // chiama il posto 0: il compagno del posto 1 e' il 2, che scarta Coppe sulla prima mano
        game = nuovoGioco(new Ascolto());
        // The caller is set before initIndexes, in the same order ricevutaDichiarazioneAsta uses.
        game._indexGiocatoreChiamante = 0;
        MazzoCalabresella mazzo = new MazzoCalabresella();
        PlayerCalabresella p0 = game._players.get(0), p1 = game._players.get(1), p2 = game._players.get(2);
        for (PlayerCalabresella p : game._players) p.initIndexes();
        Card quattroSpade = carta(mazzo, SeedsEnum.Spade, 4), cinqueSpade = carta(mazzo, SeedsEnum.Spade, 5);
        Card quattroCoppe = carta(mazzo, SeedsEnum.Coppe, 4);
        for (Card c : Arrays.asList(quattroSpade, carta(mazzo, SeedsEnum.Spade, 6))) p0.gotCard(c);
        for (Card c : Arrays.asList(cinqueSpade, carta(mazzo, SeedsEnum.Coppe, 8), carta(mazzo, SeedsEnum.Coppe, 9),
                carta(mazzo, SeedsEnum.Coppe, 10), carta(mazzo, SeedsEnum.Denari, 4), carta(mazzo, SeedsEnum.Denari, 5)))
            p1.gotCard(c);
        for (Card c : Arrays.asList(quattroCoppe, carta(mazzo, SeedsEnum.Bastoni, 4))) p2.gotCard(c);
        game.startGame();
        p0.play(quattroSpade);
        p1.play(cinqueSpade);
        p2.play(quattroCoppe);
        // The five of Spade outranks the four, and the four of Coppe is off the seed, so seat 1
        // leads next.
        assertEquals(p1, game.manoFinita());
        // The no-argument play is called directly, so the player's own choice runs without any CPU
        // flag or delay.
        p1.play();
        assertEquals(1, game.manoCorrente().getGiocate().size());
        assertEquals(SeedsEnum.Denari.getValue(), game.manoCorrente().getGiocate().get(0).second().Seed().Id());
    }

    /** Chiamo: scelti il monte e la carta da rendere, il tasto indietro consegna la scelta come Fatto. */
    @Test
    public void indietroConLaSceltaCompletaConsegnaLoSmistamento() {
        // Seventeen cards, as a caller holds after the call; devoRestituire asks for a card to
        // give back too.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmistamentoActivity.class)
                .putExtra("carte", new ArrayList<>(new MazzoCalabresella().Cards().subList(0, 17)))
                .putExtra("devoRestituire", true);
        SmistamentoActivity smistamento = Robolectric.buildActivity(SmistamentoActivity.class, intent).setup().get();
        for (int i = 1; i <= 4; i++)
            smistamento.findViewById(smistamento.getResources().getIdentifier("placeHoldercard" + i, "id", smistamento.getPackageName())).performClick();
        ((RadioButton) smistamento.findViewById(R.id.rbCartaAvversario)).setChecked(true);
        // With this radio button checked, the next card touched becomes the returned card instead
        // of a monte card.
        smistamento.findViewById(R.id.placeHoldercard5).performClick();
        smistamento.onBackPressed();
        assertTrue(smistamento.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(smistamento).getResultCode());
        Intent scelta = shadowOf(smistamento).getResultIntent();
        assertEquals(4, ((List<?>) scelta.getSerializableExtra("monte")).size());
        assertTrue(scelta.getSerializableExtra("cartaAvversario") instanceof Card);
    }

    /* ---------- aiuti ---------- */

    static class Ascolto implements CalabresellaListener {
        final List<String> eventi = new ArrayList<>();
        /**
         * A live view of the last n events, read right after the moves that produced them.
         */
        List<String> ultimi(int n) { return eventi.subList(eventi.size() - n, eventi.size()); }
        public void dichiara() { eventi.add("dichiara"); }
        public void chiamaCarta() { eventi.add("chiamaCarta"); }
        public void play() { eventi.add("play"); }
        public void ricevutaDichiarazioneAsta(PlayerCalabresella p, Dichiarazione d) { eventi.add("asta " + p.index() + " " + d); }
        public void ricevutoAstaFinita(PlayerCalabresella p, Dichiarazione d) { eventi.add("astaFinita " + p.index() + " " + d); }
        public void ricevutaChiamataCarta(PlayerCalabresella p, Card c) { eventi.add("chiamata " + p.index()); }
        public void giocatoreHasmistato(PlayerCalabresella p, Card c) { eventi.add("smistato " + p.index()); }
        public void giocata(PlayerCalabresella p, Card c, boolean fine) { eventi.add("giocata " + p.index() + (fine ? " fine" : "")); }
    }

    /**
     * No player is a CPU, so faiAgireCPU posts nothing and every move happens synchronously in the
     * test.
     */
    private static Calabresella nuovoGioco(Ascolto ascolto) {
        Calabresella game = new Calabresella(RuntimeEnvironment.getApplication(), 0);
        game.addListener(ascolto);
        for (short i = 0; i <= 2; i++) game.addPlayer(i, "G" + i, false);
        return game;
    }

    private static Card carta(MazzoCalabresella mazzo, SeedsEnum seme, int id) {
        try {
            return mazzo.GetCard(seme, (short) id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Seduto al posto 1 come lascia TavoloLayout.sieditiAlTavolo, poi aperto come PlayOnline.playOnline. */
    static OnlineMainActivity siediAlTavolo() {
        Globals.mAuth.signInWithCredential(PlayGamesAuthProvider.getCredential("Mario"));
        Globals.user = Globals.mAuth.getCurrentUser();
        Tavolo tavolo = new Tavolo();
        tavolo.idTable = 1;
        tavolo.nomeTavolo = "Tavolo1";
        // push().getKey() gives each run a new, unused log key.
        tavolo.logKey = Globals.mDatabase.child("gamesLog").push().getKey();
        DbPlayer io = new DbPlayer();
        io.nickName = Globals.user.getDisplayName();
        io.userKey = Globals.user.getUid();
        io.idPlayer = 1;
        io.lastActivity = System.currentTimeMillis();
        Globals.mDatabase.child("tables").child("Tavolo1").child("player1").setValue(io);
        Globals.mDatabase.child("tables").child("Tavolo1").child("logKey").setValue(tavolo.logKey);
        Globals.myChosenTable = tavolo;
        Globals.onlineMyChosenSit = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineMainActivity.class);
        intent.putExtra("is_user_subscribed", false);
        // setup runs the activity's start-up lifecycle; the idle below runs whatever it posted.
        OnlineMainActivity activity = Robolectric.buildActivity(OnlineMainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Ridistribuisce le 40 carte ordinate per Value: gli indici dati alle due CPU e al monte, il
     * resto a me; poi ridisegna la mia mano.
     */
    static void trucca(OnlineMainActivity tavolo, Calabresella game, int[] cpu1, int[] cpu2, int[] monte) throws Exception {
        List<Card> tutte = new ArrayList<>(game._monte);
        for (PlayerCalabresella p : game._players) {
            tutte.addAll(p.cards());
            p.cards().clear();
        }
        // Ascending Value; List.sort is stable, so equal values keep their collected order.
        tutte.sort((a, b) -> a.Value - b.Value);
        game._monte.clear();
        List<List<Card>> destinazioni = Arrays.asList(game._players.get(1).cards(), game._players.get(2).cards(), game._monte);
        int[][] indici = {cpu1, cpu2, monte};
        for (int d = 0; d < 3; d++)
            for (int i : indici[d]) {
                destinazioni.get(d).add(tutte.get(i));
                // Taken cards are nulled so that only the rest go to seat 0.
                tutte.set(i, null);
            }
        for (Card c : tutte)
            if (c != null) game._players.get(0).cards().add(c);
        Method drawCards = OnlineMainActivity.class.getDeclaredMethod("drawCards");
        drawCards.setAccessible(true);
        drawCards.invoke(tavolo);
    }

    /**
     * Fa scorrere il tempo e risponde come un giocatore: il bottone d'asta dato, la carta da chiamare
     * tenuta da un altro giocatore (se c'e'), le prime carte allo smistamento, una carta valida
     * quando tocca a me. Restituisce il dialogo del punteggio, o null se il tavolo si azzera.
     */
    static Dialog giocaRound(OnlineMainActivity tavolo, Calabresella game, int bottoneAsta) throws Exception {
        // 3000 steps of 200 ms cap a round at ten simulated minutes before failing.
        for (int passo = 0; passo < 3000; passo++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            if (campo(tavolo, "game") == null) return null;
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (dialogo instanceof visualizza_punteggio && dialogo.isShowing()) return dialogo;
            // A showing dialog with a Passo button is taken to be the bid dialog.
            if (dialogo != null && dialogo.isShowing() && dialogo.findViewById(R.id.btnPasso) != null) {
                dialogo.findViewById(bottoneAsta).performClick();
                continue;
            }
            if (dialogo != null && dialogo.isShowing() && dialogo.findViewById(R.id.placeHoldercard1) != null) {
                View scelta = dialogo.findViewById(R.id.placeHoldercard1);
                for (int id : new int[]{R.id.placeHoldercard1, R.id.placeHoldercard2, R.id.placeHoldercard3, R.id.placeHoldercard4}) {
                    Object carta = dialogo.findViewById(id).getTag();
                    // A card held by seat 1 or 2 is preferred, so the call goes to another player;
                    // otherwise the first placeholder is used.
                    if (carta != null && (game._players.get(1).cards().contains(carta) || game._players.get(2).cards().contains(carta)))
                        scelta = dialogo.findViewById(id);
                }
                scelta.performClick();
                continue;
            }
            ShadowActivity.IntentForResult smista = shadowOf(tavolo).getNextStartedActivityForResult();
            if (smista != null) {
                smista(tavolo, smista);
                continue;
            }
            // With no dialog and no smistamento pending, the only thing left is to play if it is
            // the user's turn.
            giocaSeTocca(tavolo, game);
        }
        throw new AssertionError("il round non finisce");
    }

    private static void smista(OnlineMainActivity tavolo, ShadowActivity.IntentForResult richiesta) {
        SmistamentoActivity smistamento = Robolectric.buildActivity(SmistamentoActivity.class, richiesta.intent).setup().get();
        List<View> carte = new ArrayList<>();
        for (int i = 1; i <= 40; i++) {
            // Only placeholders that hold a card are collected, in order.
            View v = smistamento.findViewById(smistamento.getResources().getIdentifier("placeHoldercard" + i, "id", smistamento.getPackageName()));
            if (v.getTag() != null) carte.add(v);
        }
        for (int i = 0; i < 4; i++) carte.get(i).performClick();
        // A missing extra is read as true, so a card is given back unless the table says
        // otherwise.
        if (richiesta.intent.getBooleanExtra("devoRestituire", true)) {
            ((RadioButton) smistamento.findViewById(R.id.rbCartaAvversario)).setChecked(true);
            carte.get(4).performClick();
        }
        assertTrue(smistamento.findViewById(R.id.btnFatto).isEnabled());
        smistamento.findViewById(R.id.btnFatto).performClick();
        // Feeds the smistamento result back to the table as if the activity had returned.
        shadowOf(tavolo).receiveResult(richiesta.intent, shadowOf(smistamento).getResultCode(), shadowOf(smistamento).getResultIntent());
    }

    private static void giocaSeTocca(OnlineMainActivity tavolo, Calabresella game) {
        List<PairGiocata> giocate = game.manoCorrente().getGiocate();
        ImageView scelta = null;
        for (int i = 1; i <= 12; i++) {
            ImageView v = tavolo.findViewById(tavolo.getResources().getIdentifier("placeHoldercard" + i, "id", tavolo.getPackageName()));
            // A placeholder without a click listener or a card is not playable now.
            if (!v.hasOnClickListeners() || v.getTag() == null) continue;
            // The last card that follows the led seed wins out; with none, the first playable card
            // is used.
            boolean rispondeAlPalo = !giocate.isEmpty() && ((Card) v.getTag()).Seed().compareTo(giocate.get(0).second().Seed()) == 0;
            if (scelta == null || rispondeAlPalo) scelta = v;
        }
        if (scelta != null) scelta.performClick();
    }

    static Button bottone(ViewGroup gruppo, String testo) {
        for (int i = 0; i < gruppo.getChildCount(); i++) {
            View v = gruppo.getChildAt(i);
            if (v instanceof Button && testo.contentEquals(((TextView) v).getText())) return (Button) v;
            // Searches depth-first and returns the first matching button.
            if (v instanceof ViewGroup && bottone((ViewGroup) v, testo) != null) return bottone((ViewGroup) v, testo);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T campo(Object oggetto, String nome) throws Exception {
        // getDeclaredField finds only fields declared in that exact class, not in its
        // superclasses.
        Field f = oggetto.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return (T) f.get(oggetto);
    }
}

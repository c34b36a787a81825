package virtual37.calabresella;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import virtual37.calabresella.Asta.Dichiarazione;
import virtual37.calabresella.LogManager.LogType;

/**
 * Motore del tavolo: distribuisce le carte, tiene l'asta, la chiamata, lo smistamento e le mani.
 * Le mosse dei giocatori arrivano come PlayerListener (tutte dal main thread: click, CPU, timer,
 * log del database) e passano subito ai CalabresellaListener; una CPU agisce solo dopo, tramite
 * l'Handler del main looper, cosi' lo schermo reagisce per primo. Posti, turni e asta sono 0-based.
 */
public class Calabresella implements PlayerListener {
    /**
     * Milliseconds a CPU waits before acting. The screen has already handled the notice by then,
     * and the tests let 600 to 1800 ms pass to see the move.
     */
    private static final int RITARDO_CPU = 500;

    public List<PlayerCalabresella> _players = new ArrayList<>();
    /**
     * Seat 0 to 2 whose turn it is: the bidder during the auction, the player in play.
     */
    public short _currentPlayerIndex;
    /**
     * Seat that leads the first trick when startGame runs.
     */
    public short _giocatoreDiManoAlProssimoGIoco;
    /**
     * Stays -1 until a bid wins the auction.
     */
    public short _indexGiocatoreChiamante = -1;
    /**
     * Chi riceve la carta restituita nello smistamento. Vale il chiamante finche' nessuno cede una
     * carta (Solo, o carta chiamata nel monte): la carta restituita torna allora al chiamante.
     */
    public short _indexGiocatoreChiamato = -1;
    public Asta _asta = new Asta();
    public List<Card> _monte = new ArrayList<>();
    public Seed _briscola;

    private Context _context;
    private int _tipoMazzo;
    private List<CalabresellaListener> _listeners = new ArrayList<>();
    /**
     * Every CPU move is queued here, so it runs later on the main thread and never inside the
     * notice that asked for it.
     */
    private Handler _handler = new Handler(Looper.getMainLooper());
    /**
     * Once true, faiAgireCPU queues nothing more.
     */
    private boolean _chiuso = false;
    private List<Mano> _mani = new ArrayList<>();
    private boolean _giocoIniziato = false;
    /**
     * Stops manoFinita from closing the last trick again after all hands are empty.
     */
    private boolean _ultimaManoChiusa = false;
    /**
     * play() reads this to know whether a CPU that won with Chiamo still has to call a card.
     */
    private boolean _cartaChiamata = false;
    // le carte in gioco a fine asta: le copie che tornano dallo smistamento vengono sostituite con queste
    private List<Card> _carte = new ArrayList<>();
    private LogManager _log = new LogManager();

    private interface Avviso { void a(CalabresellaListener l); }
    /**
     * May throw; faiAgireCPU catches and prints whatever a queued CPU action throws.
     */
    private interface Azione { void esegui() throws Exception; }

    public Calabresella(Context context, int tipoMazzo) {
        _context = context;
        _tipoMazzo = tipoMazzo;
        // One empty Mano so manoCorrente works before startGame.
        _mani.add(new Mano());
    }

    public void addListener(CalabresellaListener listener) { _listeners.add(listener); }

    public void removeListener(CalabresellaListener listener) { _listeners.remove(listener); }

    /**
     * Toglie le azioni CPU in attesa; dopo nessuna CPU viene piu' fatta agire.
     */
    public void closeAndCleanHandlers() {
        _chiuso = true;
        // A null token removes every callback and message of this handler.
        _handler.removeCallbacksAndMessages(null);
    }

    public void addPlayer(short index, String name, boolean isCPU) {
        PlayerCalabresella p = new PlayerCalabresella(index, name, isCPU, this);
        // The player reports its moves back to this engine, which forwards them to the screen.
        p.addListener(this);
        _players.add(p);
    }

    /**
     * Il posto e' 1-based, come lo passano i chiamanti.
     */
    public void setPlayerCPU(int posto, boolean isCPU) throws Exception {
        _players.get(posto - 1).setIsCPU(isCPU);
    }

    /**
     * Deals three hands of twelve in turn: seat 0 gets deck positions 0, 3, ... 33. Positions 36
     * to 39 form the monte. Needs exactly three players and a 40-card deck.
     */
    public void daiCarte() throws Exception {
        List<Card> mazzo = new ArrayList<>(new MazzoCalabresella().Cards());
        Collections.shuffle(mazzo);
        for (int i = 0; i < 36; i++)
            _players.get(i % 3).gotCard(mazzo.get(i));
        // Copies the subList so the monte is not a view of the local deck.
        _monte = new ArrayList<>(mazzo.subList(36, 40));
    }

    /* ---------- asta ---------- */

    /**
     * Apre l'asta dal giocatore _currentPlayerIndex. I chiamanti passano sempre true.
     */
    public void startAsta(boolean avvisaGiocatori) throws Exception {
        // A fresh Asta drops the bids of the previous round.
        _asta = new Asta();
        chiediDichiarazione();
    }

    /**
     * Passa al prossimo posto che non ha passato; lo schermo la chiama dopo ogni dichiarazione.
     */
    public void dichiarare(boolean avvisaGiocatori) throws Exception {
        // At most three steps, skipping seats that passed. Example: from seat 2 with seat 0
        // passed, the turn goes to 1.
        for (int i = 0; i < 3; i++) {
            _currentPlayerIndex = (short) ((_currentPlayerIndex + 1) % 3);
            if (_asta.getDichiarazione(_currentPlayerIndex) != Dichiarazione.Passo)
                break;
        }
        chiediDichiarazione();
    }

    private void chiediDichiarazione() {
        final PlayerCalabresella p = _players.get(_currentPlayerIndex);
        // Listeners first, then the CPU move is queued, so the screen reacts before the CPU.
        avvisa(l -> l.dichiara());
        faiAgireCPU(p, () -> p.dichiara());
    }

    @Override
    public void ricevutaDichiarazioneAsta(PlayerCalabresella player, Dichiarazione dichiarazione) {
        // The bid is stored before the winner is checked, so it counts toward ending the auction.
        _asta.setDichiarazione(player.index(), dichiarazione);
        writeLog(new LogEntry(LogType.Dichiarazione, player._name, null, null, dichiarazione.toString(), -1));
        final PlayerCalabresella vincitore = getVincitoreAsta();
        if (vincitore != null) {
            // The called seat starts equal to the caller; only taking the called card from another
            // player changes it.
            _indexGiocatoreChiamante = _indexGiocatoreChiamato = vincitore.index();
            for (PlayerCalabresella p : _players) {
                p.initIndexes();
                // _carte collects all 40 cards in play, so carta() can map copies back to these
                // instances.
                _carte.addAll(p.cards());
            }
            _carte.addAll(_monte);
            // col Solo il monte va subito in mano a chi smista; col Solissimo resta com'e'
            if (_asta.dichiarazioneFinaleAsta() == Dichiarazione.Solo)
                vincitore.cards().addAll(_monte);
        }
        avvisa(l -> l.ricevutaDichiarazioneAsta(player, dichiarazione));
        // Sent after the bid notice, so the screen sees the last bid before the end of the
        // auction.
        if (vincitore != null)
            avvisa(l -> l.ricevutoAstaFinita(vincitore, _asta.dichiarazioneFinaleAsta()));
    }

    public PlayerCalabresella getVincitoreAsta() {
        int vincitore = _asta.vincitoreAsta();
        // A negative result means no winner yet, or everyone passed.
        return vincitore < 0 ? null : _players.get(vincitore);
    }

    /* ---------- chiamata e smistamento ---------- */

    public void chiamaCarta() {
        final PlayerCalabresella vincitore = getVincitoreAsta();
        // The turn moves to the winner, so notices and the CPU move concern that seat.
        _currentPlayerIndex = vincitore.index();
        avvisa(l -> l.chiamaCarta());
        faiAgireCPU(vincitore, () -> vincitore.chiamaCarta());
    }

    /**
     * La carta chiamata passa da chi la tiene al chiamante, poi il monte si aggiunge alla mano del
     * chiamante (il monte resta com'e': lo schermo controlla se la carta chiamata e' nel monte).
     */
    @Override
    public void ricevutaChiamataCarta(PlayerCalabresella chiamante, Card cartaChiamata) {
        // Works on the game's own instance, so later Value updates reach the card in the hand.
        final Card carta = carta(cartaChiamata);
        _cartaChiamata = true;
        _indexGiocatoreChiamato = chiamante.index();
        for (PlayerCalabresella p : _players)
            if (p != chiamante && p.cards().remove(carta)) {
                chiamante.cards().add(carta);
                _indexGiocatoreChiamato = p.index();
            }
        chiamante.cards().addAll(_monte);
        writeLog(new LogEntry(LogType.Dichiarazione, chiamante._name, carta, null,
                "chiamo il " + carta.Id() + " di " + carta.Seed().Name(), -1));
        avvisa(l -> l.ricevutaChiamataCarta(chiamante, carta));
    }

    /**
     * Il monte e' gia' in _monte (lo mette smista). Qui le carte del monte e quella restituita
     * escono dalla mano di chi smista, se ancora ci sono (il giocatore locale le ha gia' tolte),
     * e la carta restituita va al chiamato.
     */
    @Override
    public void hoSmistato(PlayerCalabresella player, Card lastCard) {
        // Swaps the monte copies for the game's instances, so later Value updates reach them.
        for (int i = 0; i < _monte.size(); i++)
            _monte.set(i, carta(_monte.get(i)));
        player.cards().removeAll(_monte);
        // A null lastCard means no card is given back; only the monte leaves the hand.
        final Card carta = lastCard == null ? null : carta(lastCard);
        if (carta != null) {
            player.cards().remove(carta);
            PlayerCalabresella chiamato = _players.get(_indexGiocatoreChiamato);
            // Skips the add if the called player already holds the card, so it is never counted
            // twice.
            if (!chiamato.cards().contains(carta))
                chiamato.cards().add(carta);
        }
        avvisa(l -> l.giocatoreHasmistato(player, carta));
    }

    private Card carta(Card c) {
        int i = _carte.indexOf(c);
        // A card not in _carte, for example before the auction ends, is returned as given.
        return i < 0 ? c : _carte.get(i);
    }

    /* ---------- gioco ---------- */

    public void startGame() throws Exception {
        // Starts the hand list over with one empty Mano.
        _mani.clear();
        _mani.add(new Mano());
        _giocoIniziato = true;
        _ultimaManoChiusa = false;
        _currentPlayerIndex = _giocatoreDiManoAlProssimoGIoco;
        scriviInizioMano();
        play(true);
    }

    /**
     * Avvisa lo schermo del turno di _currentPlayerIndex e fa giocare la CPU; non avanza il turno.
     * Prima dell'inizio del gioco ripete la richiesta di dichiarazione, se l'asta e' aperta; ad asta
     * chiusa fa fare a una CPU vincitrice il passo che le manca: chiamare, o smistare se ha piu' di
     * dodici carte (come quando la CPU vince l'asta, lo schermo ne pubblica le mosse).
     */
    public void play(boolean avvisaGiocatori) throws Exception {
        if (!_giocoIniziato) {
            final PlayerCalabresella v = getVincitoreAsta();
            final boolean chiamo = _asta.dichiarazioneFinaleAsta() == Dichiarazione.Chiamo;
            if (!_asta.astaFinita())
                chiediDichiarazione();
            else if (v != null && v.cards().size() > 12)
                faiAgireCPU(v, () -> v.smista(chiamo));
            else if (chiamo && !_cartaChiamata)
                faiAgireCPU(v, () -> v.chiamaCarta());
            return;
        }
        final PlayerCalabresella p = _players.get(_currentPlayerIndex);
        avvisa(l -> l.play());
        faiAgireCPU(p, () -> p.play());
    }

    @Override
    public void ricevutoGiocata(PlayerCalabresella player, Card giocata) throws Exception {
        Mano mano = manoCorrente();
        mano.addGiocata(player, giocata);
        writeLog(new LogEntry(LogType.Giocata, player._name, giocata, null, null, getCardImage(giocata)));
        // la carta e' uscita: nessuno la possiede piu'
        for (PlayerCalabresella p : _players)
            for (Supposizioni s : p._supposizioniSuGiocatori)
                if (!s.carteMancanti.contains(giocata))
                    s.carteMancanti.add(giocata);
        // After the third card the turn stays put; manoFinita hands it to the trick winner.
        if (mano.getGiocate().size() < 3)
            _currentPlayerIndex = (short) ((player.index() + 1) % 3);
        // True only on the third card of a trick when every hand is empty.
        final boolean gameOver = mano.getGiocate().size() == 3 && carteFinite();
        avvisa(l -> l.giocata(player, giocata, gameOver));
    }

    /**
     * Lo schermo la chiama due volte dopo ogni carta: la prima chiude la mano completa e ne
     * restituisce il vincitore, che sara' di mano; la seconda restituisce null. Dopo l'ultima mano
     * non se ne apre una vuota.
     */
    public PlayerCalabresella manoFinita() throws Exception {
        Mano mano = manoCorrente();
        // A second call finds the new empty Mano, or the closed last one, and returns null.
        if (mano.getGiocate().size() < 3 || _ultimaManoChiusa)
            return null;
        PlayerCalabresella vincitore = determinaVincitoreMano(mano).vincitoreMano();
        _currentPlayerIndex = vincitore.index();
        // Runs after the trick is complete, so its three cards count as played.
        aggiornaValori();
        if (carteFinite())
            _ultimaManoChiusa = true;
        else {
            _mani.add(new Mano());
            scriviInizioMano();
        }
        return vincitore;
    }

    /**
     * Vince la carta piu' alta del seme di uscita (3, 2, asso, re ... 4); vale anche a mano
     * incompleta.
     */
    public VincitoreMano determinaVincitoreMano(Mano mano) {
        PairGiocata vincente = null;
        for (PairGiocata g : mano.getGiocate())
            if (vincente == null || g.second().Seed().compareTo(vincente.second().Seed()) == 0
                    && rango(g.second().Id()) > rango(vincente.second().Id()))
                vincente = g;
        // With no cards played, both the winner and the winning card are null.
        return vincente == null ? new VincitoreMano(null, null) : new VincitoreMano(vincente.first(), vincente.second());
    }

    /**
     * Value = 13 meno le carte piu' alte dello stesso seme non ancora uscite: il due vale 13 quando
     * il tre e' uscito, e cosi' via. Il monte conta come non uscito.
     */
    private void aggiornaValori() {
        List<Card> uscite = new ArrayList<>();
        for (Mano m : _mani)
            for (PairGiocata g : m.getGiocate())
                uscite.add(g.second());
        List<Card> inGioco = new ArrayList<>(_monte);
        for (PlayerCalabresella p : _players)
            inGioco.addAll(p.cards());
        for (Card c : inGioco) {
            // Example: the due has rank 12 and only the tre ranks above it. So its Value is 12
            // while the tre is unplayed and 13 once it is out.
            short valore = 13;
            for (short id = 1; id <= 10; id++)
                if (rango(id) > rango(c.Id()) && !uscite.contains(new Card(c.Seed(), id)))
                    valore--;
            c.Value = valore;
        }
    }

    private static int rango(short id) {
        // 4 to 10 keep their id; asso, due and tre become 11, 12 and 13, so tre > due > asso > re
        // (10).
        return id > 3 ? id : id + 10;
    }

    /**
     * Also true before any card is dealt.
     */
    private boolean carteFinite() {
        for (PlayerCalabresella p : _players)
            if (!p.cards().isEmpty())
                return false;
        return true;
    }

    private void scriviInizioMano() {
        writeLog(new LogEntry(LogType.InizioMano, null, null, null,
                "Mano " + _mani.size() + ", di mano " + _players.get(_currentPlayerIndex)._name, -1));
    }

    public Mano manoCorrente() { return _mani.get(_mani.size() - 1); }

    public List<Mano> mani() { return _mani; }

    /* ---------- immagini e log ---------- */

    /**
     * Drawable prefisso del mazzo + seme + "_" + id, minuscolo (es. napoletanecoppe_3); 0 se manca.
     */
    public int getCardImage(Card carta) {
        MazzoCalabresella.TipoDiMazzo[] mazzi = MazzoCalabresella.TipoDiMazzo.values();
        // A _tipoMazzo out of range gives an empty prefix.
        String nomeMazzo = _tipoMazzo >= 0 && _tipoMazzo < mazzi.length ? mazzi[_tipoMazzo].name() : "";
        String nome = (nomeMazzo + carta.Seed().Name() + "_" + carta.Id()).toLowerCase();
        // getIdentifier returns 0 when no drawable has that name.
        return _context.getResources().getIdentifier(nome, "drawable", _context.getPackageName());
    }

    public int TipoMazzo() { return _tipoMazzo; }

    public LogManager getLog() { return _log; }

    public void writeLog(LogEntry logEntry) { _log.logEntries.add(logEntry); }

    /* ---------- avvisi ---------- */

    private void avvisa(Avviso avviso) {
        // Loops over a copy, so a listener may add or remove listeners during the notice.
        for (CalabresellaListener l : new ArrayList<>(_listeners))
            avviso.a(l);
    }

    private void faiAgireCPU(PlayerCalabresella p, final Azione azione) {
        // Humans act from the screen; after closeAndCleanHandlers nothing is queued.
        if (!p.isCPU() || _chiuso)
            return;
        _handler.postDelayed(() -> {
            try {
                azione.esegui();
            } catch (Exception e) {
                // The exception is printed, not rethrown, so the main looper keeps running.
                e.printStackTrace();
            }
        }, RITARDO_CPU);
    }
}

package virtual37.calabresella;

/**
 * What the table screen hears from the game engine, always on the main thread.
 */
public interface CalabresellaListener {
    /**
     * The seat in _currentPlayerIndex must bid; for a CPU the engine queues the bid as well.
     */
    void dichiara();
    void chiamaCarta();
    void play();
    void ricevutaDichiarazioneAsta(PlayerCalabresella player, Asta.Dichiarazione dichiarazione);
    void ricevutoAstaFinita(PlayerCalabresella player, Asta.Dichiarazione dichiarazione);
    void ricevutaChiamataCarta(PlayerCalabresella player, Card card);
    void giocatoreHasmistato(PlayerCalabresella player, Card c);
    /**
     * _gameOver is true only on the last card of the last trick.
     */
    void giocata(PlayerCalabresella player, Card card, boolean _gameOver);
}

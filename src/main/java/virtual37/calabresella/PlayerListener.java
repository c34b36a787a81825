/*
 * Callbacks through which a PlayerCalabresella reports its bid declaration, its card played, its
 * called card and a hoSmistato event with a card.
 */
package virtual37.calabresella;

interface PlayerListener {

    void ricevutaDichiarazioneAsta (PlayerCalabresella player, Asta.Dichiarazione dichiarazione);

    void ricevutoGiocata(PlayerCalabresella player, Card giocata) throws Exception;

    void ricevutaChiamataCarta(PlayerCalabresella playerCalabresella, Card cartaChiamata);

    void hoSmistato(PlayerCalabresella playerCalabresella, Card lastCard);
}

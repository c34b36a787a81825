package virtual37.calabresella;

/**
 * The deal of a round: each seat's hand and the monte; mazziere is the dealer's seat (1 to 3).
 */
public class CarteGiocatori_db {
    public CarteGiocatore_db monte = new CarteGiocatore_db();
    /**
     * cartePlayerN is seat N, counting from 1.
     */
    public CarteGiocatore_db cartePlayer1 = new CarteGiocatore_db();
    public CarteGiocatore_db cartePlayer2 = new CarteGiocatore_db();
    public CarteGiocatore_db cartePlayer3 = new CarteGiocatore_db();
    public int mazziere;
    /**
     * Saved with the deal and read back as stored.
     */
    public boolean isNuovaMano;
}

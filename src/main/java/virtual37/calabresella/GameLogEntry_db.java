package virtual37.calabresella;

/**
 * One move of an online game, saved under gamesLog/<logKey>/LogEntries; type is a
 * Globals.LogEntryType value and tells which of the entries is filled.
 */
public class GameLogEntry_db {
    public int type;
    public CarteGiocatori_db logEntry_carteGiocatori;
    public CartaGiocata_db logEntry_cartaGiocata;
    public Dichiarazione_db logEntry_dichiarazione;
    public Carta_db logEntry_cartaChiamata;
    public CartaGiocata_db logEntry_cartaSmistata;
    /**
     * Only monte starts non-null; the other entries stay null unless the type fills them.
     */
    public CarteGiocatore_db monte = new CarteGiocatore_db();
}

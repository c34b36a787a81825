package virtual37.calabresella;

/**
 * A card played or given back by the seat idPlayer (1 to 3); seme and id are -1 for no card.
 */
public class CartaGiocata_db {
    /**
     * Seats here count from 1; the engine counts from 0.
     */
    public int idPlayer;
    public int seme;
    public int id;
}

package virtual37.calabresella;

import java.io.Serializable;

/**
 * A card named by the seat idPlayer (1 to 3), such as the called card.
 */
public class Carta_db implements Serializable {
    /**
     * Seats here count from 1; the engine counts from 0.
     */
    public int idPlayer;
    public int seme;
    public int id;
}

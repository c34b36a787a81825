package virtual37.calabresella;

import java.util.ArrayList;
import java.util.List;

/**
 * The card ids of one hand, by seed.
 */
public class CarteGiocatore_db {
    /**
     * Only ids are stored; the list a card is in gives its seed.
     */
    public List<Integer> carteBastoni = new ArrayList<>();
    public List<Integer> carteCoppe = new ArrayList<>();
    public List<Integer> carteDenari = new ArrayList<>();
    public List<Integer> carteSpade = new ArrayList<>();
}

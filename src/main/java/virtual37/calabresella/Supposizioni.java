/*
 * Serializable holder for a single list of cards, created empty so callers can add to it at once.
 */
package virtual37.calabresella;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Supposizioni implements Serializable {
    public List<Card> carteMancanti;

    public Supposizioni() {
        carteMancanti = new ArrayList<Card>();
    }
}

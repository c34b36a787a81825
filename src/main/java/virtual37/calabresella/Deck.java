package virtual37.calabresella;

import java.io.Serializable;
import java.util.List;

/**
 * A set of cards; subclasses fill _cards.
 */
public class Deck implements Serializable {
    /**
     * Null until a subclass sets it.
     */
    protected List<Card> _cards;
}

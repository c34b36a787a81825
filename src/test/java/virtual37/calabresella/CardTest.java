/*
 * Checks that Card objects passed through Java serialisation still match the originals under
 * equals, isEqual and hashCode. That match is what lets remove and removeAll on a hand built from
 * a fresh deck drop them. serialisedCopy writes an object into an in-memory byte stream and reads
 * it back as a new instance.
 */
package virtual37.calabresella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CardTest {
    /**
     * readObject returns Object, so the cast to T cannot be checked at runtime; the suppression
     * covers that.
     */
    @SuppressWarnings("unchecked")
    private static <T> T serialisedCopy(T object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The output stream is closed before the bytes are read, so everything written has been
        // flushed into the buffer.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /** The discard screen hands back serialised copies that must come out of the real hand. */
    @Test
    public void serialisedCopiesAreRemovedFromTheHand() throws Exception {
        // A new ArrayList is used so removals do not touch the deck's own list, of which subList
        // is only a view.
        List<Card> hand = new ArrayList<>(new MazzoCalabresella().Cards().subList(0, 16));
        // The first four cards are copied as one list, like a monte, and the fifth is copied on
        // its own.
        ArrayList<Card> monte = serialisedCopy(new ArrayList<>(hand.subList(0, 4)));
        Card returned = serialisedCopy(hand.get(4));

        assertTrue(returned.equals(hand.get(4)) && returned.isEqual(hand.get(4)));
        assertEquals(hand.get(4).hashCode(), returned.hashCode());
        hand.removeAll(monte);
        hand.remove(returned);
        // 16 cards minus the 4 monte cards minus the returned card leaves 11, which holds only if
        // equality matched across the copies.
        assertEquals(11, hand.size());
        assertTrue(!hand.contains(returned) && !hand.containsAll(monte));
    }
}

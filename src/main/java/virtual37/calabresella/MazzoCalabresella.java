/*
 * Builds a deck from four seeds, each created with a card count of 10, and adds one card per id
 * from 1 to that count. Seeds are kept by SeedsEnum, and the cards sit in the inherited _cards
 * list, which Cards returns directly.
 */
package virtual37.calabresella;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MazzoCalabresella extends Deck {

    private Map<SeedsEnum, Seed> _seeds;

    public Map<SeedsEnum, Seed> getSeeds() {
        return _seeds;
    }

    public enum TipoDiMazzo {
        Napoletane,
        Piacentine,
        Siciliane,
        Toscane
    }


    public MazzoCalabresella() {
        _seeds = new HashMap<>();
        _seeds.put(SeedsEnum.Bastoni, new Seed(SeedsEnum.Bastoni.getValue(), "Bastoni", (short) 10));
        _seeds.put(SeedsEnum.Coppe, new Seed(SeedsEnum.Coppe.getValue(), "Coppe", (short) 10));
        _seeds.put(SeedsEnum.Denari, new Seed(SeedsEnum.Denari.getValue(), "Denari", (short) 10));
        _seeds.put(SeedsEnum.Spade, new Seed(SeedsEnum.Spade.getValue(), "Spade", (short) 10));

        _cards = new ArrayList<>();
        // HashMap iteration order, not the put order above, decides which seed's cards come first
        // in _cards.
        for (Map.Entry<SeedsEnum, Seed> entry : _seeds.entrySet()) {
            for (short i = 1; i <= entry.getValue().TotalAMountOfCards(); i++) {
                Card carta;
                carta = new Card(entry.getValue(),i);
                // Ids 1 to 3 get values 11 to 13 (id 2 gets 12), while the others keep their id as
                // value, so the three lowest ids outrank every other card.
                if (i > 3) {
                    carta.Value = i;
                } else {
                    carta.Value = (short) (i + 10);
                }
                _cards.add(carta);
            }
        }
    }

    public List<Card> Cards() {
        return _cards;
    }

    /**
     * Linear scan matching both seed id and card id. A pair with no card, such as id 0, throws an
     * Exception instead of returning null.
     */
    public Card GetCard(SeedsEnum seme, short valore) throws Exception {
        for (Card carta : _cards) {
            if (carta.Seed().Id() == seme.getValue() && carta.Id() == valore) {
                return carta;
            }
        }
        throw new Exception("carta non trovata");
    }

    public enum SeedsEnum {
        Bastoni((short) 0),
        Coppe((short) 1),
        Denari((short) 2),
        Spade((short) 3);

        private final short value;

        SeedsEnum(short value) {
            this.value = value;
        }

        public short getValue() {
            return value;
        }
    }
}

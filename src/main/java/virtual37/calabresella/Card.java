package virtual37.calabresella;

import java.io.Serializable;

/**
 * A playing card. Two cards are equal when their seed ids and ids are equal, so copies that
 * travel through Intent extras still match the cards in a hand.
 */
public class Card implements Serializable {
    private Seed Seed;
    private short Id;
    public short Value;

    public Card(Seed seed, short id) {
        Seed = seed;
        Id = id;
        // Starts as the rank: asso, due and tre become 11, 12 and 13; the rest keep their id.
        Value = id > 3 ? id : (short) (id + 10);
    }

    public Seed Seed() { return Seed; }
    public short Id() { return Id; }

    public boolean isEqual(Card carta) {
        return carta != null && Id == carta.Id && seedId() == carta.seedId();
    }

    /**
     * A null seed counts as -1, so equals and hashCode do not throw.
     */
    private int seedId() { return Seed == null ? -1 : Seed.Id(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Card && isEqual((Card) o);
    }

    @Override
    public int hashCode() {
        // Equal cards get the same hash; ids below 100 do not collide across seeds.
        return seedId() * 100 + Id;
    }
}

/*
 * A card suit holding an id, a name and a card count, all set only in the constructor.
 * Serializable lets it travel inside intents or streams. Ordering depends only on the id.
 */
package virtual37.calabresella;

import java.io.Serializable;

public class Seed implements Serializable, Comparable<Seed> {
    // questa è la classe che rappresenta un seme delle carte

    private short Id;
    private String Name;
    private short TotalAMountOfCards;

    public Seed (short id, String name, short totalCards) {
        Id=id;
        Name=name;
        TotalAMountOfCards=totalCards;
    }

    public short Id() { return Id; }
    public String Name() { return Name;}
    public short TotalAMountOfCards() { return TotalAMountOfCards;}

    @Override
    public int compareTo(Seed seed) {
        if ( Id == seed.Id ) {
            return 0;
        } else if ( Id<seed.Id ) {
            return -1;
        } else {
            return 1;
        }
    }
}

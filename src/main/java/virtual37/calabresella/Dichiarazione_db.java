package virtual37.calabresella;

/**
 * A bid of the seat idPlayer (1 to 3); dichiarazione holds the bid's position in Asta.Dichiarazione.
 */
public class Dichiarazione_db {
    public int idPlayer;
    public int dichiarazione;

    public static int getDichiarazioneInt(Asta.Dichiarazione dichiarazione) {
        // Saves the ordinal, so reordering Asta.Dichiarazione changes the meaning of saved bids.
        return dichiarazione.ordinal();
    }

    public Asta.Dichiarazione internal_getDichiarazione() {
        // A number outside the enum throws ArrayIndexOutOfBoundsException.
        return Asta.Dichiarazione.values()[dichiarazione];
    }
}

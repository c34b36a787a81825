package virtual37.calabresella;

/**
 * Scores of the three seats, saved under a table's "punteggio" node.
 */
public class Punteggio {
    public int puntiPlayer1;
    public int puntiPlayer2;
    public int puntiPlayer3;
}
/*

    E' la classe utilizzata per salvare il punteggio dei 3 giocatori.
 */

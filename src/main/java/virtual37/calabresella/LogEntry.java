/*
 * One game-log line: its kind, the player name, a card or card list, text and, for plays, the
 * played card's drawable id. The constructor stores each argument as given, nulls included.
 */
package virtual37.calabresella;

import java.io.Serializable;
import java.util.List;

public class LogEntry implements Serializable {
    public LogManager.LogType tipo;
    public String giocatore;
    public Card carta;
    public List<Card> carte;
    public String testo;
    public int cartaGiocataImg;

    public LogEntry(LogManager.LogType type, String player, Card carta, List<Card> carte, String text, int cartaGiocataImg) {
        this.tipo = type;
        this.giocatore = player;
        this.carta = carta;
        this.carte = carte;
        this.testo = text;
        this.cartaGiocataImg = cartaGiocataImg;
    }
}

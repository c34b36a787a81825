/*
 * Counterpart of LogEntry that holds Carta_db values. The no-argument constructor lets
 * reflection-based mappers fill the public fields, with carte starting empty. The full constructor
 * replaces carte with its argument, null included.
 */
package virtual37.calabresella;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogEntry_db implements Serializable {
    public LogManager.LogType tipo;
    public String giocatore;
    public Carta_db carta;

    public List<Carta_db> carte = new ArrayList<>();
    public String testo;
    public int cartaGiocataImg;

    public LogEntry_db(LogManager.LogType type, String player, Carta_db carta, List<Carta_db> carte, String text, int cartaGiocataImg) {
        this.tipo = type;
        this.giocatore = player;
        this.carta = carta;
        this.carte = carte;
        this.testo = text;
        this.cartaGiocataImg = cartaGiocataImg;
    }
    public LogEntry_db() {
    }
}

package virtual37.calabresella;

import java.io.Serializable;

/**
 * A chat line of a table, saved under gamesLog/<logKey>/Chat.
 */
public class ChatMessage implements Serializable {
    public String _messaggio;
    public String _giocatore;
    /**
     * Seat counted from 1, as in ChatActivity.onInvia.
     */
    public int _idPlayer;
}

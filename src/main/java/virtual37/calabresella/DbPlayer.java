package virtual37.calabresella;

/**
 * A seat of a table as saved in the database; nickName "unknown" and userKey "0" mark a free seat.
 */
public class DbPlayer {
    public String nickName;
    public String userKey;
    public long lastActivity;
    public boolean away;
    public boolean inChat;
    /**
     * Seat 1 to 3.
     */
    public int idPlayer;
}

/*
 * Pairs a player with a declaration held as an Integer, both fixed at construction, so second
 * returns null when the pair was built with null.
 */
package virtual37.calabresella;

import java.io.Serializable;

public class PairPlayerDichiarazione implements Serializable {
    private PlayerCalabresella player;
    private Integer dichiarazione;
    public PairPlayerDichiarazione(PlayerCalabresella player, Integer dichiarazione) {
        this.player = player;
        this.dichiarazione = dichiarazione;
    }
    public PlayerCalabresella first() {
        return player;
    }
    public Integer second() {
        return dichiarazione;
    }
}

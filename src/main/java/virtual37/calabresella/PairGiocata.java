/*
 * Pairs a player with the card they played, both fixed at construction and read through first and
 * second; Mano stores one per play.
 */
package virtual37.calabresella;

import java.io.Serializable;

public class PairGiocata implements Serializable {
    private PlayerCalabresella player;
    private Card carta;
    public PairGiocata(PlayerCalabresella player, Card carta) {
        this.player = player;
        this.carta = carta;
    }
    public PlayerCalabresella first() {
        return player;
    }
    public Card second() {
        return carta;
    }
}

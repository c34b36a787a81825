/*
 * Records the plays of one hand in order, as player-card pairs. getGiocate returns the live list,
 * so changes made by callers affect this hand.
 */
package virtual37.calabresella;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Mano implements Serializable {
    private List<PairGiocata> _giocate;

    public Mano(){
        _giocate = new ArrayList<>();
    }

    List<PairGiocata> getGiocate() {
        return _giocate;
    }

    void addGiocata(PlayerCalabresella player, Card carta) {
        this._giocate.add(new PairGiocata(player, carta));
    }

}

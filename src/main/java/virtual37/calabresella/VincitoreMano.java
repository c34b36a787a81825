package virtual37.calabresella;

/**
 * Immutable pair of the player who won a hand and the card that won it.
 */
public class VincitoreMano {
    //Giocatore che vince la MANO
    private PlayerCalabresella _vincitoreMano;
    private Card _cartaVincente;


    public VincitoreMano(PlayerCalabresella g, Card carta)
    {

        _vincitoreMano = g;
        _cartaVincente = carta;
    }


    //Player che vince la mano (MANO)
    public PlayerCalabresella vincitoreMano(){

        return _vincitoreMano;

    }

    //carta con cui ha vinto la mano
    public Card cartaVincente(){
        return _cartaVincente;
    }


}

package virtual37.calabresella;

/**
 * What a hand says of one seed by its honours (asso, due, tre) or its count of plain cards.
 */
public enum DichiarazioneEsplicita {
    /**
     * Liscia values count the plain cards held, from two to seven.
     */
    Muto,
    Napoletana,
    VoglioTre,
    VoglioDue,
    VoglioAsso,
    HoAsso,
    HoDue,
    HoTre,
    Volo,
    SecondaLiscia,
    TerzaLiscia,
    QuartaLiscia,
    QuintaLiscia,
    SestaLiscia,
    SettimaLiscia
}

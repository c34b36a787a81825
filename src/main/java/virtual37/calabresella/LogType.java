/*
 * Distinct from LogManager.LogType, which the log entry classes use.
 */
package virtual37.calabresella;

import java.io.Serializable;

public enum LogType implements Serializable {
    Giocata,
    InizioMano,
    Dichiarazione,
    Buongioco,
    DettagliStrategia,
    CartePossedute
}

/*
 * Serializable ordered list of LogEntry, sent whole as an intent extra to LogActivity, plus the
 * LogType that both entry classes use.
 */
package virtual37.calabresella;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogManager implements Serializable {
    //usata in LogEntry.java e LogEntry_db.java
    public enum LogType {
        Giocata,
        InizioMano,
        Dichiarazione,
        Buongioco,
        DettagliStrategia,
        CartePossedute
    }
    ;
    public List<LogEntry> logEntries = new ArrayList<>();
}

/*
 * Serializable list of LogEntry_db with an attached free-text message.
 */
package virtual37.calabresella;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogManager_db implements Serializable {
    public List<LogEntry_db> logEntries = new ArrayList<>();
    public String segnalazioneMsg;
}

/*
 * Plain data record of a game table for Firebase Realtime Database mapping; @IgnoreExtraProperties
 * makes stored fields without a matching member be skipped.
 */
package virtual37.calabresella;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Tavolo {
    public int idTable;
    public String nomeTavolo;
    public String logKey;
    public boolean partitaInCorso;
    public DbPlayer player1;
    public DbPlayer player2;
    public DbPlayer player3;
    public boolean noCPU;
    public Punteggio punteggio;
    public int tipoAsta;
    public int ranking;
    public int lastActivity;
}

/*
 * Holds app-wide mutable state as public static fields, so any class can read or replace it
 * without passing references. The fields cover feature flags, ad and consent switches, the chosen
 * online table and seat, Firebase handles and the registered listeners. Small helpers sit
 * alongside: a blocking connectivity probe, a write of the current time to the player's node under
 * the chosen table, and seat-number text. Fields start with the defaults shown and nothing here
 * resets them. Callers must set mDatabase and myChosenTable before sendLastActivityTime runs with
 * a seat from 1 to 3.
 */
package virtual37.calabresella;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Calendar;
import java.util.Timer;

public class Globals {

    public static boolean LOGGING_ENABLED = false; //Info log
    public static boolean blockGame = false; //blocco del gioco
    public static boolean onlineGameStarted = false; //partita online iniziata
    public static boolean isSubscribed = false; //Abbonamento all'app

    public static boolean useAPS = false; //Amazon Publisher Services
    public static boolean useAppodeal = true; //Appodeal


    public static boolean isVideoRewarded = false; //Play con successo il video ricompensato
    public static int interstitialCounterFactor = 1; //fattore per stabilire quando mostrare l'annuncio interstiziale
    /**
     * Seat number 1 to 3 at the online table; the initial -1 matches no case in
     * sendLastActivityTime.
     */
    public static int onlineMyChosenSit = -1;
    public static String onlineGameKey = "";
    public static boolean googleConsent = false, facebookConsent = false, adColonyConsent = false, unityConsent = false; //consensi pubblicità

    public static int APP_VERSION = 14;



    public static Tavolo myChosenTable;
    public static boolean checkInternetConnection = true; //controllo di funzioni internet
    public static boolean isInternetFailureMessageShown = false; // "messaggio: difetto di connessione" mostrato
    public static Timer checkInternet = null;

    public static FirebaseAuth mAuth;
    public static DatabaseReference mDatabase;

    public static ValueEventListener myTable_kickedOut_Listener, myTable_pl1UserName_Listener, myTable_pl2UserName_Listener, myTable_pl3UserName_Listener, listaTavoliListener;

    public static MaxInterstitialAd mInterstitialAd;
    public static MaxRewardedAd mRewardedAd;
    public static ChildEventListener chat_Listener, gameLog_Listener;
    public static ValueEventListener chatLog_Listener, appSettings_Listener;
    public static FirebaseUser user;

    /**
     * Each constant carries an id equal to its declaration position, 0 to 4, and getValue returns
     * it.
     */
    public enum LogEntryType {
        DAI_CARTE(0),
        CARTA_GIOCATA(1),
        DICHIARAZIONE(2),
        CARTA_CHIAMATA(3),
        SMISTAMENTO(4);

        private final int id;

        LogEntryType(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }


    /**
     * Opens a TCP connection to a fixed host on port 53 and closes it at once. The call blocks for
     * up to 5000 ms, and any IOException, timeouts included, yields false instead of propagating.
     */
    public static boolean isOnline() {
        try {
            int timeoutMs = 5000;
            Socket sock = new Socket();
            SocketAddress sockaddr = new InetSocketAddress("8.8.8.8", 53);

            sock.connect(sockaddr, timeoutMs);
            sock.close();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void sendLastActivityTime() {
        // Milliseconds since the epoch, as Date.getTime returns.
        long lastActivityDate= Calendar.getInstance().getTime().getTime();
        // Seats 1 to 3 write to tables/<table name>/playerN/lastActivity; any other seat, such as
        // the initial -1, writes nothing.
        switch (Globals.onlineMyChosenSit) {
            case 1:
                mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).child("player1").child("lastActivity").setValue(lastActivityDate);
                break;
            case 2:
                mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).child("player2").child("lastActivity").setValue(lastActivityDate);
                break;
            case 3:
                mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).child("player3").child("lastActivity").setValue(lastActivityDate);
                break;
        }
    }

    /**
     * Returns the seat digit for 1, 2 or 3 and the literal error for any other id, for example 0
     * or -1.
     */
    public static String getPostoText(int postoId) {
        String posto="";
        switch (postoId) {
            case 1:
                posto="1";
                break;
            case 2:
                posto="2";
                break;
            case 3:
                posto="3";
                break;
            default:
                posto ="error";
                break;
        }
        return posto;
    }



}

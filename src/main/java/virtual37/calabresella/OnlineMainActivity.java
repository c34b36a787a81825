/*
 * Runs one seat of a three-seat online card table on top of Firebase Realtime Database and a local
 * Calabresella game object. init registers listeners for the other seats' nicknames, a kick-out
 * node, the shared log of game entries and the chat, and each log entry is replayed into the local
 * game. The master client deals, drives CPU seats and writes their moves, while every human client
 * writes its own moves through the send methods. The game calls back through the
 * CalabresellaListener methods, which update views, start the shared countdown and chain
 * animations whose end handlers advance play. A training mode plays locally against CPU seats and
 * writes no log entries.
 */
package virtual37.calabresella;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.ironsource.mediationsdk.IronSource;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the game's callback interface and the AppLovin ad listener interfaces; onCreate
 * registers it as the listener of the shared interstitial held in Globals. Most work runs from
 * Firebase callbacks, game callbacks, animation ends and Handler posts, and several animation-end
 * paths pause with Thread.sleep on whichever thread runs them.
 */
public class OnlineMainActivity extends AppCompatActivity implements CalabresellaListener, MaxAdViewAdListener, MaxAdListener {

    public static String TAG = "CALABRESELLA ONLINE - ";
    /**
     * Set by manoFinita once a trick's cards are swept; the next animationCompleted or
     * animationCompletedManoFinita clears the table frame and resets it, so the sweep image is
     * removed before the next card lands.
     */
    boolean manoChiusa = false;
    /**
     * Starts true and is set false whenever cards are dealt; giocata copies the game's end-of-hand
     * argument into it, and animationCompletedManoFinita reads it to choose between countPoints
     * and the next trick.
     */
    boolean gameOver = true;
    /**
     * Looks up the banner view again and starts loading it; onCreate has already made the view
     * visible before calling this.
     */
    private void load_banner()
    {
        mAdViewOnlineGame = (MaxAdView) findViewById(R.id.adView_online);

        mAdViewOnlineGame.loadAd();
    }
    private MaxAdView mAdViewOnlineGame;

    /**
     * Counts down a persisted counter and shows the shared interstitial each time it reaches zero.
     * Example with a factor of 3: the first call finds no key, reads 3 and stores 2; the next
     * calls store 1 and then 0; the fourth call sees 0, stores 3 again and shows the ad. A factor
     * of 0 shows it on every call. The launching intent must carry the Boolean extra
     * is_user_subscribed, because it is unboxed directly.
     */
    private void show_interstitial_if_needed(){

        if( !(Boolean)getIntent().getSerializableExtra("is_user_subscribed") ) {
            SharedPreferences prefs = getApplication().getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
            int contatore = prefs.getInt("interstitialCounter", Math.abs(Globals.interstitialCounterFactor));
            if (contatore <= 0) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("interstitialCounter", Math.abs(Globals.interstitialCounterFactor));
                editor.apply();
                editor.commit();
                // When no ad is ready a load is started instead; onAdLoaded then shows the
                // interstitial as soon as that load finishes.
                if (Globals.mInterstitialAd.isReady())
                    Globals.mInterstitialAd.showAd();
                else
                    loadInterstitial();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("interstitialCounter", contatore - 1);
                editor.apply();
                editor.commit();
            }
        }
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Per-seat records for seats 1, 2 and 3. These three objects are also the elements of
     * _giocatori, so updatePlayerName writing giocatoreN._name changes the same entry every
     * list-based check reads.
     */
    private Giocatore giocatore1;
    private Giocatore giocatore2;
    private Giocatore giocatore3;
    /**
     * Index 0..2 matches seat 1..3 and the game's player index; the list holds exactly these three
     * entries from onCreate on.
     */
    private List<Giocatore> _giocatori;


    /**
     * This device's player inside game, taken as game._players.get(onlineMyChosenSit - 1) each
     * time a game is built and after all players are added; drawCards, the discard flow and the
     * call and declaration paths act on it.
     */
    private PlayerCalabresella giocatore;
    /**
     * Rebuilt for each deal: by startNewGame or startNewRound on the master or in training, by
     * daiCarte on other clients. init and abbandonaTavolo set it to null, and several callbacks
     * return early when it is null.
     */
    private Calabresella game;

    /**
     * The twelve hand slots, filled left to right by drawCards. Each slot's tag holds the Card it
     * shows, which is how giocaCarta and giocata find the card; a null tag marks an empty slot.
     */
    List<ImageView> placeHolders;
    /**
     * Every chat message received since onCreate, in arrival order; openChat passes it to
     * ChatActivity and init uses its size to skip messages that the chat query would deliver
     * again.
     */
    List<ChatMessage> _chat;

    /**
     * The one countdown shared by all turn timers. Every place that starts a new CountDownTimer
     * cancels the previous one first, so two countdowns never drive the progress bar at once.
     */
    private CountDownTimer _timer;

    String _regid;
    /**
     * The most recent blink animation started by blinkName; stopBlinkingName cancels it.
     */
    private Animation _blinkingAnim;

    /**
     * Master flag. The master creates and deals the game, writes the moves of CPU seats and is the
     * only client whose forcing timers run for its own seat. giocatoreHaAbbandonato recomputes it
     * as no lower-numbered seat being connected; siediti sets it only when this device is the sole
     * connected seat.
     */
    private boolean sonoIlMaster;

    /**
     * Name of this seat's node under the table, built once at construction from
     * Globals.onlineMyChosenSit (seat 2 gives player2), so the seat must be chosen before the
     * activity is created; init's kick-out listener uses it.
     */
    private String player = "player"+String.valueOf(Globals.onlineMyChosenSit);

    private boolean chatInitialized = false;
    /**
     * Training mode: the game runs locally against CPU seats. Each send method returns at once
     * while it is set, countPoints does not save the score, and the start and end-of-hand methods
     * pick the training panels.
     */
    private boolean isAllenamento = false;
    private boolean _isTrial = true;

    /**
     * True until both other seats' nickname listeners have reported; while true, join toasts are
     * suppressed and a free seat is not treated as a departure.
     */
    private boolean isFirstInit = true;
    /**
     * Counts nickname callbacks from the two listeners init attaches (this device's own seat is
     * not listened to). It only grows, so the checks for exactly 2 run siediti once; later
     * nickname changes push it past 2.
     */
    private int receivedPlayersCnt = 0;

    /**
     * Stores every incoming message, but only messages whose sender differs from the marker string
     * below raise the unread badge.
     */
    private void scriviMessaggioInChat(ChatMessage chatMessage)
    {
        _chat.add(chatMessage);
        if(chatMessage._giocatore.equals("...___...")) return;

        // The badge keeps growing until the chat is opened and closed; onActivityResult for
        // request 1234 resets it to zero and hides it.
        cntUnreadMessages++;
        TextView cntTV = (TextView) findViewById(R.id.cntMsg);
        cntTV.setText(String.valueOf(cntUnreadMessages));
        cntTV.setVisibility(View.VISIBLE);
    }

    /**
     * Set by openChat before ChatActivity starts and cleared on its result, so onStop can tell a
     * trip to the chat from leaving the app.
     */
    private boolean _inChat = false;
    /**
     * Turn length in milliseconds (60 s); the progress bar also counts in milliseconds, so each
     * tick passes the time left straight to setProgress.
     */
    private int MAX_WAITING = 60000;
    /**
     * Length of the countdown for an away player, 20 s, used by setTimerDisconnect as both timer
     * length and bar maximum.
     */
    private int MAX_WAITING_AWAY = 20000;
    private int MAX_WAITING_SIEDITI = 30000;

    /**
     * Shows the remaining time of the current countdown: its maximum is set to the countdown
     * length and each 100 ms tick sets the milliseconds left, so the bar empties as time runs out.
     */
    private ProgressBar _progressBar;


    /**
     * Created anew by show() on each of my declarations; forzaDichiarazione reads it, which works
     * because dichiara calls show() before arming the timer that can reach forzaDichiarazione.
     */
    private Dialog dlgDichiarazione;
    /**
     * Game callback when a declaration is due. On my turn it opens the choice dialog, notifies if
     * the app is in the background and arms the forcing timer; for another human it shows a
     * display-only countdown when present, a 20 s away countdown when away, and none while they
     * are in chat. CPU turns get no timer or highlight here.
     */
    @Override
    public void dichiara()
    {
        // _currentPlayerIndex is 0-based while the chosen seat is 1-based, hence the -1.
        if(game._currentPlayerIndex == Globals.onlineMyChosenSit - 1)
        {
            show();
            showNotification("Calabresella","E' il tuo turno!");

            _progressBar.setMax(MAX_WAITING);
            // Only the master runs the timer that forces a declaration; on other clients my turn
            // shows no countdown.
            setTimerForzaDichiarazione();
            // coloraNomeGiallo takes a 1-based seat and blinkName a 0-based index, which is why
            // the two calls differ by one.
            coloraNomeGiallo(game._currentPlayerIndex + 1);
            blinkName(game._currentPlayerIndex);
        }
        else
        {
            if(!game._players.get(game._currentPlayerIndex).isCPU())
            {
                if(!_giocatori.get(game._currentPlayerIndex)._isAway && !_giocatori.get(game._currentPlayerIndex)._inChat)
                    setTimerNoAction(0);
                else if(!_giocatori.get(game._currentPlayerIndex)._inChat)
                    setTimerDisconnect(-15, game._currentPlayerIndex + 1);
                coloraNomeGiallo(game._currentPlayerIndex + 1);
                blinkName(game._currentPlayerIndex);
            }
        }
    }

    /**
     * Card-size multiplier from the DimensioneCarte preference, set in onCreate; it sizes the hand
     * slots and shifts where played cards land in giocata.
     */
    float _dimensioneCarte =1;
    /**
     * Handler the progress runnables post to. It is replaced with new Handler() before most
     * updates, and each posted runnable reads this field when it runs, not when it is queued.
     */
    private Handler pbHandler;

    /**
     * Created by showChiamaCartaDialog; forzaChiamata reads it, and chiamaCarta shows the dialog
     * before it arms the timer that can call forzaChiamata.
     */
    private Dialog dlgChiamata;

    /**
     * Used both to create the notification channel and to build each notification; the
     * notification id 123 used in showNotification and onDestroy is a separate literal.
     */
    String CHANNEL_ID = "123";


    /**
     * Shows a toast built from the custom layout with a title line and a message line instead of a
     * plain text toast.
     */
    private void showToast(String title, final String text)
    {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.cust_toast_layout,(ViewGroup) findViewById(R.id.relativeLayout1));

        TextView txtTitle = (TextView) layout.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) layout.findViewById(R.id.txtMessage);

        txtTitle.setText(title);
        txtMessage.setText(text);

        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Builds the game on a non-master client from a dealt-cards log entry. The log listener
     * returns before this for the master, so sonoIlMaster is false here and free seats are added
     * with the CPU flag off; their moves then arrive as the master's log entries instead of being
     * played locally.
     */
    private void daiCarte(CarteGiocatori_db cartegiocatori)
    {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        isAllenamento = false;
        if(game != null)
        {
            // The old game is detached before a new one is made so its handlers stop calling back
            // into this activity.
            game.closeAndCleanHandlers();
            game.removeListener(this);
            game = null;
            System.gc();
        }
        int cardsIndex =  prefs.getInt("DeckType",0);
        game = new Calabresella(this,cardsIndex );
        game.addListener(this);
        // cntCpu advances only for free seats, so with seats 1 and 3 free they become CPU1 and
        // CPU2.
        int cntCpu = 1;
        for(int i = 0; i<=2; i++) {
            Giocatore gioc = _giocatori.get(i);
            if(gioc._connesso)
            {
                game.addPlayer((short) i, gioc._name,false);
                updatePlayerName(i+1, gioc._name,false );
            }
            else
            {
                game.addPlayer((short) i, "CPU"+cntCpu, sonoIlMaster );
                updatePlayerName(i+1, "CPU"+cntCpu,false );
                cntCpu++;
            }
        }


        // _giocatoreDiMano was set by the log listener from the dealer's seat; -1 falls back to
        // index 0. The same index is also stored as the starter of the next game.
        if(_giocatoreDiMano == -1)
        {
            game._currentPlayerIndex = 0;
            game._giocatoreDiManoAlProssimoGIoco = 0;
            coloraNomeGiallo(game._currentPlayerIndex + 1);
        }
        else
        {
            game._currentPlayerIndex = (short) _giocatoreDiMano;
            game._giocatoreDiManoAlProssimoGIoco = (short) _giocatoreDiMano;
            coloraNomeGiallo(game._currentPlayerIndex + 1);
        }

        // Taken only after all three players exist, since drawCards below reads this player's
        // hand.
        giocatore = game._players.get(Globals.onlineMyChosenSit - 1);

        TextView txtAstaPlayer1 = (TextView) findViewById(R.id.txtAstaPlayer1);
        TextView txtAstaPlayer2 = (TextView) findViewById(R.id.txtAstaPlayer2);
        TextView txtAstaPlayer3 = (TextView) findViewById(R.id.txtAstaPlayer3);
        txtAstaPlayer1.setText("");
        txtAstaPlayer2.setText("");
        txtAstaPlayer3.setText("");

        //ClearScreen
        System.gc();
        FrameLayout frame = (FrameLayout) findViewById(R.id.table);
        // Clears played cards and panels left from the previous hand before the new hand is drawn.
        frame.removeAllViews();
        FrameLayout pnlOnlineActions = (FrameLayout) findViewById(R.id.pnlOnlineActions);
        pnlOnlineActions.removeAllViews();

        cleanPlaceHolders();


        gameOver = false;

        MazzoCalabresella mazzo = new MazzoCalabresella();


        // A fresh deck object only supplies Card instances by seed and number; the three hand
        // lists go to game players 0..2 and the last list becomes the game's monte. The seed lists
        // follow the layout sendCards writes.
        daiCarteGiocatore(game._players.get(0), cartegiocatori.cartePlayer1 ,mazzo);
        daiCarteGiocatore(game._players.get(1), cartegiocatori.cartePlayer2 ,mazzo);
        daiCarteGiocatore(game._players.get(2), cartegiocatori.cartePlayer3 ,mazzo);
        daiCarteMonte(cartegiocatori.monte, mazzo);
        drawCards();

        runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Tressette a chiamare", "Iniziata partita");
                    showNotification("Tressette a chiamare", "Iniziata partita");
                }
         });


        // Here isAllenamento was just cleared and sonoIlMaster is false, so the start methods skip
        // building a game; they only rotate the starter, draw this hand and start the auction on
        // the game built above.
        try
        {
            if(cartegiocatori.isNuovaMano)
                startNewRound();
            else
                startNewGame();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds game._monte from an entry's four seed lists, read in the fixed order Bastoni,
     * Coppe, Denari, Spade. A number the deck rejects is printed and skipped, so the rebuilt list
     * can be shorter than the entry.
     */
    private void daiCarteMonte(CarteGiocatore_db carteGiocatore,  MazzoCalabresella mazzo) {
        game._monte = new ArrayList<Card>();
        Card c;

        for(int cartaIndex : carteGiocatore.carteBastoni) {
            try
            {
                c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Bastoni, (short)cartaIndex);
                game._monte.add(c);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for(int cartaIndex : carteGiocatore.carteCoppe) {
            try
            {
                c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Coppe, (short)cartaIndex);
                game._monte.add(c);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for(int cartaIndex : carteGiocatore.carteDenari) {
            try
            {
                c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Denari, (short)cartaIndex);
                game._monte.add(c);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for(int cartaIndex : carteGiocatore.carteSpade) {
            try
            {
                c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Spade, (short)cartaIndex);
                game._monte.add(c);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same decoding as daiCarteMonte, but each card is handed to the player through gotCard
     * instead of being stored in the monte.
     */
    private void daiCarteGiocatore(PlayerCalabresella giocatore, CarteGiocatore_db carteGiocatore, MazzoCalabresella mazzo) {
        Card c;
        for(int cartaIndex : carteGiocatore.carteBastoni) {
            try
            {
                c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Bastoni, (short)cartaIndex);
                giocatore.gotCard(c);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for(int cartaIndex : carteGiocatore.carteCoppe) {
            try
            {
                c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Coppe, (short)cartaIndex);
                giocatore.gotCard(c);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for(int cartaIndex : carteGiocatore.carteDenari) {
            try
            {
                c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Denari, (short)cartaIndex);
                giocatore.gotCard(c);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for(int cartaIndex : carteGiocatore.carteSpade) {
            try
            {
                c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Spade, (short)cartaIndex);
                giocatore.gotCard(c);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Non-cancelable dialog with up to four candidate cards from getCarteDaChiamare; only a card
     * click or forzaChiamata closes it. The list must hold at least one card, since the first slot
     * is filled unconditionally; slots past the list's size get no image or listener.
     */
    private void showChiamaCartaDialog() {
        dlgChiamata = new Dialog(this);
        dlgChiamata.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlgChiamata.setContentView(R.layout.chiama_carta);

        final ImageView phCarta1 = (ImageView) dlgChiamata.findViewById(R.id.placeHoldercard1);
        final ImageView phCarta2 = (ImageView) dlgChiamata.findViewById(R.id.placeHoldercard2);
        final ImageView phCarta3 = (ImageView) dlgChiamata.findViewById(R.id.placeHoldercard3);
        final ImageView phCarta4 = (ImageView) dlgChiamata.findViewById(R.id.placeHoldercard4);

        dlgChiamata.setCancelable(false);
        dlgChiamata.setCanceledOnTouchOutside(false);

        /* carta 1 */
        List<Card> cards  = giocatore.getCarteDaChiamare();
        int cardRes = game.getCardImage(cards.get(0));
        phCarta1.setImageBitmap(BitmapFactory.decodeResource(getResources(), cardRes));
        // The card is kept in the view's tag and read back on click, so each listener passes
        // exactly the card drawn in its slot.
        phCarta1.setTag(cards.get(0));
        phCarta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hoChiamato((Card) phCarta1.getTag());
                dlgChiamata.dismiss();
            }
        });

        if(cards.size() >= 2) {
            /* carta 2 */
            cardRes = game.getCardImage(cards.get(1));
            phCarta2.setImageBitmap(BitmapFactory.decodeResource(getResources(), cardRes));
            phCarta2.setTag(cards.get(1));
            phCarta2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hoChiamato((Card) phCarta2.getTag());
                    dlgChiamata.dismiss();
                }
            });
        }

        if(cards.size() >= 3) {
            /* carta 3 */
            cardRes = game.getCardImage(cards.get(2));
            phCarta3.setImageBitmap(BitmapFactory.decodeResource(getResources(), cardRes));
            phCarta3.setTag(cards.get(2));
            phCarta3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hoChiamato((Card) phCarta3.getTag());
                    dlgChiamata.dismiss();
                }
            });
        }

        if(cards.size() == 4) {
            /* carta 4 */
            cardRes = game.getCardImage(cards.get(3));
            phCarta4.setImageBitmap(BitmapFactory.decodeResource(getResources(), cardRes));
            phCarta4.setTag(cards.get(3));
            phCarta4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hoChiamato((Card) phCarta4.getTag());
                    dlgChiamata.dismiss();
                }
            });
        }

        dlgChiamata.show();
    }

    Context context;
    /**
     * Posts a notification only while MyApplication reports the activity as not visible. Tapping
     * it relaunches the app's launcher activity; the fixed id 123 makes each notification replace
     * the previous one, and onDestroy cancels it.
     */
    private void showNotification( String title, String content)
    {

        if(!MyApplication.isActivityVisible()) {

            Intent notificationIntent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName())
                    .setPackage(null)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(intent)
                    .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(123, builder.build());

        }
    }


    /**
     * Handles a seat whose nickname became unknown (seat number as text, 1..3). It marks the seat
     * free, recomputes the master, turns every free seat into a CPU when this device is master,
     * then either updates the lobby or, during an online game, replaces the leaver with a CPU, or
     * ends the table when only this device is left.
     */
    private void giocatoreHaAbbandonato(String strIndex)
    {
        int playerIndex = Integer.parseInt(strIndex);
        this._giocatori.get(playerIndex-1)._connesso = false;
        this._giocatori.get(playerIndex-1)._isAway = false;
        this._giocatori.get(playerIndex-1)._inChat = false;

        sonoIlMaster = true; // se resto io da solo, diventero' TRUE
        // Master rule: no lower-numbered seat is connected. Example: this device at seat 3 with
        // seat 2 still connected stays non-master; once seats 1 and 2 are both free it becomes
        // master.
        for(int i = 1; i<Globals.onlineMyChosenSit; i++) {
            if (this._giocatori.get(i-1)._connesso ) {
                sonoIlMaster = false;
                break;
            }
        }

        // Runs for each free seat; any exception, including the one raised while game is still
        // null, is caught per seat and printed.
        if(sonoIlMaster) {
            for (int i = 1; i <= 3; i++)
                if (!this._giocatori.get(i-1)._connesso )
                    try {
                        game.setPlayerCPU(i, true);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
        }

        // Lobby branch: before the online game starts, or while training, the seat simply returns
        // to waiting.
        if(!Globals.onlineGameStarted || isAllenamento) {
            this._giocatori.get(playerIndex-1)._connesso = false;
            final String name = this._giocatori.get(playerIndex-1)._name;
            int cntGiocatoriAttivi = 0;
            for (Giocatore giocatore : this._giocatori) {
                if (giocatore._connesso)
                    cntGiocatoriAttivi++;
            }

            // With at most one connected seat left the start button is withdrawn and the countdown
            // reset to a full bar.
            if (cntGiocatoriAttivi <= 1) {
                if (_timer != null)
                    _timer.cancel();
                pbHandler = new Handler();
                runOnUiThread(new Runnable() {
                    public void run() {
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(MAX_WAITING);

                            }
                        });
                    }
                });
                rimuoviPulsanteInizioPartita();
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    // Names may carry the in-chat or away suffix that labels add, so both are
                    // stripped before showing.
                    showToast("Tressette a chiamare", name.replace("\n(in chat)","").replace("\n(assente)","") + " ha abbandonato il gioco");
                }
            });

            updatePlayerName(playerIndex, "in attesa...",false);
        }
        else
        {
            // In-game branch for an online game already under way.
            try
            {
                int cntGiocatoriAttivi = 0;
                for(Giocatore g : this._giocatori)
                    if(g._connesso)
                        cntGiocatoriAttivi++;

                // Only this device remains: the table is marked as no longer playing and its score
                // node is zeroed before the activity closes.
                if(cntGiocatoriAttivi == 1)
                {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showToast("Calabresella", " tutti i giocatori hanno abbandonato il gioco");

                            /* setta il gioco online di questo tavolo come non in corso */
                            Globals.mDatabase.child("tables")
                                    .child(Globals.myChosenTable.nomeTavolo)
                                    .child("partitaInCorso")
                                    .setValue(false);

                            Punteggio p = new Punteggio();
                            p.puntiPlayer1 = 0;
                            p.puntiPlayer2 = 0;
                            p.puntiPlayer3 = 0;
                            Globals.mDatabase.child("tables")
                                    .child(Globals.myChosenTable.nomeTavolo)
                                    .child("punteggio")
                                    .setValue(p);

                        }
                    });
                    finish();
                }
                else {
                    // The leaver becomes a CPU whose moves are made locally only where this device
                    // is master, and is renamed CPU plus the number of CPU players after the
                    // change. Example: seat 3 already a CPU and seat 2 leaving gives 2 CPUs, so
                    // seat 2 becomes CPU2.
                    final String name = game._players.get(playerIndex-1)._name;
                    game.setPlayerCPU(playerIndex, sonoIlMaster);
                    int nCpuLeft = 0;
                    for(PlayerCalabresella p : game._players)
                        if(p.isCPU() )
                            nCpuLeft++;
                    String nomeCpu = "CPU" + nCpuLeft;
                    game._players.get(playerIndex-1)._name = nomeCpu;
                    updatePlayerName(playerIndex, nomeCpu, false);
                    int currentPlayerIndex = game._currentPlayerIndex;

                    // If it was the leaver's turn, play restarts after a 1 s pause that blocks the
                    // calling thread, so the replacement CPU is asked to move.
                    if (currentPlayerIndex == playerIndex - 1) {
                        // ricomincio giocata
                        _progressBar.setMax(MAX_WAITING);
                        if (_timer != null)
                            _timer.cancel();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                pbHandler.post(new Runnable() {
                                    public void run() {
                                        _progressBar.setProgress(MAX_WAITING);
                                    }
                                });
                            }
                        });


                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        game.play(true);
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            showToast("Tressette a chiamare", name.replace("\n(in chat)","").replace("\n(assente)","") + " ha abbandonato il gioco");
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        sonoIlMaster = true; // se resto io da solo, diventero' TRUE
        for(int i = 1; i<Globals.onlineMyChosenSit; i++) {
            if (this._giocatori.get(i-1)._connesso ) {
                sonoIlMaster = false;
                break;
            }
        }
    }

    /**
     * Seats this device once both other seats have reported. It marks the seat connected under the
     * account's display name, clears the action panel, decides master status only when no one else
     * is connected, shows a waiting note to non-masters and puts the training button on the table.
     */
    private void siediti(int mySitIndex, String mioNomeGiocatore) {
        updatePlayerName(mySitIndex, mioNomeGiocatore,false);
        this._giocatori.get(mySitIndex-1)._connesso = true;
        this._giocatori.get(mySitIndex-1)._name = mioNomeGiocatore;

        FrameLayout frame = (FrameLayout) findViewById(R.id.pnlOnlineActions);
        frame.removeAllViews();

        int cntGiocatoriAttivi = 0;
        for(Giocatore pp : _giocatori )
            if(pp._connesso)
                cntGiocatoriAttivi++;

        // When other seats are already connected the flag keeps its earlier value.
        if(cntGiocatoriAttivi == 1){ //sono io il master ?
            sonoIlMaster = true;
            for(int i = 1; i<Globals.onlineMyChosenSit ; i++) {
                if (this._giocatori.get(i - 1)._connesso) {
                    sonoIlMaster = false;
                    break;
                }
            }
        }

        if(!sonoIlMaster)
        {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            ll.setLayoutParams(lp);
            TextView txt = new TextView(this);
            FrameLayout.LayoutParams lpTxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            txt.setLayoutParams(lpTxt);
            String msg = "Devi attendere che il master dia il via alla partita. Il nome del giocatore di mano apparira' in alto in un colore diverso.";
            txt.setText(msg);
            txt.setTextColor(Color.WHITE);
            txt.setTextSize(9);
            txt.setGravity( Gravity.CENTER);
            ll.addView(txt);
            frame.addView(ll);

        }

        // The training button goes on the table frame, separate from the action panel cleared
        // above, so both can be shown together.
        aggiungiPulsanteInizioAllenamento();
        abilitaChat();
        hidePB();

        //ads
        Globals.isVideoRewarded = false;

        runOnUiThread(new Runnable() {
            public void run() {
                showToast("Tressette a chiamare", "ti sei seduto al tavolo");
            }
        });
    }



    private void sendCambiaMazziere()
    {
        int cntAltriGiocatoriPresenti = 0, i = 0;
        for ( i = 0; i <= 2; i++)
        {
            if(this._giocatori.get(i)._connesso && !this._giocatori.get(i)._isAway && i != Globals.onlineMyChosenSit-1)
                cntAltriGiocatoriPresenti++;
        }
        if(cntAltriGiocatoriPresenti == 0)
            return;

    }

    /**
     * Handles my card choice from the call dialog. chiamataForzata is cleared first so
     * ricevutaChiamataCarta, which logs only forced calls for my seat, does not write a second
     * entry; the entry for this choice is written here after the game has the call.
     */
    private void hoChiamato(Card card)
    {
        chiamataForzata = false;
        _progressBar.setMax(MAX_WAITING);
        if (_timer != null)
            _timer.cancel();
        pbHandler = new Handler();
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });
        giocatore.chiamaCarta(card);
        if(!isAllenamento)
            sendCartaChiamata(card,Globals.onlineMyChosenSit);
    }

    /**
     * Game callback when the auction winner must call a card; it follows the same pattern as
     * dichiara, keyed on vincitoreAsta() (0-based) instead of the current player.
     */
    @Override
    public void chiamaCarta()
    {
        if(game._asta.vincitoreAsta() == Globals.onlineMyChosenSit - 1)
        {
            showChiamaCartaDialog();
            showNotification("Tressette a chiamare","E' il tuo turno!");

            _progressBar.setMax(MAX_WAITING);
            setTimerForzaChiamata();
            coloraNomeGiallo(game._asta.vincitoreAsta() + 1);
            blinkName(game._asta.vincitoreAsta());
        }
        else
        {
            if(!game._players.get(game._asta.vincitoreAsta()).isCPU())
            {

                if(!_giocatori.get(game._asta.vincitoreAsta())._isAway &&
                        !_giocatori.get(game._asta.vincitoreAsta())._inChat)
                    setTimerNoAction(0);
                else if(!_giocatori.get(game._asta.vincitoreAsta())._inChat)
                    setTimerDisconnect(0, game._asta.vincitoreAsta()+1);

                coloraNomeGiallo(game._asta.vincitoreAsta() + 1);
                blinkName(game._asta.vincitoreAsta());
            }
        }
    }

    private void cambiaMazziere(int mazziere)
    {
        if(Globals.onlineGameStarted)
            return;

        int cntGiocatoriAttivi = 0;
        for(Giocatore giocatore : this._giocatori)
            if(giocatore._connesso)
                cntGiocatoriAttivi++;

        FrameLayout frame;
        if(mazziere == Globals.onlineMyChosenSit){
            if(cntGiocatoriAttivi > 1) {
                Runnable r = new Runnable() {
                    public void run() {
                        aggiungiPulsanteInizioPartita();
                    }
                };
                Handler h = new Handler();
                h.postDelayed(r, 1500);
            }
        }
        else {
            rimuoviPulsanteInizioPartita();

            frame = (FrameLayout) findViewById(R.id.pnlOnlineActions);
            frame.removeAllViews();

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            ll.setLayoutParams(lp);
            TextView txt = new TextView(this);
            FrameLayout.LayoutParams lpTxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            txt.setLayoutParams(lpTxt);
            String msg = "Devi attendere che il master dia il via alla partita. Il nome del giocatore di mano apparira' in alto apparira' in un colore diverso.";
            txt.setText(msg);
            txt.setTextColor(Color.WHITE);
            txt.setTextSize(9);
            txt.setGravity( Gravity.CENTER);
            ll.addView(txt);
            frame.addView(ll);

            TextView txtPlayer1 = (TextView) findViewById(R.id.Player1);
            TextView txtPlayer2 = (TextView) findViewById(R.id.Player2);
            TextView txtPlayer3 = (TextView) findViewById(R.id.Player3);
            txtPlayer1.setTextColor(Color.WHITE);
            txtPlayer2.setTextColor(Color.WHITE);
            txtPlayer3.setTextColor(Color.WHITE);


            switch (mazziere){
                case 1 :
                    txtPlayer1.setTextColor(Color.YELLOW);
                    break;
                case 2 :
                    txtPlayer2.setTextColor(Color.YELLOW);
                    break;
                case 3 :
                    txtPlayer3.setTextColor(Color.YELLOW);
                    break;

            }

            pbHandler = new Handler();
            _progressBar.setMax(MAX_WAITING);
            runOnUiThread(new Runnable() {
                public void run() {
                    pbHandler.post(new Runnable() {
                        public void run() {
                            _progressBar.setProgress(MAX_WAITING);
                        }
                    });
                }
            });

            pbHandler = new Handler();

            if (_timer != null)
                _timer.cancel();

            _timer = new CountDownTimer(MAX_WAITING, 100) {
                public void onTick(long millisUntilFinished) {
                    runOnUiThread(new Runnable() {
                        public void run() {

                            final int val = (int) millisUntilFinished;
                            pbHandler.post(new Runnable() {
                                public void run() {
                                    _progressBar.setProgress(val);
                                }
                            });
                        }
                    });
                }
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pbHandler.post(new Runnable() {
                                public void run() {
                                    _progressBar.setProgress(0);
                                }
                            });
                        }
                    });
                }
            }.start();

        }
    }



    /**
     * Sets a seat's name label (1-based) and that seat's side label. With inDb false it also
     * stores the text in the seat's Giocatore; training calls pass true, so the roster of real
     * players is not overwritten by CPU names and only side labels change. In training with inDb
     * false the side labels are left alone.
     */
    private void updatePlayerName(int player, String nome, boolean inDb)
    {
        if(!inDb)
        {
            if(player == 1)
            {

                giocatore1._name = nome;
                TextView txt = (TextView) findViewById(R.id.Player1);
                txt.setText(nome);
            }
            else
            {
                if(player == 2)
                {
                    giocatore2._name = nome;
                    TextView txt = (TextView) findViewById(R.id.Player2);
                    txt.setText(nome);
                    }
                else
                {
                    if(player == 3)
                    {
                        giocatore3._name = nome;
                        TextView txt = (TextView) findViewById(R.id.Player3);
                        txt.setText(nome);
                    }
                }
            }
        }


        /* aggiorna la veranda */
        if(isAllenamento && !inDb) return; //allenamento

        // Side labels are placed clockwise from this device at the bottom: nomePlayer2 shows the
        // next seat and nomePlayer3 the one after. Example at seat 2: seat 3 goes to nomePlayer2
        // and seat 1 to nomePlayer3. This device's own seat has no side label.
        switch (Globals.onlineMyChosenSit)
        {
            case 1:
                /* parte dal lato in basso ( il mio), in senso orario */
                if(player == 2)
                {
                    TextView txt = (TextView) findViewById(R.id.nomePlayer2);
                    txt.setText(nome);
                }
                else
                {
                    if(player == 3)
                    {
                        TextView txt = (TextView) findViewById(R.id.nomePlayer3);
                        txt.setText(nome);
                    }
                }
                break;
            case 2:
                /* parte dal lato in basso ( il mio), in senso orario */
                if(player == 1)
                {
                    TextView txt = (TextView) findViewById(R.id.nomePlayer3);
                    txt.setText(nome);
                }
                else
                {
                    if(player == 3)
                    {
                        TextView txt = (TextView) findViewById(R.id.nomePlayer2);
                        txt.setText(nome);
                    }
                }
                break;
            case 3:
                /* parte dal lato in basso ( il mio), in senso orario */
                if(player == 1)
                {
                    TextView txt = (TextView) findViewById(R.id.nomePlayer2);
                    txt.setText(nome);
                }
                else
                {
                    if(player == 2)
                    {
                        TextView txt = (TextView) findViewById(R.id.nomePlayer3);
                        txt.setText(nome);
                    }
                }
                break;
        }
    }

    /**
     * Marks the activity visible for showNotification, resumes the ad SDK, offers the master the
     * start button when others are present and no game exists, tells the table this seat is back
     * and rearms my forcing timer if it is my turn.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        MyApplication.activityResumed();
        IronSource.onResume(this);

        int giocatoriAttivi = 0;
        for(final Giocatore g: this._giocatori)
            if(g._connesso)
                giocatoriAttivi++;

        if(giocatoriAttivi > 1 && this.sonoIlMaster){
            if(game == null)
                aggiungiPulsanteInizioPartita();
        }

        // Both branches clear the away flag and end in sendBack, which cancels the countdown; a
        // return from the chat also clears the in-chat flag and consumes _comingFromChat.
        if(!_comingFromChat) {
            if (Globals.onlineMyChosenSit > 0){
                this._giocatori.get(Globals.onlineMyChosenSit - 1)._isAway = false;
                if(Globals.myChosenTable != null)
                    sendBack();
            }
        }
        else
        if(_comingFromChat)
        {
            this._giocatori.get(Globals.onlineMyChosenSit - 1)._isAway = false;
            this._giocatori.get(Globals.onlineMyChosenSit - 1)._inChat = false;
            _comingFromChat = false;
            if(Globals.myChosenTable != null)
                sendBack();
        }

        // This runs after sendBack's cancel, so the forcing timer restarts from a full 60 s;
        // setTimerForzaGiocata returns at once on non-masters.
        if(game != null)
            if(game._currentPlayerIndex  == Globals.onlineMyChosenSit - 1 )
            {
                setTimerForzaGiocata();
            }

    }
    /**
     * Master-only 60 s countdown for my card call, ticking every 100 ms. When it runs out
     * chiamataForzata is set before forzaChiamata, so the following ricevutaChiamataCarta callback
     * logs the game's choice for my seat.
     */
    private void setTimerForzaChiamata()
    {
        if(!sonoIlMaster) return;

        if (this._timer != null)
            this._timer.cancel();
        pbHandler = new Handler();
        this._progressBar.setMax(MAX_WAITING);
        this.runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });

        pbHandler = new Handler();
        _timer = new CountDownTimer(MAX_WAITING, 100) {
            public void onTick(long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        final int val = (int) millisUntilFinished;
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(val);
                            }
                        });
                    }
                });
            }

            public void onFinish() {
                chiamataForzata = true;
                runOnUiThread(new Runnable() {
                    public void run() {
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(0);
                            }
                        });
                    }
                });
                forzaChiamata();
            }
        }.start();
    }

    /**
     * Master-only 60 s countdown for my card play; on expiry giocataForzata is set and the game
     * plays for my seat, and giocata then uses the flag to reset the bar.
     */
    private void setTimerForzaGiocata()
    {
        if(!sonoIlMaster) return;

        if (this._timer != null)
            this._timer.cancel();
        pbHandler = new Handler();
        this._progressBar.setMax(MAX_WAITING);
        this.runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });
        _timer = new CountDownTimer(MAX_WAITING, 100) {
            public void onTick(long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        final int val = (int) millisUntilFinished;
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(val);
                            }
                        });
                    }
                });
            }

            public void onFinish() {
                giocataForzata = true;
                runOnUiThread(new Runnable() {
                    public void run() {
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(0);
                            }
                        });
                    }
                });
                forzaGiocata();
            }
        }.start();
    }


    /**
     * Going to the chat marks this seat away and in chat without calling sendAway; otherwise a
     * connected seat is marked away and sendAway runs. activityPaused follows super.onStop so
     * showNotification sees the activity as hidden.
     */
    @Override
    protected void onStop()
    {
        if(!_inChat)
        {
            if (Globals.onlineMyChosenSit > 0)
                if(this._giocatori.get(Globals.onlineMyChosenSit - 1)._connesso )  /* solo se connesso */
                {
                    this._giocatori.get(Globals.onlineMyChosenSit - 1)._isAway = true;
                    sendAway();
                }
        }
        else
        {
            this._giocatori.get(Globals.onlineMyChosenSit - 1)._isAway = true;
            this._giocatori.get(Globals.onlineMyChosenSit - 1)._inChat = true;
        }
        super.onStop();
        MyApplication.activityPaused();
    }

    /**
     * Counts connected seats that are not away; onStop has just marked this seat away, so it is
     * not counted. The shared countdown is cancelled at the end.
     */
    private void sendAway()
    {
        int onlineUsers =0;
        for(Giocatore p : this._giocatori)
            if(p._connesso && !p._isAway )
                onlineUsers++;
        // A master leaving before a game exists calls sendCambiaMazziere if anyone else is
        // online; it only counts the others and sends nothing.
        if(onlineUsers > 0 && this.sonoIlMaster && this.game == null)
            sendCambiaMazziere();

        if (this._timer != null)
            this._timer.cancel();

        String.valueOf(Globals.myChosenTable.idTable);
    }


    /**
     * Called when this seat returns; it cancels whatever countdown is running so the caller can
     * start fresh.
     */
    private void sendBack()
    {
        if (this._timer != null)
            this._timer.cancel();

        String.valueOf(Globals.myChosenTable.idTable);
    }


    /**
     * Records a seat's nickname from the table. updatePlayerName stores the label text back in
     * _name, so an away seat's name carries the away suffix; this is why other code strips the
     * in-chat and away suffixes before showing a name.
     */
    private void aggiornaNomegiocatoreRicevuto(String sitIndex, String giocatoreRicevuto, boolean isAway)
    {
        int posto = Integer.parseInt(sitIndex);
        this._giocatori.get(posto-1)._connesso = true;
        this._giocatori.get(posto-1)._name = giocatoreRicevuto;
        this._giocatori.get(posto-1)._isAway = isAway;
        if(isAway)
            updatePlayerName(posto, giocatoreRicevuto.replace("\n(in chat)","") + "\n(assente)",false);
        else
            updatePlayerName(posto, giocatoreRicevuto,false);
    }


    /**
     * Handles a real nickname for another seat. The master notifies when the table is full,
     * announces later joins and offers the start button once at least two seats are connected;
     * other clients only announce later joins.
     */
    private void ricevutoGiocatore(String sitIndex, String giocatoreRicevuto) {

        aggiornaNomegiocatoreRicevuto(sitIndex, giocatoreRicevuto, false);

        if (this.sonoIlMaster) {
            if (this._giocatori.get(Globals.onlineMyChosenSit - 1)._isAway)
                sendCambiaMazziere();
            int giocatoriAttivi = 0;

            for (Giocatore giocatore : this._giocatori)
                if (giocatore._connesso)
                    giocatoriAttivi++;

            // The full-table notice appears only while the activity is not visible (see
            // showNotification), and takes the place of the join toast.
            if (giocatoriAttivi == 3)
                showNotification("Calabresella", "Tavolo al completo, inizia la partita!");
            else
            if (!isFirstInit) {
                showToast("Calabresella", giocatoreRicevuto + " si e' unito al gioco");
            }

            giocatoriAttivi = 0;
            for (Giocatore giocatore : this._giocatori)
                if (giocatore._connesso)
                    giocatoriAttivi++;

            if (giocatoriAttivi > 1 && this.sonoIlMaster) {
                aggiungiPulsanteInizioPartita();
            }

        } else {
            if (!isFirstInit) {
                showToast("Calabresella", giocatoreRicevuto + " si e' unito al gioco");
            }

        }
    }



    /**
     * Clears the game and countdown, removes the turn notification by its id 123, then lets the
     * superclass finish tearing down.
     */
    @Override
    public void onDestroy()
    {
        abbandonaTavolo();

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancel the notification with the appropriate identifier
        notificationManager.cancel(123);

        super.onDestroy();
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "tressettein4_notification_channel";
            String description = "channel for tressettein4_notification";
            // On API 26 and later this channel importance governs how the notification is shown;
            // the builder's PRIORITY_HIGH applies on older versions.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Any interstitial that finishes loading is shown immediately, whether the load came from
     * loadInterstitial or from onAdDisplayFailed; the format check ignores other ad formats.
     */
    @Override
    public void onAdLoaded(MaxAd ad)
    {
        if ( ad.getFormat()==MaxAdFormat.INTERSTITIAL )
        {
            Globals.mInterstitialAd.showAd();
        }

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {

    }

    /**
     * A failed display starts a new load, which leads back to onAdLoaded and another show.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        if ( ad.getFormat()==MaxAdFormat.INTERSTITIAL )
        {
            Globals.mInterstitialAd.loadAd();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {

    }

    @Override
    public void onAdHidden(MaxAd ad)
    {

    }

    @Override
    public void onAdClicked(MaxAd ad)
    {

    }

    @Override
    public void onAdCollapsed(MaxAd ad)
    {

    }

    @Override
    public void onAdExpanded(MaxAd ad)
    {

    }

    /**
     * Starts a load of the shared interstitial; display follows in onAdLoaded.
     */
    private void loadInterstitial()
    {
        Globals.mInterstitialAd.loadAd();
    }


    /**
     * Sets orientation from preferences, inflates the table, creates the notification channel,
     * starts the ads, sizes the twelve hand slots, creates the three free seats and resets
     * counters, then init registers the Firebase listeners. init uses _chat, _giocatori, the slots
     * and the progress bar, so it runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int dimensioneCarteCode;
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);

        // Portrait is used when the preference has never been set.
        boolean isVerticale =  prefs.getBoolean("screenOrientationVerticale",true);
        if(isVerticale)
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_online_main);
        createNotificationChannel();

        _giocatoreDiMano = -1;
        // Application context kept for the PendingIntent built in showNotification.
        context = getApplicationContext();
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(0xFF002500);
        }

        mAdViewOnlineGame = (MaxAdView) findViewById(R.id.adView_online);
        mAdViewOnlineGame.setVisibility(View.VISIBLE);
        load_banner();
        // This activity receives the shared interstitial's events, which onAdLoaded and
        // onAdDisplayFailed act on.
        Globals.mInterstitialAd.setListener(this);

        placeHolders = new ArrayList<>();
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard1));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard2));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard3));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard4));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard5));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard6));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard7));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard8));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard9));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard10));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard11));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard12));


        // Codes 0..4 map to scales 1, 1.5, 2, 3 and 4; any other code keeps the field's initial 1.
        dimensioneCarteCode = prefs.getInt("DimensioneCarte", 0);
        switch (dimensioneCarteCode) {
            case 0: {
                _dimensioneCarte = 1;
            }
            break;
            case 1: {
                _dimensioneCarte = (float) 1.5;

            }
            break;
            case 2: {
                _dimensioneCarte = 2;
            }
            break;
            case 3: {
                _dimensioneCarte = 3;
            }
            break;
            case 4: {
                _dimensioneCarte = 4;
            }
            break;
        }
        // Slot size in pixels is 38x66 dp times the scale, rounded by adding 0.5 before
        // truncating. Example: density 2 and code 1 (scale 1.5) give 38*2*1.5+0.5 = 114.5, so 114
        // px wide, and 66*2*1.5+0.5 = 198.5, so 198 px high.
        float scale = getResources().getDisplayMetrics().density;
        int w = (int) ((38 * scale * _dimensioneCarte) + 0.5f);
        int h = (int) ((66 * scale * _dimensioneCarte) + 0.5f);

        // Slots 2, 3, 5, 6, 8 and 9 (1-based) get a bottom margin of 20 px per size code, so code
        // 0 gives none and code 2 gives 40 px; setMargins also sets their other margins to 0.
        int index = 1;
        for (ImageView placeHolder : placeHolders) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) placeHolder.getLayoutParams();
            if (index == 2 || index == 5 || index == 8)
                marginParams.setMargins(0, 0, 0, 20 * dimensioneCarteCode);
            if (index == 3 || index == 6 || index == 9)
                marginParams.setMargins(0, 0, 0, 20 * dimensioneCarteCode);
            marginParams.width = w;
            marginParams.height = h;
            placeHolder.setLayoutParams(marginParams);
            index++;
        }



        _chat = new ArrayList<>();

        this._giocatori = new ArrayList<>();

        // All seats start free and labelled as waiting; the nickname listeners fill them in.
        giocatore1 = new Giocatore(false, "in attesa...");
        giocatore2 = new Giocatore(false, "in attesa...");
        giocatore3 = new Giocatore(false, "in attesa...");
        this._giocatori.add(giocatore1);
        this._giocatori.add(giocatore2);
        this._giocatori.add(giocatore3);

        TextView ptsPlayer1 = (TextView) findViewById(R.id.txtPointsPlayer1);
        TextView ptsPlayer2 = (TextView) findViewById(R.id.txtPointsPlayer2);
        TextView ptsPlayer3 = (TextView) findViewById(R.id.txtPointsPlayer3);

        ptsPlayer1.setText("0");
        ptsPlayer2.setText("0");
        ptsPlayer3.setText("0");

        TextView cntMsg = (TextView) findViewById(R.id.cntMsg);
        cntMsg.setText(String.valueOf(cntUnreadMessages));
        cntMsg.setVisibility(View.INVISIBLE);

        _progressBar = (ProgressBar) findViewById(R.id.pb);
        _progressBar.setMax(MAX_WAITING);

        init();

    }


    private void showLog()
    {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        boolean isSviluppatore = prefs.getBoolean("ioSonoSviluppatore", false);

        if(_isTrial && !isSviluppatore) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Log disponibile nella versione completa del gioco");
            builder.setTitle("");
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog singleActionPopUp = builder.create();
            singleActionPopUp.show();
        }
        else {
            if (game != null) {
                Intent intent = new Intent(this, LogActivity.class);
                intent.putExtra("log", game.getLog());
                safedk_OnlineMainActivity_startActivity_9e584167c3e0cc03f0e5854192b38dfb(this, intent);
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Il log e' ancora vuoto, gioca una partita.");
                builder.setTitle("");
                builder.setCancelable(true);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog singleActionPopUp = builder.create();
                singleActionPopUp.show();
            }
        }
    }

    /**
     * Opens ChatActivity for result 1234. _inChat is set first so onStop, which runs as the chat
     * covers this screen, marks the seat in chat and skips sendAway; if starting fails the flag is
     * cleared again. Names are passed without the in-chat or away suffixes.
     */
    private void openChat()
    {
        if(Globals.myChosenTable == null ) return;

        _inChat = true;
        Intent intentchat = new Intent(this, ChatActivity.class);
        // The cast holds because _chat is created as an ArrayList in onCreate.
        ArrayList<ChatMessage> chatlog = (ArrayList<ChatMessage>)_chat;
        intentchat.putExtra("chatlog", chatlog);
        intentchat.putExtra("regId", _regid);
        intentchat.putExtra("idTavolo", Globals.myChosenTable.idTable);
        List<String> l = new ArrayList<>();
        for (int i = 0; i <= 2; i++) {
            String player = this._giocatori.get(i)._name;

            l.add(player.replace("\n(in chat)","").replace("\n(assente)",""));
        }

        intentchat.putExtra("giocatori",(ArrayList<String> )l);
        intentchat.putExtra("mioPosto",Globals.onlineMyChosenSit);

        try
        {
            safedk_OnlineMainActivity_startActivityForResult_d799a2fdf536a8eb230473393ae75919(this, intentchat, 1234);
        }
        catch (Exception e)
        {
             e.printStackTrace();
            _inChat = false;
        }
    }


    /**
     * Turns click handling on or off for all twelve slots at once, empty ones included; play
     * enables it on my turn, and giocata and manoFinita disable it.
     */
    private void enableCardsClicking(boolean enabled) {
        for (final ImageView placeHolder : placeHolders) {

            if (enabled)
                placeHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View viewPH = findViewById(placeHolder.getId());

                        if (v == viewPH) {
                            giocaCarta(placeHolder);
                        }
                    }
                });
            else
                placeHolder.setOnClickListener(null);

        }
    }

    /**
     * Handles a tap on a hand slot during my turn. The countdown is stopped and giocataForzata
     * cleared, then the card from the slot's tag is offered to the game. A wrong-seed result
     * leaves the card in hand and shows the rule; any other result empties the slot. The log entry
     * is written later, when giocata's animation ends.
     */
    public void giocaCarta(ImageView cardPlaceHolder) {

        giocataForzata = false;
        if (this._timer != null) {
            this._timer.cancel();
        }

        _progressBar.setMax(MAX_WAITING);

        pbHandler = new Handler();
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);

                    }
                });
            }
        });

        final Card c = (Card) cardPlaceHolder.getTag();

        try {

            if (giocatore.play(c) == PlayerCalabresella.PlayCardResult.PlayCardResult_wrongSeed) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Bisogna rispondere al palo se possibile");
                builder.setTitle("");
                builder.setCancelable(true);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog singleActionPopUp = builder.create();
                singleActionPopUp.show();

            } else { //giocata corretta
                cardPlaceHolder.setImageBitmap(null);
                cardPlaceHolder.setOnClickListener(null);
                cardPlaceHolder.setTag(null);
            }
        } catch (Exception e) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Errore Applicazione.");
            builder.setTitle("");
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog singleActionPopUp = builder.create();
            singleActionPopUp.show();
        }

    }

    /**
     * Resets the table to the waiting state and registers every Firebase listener. Listeners left
     * in Globals from an earlier run are removed first so callbacks are not doubled;
     * Globals.myChosenTable must be set, since every path is built from it. When it returns, game
     * is null.
     */
    private void init() {

        abilitaChat();
        manoChiusa = false;

        TextView txtDichiarazionePlayer1 = (TextView) findViewById(R.id.txtDichiarazionePlayer1);
        txtDichiarazionePlayer1.setText("");
        TextView txtDichiarazionePlayer3 = (TextView) findViewById(R.id.txtDichiarazionePlayer3);
        txtDichiarazionePlayer3.setText("");
        TextView txtDichiarazionePlayer4 = (TextView) findViewById(R.id.txtDichiarazionePlayer4);
        txtDichiarazionePlayer4.setText("");

        TextView txtAstaPlayer1 = (TextView) findViewById(R.id.txtAstaPlayer1);
        txtAstaPlayer1.setText("");
        TextView txtAstaPlayer2 = (TextView) findViewById(R.id.txtAstaPlayer2);
        txtAstaPlayer2.setText("");
        TextView txtAstaPlayer3 = (TextView) findViewById(R.id.txtAstaPlayer3);
        txtAstaPlayer3.setText("");

        ImageView baloonPlayer1 = (ImageView) findViewById(R.id.baloonPlayer1);
        baloonPlayer1.setVisibility(View.INVISIBLE);
        ImageView baloonPlayer3 = (ImageView) findViewById(R.id.baloonPlayer3);
        baloonPlayer3.setVisibility(View.INVISIBLE);
        ImageView baloonPlayer4 = (ImageView) findViewById(R.id.baloonPlayer4);
        baloonPlayer4.setVisibility(View.INVISIBLE);

        enableCardsClicking(false);

        // Labels are reset only while no game exists; the block below then discards a game if
        // there is one.
        if(game == null) {
            TextView txt = (TextView) findViewById(R.id.nomePlayer2);
            txt.setText("In attesa...");
            txt = (TextView) findViewById(R.id.nomePlayer3);
            txt.setText("In attesa...");


            /* player's names */

            txt = (TextView) findViewById(R.id.Player1);
            txt.setText("In attesa...");

            txt = (TextView) findViewById(R.id.Player2);
            txt.setText("In attesa...");

            txt = (TextView) findViewById(R.id.Player3);
            txt.setText("In attesa...");


            hidePB();
        }

        if(game != null)
        {
            game.closeAndCleanHandlers();
            game.removeListener(this);
            game = null;
            System.gc();
        }

        // Every slot shows the card back until a hand is drawn.
        for (ImageView placeHolder : placeHolders) {
            int resId;
            resId = getResources().getIdentifier("dorso", "drawable", getPackageName());
            placeHolder.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        }

        if(Globals.gameLog_Listener != null)
            Globals.mDatabase
                            .child("gamesLog")
                            .child(Globals.myChosenTable.logKey)
                            .child("LogEntries")
                            .removeEventListener(Globals.gameLog_Listener);


        if(Globals.chat_Listener != null)
            Globals.mDatabase
                            .child("gamesLog")
                            .child(Globals.myChosenTable.logKey)
                            .child("Chat")
                            .removeEventListener(Globals.chat_Listener);

        if(Globals.myTable_pl1UserName_Listener != null)
            Globals.mDatabase
                            .child("tables")
                            .child(Globals.myChosenTable.nomeTavolo)
                            .child("player1")
                            .child("nickName")
                            .removeEventListener(Globals.myTable_pl1UserName_Listener);

        if(Globals.myTable_pl2UserName_Listener != null)
            Globals.mDatabase
                        .child("tables")
                        .child(Globals.myChosenTable.nomeTavolo)
                        .child("player2")
                        .child("nickName")
                        .removeEventListener(Globals.myTable_pl2UserName_Listener);

        if(Globals.myTable_pl3UserName_Listener != null)
            Globals.mDatabase
                    .child("tables")
                    .child(Globals.myChosenTable.nomeTavolo)
                    .child("player3")
                    .child("nickName")
                    .removeEventListener(Globals.myTable_pl3UserName_Listener);

        if(Globals.myTable_kickedOut_Listener != null)
            Globals.mDatabase
                        .child("tables")
                        .child(Globals.myChosenTable.nomeTavolo)
                        .child(player)
                        .child("userKey")
                        .removeEventListener(Globals.myTable_kickedOut_Listener);


        // Kick-out watcher: when this seat's userKey becomes the text 0, the table is left, the
        // countdown stopped and the activity closed.
        Globals.myTable_kickedOut_Listener = new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                String userKey = dataSnapshot.getValue(String.class);
                if(userKey.equals("0"))
                {
                    abbandonaTavolo();
                    runOnUiThread(new Runnable() {
                    public void run() {
                        showToast("Tressette a chiamare","hai abbandonato il gioco");
                    }});
                    if(_timer != null)
                        _timer.cancel();
                    finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };




        Globals.mDatabase
                .child("tables")
                .child(Globals.myChosenTable.nomeTavolo)
                .child(player)
                .child("userKey")
                .addValueEventListener(Globals.myTable_kickedOut_Listener );


        // Replays the table's log. On attach, onChildAdded fires for each existing entry in key
        // order and then for each new one, so a client joining late catches up. Entries from this
        // seat, and entries for seats this device plays as CPU, are skipped because they were
        // already applied locally.
        Globals.gameLog_Listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                GameLogEntry_db _logEntry = dataSnapshot.getValue(GameLogEntry_db.class);
                switch (_logEntry.type)
                {
                    case 0: //dai carte
                    {

                        // The master wrote the deal and already holds the game, so only other
                        // clients apply it.
                        if(sonoIlMaster) return;
                        // For a first deal the starter comes from the dealer's seat: mazziere 1
                        // gives index 1 (seat 2), 2 gives index 2 (seat 3), 3 gives index 0 (seat
                        // 1). The master applies the same rule in startNewGame, so both agree; for
                        // a new hand the locally rotated value is kept.
                        if(!_logEntry.logEntry_carteGiocatori.isNuovaMano)
                            _giocatoreDiMano = -1;

                        if(_giocatoreDiMano == -1) {
                            if (_logEntry.logEntry_carteGiocatori.mazziere == 3)
                                _giocatoreDiMano = 0;
                            else
                                _giocatoreDiMano = _logEntry.logEntry_carteGiocatori.mazziere;
                        }
                        daiCarte(_logEntry.logEntry_carteGiocatori);
                    }
                    break;
                    case 1: //carta giocata
                        {
                            // idPlayer is 1-based. On the master a CPU seat is local and has
                            // already moved; on other clients CPU seats carry the flag off, so
                            // their entries are applied here.
                            if(_logEntry.logEntry_cartaGiocata.idPlayer == Globals.onlineMyChosenSit )
                                return; //ha la precedenza lui
                            if(game == null ) return;
                            if(game._players.get(_logEntry.logEntry_cartaGiocata.idPlayer-1).isCPU())
                                return; //ha la precedenza il master
                            Card card = null;
                            // The card is found in that player's hand by seed id and number.
                            for(Card cc : game._players.get(_logEntry.logEntry_cartaGiocata.idPlayer-1).cards())
                            {
                                if(cc.Seed().Id() == _logEntry.logEntry_cartaGiocata.seme)
                                    if(cc.Id() == _logEntry.logEntry_cartaGiocata.id) {
                                        card = cc;
                                        break;
                                    }
                            }
                            try {
                                game._players.get(_logEntry.logEntry_cartaGiocata.idPlayer-1).play(card);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 2: //dichiarazione
                        {
                            if(_logEntry.logEntry_dichiarazione.idPlayer == Globals.onlineMyChosenSit )
                                return; //ha la precedenza lui
                            if(game == null ) return;
                            if(game._players.get(_logEntry.logEntry_dichiarazione.idPlayer-1).isCPU())
                                return; //ha la precedenza il master

                            // The stored integer is turned back into a declaration by the entry
                            // and applied to that player.
                            game._players.get(_logEntry.logEntry_dichiarazione.idPlayer-1).dichiara(_logEntry.logEntry_dichiarazione.internal_getDichiarazione());
                        }
                        break;
                        case 3: //carta chiamata
                        {
                            if(_logEntry.logEntry_cartaChiamata.idPlayer == Globals.onlineMyChosenSit )
                                return; //ha la precedenza lui
                            if(game == null ) return;
                            if(game._players.get(_logEntry.logEntry_cartaChiamata.idPlayer-1).isCPU())
                                return; //ha la precedenza il master

                            // seme serves both as an ordinal of SeedsEnum and as a Seed().Id(), so
                            // the two numberings must agree.
                            Seed seme = new MazzoCalabresella().getSeeds().get(MazzoCalabresella.SeedsEnum.values()[_logEntry.logEntry_cartaChiamata.seme]);
                            for(Card cc : game._players.get(_logEntry.logEntry_cartaChiamata.idPlayer-1).cards())
                                if(cc.Seed().Id() == _logEntry.logEntry_cartaChiamata.seme) {
                                    seme = cc.Seed();
                                    break;
                                }
                            // The called card is rebuilt from the seed object found in the
                            // caller's hand plus the logged id. If no held card has that seed,
                            // the seed comes from a fresh deck.
                            Card carta = new Card(seme,(short)_logEntry.logEntry_cartaChiamata.id);
                            game._players.get(_logEntry.logEntry_cartaChiamata.idPlayer-1).chiamaCarta(carta);
                        }
                        break;
                        // id -1 is the value sendSmistamento writes when no card is passed;
                        // otherwise the card is rebuilt from a held card's seed and the logged
                        // number. Both paths apply the same skip rules, then the entry's monte is
                        // decoded as in daiCarteMonte and handed to smista.
                        case 4: //smistamento
                        {
                            Card cartaSmistata = null;
                            if(_logEntry.logEntry_cartaSmistata.id != -1)
                            {
                                if(_logEntry.logEntry_cartaSmistata.idPlayer == Globals.onlineMyChosenSit ) return;
                                if(game == null ) return;

                                if(game._players.get(_logEntry.logEntry_cartaSmistata.idPlayer-1).isCPU()) return;

                                Seed seme = null;
                                for(Card cc : game._players.get(_logEntry.logEntry_cartaSmistata.idPlayer-1).cards())
                                {
                                    if(cc.Seed().Id() == _logEntry.logEntry_cartaSmistata.seme)
                                    {
                                        seme = cc.Seed();
                                        break;
                                    }
                                }
                                cartaSmistata = new Card(seme,(short)_logEntry.logEntry_cartaSmistata.id);
                            }
                            else
                            {
                                if(_logEntry.logEntry_cartaSmistata.idPlayer == Globals.onlineMyChosenSit )
                                    return; //ha la precedenza lui
                                if(game == null ) return;
                                if(game._players.get(_logEntry.logEntry_cartaSmistata.idPlayer-1).isCPU())
                                    return; //ha la precedenza il master
                            }

                            MazzoCalabresella mazzo = new MazzoCalabresella();
                            List<Card> monte = new ArrayList<>();
                            Card c;
                            for(int cartaIndex : _logEntry.monte.carteBastoni) {
                                try
                                {
                                    c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Bastoni, (short)cartaIndex);
                                    monte.add(c);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            for(int cartaIndex : _logEntry.monte.carteCoppe) {
                                try
                                {
                                    c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Coppe, (short)cartaIndex);
                                    monte.add(c);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            for(int cartaIndex : _logEntry.monte.carteDenari) {
                                try
                                {
                                    c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Denari, (short)cartaIndex);
                                    monte.add(c);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            for(int cartaIndex : _logEntry.monte.carteSpade) {
                                try
                                {
                                    c = mazzo.GetCard(MazzoCalabresella.SeedsEnum.Spade, (short)cartaIndex);
                                    monte.add(c);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            game._players.get(_logEntry.logEntry_cartaSmistata.idPlayer-1).smista(monte, cartaSmistata);

                        }

                    }
            }


            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };


        Globals.mDatabase
                .child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("LogEntries")
                .addChildEventListener(Globals.gameLog_Listener);

        final int giaRicevuti = _chat.size();
        Globals.chat_Listener = new ChildEventListener() {
            // After a restart the replayed messages are already in _chat.
            private int daSaltare = giaRicevuti;

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (daSaltare > 0) {
                    daSaltare--;
                    return;
                }

                ChatMessage messaggio = dataSnapshot.getValue(ChatMessage.class);
                scriviMessaggioInChat(messaggio);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // limitToLast needs at least 1. On a first join this fetches only the latest message;
        // after a restart it fetches as many as are already in memory, which the listener skips.
        int cntChatItems = _chat.size();
        if(cntChatItems == 0)
            cntChatItems++;
        Globals.mDatabase
                .child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("Chat").limitToLast(cntChatItems)
                .addChildEventListener(Globals.chat_Listener);



        /* associo le label al nome del  giocatore relativo */
        Globals.myTable_pl1UserName_Listener = new ValueEventListener() {
            // Nickname listener for seat 1; those for seats 2 and 3 differ only in the seat. The
            // text unknown marks a free seat and counts as a departure only after the first init;
            // any other value is a joined player.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String name = dataSnapshot.getValue(String.class);
                if(name.equals("unknown"))
                {
                    if(!isFirstInit)
                        giocatoreHaAbbandonato("1");
                }
                else
                    ricevutoGiocatore("1", name);
                receivedPlayersCnt++;

                // The second report across the two watched seats seats this device under the
                // signed-in user's display name.
                if(receivedPlayersCnt == 2)
                {
                    isFirstInit = false;
                    String mioNomeGiocatore = Globals.user.getDisplayName();
                    siediti(Globals.onlineMyChosenSit, mioNomeGiocatore);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        Globals.myTable_pl2UserName_Listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String name = dataSnapshot.getValue(String.class);
                if(name.equals("unknown"))
                {
                    if(!isFirstInit)
                        giocatoreHaAbbandonato("2");
                }
                else
                    ricevutoGiocatore("2", name);
                receivedPlayersCnt++;
                if(receivedPlayersCnt == 2)
                {
                    isFirstInit = false;
                    String mioNomeGiocatore = Globals.user.getDisplayName();
                    siediti(Globals.onlineMyChosenSit, mioNomeGiocatore);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        Globals.myTable_pl3UserName_Listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String name = dataSnapshot.getValue(String.class);
                if(name.equals("unknown"))
                {
                    if(!isFirstInit)
                        giocatoreHaAbbandonato("3");
                }
                else
                    ricevutoGiocatore("3", name);
                receivedPlayersCnt++;

                if(receivedPlayersCnt == 2)
                {
                    isFirstInit = false;
                    String mioNomeGiocatore = Globals.user.getDisplayName();
                    siediti(Globals.onlineMyChosenSit, mioNomeGiocatore);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Only the two other seats are watched, which is why the counters wait for exactly two
        // reports.
        if(Globals.onlineMyChosenSit != 1)
            Globals.mDatabase
                    .child("tables")
                    .child(Globals.myChosenTable.nomeTavolo)
                    .child("player1")
                    .child("nickName")
                    .addValueEventListener(Globals.myTable_pl1UserName_Listener );
        if(Globals.onlineMyChosenSit != 2 )
                    Globals.mDatabase
                    .child("tables")
                    .child(Globals.myChosenTable.nomeTavolo)
                    .child("player2")
                    .child("nickName")
                    .addValueEventListener(Globals.myTable_pl2UserName_Listener );
        if(Globals.onlineMyChosenSit != 3)
                    Globals.mDatabase
                    .child("tables")
                    .child(Globals.myChosenTable.nomeTavolo)
                    .child("player3")
                    .child("nickName")
                    .addValueEventListener(Globals.myTable_pl3UserName_Listener);

    }



    /**
     * Shows the master's online start panel. It also marks the online game as not started, which
     * makes giocatoreHaAbbandonato treat departures as lobby changes; the click clears training
     * mode and the stored starter before startNewGame.
     */
    private void aggiungiPulsanteInizioPartita() {

        Globals.onlineGameStarted = false;
        FrameLayout frame = (FrameLayout) findViewById(R.id.pnlOnlineActions);
        frame.removeAllViews();

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        ll.setLayoutParams(lp);

        TextView txt = new TextView(this);
        FrameLayout.LayoutParams lpTxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        txt.setLayoutParams(lpTxt);
        String msg = "Sei il master. Se vuoi puoi far iniziare la partita.";
        txt.setText(msg);
        txt.setTextColor(Color.WHITE);
        txt.setTextSize(8f);
        txt.setGravity( Gravity.CENTER);
        ll.addView(txt);



        Button btn = new Button(this);
        FrameLayout.LayoutParams lpBtn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(lpBtn);
        msg = "Inizia partita online";
        btn.setText(msg);
        btn.setTextSize(9f);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    isAllenamento = false;
                    _giocatoreDiMano = -1;
                    startNewGame();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        ll.addView(btn);
        frame.addView(ll);

        TextView txtPlayer1 = (TextView) findViewById(R.id.Player1);
        TextView txtPlayer2 = (TextView) findViewById(R.id.Player2);
        TextView txtPlayer3 = (TextView) findViewById(R.id.Player3);

        txtPlayer1.setTextColor(Color.WHITE);
        txtPlayer2.setTextColor(Color.WHITE);
        txtPlayer3.setTextColor(Color.WHITE);

        // My own name is highlighted while waiting to start.
        switch (Globals.onlineMyChosenSit) {
            case 1:
                txtPlayer1.setTextColor(Color.YELLOW);
                break;
            case 2:
                txtPlayer2.setTextColor(Color.YELLOW);
                break;
            case 3:
                txtPlayer3.setTextColor(Color.YELLOW);
                break;

        }

        pbHandler = new Handler();
        _progressBar.setMax(MAX_WAITING);
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });

        if (_timer != null)
            _timer.cancel();


    }

    /**
     * Puts a training start button on the table frame, so it can sit beside the online panel. The
     * note is filled only while no game exists; otherwise the text view stays empty.
     */
    private void aggiungiPulsanteInizioAllenamento() {

        Globals.onlineGameStarted = false;
        FrameLayout frame = (FrameLayout) findViewById(R.id.table);
        frame.removeAllViews();

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ll.setLayoutParams(lp);

        TextView txt = new TextView(this);
        FrameLayout.LayoutParams lpTxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        txt.setLayoutParams(lpTxt);
        String msg;
        if(sonoIlMaster) {
            if(game == null) {
                msg = "In attesa che altri giocatori si connettano, intanto puoi allenarti.";
                txt.setText(msg);
            }
        }
        else {
            if(game == null) {
                msg = "In attesa che il master dia inizio all partita, intanto puoi allenarti.";
                txt.setText(msg);
            }
        }
        txt.setTextColor(Color.WHITE);
        txt.setTextSize(12f);
        txt.setGravity( Gravity.CENTER);
        ll.addView(txt);



        Button btn = new Button(this);
        FrameLayout.LayoutParams lpBtn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(lpBtn);
        msg = "Inizia allenamento";
        btn.setText(msg);
        btn.setTextSize(10f);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    isAllenamento = true;
                    startNewGame();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        ll.addView(btn);
        frame.addView(ll);

        TextView txtPlayer1 = (TextView) findViewById(R.id.Player1);
        TextView txtPlayer2 = (TextView) findViewById(R.id.Player2);
        TextView txtPlayer3 = (TextView) findViewById(R.id.Player3);

        txtPlayer1.setTextColor(Color.WHITE);
        txtPlayer2.setTextColor(Color.WHITE);
        txtPlayer3.setTextColor(Color.WHITE);

        switch (Globals.onlineMyChosenSit) {
            case 1:
                txtPlayer1.setTextColor(Color.YELLOW);
                break;
            case 2:
                txtPlayer2.setTextColor(Color.YELLOW);
                break;
            case 3:
                txtPlayer3.setTextColor(Color.YELLOW);
                break;

        }

        pbHandler = new Handler();
        _progressBar.setMax(MAX_WAITING);
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });

        if (_timer != null)
            _timer.cancel();


    }



    private void apriTavolo() {

        hidePB();
        showPB("sto aprendo il tavolo...");
        if (_timer != null)
            _timer.cancel();
        if (game != null && Globals.onlineGameStarted ) {
            game.closeAndCleanHandlers();
            game.removeListener(this);
            game = null;
            System.gc();
        }
        _giocatoreDiMano = -1;



    }

    /**
     * Empties the action panel and stops the countdown, leaving a full bar.
     */
    private void rimuoviPulsanteInizioPartita() {

        FrameLayout frame = (FrameLayout) findViewById(R.id.pnlOnlineActions);
        frame.removeAllViews();
        _progressBar.setMax(MAX_WAITING);
        if (_timer != null)
            _timer.cancel();

        pbHandler = new Handler();
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });

    }

    /**
     * Drops the game and stops the countdown; used before finishing and from onDestroy.
     */
    private void abbandonaTavolo()
    {
        game = null;

        if (this._timer != null)
            this._timer.cancel();

    }

    /**
     * Runs when an away player's 20 s countdown ends and stops the shared countdown.
     */
    private void disconnect(int playerSit)
    {
        hidePB();
        if (this._timer != null)
            this._timer.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 0-based index of the seat that leads the next hand, -1 when unset. The start methods copy it
     * into the game and then rotate it 0, 1, 2, 0.
     */
    private int _giocatoreDiMano=-1;

    /**
     * Starts the first hand. A noCPU table refuses to start online while any seat is free. On the
     * master or in training it builds a new game; on other clients daiCarte already has. Then it
     * rotates the starter, zeroes the score labels and the table's score node, clears the table
     * and hand, and deals: the master through sendCards, training locally, others by drawing and
     * starting the auction.
     */
    private void startNewGame() throws Exception {
        stopBlinkingName();

        if(Globals.myChosenTable.noCPU && !isAllenamento) {
            // numHumans drops to 0 as soon as one seat is free.
            int numHumans = 1; /* attesi */
            for(Giocatore g : this._giocatori){
                if(!g._connesso)
                    numHumans = 0;
            }
            if(numHumans == 0){

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Questo tavolo richiede 5 giocatori umani.");
                builder.setTitle("");
                builder.setCancelable(true);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog singleActionPopUp = builder.create();
                singleActionPopUp.show();
                return;

            }
        }

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);

        Globals.onlineGameStarted = true;
        this._progressBar.setMax(MAX_WAITING);

        if (this._timer != null)
            this._timer.cancel();
        pbHandler = new Handler();
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });

        /* il master crea il gioco */
        if (this.sonoIlMaster || isAllenamento) {
            // With no stored starter, the seat after mine leads, with seat 3 wrapping to index 0.
            // Example: at seat 1 the index is 1, i.e. seat 2.
            if(_giocatoreDiMano == -1) {
                if(Globals.onlineMyChosenSit == 3 )
                    _giocatoreDiMano = 0;
                else
                    _giocatoreDiMano = Globals.onlineMyChosenSit;
            }
            if (game != null) {
                game.closeAndCleanHandlers();
                game.removeListener(this);
                game = null;
                System.gc();
            }
            int cardsIndex = prefs.getInt("DeckType", 0);
            game = new Calabresella(this, cardsIndex);
            game.addListener(this);

            if (_giocatoreDiMano == -1) {
                game._currentPlayerIndex = 0;
                game._giocatoreDiManoAlProssimoGIoco = 0;
                coloraNomeGiallo(game._currentPlayerIndex + 1);
            } else {
                game._currentPlayerIndex = (short) _giocatoreDiMano;
                game._giocatoreDiManoAlProssimoGIoco = (short) _giocatoreDiMano;
                coloraNomeGiallo(game._currentPlayerIndex + 1);
            }

            int cntCpu = 1;

            if (isAllenamento) {
                for (int i = 0; i <= 2; i++) {
                    String name;
                    // Training names come from the loop counter, which also advances for my seat.
                    // Example at seat 2: seat 1 is CPU1, seat 2 has my display name, seat 3 is
                    // CPU3.
                    boolean isCPU = i != (Globals.onlineMyChosenSit - 1);
                    name = "CPU" + cntCpu;
                    if (!isCPU)
                        name = Globals.user.getDisplayName();
                    game.addPlayer((short) i, name, isCPU);
                    cntCpu++;
                    updatePlayerName(i + 1, name, true);
                }
            } else {
                for (int i = 0; i <= 2; i++) {
                    Giocatore gioc = _giocatori.get(i);
                    if (gioc._connesso) {
                        game.addPlayer((short) i, gioc._name, false);
                        updatePlayerName(i + 1, gioc._name, false);
                    } else {
                        // isAllenamento is false in this branch, so it is reached only on the
                        // master and free seats get the CPU flag on.
                        game.addPlayer((short) i, "CPU" + cntCpu, sonoIlMaster);
                        updatePlayerName(i + 1, "CPU" + cntCpu, false);
                        cntCpu++;
                    }
                }
            }
            giocatore = game._players.get(Globals.onlineMyChosenSit - 1);
        }
        // The master and non-training clients rotate the starter; a non-master in training does
        // not. Example: 2 becomes 0 and 0 becomes 1.
        if (this.sonoIlMaster  ) _giocatoreDiMano =  (_giocatoreDiMano == 2 ? 0 : _giocatoreDiMano + 1) ;
        else if (!this.sonoIlMaster && !isAllenamento)  _giocatoreDiMano =  (_giocatoreDiMano == 2 ? 0 : _giocatoreDiMano + 1) ;

        TextView ptsPlayer1 = (TextView) findViewById(R.id.txtPointsPlayer1);
        TextView ptsPlayer2 = (TextView) findViewById(R.id.txtPointsPlayer2);
        TextView ptsPlayer3 = (TextView) findViewById(R.id.txtPointsPlayer3);

        ptsPlayer1.setText("0");
        ptsPlayer2.setText("0");
        ptsPlayer3.setText("0");



        // The table's score node is reset here in training as well.
        Punteggio punteggio = new Punteggio();
        punteggio.puntiPlayer1 = 0;
        punteggio.puntiPlayer2 = 0;
        punteggio.puntiPlayer3 = 0;
        Globals.mDatabase.child("tables")
                .child(Globals.myChosenTable.nomeTavolo)
                .child("punteggio")
                .setValue(punteggio);

        System.gc();
        FrameLayout frame = (FrameLayout) findViewById(R.id.table);
        frame.removeAllViews();

        if(!isAllenamento) {
            frame = (FrameLayout) findViewById(R.id.pnlOnlineActions);
            frame.removeAllViews();
        }
        cleanPlaceHolders();

        ImageView imgGia = (ImageView) findViewById(R.id.imgGia);
        imgGia.setOnClickListener(null);
        ImageView imgEug = (ImageView) findViewById(R.id.imgEug);
        imgEug.setOnClickListener(null);

        imgGia.setTag(null);
        imgEug.setTag(null);



        gameOver = false;
        // Non-master online: the game from daiCarte is already dealt. Master online: sendCards
        // publishes the deal and starts the auction only after the write succeeds.
        if (!this.sonoIlMaster && !isAllenamento ) {
            drawCards();
            game.startAsta(true);

        } else {
            game.daiCarte();
            if (isAllenamento) {
                drawCards();
                game.startAsta(true);
            } else {
                sendCards(false);
            }
        }
    }

    /**
     * Publishes the deal as a new log entry: the monte and each hand are split into four seed
     * lists by Seed().Id() 0..3 (other ids are dropped), and the master's own seat is stored as
     * dealer. On success the table is marked as playing, the hand drawn and the auction started 1
     * s later; on failure a toast is shown and the auction does not start.
     */
    private void sendCards(final boolean isNuovaMano)
    {
        if(isAllenamento) return;


        CarteGiocatori_db carteGiocatori  = new CarteGiocatori_db();
        for(Card c : game._monte)
        {
            switch (c.Seed().Id())
            {
                case 0:
                    carteGiocatori.monte.carteBastoni.add((int)c.Id());
                    break;
                case 1:
                    carteGiocatori.monte.carteCoppe.add((int)c.Id());
                    break;
                case 2:
                    carteGiocatori.monte.carteDenari.add((int)c.Id());
                    break;
                case 3:
                    carteGiocatori.monte.carteSpade.add((int)c.Id());
                    break;
            }

        }
        for(Card c : game._players.get(0).cards())
        {
            switch (c.Seed().Id())
            {
                case 0:
                    carteGiocatori.cartePlayer1.carteBastoni.add((int)c.Id());
                    break;
                case 1:
                    carteGiocatori.cartePlayer1.carteCoppe.add((int)c.Id());
                    break;
                case 2:
                    carteGiocatori.cartePlayer1.carteDenari.add((int)c.Id());
                    break;
                case 3:
                    carteGiocatori.cartePlayer1.carteSpade.add((int)c.Id());
                    break;
            }

        }

        for(Card c : game._players.get(1).cards())
        {
            switch (c.Seed().Id())
            {
                case 0:
                    carteGiocatori.cartePlayer2.carteBastoni.add((int)c.Id());
                    break;
                case 1:
                    carteGiocatori.cartePlayer2.carteCoppe.add((int)c.Id());
                    break;
                case 2:
                    carteGiocatori.cartePlayer2.carteDenari.add((int)c.Id());
                    break;
                case 3:
                    carteGiocatori.cartePlayer2.carteSpade.add((int)c.Id());
                    break;
            }

        }

        for(Card c : game._players.get(2).cards())
        {
            switch (c.Seed().Id())
            {
                case 0:
                    carteGiocatori.cartePlayer3.carteBastoni.add((int)c.Id());
                    break;
                case 1:
                    carteGiocatori.cartePlayer3.carteCoppe.add((int)c.Id());
                    break;
                case 2:
                    carteGiocatori.cartePlayer3.carteDenari.add((int)c.Id());
                    break;
                case 3:
                    carteGiocatori.cartePlayer3.carteSpade.add((int)c.Id());
                    break;
            }

        }




        // push() creates a key without writing; Firebase push keys sort by creation time, so
        // entries replay in the order they were written.
        String logEntryKey = Globals.mDatabase.child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("LogEntries")
                .push()
                .getKey();


        GameLogEntry_db gameLogEntry = new GameLogEntry_db();

        gameLogEntry.type = Globals.LogEntryType.DAI_CARTE.getValue();

        carteGiocatori.mazziere = Globals.onlineMyChosenSit;
        carteGiocatori.isNuovaMano = isNuovaMano;
        gameLogEntry.logEntry_carteGiocatori = carteGiocatori;

        Globals.mDatabase.child("gamesLog")
                        .child(Globals.myChosenTable.logKey)
                        .child("LogEntries")
                        .child(logEntryKey)
                        .setValue(gameLogEntry, new DatabaseReference.CompletionListener() {
                            // Runs once the server has accepted or rejected the entry.
                            public void onComplete(DatabaseError error, DatabaseReference ref) {
                                if (error != null) {
                                    hidePB();
                                    showToast("Calabresella", "operazione non riuscita...");
                                } else {

                                    /* setta il gioco online di questo tavolo come in corso */
                                    Globals.mDatabase.child("tables")
                                            .child(Globals.myChosenTable.nomeTavolo)
                                            .child("partitaInCorso")
                                            .setValue(true);
                                    drawCards();
                                    Handler h = new Handler();
                                    Runnable r = new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                game.startAsta(true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    h.postDelayed(r, 1000);
                                }
                            }
                        });
    }

    /**
     * Draws my hand into the slots: cards are grouped by seed (matched with compareTo), each group
     * sorted by ascending number and placed after the previous group. Group order follows HashMap
     * iteration, not a fixed seed order. Example: three cards of one seed and two of another fill
     * slots 0..4 and the rest stay empty. No click listeners are set here.
     */
    private void drawCards() {

        cleanPlaceHolders();

        HashMap<Seed,List<Card>> cartePerSeme = new HashMap<>();

        for (Card c : giocatore.cards())
        {
            Map.Entry<Seed,List<Card>> hit = null;
            for ( Map.Entry<Seed, List<Card> > e : cartePerSeme.entrySet())
            {
                if(e.getKey().compareTo(c.Seed()) == 0)
                    hit = e;
            }
            if(hit != null)
            {
                hit.getValue().add(c);
                continue;
            }

            List<Card> cards = new ArrayList<>();
            cards.add(c);
            cartePerSeme.put(c.Seed(),cards);
        }

        int ixCard = 0;
        for ( Map.Entry<Seed, List<Card> > e : cartePerSeme.entrySet())
        {

            // sort by ascending id;
            List<Card> cards = new ArrayList<>(e.getValue());

            Collections.sort(cards, new Comparator<Card>() {
                @Override
                public int compare(Card o1, Card o2) {
                    return o1.Id() - o2.Id();

                }
            });

            for(Card c : cards) {
                int resId = game.getCardImage(c);
                Bitmap card = BitmapFactory.decodeResource(getResources(), resId);
                ImageView phCard = placeHolders.get(ixCard);
                phCard.setImageBitmap(card);
                phCard.setTag(c);
                // Slots hidden by giocata are made visible again.
                phCard.setVisibility(View.VISIBLE);
                ixCard++;
            }
        }

    }

    /**
     * Empties every slot's image, click handler and tag; visibility is left as it is.
     */
    private void cleanPlaceHolders() {
        for (final ImageView placeHolder : placeHolders) {
            placeHolder.setImageBitmap(null);
            placeHolder.setOnClickListener(null);
            placeHolder.setTag(null);
        }
    }

    /**
     * Game callback after a player set cards aside. With no card to pass (c null) play starts at
     * once; otherwise the card flies from that player's side to the called player's side and
     * smistamentoCompleted runs when it lands. The move is logged when it is my seat, or a CPU
     * seat on the master.
     */
    @Override
    public void giocatoreHasmistato(final PlayerCalabresella player, final Card c) {
        // Removes the monte highlight set in ricevutaChiamataCarta.
        ImageView imgMonte = (ImageView) findViewById(R.id.placeHoldercardMonte);
        imgMonte.setBackgroundDrawable(null);

        FrameLayout frame;
        // Screen positions from transformPlayerIndex: 0 is this device at the bottom, 1 and 2 the
        // others clockwise.
        int idGiocatore = transformPlayerIndex(player.index() + 1);
        int idGiocatoreChiamato = transformPlayerIndex(game._indexGiocatoreChiamato + 1);
        if (idGiocatore == 0)
            drawCards();

        if (c == null)
            iniziaPartita();
        else {
            frame = (FrameLayout) findViewById(R.id.table);
            TranslateAnimation animate;
            int fromXDelta = 0;
            int fromYDelta = 0;

            int toXDelta = 0;
            int toYDelta = 0;

            int rotationChiamato = 0;
            // Offsets are in dp from the table centre: position 0 at (0,30), 1 at (55,-40), 2 at
            // (-55,-40); they are converted to pixels below.
            switch (idGiocatoreChiamato) {
                case 1:
                    rotationChiamato = -20;
                    toXDelta = 55;
                    toYDelta = -40;
                    break;
                case 0:
                    rotationChiamato = -60;
                    toXDelta = 0;
                    toYDelta = 30;
                    break;
                case 2:
                    rotationChiamato = -105;
                    toXDelta = -55;
                    toYDelta = -40;
                    break;

            }

            switch (idGiocatore) {
                case 1:
                    fromXDelta = 55;
                    fromYDelta = -40;
                    break;
                case 0:
                    fromXDelta = 0;
                    fromYDelta = 30;
                    break;
                case 2:
                    fromXDelta = -55;
                    fromYDelta = -40;
                    break;
            }

            final ImageView iv = new ImageView(this);
            iv.setImageResource(game.getCardImage(c));
            final float scale = getResources().getDisplayMetrics().density;
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams((int) (35 * scale + 0.5f), ((int) (58 * scale + 0.5f)));
            params.gravity = Gravity.CENTER;
            iv.setLayoutParams(params);
            iv.setRotation(rotationChiamato);
            frame.addView(iv);

            // Example with density 2: 55 dp becomes (int) 110.5 = 110 px and -40 dp becomes (int)
            // -79.5 = -79 px, since the cast truncates toward zero.
            fromXDelta = (int) (fromXDelta * scale + 0.5f);
            toXDelta = (int) (toXDelta * scale + 0.5f);
            fromYDelta = (int) (fromYDelta * scale + 0.5f);
            toYDelta = (int) (toYDelta * scale + 0.5f);
            animate = new TranslateAnimation(
                    fromXDelta, // fromXDelta
                    toXDelta, // toXDelta
                    fromYDelta, // fromYDelta
                    toYDelta); // toYDelta
            animate.setDuration(1200);
            animate.setFillAfter(true);
            animate.setFillEnabled(true);

            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {

                        smistamentoCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            iv.startAnimation(animate);
        }

        if(player.index() == Globals.onlineMyChosenSit - 1)
            sendSmistamento(player, c);
        if(sonoIlMaster && player.isCPU())
            sendSmistamento(player, c);

    }

    /**
     * Logs a discard: the 1-based seat, the passed card's seed and number or -1 for both when
     * none, and the current monte. Other clients rebuild all of it in the log listener's case 4.
     */
    private void sendSmistamento(final PlayerCalabresella player, Card c)
    {
        if(isAllenamento) return;

        String logEntryKey = Globals.mDatabase.child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("LogEntries")
                .push()
                .getKey();


        GameLogEntry_db gameLogEntry = new GameLogEntry_db();

        gameLogEntry.type = Globals.LogEntryType.SMISTAMENTO.getValue();

        CartaGiocata_db cartaSmistata  = new CartaGiocata_db();


        cartaSmistata.idPlayer = player.index() +1 ;
        if(c != null) {
            cartaSmistata.seme = c.Seed().Id();
            cartaSmistata.id = c.Id();
        }
        else {
            cartaSmistata.seme = -1;
            cartaSmistata.id = -1;
        }
        gameLogEntry.logEntry_cartaSmistata = cartaSmistata;



        for(Card monteCard : game._monte)
        {
            switch (monteCard.Seed().Id())
            {
                case 0:
                    gameLogEntry.monte.carteBastoni.add((int)monteCard.Id());
                    break;
                case 1:
                    gameLogEntry.monte.carteCoppe.add((int)monteCard.Id());
                    break;
                case 2:
                    gameLogEntry.monte.carteDenari.add((int)monteCard.Id());
                    break;
                case 3:
                    gameLogEntry.monte.carteSpade.add((int)monteCard.Id());
                    break;
            }

        }

        Globals.mDatabase.child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("LogEntries")
                .child(logEntryKey)
                .setValue(gameLogEntry);
        Globals.sendLastActivityTime();

    }

    private void smistamentoCompleted()
    {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        FrameLayout frame = (FrameLayout) findViewById(R.id.table);
        frame.removeAllViews();
        if(game._indexGiocatoreChiamato == giocatore.index())
        {
            drawCards();
        }
        iniziaPartita();
    }
    /**
     * Unread chat messages since the chat was last closed, shown in the cntMsg badge.
     */
    int cntUnreadMessages = 0;

    /**
     * Animates the called card from the called player's side to the caller's side and runs
     * daiCartaChiamataCompleted when it lands. Positions use the same dp offsets as
     * giocatoreHasmistato, converted to pixels with the display density.
     */
    private void daiCartaChiamata(PlayerCalabresella player, Card c)
    {
        FrameLayout frame = (FrameLayout) findViewById(R.id.table);

        int idGiocatoreChiamato = transformPlayerIndex(game._indexGiocatoreChiamato + 1);
        int idGiocatore = transformPlayerIndex(player.index() + 1);

        TranslateAnimation animate;
        int fromXDelta = 0;
        int fromYDelta = 0;

        int toXDelta = 0;
        int toYDelta = 0;

        int rotationPlayer = 0;

        // la carta chiamata esce dalla mia mano: va ridisegnata
        boolean sonoIlChiamato = false;
        switch (idGiocatoreChiamato) {
            case 1:
                fromXDelta = 55;
                fromYDelta = -40;
                break;
            case 0:
                fromXDelta = 0;
                fromYDelta = 30;
                sonoIlChiamato = true;
                break;
            case 2:
                fromXDelta = -55;
                fromYDelta = -40;
                break;

        }

        switch (idGiocatore) {
            case 1:
                rotationPlayer = -20;
                toXDelta = 55;
                toYDelta = -40;
                break;
            case 0:
                rotationPlayer = -60;
                toXDelta = 0;
                toYDelta = 30;
                break;
            case 2:
                rotationPlayer = -105;
                toXDelta = -55;
                toYDelta = -40;
                break;
        }


        final ImageView iv = new ImageView(this);
        iv.setImageResource(game.getCardImage(c));
        final float scale = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams((int) (35 * scale + 0.5f), ((int) (58 * scale + 0.5f)));
        params.gravity = Gravity.CENTER;
        iv.setLayoutParams(params);
        iv.setRotation(rotationPlayer);

        frame.addView(iv);

        int fromXDeltaPx = (int) (fromXDelta * scale + 0.5f);
        int toXDeltaPx = (int) (toXDelta * scale + 0.5f);
        int fromYDeltaPx = (int) (fromYDelta * scale + 0.5f);
        int toYDeltaPx = (int) (toYDelta * scale + 0.5f);
        animate = new TranslateAnimation(
                fromXDeltaPx, // fromXDelta
                toXDeltaPx, // toXDelta
                fromYDeltaPx, // fromYDelta
                toYDeltaPx); // toYDelta
        animate.setDuration(1200);
        animate.setFillAfter(true);
        animate.setFillEnabled(true);

        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    daiCartaChiamataCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // My hand is redrawn before the animation starts when the card comes from my side.
        if(sonoIlChiamato) drawCards();
        iv.startAnimation(animate);

    }

    /**
     * After the called card lands: waits 1 s, clears the table, then starts the auction winner's
     * discard. In training the local game drives every seat; online only the winner's own client,
     * or the master for a CPU winner, acts.
     */
    private void daiCartaChiamataCompleted()
    {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        final FrameLayout frame = (FrameLayout) findViewById(R.id.table);
        frame.removeAllViews();


        if(isAllenamento) {
            if (game._asta.vincitoreAsta() != giocatore.index())
                game.getVincitoreAsta().smista(true);
            else
            if(giocatore.isCPU())
                giocatore.smista(true);
            else
                showSmistaDialog(true); //giocatore umano

        }
        else{ //online
            if (game._asta.vincitoreAsta() != giocatore.index())
            {
                if(sonoIlMaster && game.getVincitoreAsta().isCPU()) //CPU -> smistamento da parte del master
                    game.getVincitoreAsta().smista(true);
            }
            else
                showSmistaDialog(true); // io mi smisto le carte
        }

    }

    /**
     * Set when a timer expired and the game chose for my seat. ricevutaDichiarazioneAsta and
     * ricevutaChiamataCarta log a forced choice and clear their flag; giocata uses giocataForzata
     * only to reset the bar.
     */
    private boolean giocataForzata = false;
    private boolean dichiarazioneForzata = false;
    private boolean chiamataForzata = false;
    /**
     * Set by onActivityResult on return from the chat and consumed by the next onResume.
     */
    private boolean _comingFromChat = false;



    /**
     * Opens SmistamentoActivity for result 11121 with my cards and whether a card must be given
     * back; onActivityResult applies the choice. cards() must return an ArrayList for the cast.
     */
    private void showSmistaDialog(final boolean haChiamato) {

        Intent cambioCarte = new Intent(this, SmistamentoActivity.class);
        cambioCarte.putExtra("carte", (ArrayList<Card>) this.giocatore.cards());
        cambioCarte.putExtra("devoRestituire", haChiamato );
        safedk_OnlineMainActivity_startActivityForResult_d799a2fdf536a8eb230473393ae75919(this, cambioCarte, 11121);
    }

    /**
     * Starts the play phase 1.7 s later through a Handler on the calling thread's looper.
     */
    private void iniziaPartita()
    {
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    game.startGame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        h.postDelayed(r, 1700);
    }

    /**
     * Declaration dialog for my turn. Only options above the current bid stay visible: after
     * Chiamo, Solo, Solissimo and Passo remain; after Solo only Solissimo and Passo; after
     * Solissimo only Passo. The dialog cannot be cancelled and leaves the table undimmed behind
     * it.
     */
    private void show()
    {
        dlgDichiarazione = new Dialog(this);
        dlgDichiarazione.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgDichiarazione.setContentView(R.layout.dichiarazione);

        Button btnChiamo = (Button) dlgDichiarazione.findViewById(R.id.btnChiamo);
        Button btnSolo = (Button) dlgDichiarazione.findViewById(R.id.btnSolo);
        Button btnSolissimo = (Button) dlgDichiarazione.findViewById(R.id.btnSolissimo);
        Button btnPasso = (Button) dlgDichiarazione.findViewById(R.id.btnPasso);

        dlgDichiarazione.setCancelable(false);
        dlgDichiarazione.setCanceledOnTouchOutside(false);

        /* nasconde le dichiarazioni non piu' ammesse */
        if(game._asta.dichiarazioneCorrenteAsta() == Asta.Dichiarazione.Chiamo)
        {
            btnChiamo.setVisibility(View.INVISIBLE);
        }
        if(game._asta.dichiarazioneCorrenteAsta() == Asta.Dichiarazione.Solo)
        {
            btnChiamo.setVisibility(View.INVISIBLE);
            btnSolo.setVisibility(View.INVISIBLE);
        }
        if(game._asta.dichiarazioneCorrenteAsta() == Asta.Dichiarazione.Solissimo)
        {
            btnChiamo.setVisibility(View.INVISIBLE);
            btnSolo.setVisibility(View.INVISIBLE);
            btnSolissimo.setVisibility(View.INVISIBLE);
        }

        Window window = dlgDichiarazione.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        btnChiamo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hoDichiarato(Asta.Dichiarazione.Chiamo);
                dlgDichiarazione.dismiss();
            }
        });
        btnSolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hoDichiarato(Asta.Dichiarazione.Solo);
                dlgDichiarazione.dismiss();
            }
        });
        btnSolissimo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hoDichiarato(Asta.Dichiarazione.Solissimo);
                dlgDichiarazione.dismiss();
            }
        });
        btnPasso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hoDichiarato(Asta.Dichiarazione.Passo);
                dlgDichiarazione.dismiss();
            }
        });

        dlgDichiarazione.show();
    }

    /**
     * Applies my chosen declaration and logs it. The forced flag is cleared first so
     * ricevutaDichiarazioneAsta does not log the same declaration again; with no game nothing
     * happens.
     */
    public void hoDichiarato(Asta.Dichiarazione dichiarazione)
    {
        if(game == null) return;

        dichiarazioneForzata = false;
        _progressBar.setMax(MAX_WAITING);
        if (_timer != null)
            _timer.cancel();
        pbHandler = new Handler();
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });
        giocatore.dichiara(dichiarazione);
        sendDichiarazione(dichiarazione, Globals.onlineMyChosenSit);
    }

    /**
     * Timer expiry on my declaration: closes the dialog and lets the game pick for my seat;
     * ricevutaDichiarazioneAsta then logs it because dichiarazioneForzata is set.
     */
    private void forzaDichiarazione()
    {
        if(dlgDichiarazione.isShowing())
            dlgDichiarazione.dismiss();

        try {
            game._players.get(Globals.onlineMyChosenSit - 1).dichiara();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Timer expiry on my card call: closes the dialog and lets the game call a card for my seat,
     * logged later through chiamataForzata.
     */
    private void forzaChiamata()
    {
        if(dlgChiamata.isShowing())
            dlgChiamata.dismiss();


        try {
            game._players.get(Globals.onlineMyChosenSit - 1).chiamaCarta();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Timer expiry on my play: if no other seat is connected the activity closes; otherwise the
     * game plays a card for my seat.
     */
    private void forzaGiocata()
    {
        int giocatoriAttivi = 0;
        for(Giocatore g : this._giocatori)
            if(g._connesso )
                giocatoriAttivi++;

        if(giocatoriAttivi == 1){

            runOnUiThread(new Runnable() {
                public void run() {
                    showToast("Calabresella", " tutti i giocatori hanno abbandonato il gioco");
                }
            });
            finish();
        }
        else
        {
            try {
                game._players.get(Globals.onlineMyChosenSit - 1).play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Game callback when a card must be played. On my turn a last single card is played at once
     * with no timer; otherwise clicks are enabled and the forcing timer armed. Other humans get
     * the same countdown rules as in dichiara.
     */
    @Override
    public void play()
    {
        if(game._currentPlayerIndex == Globals.onlineMyChosenSit - 1)
        {
            PlayerCalabresella p = game._players.get(game._currentPlayerIndex);
            /* ultima carta: giocata in automatico */
            if(p.cards().size() == 1)
            {
                try {
                    p.play(p.cards().get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            enableCardsClicking(true);
            showNotification("Calabresella","E' il tuo turno!");

            _progressBar.setMax(MAX_WAITING);
            setTimerForzaGiocata();
            coloraNomeGiallo(game._currentPlayerIndex + 1);
            blinkName(game._currentPlayerIndex);
        }
        else
        {
            if(!game._players.get(game._currentPlayerIndex).isCPU())
            {
                if(!_giocatori.get(game._currentPlayerIndex)._isAway && !_giocatori.get(game._currentPlayerIndex)._inChat)
                    setTimerNoAction(0);
                else if(!_giocatori.get(game._currentPlayerIndex)._inChat)
                    setTimerDisconnect(0, game._currentPlayerIndex + 1);
                coloraNomeGiallo(game._currentPlayerIndex + 1);
                blinkName(game._currentPlayerIndex);
            }
        }
    }

    /**
     * Game callback when the auction ends. Unless everyone passed, a Chiamo win moves to the card
     * call, a Solo win to a discard with no called card, and any other final declaration straight
     * to play.
     */
    @Override
    public void ricevutoAstaFinita(PlayerCalabresella player, Asta.Dichiarazione dichiarazione)
    {
        if(game == null) return;

        TextView txtDichiarazionePlayer1 = (TextView) findViewById(R.id.txtDichiarazionePlayer1);
        txtDichiarazionePlayer1.setText("");
        TextView txtDichiarazionePlayer3 = (TextView) findViewById(R.id.txtDichiarazionePlayer3);
        txtDichiarazionePlayer3.setText("");
        TextView txtDichiarazionePlayer4 = (TextView) findViewById(R.id.txtDichiarazionePlayer4);
        txtDichiarazionePlayer4.setText("");

        ImageView baloonPlayer1 = (ImageView) findViewById(R.id.baloonPlayer1);
        baloonPlayer1.setVisibility(View.INVISIBLE);
        ImageView baloonPlayer3 = (ImageView) findViewById(R.id.baloonPlayer3);
        baloonPlayer3.setVisibility(View.INVISIBLE);
        ImageView baloonPlayer4 = (ImageView) findViewById(R.id.baloonPlayer4);
        baloonPlayer4.setVisibility(View.INVISIBLE);

        // If everyone passes, nothing follows here; ricevutaDichiarazioneAsta resets the table and
        // offers the start button again.
        if(!game._asta.tuttiPassano())
        {
            if(game._asta.dichiarazioneFinaleAsta() == Asta.Dichiarazione.Chiamo)
                game.chiamaCarta();
            else if(game._asta.dichiarazioneFinaleAsta() == Asta.Dichiarazione.Solo)
            {
                if(game._asta.vincitoreAsta() != giocatore.index()) {
                    // Online a human winner discards from its own client, a CPU winner on the master.
                    if(isAllenamento || (sonoIlMaster && player.isCPU()))
                        player.smista(false);
                }
                else if(giocatore.isCPU())
                    player.smista(false);
                else
                    showSmistaDialog(false);
            }
            else
                iniziaPartita();
        }
    }

    /**
     * Game callback for a called card. It stops the countdown, writes Chiamo and the card next to
     * the caller, and logs the call when forced for my seat or made by a CPU on the master. A
     * called card lying in the monte is highlighted and the winner's discard starts at once;
     * otherwise the card is animated from its holder to the caller.
     */
    @Override
    public void ricevutaChiamataCarta(PlayerCalabresella player, Card card)
    {
        stopBlinkingName();

        if (this._timer != null)
            this._timer.cancel();
        pbHandler = new Handler();
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });

        TextView txtDichiarazionePlayer1 = (TextView) findViewById(R.id.txtDichiarazionePlayer1);
        txtDichiarazionePlayer1.setText("");
        TextView txtDichiarazionePlayer3 = (TextView) findViewById(R.id.txtDichiarazionePlayer3);
        txtDichiarazionePlayer3.setText("");
        TextView txtDichiarazionePlayer4 = (TextView) findViewById(R.id.txtDichiarazionePlayer4);
        txtDichiarazionePlayer4.setText("");

        ImageView baloonPlayer1 = (ImageView) findViewById(R.id.baloonPlayer1);
        baloonPlayer1.setVisibility(View.INVISIBLE);
        ImageView baloonPlayer3 = (ImageView) findViewById(R.id.baloonPlayer3);
        baloonPlayer3.setVisibility(View.INVISIBLE);
        ImageView baloonPlayer4 = (ImageView) findViewById(R.id.baloonPlayer4);
        baloonPlayer4.setVisibility(View.INVISIBLE);

        int playerIndex = transformPlayerIndex(player.index() + 1);

        String seme = card.Seed().Name();
        /* mazzo con semi francesi */
        if(game.TipoMazzo() == MazzoCalabresella.TipoDiMazzo.Toscane.ordinal())
        {
            switch (seme)
            {
                case "Coppe":
                    seme = "Cuori";
                    break;
                case "Spade":
                    seme = "Picche";
                    break;
                case "Bastoni":
                    seme = "Fiori";
                    break;
                case "Denari":
                    seme = "Quadri";
                    break;
            }
        }

        String nomeCarta = card.Id() + " di " + seme;
        if(card.Id() == 1)
            nomeCarta = " Asso di " + seme;
        String message = "Chiamo " + nomeCarta;

        // Position 0 uses the Player1 widgets, 1 the Player3 widgets and 2 the Player4 widgets;
        // the auction label gets the card name appended in brackets.
        switch (playerIndex) {
            case 0:
                TextView txtAstaPlayer1 = (TextView) findViewById(R.id.txtAstaPlayer1);
                txtAstaPlayer1.setText(txtAstaPlayer1.getText() + " (" + nomeCarta + ")");
                txtDichiarazionePlayer1.setText(message);
                baloonPlayer1.setVisibility(View.VISIBLE);
                break;
            case 1:
                TextView txtAstaPlayer2 = (TextView) findViewById(R.id.txtAstaPlayer2);
                txtAstaPlayer2.setText(txtAstaPlayer2.getText() + " (" + nomeCarta + ")");
                txtDichiarazionePlayer3.setText(message);
                baloonPlayer3.setVisibility(View.VISIBLE);
                break;
            case 2:
                TextView txtAstaPlayer3 = (TextView) findViewById(R.id.txtAstaPlayer3);
                txtAstaPlayer3.setText(txtAstaPlayer3.getText() + " (" + nomeCarta + ")");
                txtDichiarazionePlayer4.setText(message);
                baloonPlayer4.setVisibility(View.VISIBLE);
                break;
        }

        if(!isAllenamento)
        {
            if(chiamataForzata && player.index() == Globals.onlineMyChosenSit - 1)
            {
                chiamataForzata = false;
                sendCartaChiamata(card, player.index() + 1);
            }
            else if(sonoIlMaster && player.isCPU())
                sendCartaChiamata(card, player.index() + 1);
        }

        // Online, only the client that must act starts the discard: the winner's own client, or
        // the master for a CPU winner.
        if(game._monte.contains(card))
        {
            ImageView imgMonte = (ImageView) findViewById(R.id.placeHoldercardMonte);
            imgMonte.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_border));

            if(isAllenamento)
            {
                if(game._asta.vincitoreAsta() != giocatore.index())
                    game.getVincitoreAsta().smista(true);
                else if(giocatore.isCPU())
                    player.smista(true);
                else
                    showSmistaDialog(true);
            }
            else if(game._asta.vincitoreAsta() != giocatore.index())
            {
                if(sonoIlMaster && game.getVincitoreAsta().isCPU()) // a human winner discards from its own client
                    game.getVincitoreAsta().smista(true);
            }
            else if(sonoIlMaster)
            {
                if(giocatore.isCPU())
                    player.smista(true);
                else
                    showSmistaDialog(true);
            }
            else
                showSmistaDialog(true);
        }
        else
            daiCartaChiamata(player, card);
    }


    /**
     * Game callback after any card is played. It removes the card from my hand slots if present,
     * animates it from the player's side to its spot on the table and, when the animation ends,
     * logs it (my seat, or a CPU seat on the master) and continues with animationCompleted. The
     * chat button is disabled while the card moves.
     */
    @Override
    public void giocata(final PlayerCalabresella player, final Card card, final boolean _gameOver) {
        stopBlinkingName();

        int playerIndex;
        playerIndex = transformPlayerIndex(player.index() + 1);
        gameOver = _gameOver;
        // Only my own hand has slots, so for other players no slot matches.
        for (ImageView placeHolder : placeHolders) {
            Card c = (Card) placeHolder.getTag();
            if (c==null)
                continue;

            if(c.isEqual(card)){
                placeHolder.setImageBitmap(null);
                placeHolder.setOnClickListener(null);
                placeHolder.setTag(null);
                placeHolder.setVisibility(View.INVISIBLE);

                    if(giocataForzata)
                    {
                        giocataForzata = false;
                        _progressBar.setMax(MAX_WAITING);
                        pbHandler = new Handler();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pbHandler.post(new Runnable() {
                                    public void run() {
                                        _progressBar.setProgress(MAX_WAITING);
                                    }
                                });
                            }
                        });
                    }
            }
        }
        FrameLayout frame = (FrameLayout) findViewById(R.id.table);

        TranslateAnimation animate;

        int fromXDelta = 0;
        int fromYDelta = 0;

        int toXDelta = 0;
        int toYDelta = 0;

        int rotation = 0;
        // Start offsets come from the table's size and end spots shift with the card scale.
        // Example for position 0 with scale 2: the card stops 20*2+20 = 60 units below the centre
        // before the density conversion.
        switch (playerIndex) {
            case 0:
                fromXDelta = 0;
                fromYDelta = frame.getHeight();
                toXDelta = 0;
                toYDelta = (int) (20 * _dimensioneCarte + 20);
                rotation = -60;
                break;
            case 1:
                fromXDelta = frame.getWidth();
                fromYDelta = -frame.getWidth();
                toXDelta = (int) (30 + 20 * _dimensioneCarte);
                toYDelta = -20;
                rotation = -105;
                break;
            case 2:
                fromXDelta = -frame.getWidth();
                fromYDelta = -frame.getWidth();
                toXDelta = (int) (-50 + 20 * _dimensioneCarte);
                toYDelta = (int) (-20 - 20 * _dimensioneCarte);
                rotation = 20;
                break;

        }


        final ImageView iv = new ImageView(this);
        iv.setImageResource(game.getCardImage(card));
        final float scale = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams((int) (38 * scale + 0.5f), ((int) (60 * scale + 0.5f)));
        params.gravity = Gravity.CENTER;
        iv.setLayoutParams(params);
        iv.setRotation(rotation);

        frame.addView(iv);


        int fromXDeltaPx = (int) (fromXDelta * scale + 0.5f);
        int toXDeltaPx = (int) (toXDelta * scale + 0.5f);
        int fromYDeltaPx = (int) (fromYDelta * scale + 0.5f);
        int toYDeltaPx = (int) (toYDelta * scale + 0.5f);

        // When the activity is not resumed the card is placed at its end spot directly and the
        // same end steps run at once, so the game keeps advancing while hidden.
        if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            animate = new TranslateAnimation(
                    fromXDeltaPx, // fromXDelta
                    toXDeltaPx, // toXDelta
                    fromYDeltaPx, // fromYDelta
                    toYDeltaPx); // toYDelta

            SharedPreferences prefs = getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
            // Animation length in milliseconds from the VelocitaAnimazione preference, 600 by
            // default.
            int rate = prefs.getInt("VelocitaAnimazione", 600);
            animate.setDuration(rate);


            animate.setFillAfter(true);
            animate.setFillEnabled(true);

            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    disabilitaChat();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        if (player.index() + 1 == Globals.onlineMyChosenSit)
                            sendCartaGiocata(card, player.index() + 1);
                        else {
                            if (sonoIlMaster && player.isCPU())
                                sendCartaGiocata(card, player.index() + 1);
                        }

                        animationCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    abilitaChat();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            iv.startAnimation(animate);
            enableCardsClicking(false);
        }
        else{
            iv.setX(toXDeltaPx);
            iv.setY(toYDeltaPx);
            try {
                if (player.index() + 1 == Globals.onlineMyChosenSit)
                    sendCartaGiocata(card, player.index() + 1);
                else {
                    if (sonoIlMaster && player.isCPU())
                        sendCartaGiocata(card, player.index() + 1);
                }
                animationCompleted();
            } catch (Exception e) {
                e.printStackTrace();
            }
            abilitaChat();
        }

    }

    /**
     * Shows the chat icon and makes it open the chat.
     */
    private void abilitaChat()
    {
        ImageView imgChat = (ImageView) findViewById(R.id.btnChat);
        int resId;
        resId = getResources().getIdentifier("chat_icon", "drawable", getPackageName());
        imgChat.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        imgChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
    }
    /**
     * Shows the blocked chat icon and removes its click handler; used while a card or trick
     * animation runs.
     */
    private void disabilitaChat()
    {
        ImageView imgChat = (ImageView) findViewById(R.id.btnChat);
        int resId;
        resId = getResources().getIdentifier("chat_deny_icon", "drawable", getPackageName());
        imgChat.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        imgChat.setOnClickListener(null);
    }



    /**
     * Game callback for a declaration. It stops the countdown, shows the declaration in the
     * player's bubble and auction label, and logs it when forced for my seat or made by a CPU on
     * the master; my own chosen declarations are logged in hoDichiarato.
     */
    @Override
    public void ricevutaDichiarazioneAsta(PlayerCalabresella player, Asta.Dichiarazione dichiarazione) {

        stopBlinkingName();

        if (this._timer != null)
            this._timer.cancel();
        pbHandler = new Handler();
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });


        TextView txtDichiarazionePlayer1 = (TextView) findViewById(R.id.txtDichiarazionePlayer1);
        txtDichiarazionePlayer1.setText("");
        TextView txtDichiarazionePlayer3 = (TextView) findViewById(R.id.txtDichiarazionePlayer3);
        txtDichiarazionePlayer3.setText("");
        TextView txtDichiarazionePlayer4 = (TextView) findViewById(R.id.txtDichiarazionePlayer4);
        txtDichiarazionePlayer4.setText("");

        ImageView baloonPlayer1 = (ImageView) findViewById(R.id.baloonPlayer1);
        baloonPlayer1.setVisibility(View.INVISIBLE);
        ImageView baloonPlayer3 = (ImageView) findViewById(R.id.baloonPlayer3);
        baloonPlayer3.setVisibility(View.INVISIBLE);
        ImageView baloonPlayer4 = (ImageView) findViewById(R.id.baloonPlayer4);
        baloonPlayer4.setVisibility(View.INVISIBLE);


        int playerIndex = transformPlayerIndex(player.index() + 1);


        String message = null;

        // Pass colour is opaque light red; a bid switches it to opaque light green.
        int highlightedColor = Color.argb(255, 255, 170, 170);


        if (dichiarazione != Asta.Dichiarazione.Passo) {
            message = dichiarazione.toString();
            highlightedColor = Color.argb(255, 170, 255, 170);
        } else
            message = "passo";

        switch (playerIndex) {
            case 0:
                txtDichiarazionePlayer1.setText(message);
                baloonPlayer1.setVisibility(View.VISIBLE);
                TextView txtAstaPlayer1 = (TextView) findViewById(R.id.txtAstaPlayer1);
                txtAstaPlayer1.setText(message);
                txtAstaPlayer1.setTextColor(highlightedColor);
                break;
            case 1:
                txtDichiarazionePlayer3.setText(message);
                baloonPlayer3.setVisibility(View.VISIBLE);
                TextView txtAstaPlayer2 = (TextView) findViewById(R.id.txtAstaPlayer2);
                txtAstaPlayer2.setText(message);
                txtAstaPlayer2.setTextColor(highlightedColor);
                break;
            case 2:
                txtDichiarazionePlayer4.setText(message);
                baloonPlayer4.setVisibility(View.VISIBLE);
                TextView txtAstaPlayer3 = (TextView) findViewById(R.id.txtAstaPlayer3);
                txtAstaPlayer3.setText(message);
                txtAstaPlayer3.setTextColor(highlightedColor);
                break;
        }

        if(dichiarazioneForzata && player.index() == Globals.onlineMyChosenSit - 1) {
            dichiarazioneForzata = false;
            sendDichiarazione(dichiarazione, Globals.onlineMyChosenSit);
        }
        if(sonoIlMaster && player.isCPU())
            sendDichiarazione(dichiarazione, player.index() + 1);

        // After 1.7 s: if everyone passed, the table is reset, training gets its start button again
        // and a master with others at the table gets the online one; otherwise the next player declares.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try
                {
                    if (game._asta.tuttiPassano()) {
                        FrameLayout frame = (FrameLayout) findViewById(R.id.table);
                        frame.removeAllViews();
                        // init discards the game and re-registers the Firebase listeners,
                        // returning the table to the waiting state.
                        init();
                        int giocatoriAttivi = 0;
                        if (_timer != null)
                            _timer.cancel();

                        pbHandler = new Handler();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pbHandler.post(new Runnable() {
                                    public void run() {
                                        _progressBar.setProgress(MAX_WAITING);
                                    }
                                });
                            }
                        });

                        for (final Giocatore p : _giocatori)
                            if (p._connesso )
                                giocatoriAttivi++;
                        if(isAllenamento)
                            aggiungiPulsanteInizioAllenamento();
                        if(giocatoriAttivi > 1 && sonoIlMaster)
                            aggiungiPulsanteInizioPartita();
                    } else {
                        if (!game._asta.astaFinita()) {
                            // The game asks the next player to declare, and the highlight moves to
                            // the new current player.
                            game.dichiarare(true);
                            coloraNomeGiallo(game._currentPlayerIndex + 1);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 1700);
    }

    /**
     * Master-only 60 s countdown for my declaration; on expiry dichiarazioneForzata is set before
     * forzaDichiarazione so the callback logs the game's choice.
     */
    private void setTimerForzaDichiarazione()
    {
        if(!sonoIlMaster) return;

        if (this._timer != null)
            this._timer.cancel();
        pbHandler = new Handler();

        this._progressBar.setMax(MAX_WAITING);

        this.runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });

        _timer = new CountDownTimer(MAX_WAITING, 100) {
            public void onTick(long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    public void run() {

                        final int val = (int) millisUntilFinished;
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(val);
                            }
                        });
                    }
                });
            }

            public void onFinish() {

                dichiarazioneForzata = true;

                runOnUiThread(new Runnable() {
                    public void run() {
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(0);

                            }
                        });
                    }
                });
                forzaDichiarazione();
            }
        }.start();
    }


    /**
     * Runs after each card animation. It waits 2 s, then sweeps a complete trick to the winner or
     * lets the next player play.
     */
    private void animationCompleted() throws Exception
    {
        // No game means the table was reset while the animation ran.
        if (game == null) return;

        // The previous trick's sweep image is removed before the next card is handled.
        if (manoChiusa)
        {
            FrameLayout frame = (FrameLayout) findViewById(R.id.table);
            frame.removeAllViews();
            manoChiusa = false;
            System.gc();
        }

        // manoFinita returns the trick winner when the trick is complete, or null while someone
        // still has to play.
        PlayerCalabresella vincitoreMano = game.manoFinita();

        try {

            // The 2 s pause keeps the cards on the table in view; it blocks the thread running the
            // animation end.
            Thread.sleep(2000);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (vincitoreMano != null)
        {
            manoFinita(vincitoreMano);
            coloraNomeGiallo(vincitoreMano.index() + 1);
        }
        else
        {
            game.play(true);
            coloraNomeGiallo(game._currentPlayerIndex + 1);
        }

    }

    /**
     * Runs after the sweep animation. If the game still reports a finished trick the sweep repeats
     * after 2 s; otherwise the hand is scored when gameOver is set, or the next trick starts.
     */
    private void animationCompletedManoFinita() throws Exception
    {
        if (game == null) return;

        if (manoChiusa)
        {
            FrameLayout frame = (FrameLayout) findViewById(R.id.table);
            frame.removeAllViews();
            manoChiusa = false;
            System.gc();
        }

        PlayerCalabresella vincitoreMano = game.manoFinita();

        if (vincitoreMano != null)
        {
            try {

                Thread.sleep(2000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            manoFinita(vincitoreMano);
            coloraNomeGiallo(vincitoreMano.index() + 1);
        }
        else
        {
            if (gameOver)
            {
                /* e' stata giocata l'ultima mano del round  - count points*/
                countPoints();

                System.gc();
            }
            else
            {
                //nuova mano
                game.play(true);
                coloraNomeGiallo(game._currentPlayerIndex + 1);
            }
        }
    }

    /**
     * Sweeps a finished trick: the table is cleared and a card back slides toward the winner's
     * side over 500 ms, then animationCompletedManoFinita runs. Offsets here are the table's pixel
     * sizes with no density conversion, and the card back is 40x68 px.
     */
    private void manoFinita(final PlayerCalabresella player)
    {
        manoChiusa = true;
        int playerIndex = transformPlayerIndex(player.index()+1);
        FrameLayout frame = (FrameLayout) findViewById(R.id.table);
        frame.removeAllViews();
        TranslateAnimation animate;

        int fromXDelta = 0;
        int fromYDelta = 0;

        /* la presa si sposta verso il vincitore della mano */
        int toXDelta = 0;
        int toYDelta = 0;
        switch (playerIndex) {
            case 0:
                toXDelta = 0;
                toYDelta = frame.getHeight();
                break;
            case 1:
                toXDelta = frame.getWidth();
                toYDelta = -frame.getWidth();
                break;
            case 2:
                toXDelta = -frame.getWidth();
                toYDelta = -frame.getWidth();
                break;
        }

        final ImageView iv = new ImageView(this);
        int resId;
        resId = getResources().getIdentifier("dorso", "drawable", getPackageName());
        iv.setImageResource(resId);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams((40), (68));
        params.gravity = Gravity.CENTER;
        iv.setLayoutParams(params);
        frame.addView(iv);


        // Same rule as in giocata: without a resumed activity the next step runs directly.
        if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            animate = new TranslateAnimation(
                    fromXDelta, // fromXDelta
                    toXDelta, // toXDelta
                    fromYDelta, // fromYDelta
                    toYDelta); // toYDelta
            animate.setDuration(500);

            animate.setFillAfter(true);
            animate.setFillEnabled(true);

            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    disabilitaChat();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        animationCompletedManoFinita();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    abilitaChat();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            iv.startAnimation(animate);
            enableCardsClicking(false);
        }
        else{
            iv.setX(toXDelta);
            iv.setY(toYDelta);
            try {
                animationCompletedManoFinita();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }




        TextView txtDichiarazionePlayer1 = (TextView) findViewById(R.id.txtDichiarazionePlayer1);
        txtDichiarazionePlayer1.setText("");
        TextView txtDichiarazionePlayer3 = (TextView) findViewById(R.id.txtDichiarazionePlayer3);
        txtDichiarazionePlayer3.setText("");
        TextView txtDichiarazionePlayer4 = (TextView) findViewById(R.id.txtDichiarazionePlayer4);
        txtDichiarazionePlayer4.setText("");

        ImageView baloonPlayer1 = (ImageView) findViewById(R.id.baloonPlayer1);
        baloonPlayer1.setVisibility(View.INVISIBLE);
        ImageView baloonPlayer3 = (ImageView) findViewById(R.id.baloonPlayer3);
        baloonPlayer3.setVisibility(View.INVISIBLE);
        ImageView baloonPlayer4 = (ImageView) findViewById(R.id.baloonPlayer4);
        baloonPlayer4.setVisibility(View.INVISIBLE);

        enableCardsClicking(false);

    }

    /**
     * Scores a hand for the caller (_indexGiocatoreChiamante) against the other two. Cards count
     * in thirds: numbers 4..7 give nothing, an ace 3 thirds, any other card 1 third. The last
     * trick's winner adds 3 thirds and takes the monte's cards, and each side's total is divided
     * by 3 with truncation.
     */
    private void countPoints() {
        List<Mano> manoList = game.mani();

        int ptsSquadraChiamante = 0;
        int ptsSquadraAvversaria = 0;

        for (Mano m : manoList) {
            PlayerCalabresella vincitoreMano = game.determinaVincitoreMano(m).vincitoreMano();

            for (PairGiocata giocata : m.getGiocate()) {
                Card cartaGiocata = giocata.second();

                if (cartaGiocata.Id() >= 4 && cartaGiocata.Id() <= 7)
                    continue;
                // Only the caller's own tricks go to the calling side; tricks won by either other
                // player go to the opponents.
                if (vincitoreMano.index() == game._indexGiocatoreChiamante) {

                    if (cartaGiocata.Id() == 1)
                        ptsSquadraChiamante += 3;
                    else
                        ptsSquadraChiamante++;
                } else {

                    if (cartaGiocata.Id() == 1)
                        ptsSquadraAvversaria += 3;
                    else
                        ptsSquadraAvversaria++;
                }
            }
        }

        boolean ultimaVinta = false;
        Mano m = manoList.get(manoList.size() - 1);
        PlayerCalabresella vincitore = game.determinaVincitoreMano(m).vincitoreMano();
        if (vincitore.index() == game._indexGiocatoreChiamante)
            ultimaVinta = true;

        if (ultimaVinta) {
            ptsSquadraChiamante += 3;

            //conta le carte del monte
            for (Card c : game._monte) {

                if (c.Id() >= 4 && c.Id() <= 7)
                    continue;
                if (c.Id() == 1)
                    ptsSquadraChiamante += 3;
                else
                    ptsSquadraChiamante++;
            }
        } else {
            ptsSquadraAvversaria += 3;
            //conta le carte del monte
            for (Card c : game._monte) {

                if (c.Id() >= 4 && c.Id() <= 7)
                    continue;
                if (c.Id() == 1)
                    ptsSquadraAvversaria += 3;
                else
                    ptsSquadraAvversaria++;
            }
        }


        // Example: the caller takes 2 aces, 7 other counting cards and the last trick, with no
        // counting cards in the monte: 6+7+3 = 16 thirds, and 16/3 = 5.
        ptsSquadraChiamante = ptsSquadraChiamante / 3;
        ptsSquadraAvversaria = ptsSquadraAvversaria / 3;

        Integer totalePartitaPlayer1;
        Integer totalePartitaPlayer2;
        Integer totalePartitaPlayer3;

        totalePartitaPlayer1 = totalePartitaPlayer2 = totalePartitaPlayer3 = 0;
        // Per player: if the caller's total is at least the opponents', the caller gets +2 and
        // each other player -1; otherwise the caller gets -2 and each other player +1. Solo
        // doubles and Solissimo triples. Example: a won Solo gives the caller +4 and the others -2
        // each.
        for (int i = 0; i < 3; i++) {
            int ptsPlayer = 0;
            if (ptsSquadraChiamante >= ptsSquadraAvversaria && game._indexGiocatoreChiamante == i)
                ptsPlayer = 2;
            if (ptsSquadraChiamante < ptsSquadraAvversaria && game._indexGiocatoreChiamante != i)
                ptsPlayer = 1;
            if (ptsSquadraChiamante < ptsSquadraAvversaria && game._indexGiocatoreChiamante == i)
                ptsPlayer = -2;
            if (ptsSquadraChiamante >= ptsSquadraAvversaria && game._indexGiocatoreChiamante != i)
                ptsPlayer = -1;

            //raddoppio
            if (game._asta.dichiarazioneFinaleAsta() == Asta.Dichiarazione.Solo)
                ptsPlayer *= 2;

            if (game._asta.dichiarazioneFinaleAsta() == Asta.Dichiarazione.Solissimo)
                ptsPlayer *= 3;

            switch (i) {
                case 0:
                    TextView txtPts = (TextView) findViewById(R.id.txtPointsPlayer1);
                    // Running totals live in the labels themselves, so each must hold an integer;
                    // onCreate and startNewGame set them to 0.
                    totalePartitaPlayer1 = Integer.parseInt(txtPts.getText().toString()) + ptsPlayer;
                    txtPts.setText(totalePartitaPlayer1.toString());
                    break;
                case 1:
                    TextView txtPts2 = (TextView) findViewById(R.id.txtPointsPlayer2);
                    totalePartitaPlayer2 = Integer.parseInt(txtPts2.getText().toString()) + ptsPlayer;
                    txtPts2.setText(totalePartitaPlayer2.toString());
                    break;
                case 2:
                    TextView txtPts3 = (TextView) findViewById(R.id.txtPointsPlayer3);
                    totalePartitaPlayer3 = Integer.parseInt(txtPts3.getText().toString()) + ptsPlayer;
                    txtPts3.setText(totalePartitaPlayer3.toString());
                    break;
            }
        }
        /* in allenamento non va salvato il punteggio */
        if(!isAllenamento) {
            // The new totals are written to the table's score node.
            Punteggio p = new Punteggio();
            p.puntiPlayer1 = totalePartitaPlayer1;
            p.puntiPlayer2 = totalePartitaPlayer2;
            p.puntiPlayer3 = totalePartitaPlayer3;

            Globals.mDatabase.child("tables")
                    .child(Globals.myChosenTable.nomeTavolo)
                    .child("punteggio")
                    .setValue(p);
        }
        /* mostra popup di riepilogo esito punteggio della mano */
        visualizza_punteggio v = new visualizza_punteggio(this,ptsSquadraChiamante,ptsSquadraAvversaria, game._asta.dichiarazioneFinaleAsta(), true);
        v.show();

        // Each scored hand advances the interstitial counter.
        show_interstitial_if_needed();
        Globals.sendLastActivityTime();

        /* mostra il panel per cominciare altra mano */
        FrameLayout frame = (FrameLayout) findViewById(R.id.table);
        frame.removeAllViews();
        // Next-hand control: training gets a button on the table, the master a button in the
        // action panel, other clients a waiting note.
        if(isAllenamento)
            showRoundPanelAllenamento();
        else{
            if(this.sonoIlMaster)
                showRoundPanel();
            else
            {
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                ll.setLayoutParams(lp);
                TextView txt = new TextView(this);
                FrameLayout.LayoutParams lpTxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                txt.setLayoutParams(lpTxt);
                String msg = "Devi attendere che il master dia il via alla nuova mano. Il nome del giocatore di mano apparira' in alto in un colore diverso.";
                txt.setText(msg);
                txt.setTextColor(Color.WHITE);
                txt.setTextSize(9);
                txt.setGravity( Gravity.CENTER);
                ll.addView(txt);
                frame.addView(ll);
            }
        }

        abilitaChat();


    }
    /**
     * Master's next-hand button; it replaces the action panel content and calls startNewRound.
     */
    private void showRoundPanel(){

        FrameLayout frame = (FrameLayout) findViewById(R.id.pnlOnlineActions);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        ll.setLayoutParams(lp);

        Button btn = new Button(this);
        FrameLayout.LayoutParams lpBtn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(lpBtn);
        String msg = "Inizia nuova mano";
        btn.setText(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startNewRound();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        ll.addView(btn);

        frame.removeAllViews();
        frame.addView(ll);

    }
    /**
     * Training version of the next-hand button, placed on the table frame.
     */
    private void showRoundPanelAllenamento()
    {

        FrameLayout frame = (FrameLayout) findViewById(R.id.table);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ll.setLayoutParams(lp);

        Button btn = new Button(this);
        FrameLayout.LayoutParams lpBtn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(lpBtn);
        String msg = "Inizia nuova mano";
        btn.setText(msg);
        btn.setTextSize(10f);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startNewRound();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        ll.addView(btn);

        frame.removeAllViews();
        frame.addView(ll);

    }

    /**
     * Starts a later hand. Compared with startNewGame it advances the interstitial counter, skips
     * the noCPU check and the score reset, and always rotates the starter. The master publishes
     * the deal with sendCards(true); other clients, whose game came from daiCarte, draw their hand
     * and start the auction after 500 ms.
     */
    private void startNewRound() throws Exception {

        show_interstitial_if_needed();

        Globals.onlineGameStarted = true;
        this._progressBar.setMax(MAX_WAITING);

        if (this._timer != null)
            this._timer.cancel();
        pbHandler = new Handler();
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });

        /* il master crea il gioco */
        if (this.sonoIlMaster || isAllenamento) {

            if (_giocatoreDiMano == -1) {
                if (Globals.onlineMyChosenSit == 3)
                    _giocatoreDiMano = 0;
                else
                    _giocatoreDiMano = Globals.onlineMyChosenSit;
            }

            if (game != null) {
                game.closeAndCleanHandlers();
                game.removeListener(this);
                game = null;
                System.gc();
            }
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
            int cardsIndex = prefs.getInt("DeckType", 0);
            game = new Calabresella(this, cardsIndex);
            game.addListener(this);

            if (_giocatoreDiMano == -1) {
                game._currentPlayerIndex = 0;
                game._giocatoreDiManoAlProssimoGIoco = 0;
                coloraNomeGiallo(game._currentPlayerIndex + 1);
            } else {
                game._currentPlayerIndex = (short) _giocatoreDiMano;
                game._giocatoreDiManoAlProssimoGIoco = (short) _giocatoreDiMano;
                coloraNomeGiallo(game._currentPlayerIndex + 1);
            }

            int cntCpu = 1;

            if (isAllenamento) {
                for (int i = 0; i <= 2; i++) {
                    String name;
                    boolean isCPU = i != (Globals.onlineMyChosenSit - 1);
                    name = "CPU" + cntCpu;
                    if (!isCPU)
                        name = Globals.user.getDisplayName();
                    game.addPlayer((short) i, name, isCPU);
                    cntCpu++;
                    updatePlayerName(i + 1, name, true);
                }
            } else {//MULTIPLAYER
                for (int i = 0; i <= 2; i++) {
                    Giocatore gioc = _giocatori.get(i);
                    // Connected players keep their current labels; only free seats are relabelled.
                    if (gioc._connesso) {
                        game.addPlayer((short) i, gioc._name, false);
                    } else {
                        game.addPlayer((short) i, "CPU" + cntCpu, sonoIlMaster);
                        updatePlayerName(i + 1, "CPU" + cntCpu, false);
                        cntCpu++;
                    }
                }
            }
            giocatore = game._players.get(Globals.onlineMyChosenSit - 1);
        }


        // Example on a master at seat 1: startNewGame lets index 1 lead and stores 2; the next
        // hand index 2 leads and stores 0; the one after, index 0 leads.
        _giocatoreDiMano = (_giocatoreDiMano == 2 ? 0 : _giocatoreDiMano + 1);

        System.gc();
        FrameLayout frame = (FrameLayout) findViewById(R.id.table);
        frame.removeAllViews();
        if(!isAllenamento) {
            frame = (FrameLayout) findViewById(R.id.pnlOnlineActions);
            frame.removeAllViews();
        }
        cleanPlaceHolders();

        ImageView imgGia = (ImageView) findViewById(R.id.imgGia);
        imgGia.setOnClickListener(null);
        ImageView imgEug = (ImageView) findViewById(R.id.imgEug);
        imgEug.setOnClickListener(null);

        imgGia.setTag(null);
        imgEug.setTag(null);



        gameOver = false;

        if (this.sonoIlMaster || isAllenamento) {
            game.daiCarte();
            if (isAllenamento) {
                drawCards();
                game.startAsta(true);
            } else {
                sendCards(true);
            }
        }
        else
        {
            drawCards();
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        game.startAsta(true);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            Handler h = new Handler();
            h.postDelayed(r, 500);
        }

    }



    /**
     * Turns a 1-based seat into a screen position counted clockwise from this device: 0 for my
     * seat, 1 for the next, 2 for the one after. For seats 1..3 this equals (seat - mySeat + 3) %
     * 3; example at seat 3: seat 1 maps to 1 and seat 2 to 2. Any other value falls back to seat -
     * 1.
     */
    private int transformPlayerIndex(int playerIndex) {
        int posizione;
        posizione = playerIndex - 1; /* 0-based */
        switch (Globals.onlineMyChosenSit) //arranged by player index
        {
            case 1: //player index - 1 (0-based)
                /* parte dal lato in basso ( il mio), in senso orario */
                switch (playerIndex) {
                    case 1:
                        posizione = 0;
                        break;
                    case 2:
                        posizione = 1;
                        break;
                    case 3:
                        posizione = 2;
                        break;
                }
                break;
            case 2: //il mio index e'  1
                /* parte dal lato in basso ( il mio), in senso orario */
                switch (playerIndex) {
                    case 2:
                        posizione = 0;
                        break;
                    case 3:
                        posizione = 1;
                        break;
                    case 1:
                        posizione = 2;
                        break;
                }
                break;
            case 3: //il mio index e' 2
                /* parte dal lato in basso ( il mio), in senso orario */
                switch (playerIndex) {
                    case 3:
                        posizione = 0;
                        break;
                    case 1:
                        posizione = 1;
                        break;
                    case 2:
                        posizione = 2;
                        break;
                }
                break;

            default:
                posizione = playerIndex - 1;
        }
        return posizione;
    }


    /**
     * Highlights one seat name (1-based) and resets the others to white; a value outside 1..3
     * leaves all white.
     */
    private void coloraNomeGiallo(int playerIndex) {
        /* parte dai player names */

        TextView txtPlayer1 = (TextView) findViewById(R.id.Player1);
        TextView txtPlayer2 = (TextView) findViewById(R.id.Player2);
        TextView txtPlayer3 = (TextView) findViewById(R.id.Player3);


        txtPlayer1.setTextColor(Color.WHITE);
        txtPlayer2.setTextColor(Color.WHITE);
        txtPlayer3.setTextColor(Color.WHITE);


        switch (playerIndex) {
            case 1:
                txtPlayer1.setTextColor(Color.YELLOW);
                break;
            case 2:
                txtPlayer2.setTextColor(Color.YELLOW);
                break;
            case 3:
                txtPlayer3.setTextColor(Color.YELLOW);
                break;

        }
    }

    /**
     * Logs a played card as a new entry: type, 1-based seat, seed id and number. The listener's
     * case 1 matches it back in that player's hand.
     */
    private void sendCartaGiocata(Card giocata, int playerIndex)
    {
        if(isAllenamento) return;

        String logEntryKey = Globals.mDatabase.child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("LogEntries")
                .push()
                .getKey();


        GameLogEntry_db gameLogEntry = new GameLogEntry_db();
        gameLogEntry.type = Globals.LogEntryType.CARTA_GIOCATA.getValue();
        gameLogEntry.logEntry_cartaGiocata = new CartaGiocata_db();
        gameLogEntry.logEntry_cartaGiocata.idPlayer = playerIndex;
        gameLogEntry.logEntry_cartaGiocata.seme = giocata.Seed().Id();
        gameLogEntry.logEntry_cartaGiocata.id = giocata.Id();

        Globals.mDatabase.child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("LogEntries")
                .child(logEntryKey)
                .setValue(gameLogEntry);
        Globals.sendLastActivityTime();

    }


    /**
     * Logs a declaration with the 1-based seat and the integer produced by
     * Dichiarazione_db.getDichiarazioneInt.
     */
    private void sendDichiarazione(Asta.Dichiarazione dichiarazione, int playerIndex)
    {
        if(isAllenamento) return;

        String logEntryKey = Globals.mDatabase.child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("LogEntries")
                .push()
                .getKey();


        GameLogEntry_db gameLogEntry = new GameLogEntry_db();
        gameLogEntry.type = Globals.LogEntryType.DICHIARAZIONE.getValue();
        gameLogEntry.logEntry_dichiarazione = new Dichiarazione_db();
        gameLogEntry.logEntry_dichiarazione.idPlayer = playerIndex;
        gameLogEntry.logEntry_dichiarazione.dichiarazione = Dichiarazione_db.getDichiarazioneInt(dichiarazione);

        Globals.mDatabase.child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("LogEntries")
                .child(logEntryKey)
                .setValue(gameLogEntry);
        Globals.sendLastActivityTime();

    }

    /**
     * Logs a called card with the seat, seed id and number; the listener's case 3 rebuilds the
     * card from these.
     */
    private void sendCartaChiamata(Card c, int playerIndex)
    {
        if(isAllenamento) return;

        String logEntryKey = Globals.mDatabase.child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("LogEntries")
                .push()
                .getKey();


        GameLogEntry_db gameLogEntry = new GameLogEntry_db();
        gameLogEntry.type = Globals.LogEntryType.CARTA_CHIAMATA.getValue();


        gameLogEntry.logEntry_cartaChiamata = new Carta_db();
        gameLogEntry.logEntry_cartaChiamata.idPlayer = playerIndex;
        gameLogEntry.logEntry_cartaChiamata.seme = c.Seed().Id();
        gameLogEntry.logEntry_cartaChiamata.id = c.Id();


        Globals.mDatabase.child("gamesLog")
                .child(Globals.myChosenTable.logKey)
                .child("LogEntries")
                .child(logEntryKey)
                .setValue(gameLogEntry);
        Globals.sendLastActivityTime();

    }

    /**
     * Starts an endless fade in and out on the name of a 0-based seat, 500 ms each way. Each call
     * replaces _blinkingAnim, which is why stopBlinkingName also clears the animation on all three
     * labels.
     */
    private void blinkName(int playerIndex)
    {
        if(game == null) return;

        _blinkingAnim = new AlphaAnimation(0.0f, 1.0f);
        _blinkingAnim.setDuration(500);
        _blinkingAnim.setStartOffset(0);
        _blinkingAnim.setRepeatMode(Animation.REVERSE);
        _blinkingAnim.setRepeatCount(Animation.INFINITE);

        switch (playerIndex)
        {
            case 0:
                TextView txt = (TextView) findViewById(R.id.Player1);
                txt.startAnimation(_blinkingAnim);
                break;
            case 1:
                txt = (TextView) findViewById(R.id.Player2);
                txt.startAnimation(_blinkingAnim);
                break;
            case 2:
                txt = (TextView) findViewById(R.id.Player3);
                txt.startAnimation(_blinkingAnim);
                break;
        }
    }
    /**
     * Cancels the last blink and clears all name animations; with no game only the cancel is done.
     */
    private void stopBlinkingName(){
        if(_blinkingAnim != null)
            _blinkingAnim.cancel();

        if(game == null) return;

        TextView txt = (TextView) findViewById(R.id.Player1);
        TextView txt2 = (TextView) findViewById(R.id.Player2);
        TextView txt3 = (TextView) findViewById(R.id.Player3);
        txt.clearAnimation();
        txt2.clearAnimation();
        txt3.clearAnimation();
    }

    /**
     * A display-only countdown for a remote human's turn; nothing happens when it ends.
     * attesaExtra extends its length in ms.
     */
    private void setTimerNoAction(int attesaExtra) {


        // Callers pass 0 as the extra time; the bar's maximum stays MAX_WAITING either way.
        pbHandler = new Handler();
        this._progressBar.setMax(MAX_WAITING);
        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING);
                    }
                });
            }
        });

        if (this._timer != null)
            this._timer.cancel();
        _timer = new CountDownTimer(MAX_WAITING + attesaExtra, 100) {
            public void onTick(long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        final int val = (int) millisUntilFinished;
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(val);
                            }
                        });
                    }
                });
            }
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(0);
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * A 20 s countdown for an away player; when it ends, disconnect is called for that 1-based
     * seat. attesaExtra is not used for the length.
     */
    private void setTimerDisconnect(int attesaExtra, final int player) {
        pbHandler = new Handler();
        this._progressBar.setMax(MAX_WAITING_AWAY);

        runOnUiThread(new Runnable() {
            public void run() {
                pbHandler.post(new Runnable() {
                    public void run() {
                        _progressBar.setProgress(MAX_WAITING_AWAY);
                    }
                });
            }
        });


        if (this._timer != null)
            this._timer.cancel();
        _timer = new CountDownTimer(MAX_WAITING_AWAY, 100) {
            public void onTick(long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        final int val = (int) millisUntilFinished;
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(val);
                            }
                        });
                    }
                });
            }
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pbHandler.post(new Runnable() {
                            public void run() {
                                _progressBar.setProgress(0);
                                // The disconnect step runs on the UI thread right after the bar is
                                // emptied.
                                disconnect(player);

                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Forwards to startActivityForResult after a debug line through the imported Logger; a null
     * intent is ignored.
     */
    public static void safedk_OnlineMainActivity_startActivityForResult_d799a2fdf536a8eb230473393ae75919(OnlineMainActivity activity, Intent intent, int requestCode)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Lvirtual37/calabresella/OnlineMainActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Forwards to startActivity after a debug line through the imported Logger; a null intent is
     * ignored.
     */
    public static void safedk_OnlineMainActivity_startActivity_9e584167c3e0cc03f0e5854192b38dfb(OnlineMainActivity activity, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Lvirtual37/calabresella/OnlineMainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    void hidePB() {
    }

    void showPB(String message) {
    }


    /**
     * Seat record. _connesso means a real player holds the seat; _name holds the displayed text,
     * which may carry the in-chat or away suffix; _isAway and _inChat decide which countdown that
     * player's turn gets.
     */
    public class Giocatore {
        public boolean _connesso;
        public String _name;
        public boolean _isAway;
        public boolean _inChat;

        public Giocatore(boolean connesso, String name) {
            this._connesso = connesso;
            this._name = name;
            this._isAway = false;
            this._inChat = false;
        }
    }


    private class CartaGiocataMsg {
        public int _playerId;
        public Card _cartaGiocata;

        public CartaGiocataMsg(int id, Card c) {
            _playerId = id;
            _cartaGiocata = c;
        }
    }

    /**
     * Handles returns from the chat (1234) and the discard screen (11121). From the chat the
     * unread badge is reset and this seat reported back; the next onResume sees _comingFromChat.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1234)
        {
            _inChat = false;
            _comingFromChat = true;
            cntUnreadMessages = 0;
            TextView cntTV = (TextView) findViewById(R.id.cntMsg);
            cntTV.setText(String.valueOf(cntUnreadMessages));
            cntTV.setVisibility(View.INVISIBLE);
            if(Globals.myChosenTable != null)
                sendBack();
            return;
        }

        if(requestCode == 11121)
        {
            // The discard screen returns the cards to set aside as monte and the card for the
            // other side; both are removed from my hand before smista receives them.
            List<Card> monte = (List<Card>) data.getSerializableExtra("monte");
            Card cartaDaDareAllAvversario = (Card) data.getSerializableExtra("cartaAvversario");


            this.giocatore.cards().removeAll(monte);
            this.giocatore.cards().remove(cartaDaDareAllAvversario);
            this.giocatore.smista(monte, cartaDaDareAllAvversario);
        }
    }



}

/*
 * Lists the online card tables stored in a Firebase Realtime Database, after a Google Play Games
 * sign-in and a server settings check. With no current user, onCreate starts sign-in;
 * onActivityResult passes the account to firebaseAuthWithPlayGames, which copies the player's
 * display name into the Firebase profile and then calls checkAppVersion. An existing user goes
 * straight to checkAppVersion, which may force an update, show a server message, block play, or
 * call updateUI. updateUI attaches a live listener on "tables" that frees empty and idle seats and
 * redraws the list through visualizzaListaTavoli. State is shared through Globals: the database,
 * listeners, chosen table and seat, and the rewarded-video flag set by the AppLovin MAX callbacks.
 * On return from the game screen, abbandona releases the seat before the settings check runs
 * again.
 */
package virtual37.calabresella;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlayOnline extends AppCompatActivity implements  MaxRewardedAdListener {
    /**
     * Request code that onActivityResult matches to pick out the sign-in result; it must differ
     * from PLAY_ONLINE.
     */
    private int RC_SIGN_IN=33333;
    /**
     * Replaced with a new list on every "tables" snapshot, so it stays null until the first
     * snapshot arrives.
     */
    private List<Tavolo> tavoli;
    private TextView nickName_txt=null;
    /**
     * Maps idTable to the view showing that table; null or empty makes visualizzaListaTavoli build
     * the whole list again.
     */
    private Map<Integer, TavoloLayout> tavoliLayouts;
    private String   TAG = "CALABRESELLA LOG";
    private RewardedAd rewardedAd;
    /**
     * Set when the user asks for a video before one is loaded, so that onAdLoaded shows it once
     * loading ends.
     */
    private boolean tried_to_watch_but_not_ready=false;
    LinearLayout pb;
    TextView pbText;
    /**
     * Read from the launching intent and passed on to the game screen; when true, the video gate
     * is skipped.
     */
    boolean is_user_subscribed=false;
    /**
     * Request code for the game screen; its result makes onActivityResult release the seat and
     * check the settings again.
     */
    private int PLAY_ONLINE=11;


    /**
     * Asks for a server auth code for the web client id; firebaseAuthWithPlayGames exchanges that
     * code for a Firebase credential.
     */
    private void startSignInIntent() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestServerAuthCode(getString(R.string.default_web_client_id)).build());
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                firebaseAuthWithPlayGames(result.getSignInAccount());
            } else {
                // The status may carry no text, so a generic message is used when it is null or
                // empty.
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = "sign-in error";
                }

                showErrorMessage(message);
            }
        } else if (requestCode==PLAY_ONLINE) {
            // The seat is released before the settings are read again, so the list redrawn
            // afterwards no longer shows this user seated.
            abbandona();
            checkAppVersion();
        }
    }

    /**
     * Leaves the table held in Globals.myChosenTable at seat Globals.onlineMyChosenSit; both must
     * be set when it is called. It detaches the settings, game log, chat, nickname and kick-out
     * listeners, then marks the seat free. When all three seats turn out free, it also sets the
     * table's logKey to "null".
     */
    private void abbandona() {
        Globals.onlineGameStarted=false;
        Globals.mDatabase.child("appSettings").removeEventListener(Globals.appSettings_Listener);
        Globals.mDatabase.child("gamesLog").child(Globals.myChosenTable.logKey).child("LogEntries").removeEventListener(Globals.gameLog_Listener);
        Globals.mDatabase.child("gamesLog").child(Globals.myChosenTable.logKey).child("Chat").removeEventListener(Globals.chat_Listener);

        Globals.mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).child("player1").child("nickName").removeEventListener(Globals.myTable_pl1UserName_Listener);
        Globals.mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).child("player2").child("nickName").removeEventListener(Globals.myTable_pl2UserName_Listener);
        Globals.mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).child("player3").child("nickName").removeEventListener(Globals.myTable_pl3UserName_Listener);

        // Seat numbers form the child name; for example, seat 2 gives "player2".
        String myPlayersName = "player" + String.valueOf(Globals.onlineMyChosenSit);

        Globals.mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).child(myPlayersName).child("userKey").removeEventListener(Globals.myTable_kickedOut_Listener);
        // "unknown" is the nickname that the rest of this code treats as an empty seat, so this
        // write frees the seat for other players.
        Globals.mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).child(myPlayersName).child("nickName").setValue("unknown", new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError==null) {
                    // The table is read again only after the nickname write succeeds, so the check
                    // below sees this seat already freed.
                    Globals.mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Tavolo myChosenTable = dataSnapshot.getValue(Tavolo.class);
                            // All three seats free means nobody is left at the table, so its game
                            // log link is dropped.
                            if (myChosenTable.player1.nickName.equals("unknown") && myChosenTable.player2.nickName.equals("unknown") && myChosenTable.player3.nickName.equals("unknown")) {
                                Globals.mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).child("logKey").setValue("null");
                            }
                            // The chosen table and seat are cleared on both outcomes of the read,
                            // but only after the nickname write succeeded.
                            Globals.myChosenTable = null;
                            Globals.onlineMyChosenSit = -1;
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Globals.myChosenTable = null;
                            Globals.onlineMyChosenSit = -1;
                        }
                    });

                }
            }
        });

        // This write does not wait for the nickname write above, so it can land before or after
        // that write's callback runs.
        Globals.mDatabase.child("tables").child(Globals.myChosenTable.nomeTavolo).child(myPlayersName).child("userKey").setValue("0");
    }

    /**
     * A load ends the progress overlay; if the user had already asked to watch, the video is shown
     * now.
     */
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        hidePb();

        if (tried_to_watch_but_not_ready) {
            tried_to_watch_but_not_ready = false;
            show_rewarded();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The flag tried_to_watch_but_not_ready stays set here, so a later successful load still
        // shows the video.
        Log.d(TAG, error.toString());
        hidePb();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {


    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A new load is started so that a later tap can find an ad ready.
        Globals.mRewardedAd.loadAd();    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }


    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {

    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        // The flag lives in Globals, so it is still set when the list is drawn again later;
        // redrawing hides the video prompt.
        Globals.isVideoRewarded = true;
        visualizzaListaTavoli();
    }

    private void loadRewardedVideo() {
        Globals.mRewardedAd.loadAd();
    }

    private void show_rewarded() {
        Globals.mRewardedAd.showAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_online);

        ActionBar actionBar = getSupportActionBar();
        if(null != actionBar) {
            actionBar.hide();
        }

        // questa serve per poter colorare la status bar
        Window window = this.getWindow();

        // let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(0xff002500);

        // The caller must put this extra; a missing one gives null, and unboxing null throws a
        // NullPointerException.
        is_user_subscribed = (Boolean) getIntent().getSerializableExtra("is_user_subscribed");

        if (is_user_subscribed) {
            // Subscribers are treated as if the video had already been watched.
            Globals.isVideoRewarded = true;
        }

        // One rewarded ad object is kept in Globals, with this activity receiving its callbacks.
        Globals.mRewardedAd = MaxRewardedAd.getInstance( "22610d9cdd4324d5", this);
        Globals.mRewardedAd.setListener(this);

        pb = findViewById(R.id.llProgressBar);
        pbText = findViewById(R.id.pbText);
        nickName_txt=findViewById(R.id.txtNickName);

        // The overlay stays up until the table list is built or an error path hides it.
        showPb("connessione...");

        if (Globals.mAuth!=null) {
            // When mAuth is null, Globals.user keeps whatever value it already had.
            Globals.user = Globals.mAuth.getCurrentUser();
        }

        if(Globals.user==null) {
            // The sign-in path also ends at checkAppVersion, after the Firebase login succeeds.
            startSignInIntent();
        } else {
            checkAppVersion();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // call the activity onResume method which Resumes IronSource SDK system processes,
        // including all of the network adapters.
        // note that this call is always required here.
        IronSource.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // call the activity onPause method which pauses IronSource SDK system processes,
        // including all of the network adapters.
        // note that this call is always required here.
        // note that this method does not pause the video for the banners
        // even if it was visible while pause was called, it will continue.
        IronSource.onPause(this);
    }

    private void showPb(String msg) {
        // The view update is posted to the UI thread, so showPb works when called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbText.setText(msg);
                pb.setVisibility(View.VISIBLE);
            }
        });
    }

    private void visualizzaListaTavoli() {
        LinearLayout videoLayout = findViewById(R.id.videoLayout);
        // The video prompt is shown only while no reward or subscription has set the flag.
        if ( Globals.isVideoRewarded )
            videoLayout.setVisibility(View.GONE);
        else
            videoLayout.setVisibility(View.VISIBLE);
        // A table added since the layouts were built has none, so the list is then built again.
        for (Tavolo tavolo : tavoli)
            if (tavoliLayouts!=null && !tavoliLayouts.containsKey(tavolo.idTable)) tavoliLayouts = null;
        // Layouts are rebuilt only when the map is null or empty; otherwise each existing layout is
        // updated in place by table id.
        if (tavoliLayouts!=null && tavoliLayouts.size()!=0) {
            for (Tavolo tavolo : tavoli) {
                // Each table in the snapshot already has a layout here, because the check above
                // drops the map whenever one is missing.
                tavoliLayouts.get(tavolo.idTable).updateTavolo(tavolo);
            }
        } else {
            LinearLayout listaTavoli_layout = new LinearLayout(this);
            listaTavoli_layout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams  layoutParamsBtn = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // layoutParamsBtn is a single shared object: it is given to the list, then set to 50,
            // then given to every table view.
            layoutParamsBtn.topMargin=20;
            listaTavoli_layout.setLayoutParams(layoutParamsBtn);
            layoutParamsBtn.topMargin=50;

            tavoliLayouts=new HashMap<>();
            // Sorts by idTable in ascending order; the comparator returns 1 only when the first id
            // is larger and -1 otherwise, including for equal ids.
            Collections.sort(tavoli, new Comparator<Tavolo>() {
                @Override
                public int compare(Tavolo tavolo1, Tavolo tavolo2) {
                    int toRet=-1;
                    if (tavolo1.idTable>tavolo2.idTable) {
                        toRet=1;
                    }
                    return toRet;
                }
            });

            for(Tavolo cur_tavolo : tavoli) {
                TavoloLayout tLayout=new TavoloLayout(this, cur_tavolo, this);
                // The layout is stored under its table's id, which is the key that the update path
                // uses.
                tavoliLayouts.put(tLayout._tavolo.idTable,tLayout);
                tLayout.setLayoutParams(layoutParamsBtn);
                listaTavoli_layout.addView(tLayout);
            }

            ScrollView scrTavoli = (ScrollView) findViewById(R.id.tables);
            // Old content is removed because a ScrollView holds only one direct child.
            scrTavoli.removeAllViews();
            scrTavoli.addView(listaTavoli_layout);

            // Only a full rebuild hides the overlay; the in-place update path leaves it as it is.
            hidePb();
        }

    }

    private void hidePb() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Reads "appSettings" once, replacing any earlier listener kept in Globals. A minAppVersion
     * above APP_VERSION stops here with the update dialog; for example, 12 against 11. A non-empty
     * server message is shown, and blockGame then stops before the tables are loaded. Otherwise
     * updateUI starts the table list.
     */
    private void checkAppVersion() {
        if (Globals.appSettings_Listener!=null) {
            Globals.mDatabase.child("appSettings").removeEventListener(Globals.appSettings_Listener);
        }
        Globals.appSettings_Listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                AppSettings_db appSettings = dataSnapshot.getValue(AppSettings_db.class);

                if (appSettings.loggingEnabled) {
                    // Logging is only switched on here, so a false setting leaves any earlier
                    // value in place.
                    Globals.LOGGING_ENABLED = true;
                }

                if (appSettings.minAppVersion>Globals.APP_VERSION) {
                    downloadNewVersion();
                    return;
                }

                if ( appSettings.messageFromServer.isEmpty()==false ){
                    // The message does not stop the flow; blockGame alone decides whether play
                    // goes on.
                    showErrorMessage(appSettings.messageFromServer);
                }

                if ( appSettings.blockGame ) {
                    hidePb();
                    return;
                }

                updateUI();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                hidePb();
                showErrorMessage(databaseError.getMessage());
            }
        };

        Globals.mDatabase.child("appSettings").addListenerForSingleValueEvent(Globals.appSettings_Listener);
    }


    /**
     * A free seat is never flagged. An occupied seat is flagged when more than 20 whole minutes
     * have passed since lastActivity, counted in epoch milliseconds. toMinutes truncates, so 20
     * minutes 59 seconds gives 20 and returns false, while 21 minutes returns true. A lastActivity
     * in the future gives a negative difference and false.
     */
    private boolean userShouldBeDisconnected( DbPlayer dbPlayer ) {
        if ( dbPlayer.nickName.equals("unknown") ) {
            return false;
        }

        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTime().getTime();
        long timeDifference = currentTime - dbPlayer.lastActivity;

        // converto la differenza in minuti
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDifference);

        if ( minutes>20 )  {
            return true;
        }

        return false;
    }

    /**
     * Shows the user's name, then keeps a listener on "tables" that fires on every change. Each
     * snapshot rebuilds tavoli and clears tables with no players: logKey becomes "null",
     * partitaInCorso false and all scores 0. Any seat idle for more than 20 minutes is overwritten
     * with an empty-seat placeholder. The list view is redrawn afterwards.
     */
    private void updateUI() {
        nickName_txt.setText(Globals.user.getDisplayName());

        // ora mi recupero la lista dei vari tavoli.
        Globals.listaTavoliListener  = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A fresh list on each event means tables deleted from the database disappear from
                // the screen.
                tavoli= new ArrayList<>();

                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    Tavolo tav = snapshot.getValue(Tavolo.class);
                    tavoli.add(tav);

                    if (tav.player1.nickName.equals("unknown") && tav.player2.nickName.equals("unknown") && tav.player3.nickName.equals("unknown")) {
                        Globals.mDatabase.child("tables").child(tav.nomeTavolo).child("logKey").setValue("null");
                        Globals.mDatabase.child("tables").child(tav.nomeTavolo).child("partitaInCorso").setValue(false);

                        Punteggio punti = new Punteggio();
                        punti.puntiPlayer1=0;
                        punti.puntiPlayer2=0;
                        punti.puntiPlayer3=0;

                        Globals.mDatabase.child("tables").child(tav.nomeTavolo).child("punteggio").setValue(punti);
                    }

                    // The placeholder holds the same values abbandona writes for a free seat:
                    // nickname "unknown" and userKey "0".
                    DbPlayer dummy = new DbPlayer();
                    dummy.nickName="unknown";
                    dummy.lastActivity=0;
                    dummy.away=false;
                    dummy.idPlayer=1;
                    dummy.inChat=false;
                    dummy.userKey="0";

                    if ( userShouldBeDisconnected(tav.player1) ) {
                        Globals.mDatabase.child("tables").child(tav.nomeTavolo).child("player1").setValue(dummy);
                    }
                    if ( userShouldBeDisconnected(tav.player2) ) {
                        Globals.mDatabase.child("tables").child(tav.nomeTavolo).child("player2").setValue(dummy);
                    }
                    if ( userShouldBeDisconnected(tav.player3) ) {
                        Globals.mDatabase.child("tables").child(tav.nomeTavolo).child("player3").setValue(dummy);
                    }


                }

                // The list is redrawn from the local snapshot; the writes above come back later as
                // new events.
                visualizzaListaTavoli();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                hidePb();
                showErrorMessage(databaseError.getMessage());
            }
        };

        // A live listener, unlike the single reads used elsewhere; it keeps firing until onDestroy
        // removes it.
        Globals.mDatabase.child("tables").addValueEventListener(Globals.listaTavoliListener);
    }


    @Override
    public void onDestroy(){
        super.onDestroy();

        // Only the tables listener is removed here; the listeners abbandona handles are left to
        // it.
        hidePb();

        if (Globals.mDatabase!=null && Globals.listaTavoliListener!=null) {
            Globals.mDatabase.child("tables").removeEventListener(Globals.listaTavoliListener);
        }
    }

    /**
     * Exchanges the Play Games server auth code for a Firebase login. It then loads the current
     * Play Games player and copies that player's display name into the Firebase profile. Either
     * failure hides the overlay and shows "sign-in error".
     */
    private void firebaseAuthWithPlayGames(final GoogleSignInAccount acct) {
        AuthCredential credential = PlayGamesAuthProvider.getCredential(acct.getServerAuthCode());

        Globals.mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Globals.user = Globals.mAuth.getCurrentUser();

                    Games.getPlayersClient(PlayOnline.this, acct).getCurrentPlayer()
                            .addOnSuccessListener(new OnSuccessListener<Player>() {
                                @Override
                                public void onSuccess(Player player) {
                                    UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                            .setDisplayName(player.getDisplayName())
                                            .build();

                                    Globals.user.updateProfile(profileUpdates)

                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    // onComplete runs whether or not the profile update
                                                    // succeeded, so a failed name update still goes on
                                                    // to the settings check.
                                                    checkAppVersion();
                                                }
                                            });
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    hidePb();
                                    showErrorMessage("sign-in error");
                                }
                            });

                } else {
                    // If sign in fails, display a message to the user.
                    Log.w("Calabresella - ", "signInWithCredential:failure", task.getException());
                    hidePb();
                    showErrorMessage("sign-in error");
                }
            }
        });
    }

    private void showErrorMessage(String msg) {
        // The dialog is built on the UI thread, so Firebase and sign-in callbacks can call this
        // directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayOnline.this);
                builder.setMessage(msg)
                        .setNeutralButton(android.R.string.ok, null)
                        .setCancelable(false);

                builder.show();
            }
        });
    }

    /**
     * Shows a dialog that cannot be dismissed without a choice: the positive button opens the
     * app's Play Store page, the negative one closes this screen. After the store opens, the
     * activity stays as it was and the list is not loaded.
     */
    private void downloadNewVersion() {
        hidePb();

        AlertDialog.Builder builder = new AlertDialog.Builder(PlayOnline.this);

        builder
                .setMessage("Per giocare online e' necessario aggiornare l'app all'ultima versione.")
                .setPositiveButton("Aggiorna dal PlayStore", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=virtual37.calabresella"));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * A ready ad is shown at once. Otherwise the request is remembered, the overlay is shown and a
     * load starts, and onAdLoaded shows the video when it arrives.
     */
    public void guardaVideo (View view) {
        if (Globals.mRewardedAd.isReady())
            show_rewarded();
        else {
            tried_to_watch_but_not_ready=true;
            showPb("loading video...");
            loadRewardedVideo();
        }
    }

    public void playOnline(Tavolo tavolo) {
        Intent intent=new Intent(this, OnlineMainActivity.class);
        intent.putExtra("is_user_subscribed",is_user_subscribed);

        // The result returns to onActivityResult under PLAY_ONLINE, which releases the seat the
        // game screen used.
        startActivityForResult( intent,PLAY_ONLINE);
    }
}

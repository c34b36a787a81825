/*
 * Shows one online table as a list row and lets the current user take one of its three seats.
 * `updateTavolo` copies a `Tavolo` snapshot into the row. It also frees, locally and in the
 * database, any seat that holds the current user's uid, then decides per seat whether to show the
 * sit button, the nickname or "CPU". A seat button calls `sieditiAlTavolo` with 1, 2 or 3. That
 * records the choice in `Globals`, stops the table-list listener, writes a `DbPlayer` into
 * `tables/<nomeTavolo>/playerN`, creating a `gamesLog` entry first when needed, posts a join chat
 * message and hands the table to `PlayOnline.playOnline`. The seat buttons are enabled only while
 * `Globals.isVideoRewarded` is true.
 */
package virtual37.calabresella;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TavoloLayout extends LinearLayout {


    /**
     * Snapshot currently shown. Each `updateTavolo` call replaces it, and `sieditiAlTavolo` reads
     * its `nomeTavolo` to build database paths.
     */
    public Tavolo _tavolo;

    /**
     * Receives `playOnline` once a seat has been written.
     */
    private PlayOnline parentActivity;

    public TavoloLayout(Context context, Tavolo tavolo, PlayOnline parentActor) {


        super(context);
        parentActivity = parentActor;
        _tavolo = tavolo;
        LayoutInflater inflater = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent and attached by `addView`, so the ids below are found as
        // children of this layout.
        View rowView = inflater.inflate(R.layout.tavolo_layout, null);

        // Add the inflated row to this layout


        addView(rowView);


        // Must run after `addView`, because `updateTavolo` finds its views with `findViewById` on
        // this layout.
        updateTavolo(_tavolo);

        setOnClickListeners();
    }

    private void setOnClickListeners()
    {

        Button btnSedia1 = (Button) (this.findViewById(R.id.pl1btn));
        Button btnSedia2 = (Button) (this.findViewById(R.id.pl2btn));
        Button btnSedia3 = (Button) (this.findViewById(R.id.pl3btn));


        // Seat buttons map to indexes 1, 2 and 3, which become the "player1".."player3" keys. Any
        // exception is printed and dropped, so a failed attempt leaves the row unchanged.
        btnSedia1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            sieditiAlTavolo(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        btnSedia2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            sieditiAlTavolo(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        );
        btnSedia3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            sieditiAlTavolo(3);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );


    }

    private void sieditiAlTavolo(int indexPlayer) {
        // Stored in `Globals` before any write because the completion callbacks below read
        // `Globals.myChosenTable` and `onlineMyChosenSit`, not locals.
        Globals.myChosenTable = this._tavolo;
        Globals.onlineMyChosenSit = indexPlayer;
        // The table list stops updating from here on. Only the failure branch of the first-sitter
        // path adds the listener back.
        Globals.mDatabase.child("tables").removeEventListener(Globals.listaTavoliListener);

        //mi iscrivo al tavolo e poi vengo lanciato in
        //playOnline(Tavolo)
        String playerN = "player" + Globals.onlineMyChosenSit;
        String nickName = Globals.user.getDisplayName();


        //creo l'oggetto player
        DbPlayer p = new DbPlayer();
        p.nickName = nickName;
        p.userKey = Globals.user.getUid();
        p.inChat = false;
        p.away = false;
        p.idPlayer = Globals.onlineMyChosenSit;
        // Time of sitting down, in milliseconds since the epoch.
        p.lastActivity = Calendar.getInstance().getTime().getTime();


        // The string "null" marks a table that has no game log yet, so the first player to sit
        // creates one.
        if(Globals.myChosenTable.logKey.equals("null"))
        {
            //creo un log di gioco
            Globals.onlineGameKey = Globals.mDatabase.child("gamesLog").push().getKey();
            Globals.myChosenTable.logKey = Globals.onlineGameKey;

            // One multi-path update writes the seat and the `logKey` together, so either both land
            // or neither does. For example, table "T1" and seat 2 give "/tables/T1/player2" and
            // "/tables/T1/logKey".
            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put("/tables/" + _tavolo.nomeTavolo + "/" + playerN, p);
            childUpdates.put("/tables/" + _tavolo.nomeTavolo + "/logKey", Globals.onlineGameKey );

            //aggiorno DB
            Globals.mDatabase.updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                    if(databaseError == null)
                    {
                        //strutturo il log di gioco
                        //creo chat sul log
                        Globals.mDatabase.child("gamesLog").child(Globals.onlineGameKey).child("Chat").setValue(" - Chat begin - ", new DatabaseReference.CompletionListener() {
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference)
                            {
                                // `myChosenTable.logKey` equals `onlineGameKey` here, set just
                                // before the update.
                                String idRecord2 = Globals.mDatabase.child("gamesLog").child(Globals.myChosenTable.logKey).child("Chat").push().getKey();
                                ChatMessage c = new ChatMessage();
                                c._messaggio = "'" + Globals.user.getDisplayName()   +  "' si e' seduto al tavolo";
                                c._giocatore = "...___...";
                                c._idPlayer = Globals.onlineMyChosenSit;
                                Globals.mDatabase.child("gamesLog").child(Globals.myChosenTable.logKey).child("Chat").child(idRecord2).setValue(c);

                            }
                        });



                        // Runs right after starting the chat write and does not wait for it to
                        // finish.
                        parentActivity.playOnline(_tavolo);
                    }
                    else
                    {
                        // Nothing was written: the table keeps no log and the list is listened to again.
                        Globals.myChosenTable.logKey = "null";
                        Globals.mDatabase.child("tables").addValueEventListener(Globals.listaTavoliListener);
                    }

                }
            });

        }
        else
        {
            // The table's existing log is reused. The seat and chat writes below have no
            // completion listeners, and `playOnline` runs at once whatever their outcome.
            Globals.onlineGameKey = Globals.myChosenTable.logKey;
            //aggiorno DB
            Globals.mDatabase.child("tables").child(_tavolo.nomeTavolo).child(playerN).setValue(p);
            //comunico messaggio in chat
            String idRecord2 = Globals.mDatabase.child("gamesLog").child(Globals.myChosenTable.logKey).child("Chat").push().getKey();
            ChatMessage c = new ChatMessage();
            c._messaggio = "'" + Globals.user.getDisplayName()   +  "' si e' seduto al tavolo";
            c._giocatore = "...___...";
            c._idPlayer = Globals.onlineMyChosenSit;
            Globals.mDatabase.child("gamesLog").child(Globals.myChosenTable.logKey).child("Chat").child(idRecord2).setValue(c);

            parentActivity.playOnline(_tavolo);
        }






    }



    /**
     * Refreshes the row from a snapshot. It is called by the constructor and can be called again
     * on the same row with newer table data.
     */
    public void updateTavolo(final Tavolo tavolo){

        _tavolo = tavolo;

        ((TextView)findViewById(R.id.nomeTavolo)).setText(tavolo.nomeTavolo);

        TextView pl1Nickname = (TextView)findViewById(R.id.pl1Nickname);
        TextView pl2Nickname = (TextView)findViewById(R.id.pl2Nickname);
        TextView pl3Nickname = (TextView)findViewById(R.id.pl3Nickname);

        Button btnPl1 = (Button)findViewById(R.id.pl1btn);
        Button btnPl2 = (Button)findViewById(R.id.pl2btn);
        Button btnPl3 = (Button)findViewById(R.id.pl3btn);


        pl1Nickname.setText(_tavolo.player1.nickName);
        pl2Nickname.setText(_tavolo.player2.nickName);
        pl3Nickname.setText(_tavolo.player3.nickName);

        TextView tipoAsta = (TextView)findViewById(R.id.tipoAsta);
        TextView noCPUlabel = (TextView)findViewById(R.id.noCPUlabel);
        if(_tavolo.noCPU)
        {
            //imposta il label NoCPU
            noCPUlabel.setTextColor(Color.parseColor("#00ff00"));
            noCPUlabel.setText("No CPU");
        }
        else
        {
            //imposta il labelAnche CPU
            noCPUlabel.setText("anche CPU");
        }
        // Clears the text set in the branch above, so the label ends empty. A green colour set in
        // the `noCPU` case stays.
        noCPUlabel.setText("");

        // Every seat whose `userKey` equals this user's uid is reset to "0"/"unknown", both in the
        // snapshot and in the database. The user's own seat therefore shows as free, and the rules
        // below treat it as empty.
        String myUserKey = Globals.user.getUid();

        if (_tavolo.player1.userKey.equals(myUserKey)) {
            _tavolo.player1.userKey = "0";
            _tavolo.player1.nickName = "unknown";
            Globals.mDatabase.child("tables").child(_tavolo.nomeTavolo).child("player1").child("userKey").setValue("0");
            Globals.mDatabase.child("tables").child(_tavolo.nomeTavolo).child("player1").child("nickName").setValue("unknown");
        }
        if (_tavolo.player2.userKey.equals(myUserKey)) {
            _tavolo.player2.userKey = "0";
            _tavolo.player2.nickName = "unknown";
            Globals.mDatabase.child("tables").child(_tavolo.nomeTavolo).child("player2").child("userKey").setValue("0");
            Globals.mDatabase.child("tables").child(_tavolo.nomeTavolo).child("player2").child("nickName").setValue("unknown");
        }
        if (_tavolo.player3.userKey.equals(myUserKey)) {
            _tavolo.player3.userKey = "0";
            _tavolo.player3.nickName = "unknown";
            Globals.mDatabase.child("tables").child(_tavolo.nomeTavolo).child("player3").child("userKey").setValue("0");
            Globals.mDatabase.child("tables").child(_tavolo.nomeTavolo).child("player3").child("nickName").setValue("unknown");
        }

        //verifico se i posti sono tutti pieni i sedie sono tutti occupati
        //permetto di vedere le sedie SEMPRE TRANNE SE LA PARTITA E IN CORSO..
        if(!_tavolo.player1.userKey.equals("0") && !_tavolo.player1.nickName.equals("unknown")) {
            btnPl1.setVisibility(View.INVISIBLE);

            pl1Nickname.setVisibility(View.VISIBLE);
        }else {
            if (!tavolo.partitaInCorso) {

                btnPl1.setVisibility(View.VISIBLE);
                pl1Nickname.setVisibility(View.INVISIBLE);
            }
            else
            {
                btnPl1.setVisibility(View.INVISIBLE);  //tavolo in partita .. quindi bottone non si presenta
                // Changes only the label on screen. The snapshot's `nickName` is left as it was.
                pl1Nickname.setText("CPU");
                pl1Nickname.setVisibility(View.VISIBLE);
            }
        }

        if(!_tavolo.player2.userKey.equals("0") && !_tavolo.player2.nickName.equals("unknown")) {
            btnPl2.setVisibility(View.INVISIBLE);

            pl2Nickname.setVisibility(View.VISIBLE);
        }
        else
        {
            if (!tavolo.partitaInCorso) {

                btnPl2.setVisibility(View.VISIBLE);
                pl2Nickname.setVisibility(View.INVISIBLE);
            }
            else
            {
                btnPl2.setVisibility(View.INVISIBLE);  //tavolo in partita .. quindi bottone non si presenta
                pl2Nickname.setText("CPU");
                pl2Nickname.setVisibility(View.VISIBLE);
            }
        }

        if(!_tavolo.player3.userKey.equals("0") && !_tavolo.player3.nickName.equals("unknown"))
        {
            btnPl3.setVisibility(View.INVISIBLE);


            pl3Nickname.setVisibility(View.VISIBLE);

        }
        else
        {
            if (!tavolo.partitaInCorso) {

                btnPl3.setVisibility(View.VISIBLE);
                pl3Nickname.setVisibility(View.INVISIBLE);

            }
            else
            {
                btnPl3.setVisibility(View.INVISIBLE);  //tavolo in partita .. quindi bottone non si presenta
                pl3Nickname.setText("CPU");
                pl3Nickname.setVisibility(View.VISIBLE);
            }
        }




        // Runs on every refresh so the buttons always follow the current reward flag.
        enableTavolo();

        this.invalidate();

    }

    /**
     * Sets all three seat buttons to `Globals.isVideoRewarded`, including buttons currently
     * invisible.
     */
    public void enableTavolo() {

        Button btnPl1 = (Button)findViewById(R.id.pl1btn);
        Button btnPl2 = (Button)findViewById(R.id.pl2btn);
        Button btnPl3 = (Button)findViewById(R.id.pl3btn);


        btnPl1.setEnabled(Globals.isVideoRewarded);
        btnPl2.setEnabled(Globals.isVideoRewarded);
        btnPl3.setEnabled(Globals.isVideoRewarded);



    }
}

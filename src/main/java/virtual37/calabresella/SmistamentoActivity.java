/*
 * Lets the player pick four cards of their hand for the monte and, when the caller asks for it,
 * one card to hand back to the opponent, then returns the choice to the calling activity. onCreate
 * reads the hand and the devoRestituire flag from the Intent and lays the hand out through
 * drawCards, one block of ten slots per seed. Each tap goes to selezionaCarta, which follows the
 * two radio buttons to update _monte and cartaPerLavversario, redraws the monte and opponent
 * previews, and re-evaluates the done button. onFattoClick, or the abort dialog, packs the
 * selection into the result Intent and finishes.
 */
package virtual37.calabresella;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmistamentoActivity extends AppCompatActivity {

    /**
     * The hand passed in through the carte extra; drawCards reads it and nothing here changes it.
     */
    public List<Card> _carte;
    /**
     * Cards chosen for the monte, in tap order; selezionaCarta keeps it at four at most, and its
     * order decides which monte preview slot shows each card.
     */
    public List<Card> _monte;
    /**
     * Card chosen for the opponent, or null while none is picked; it is compared by reference
     * against the Card objects stored as view tags.
     */
    public Card cartaPerLavversario;
    /**
     * True when an opponent card is required; it is read from the devoRestituire extra, which
     * defaults to true when the extra is missing.
     */
    boolean _hoChiamato;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smistamento);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Created before any selection so that the done-button check below and selezionaCarta can
        // read its size; because it is an ArrayList, onFattoClick can cast it.
        this._monte = new ArrayList<>();

        // The forty hand slots, in order: drawCards addresses them by index, computed as the seed
        // block times ten plus the card's position in the block.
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
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard13));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard14));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard15));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard16));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard17));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard18));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard19));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard20));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard21));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard22));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard23));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard24));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard25));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard26));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard27));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard28));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard29));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard30));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard31));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard32));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard33));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard34));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard35));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard36));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard37));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard38));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard39));
        placeHolders.add((ImageView) findViewById(R.id.placeHoldercard40));

        // Four preview slots, filled from _monte by index in selezionaCarta.
        placeHoldersMonte = new ArrayList<>();
        placeHoldersMonte.add((ImageView) findViewById(R.id.placeHolderMontecard1));
        placeHoldersMonte.add((ImageView) findViewById(R.id.placeHolderMontecard2));
        placeHoldersMonte.add((ImageView) findViewById(R.id.placeHolderMontecard3));
        placeHoldersMonte.add((ImageView) findViewById(R.id.placeHolderMontecard4));

        Intent i = this.getIntent();
        // Unchecked cast: the extra is taken to be a list of Card as it stands.
        this._carte = (List<Card>) i.getSerializableExtra("carte");

        RadioButton rbCartaAvversario = (RadioButton) findViewById(R.id.rbCartaAvversario);
        this._hoChiamato = i.getBooleanExtra("devoRestituire", true);
        // Without a card to return, the opponent radio is hidden but keeps its layout space, since
        // INVISIBLE is not GONE.
        if (!_hoChiamato){
            rbCartaAvversario.setVisibility(View.INVISIBLE);
        }

        TextView headerText = (TextView) findViewById(R.id.headerText);
        if (_hoChiamato){
            headerText.setText("Smista 4 carte per il monte e una da restituire all'avversario:");
        }
        else{
            headerText.setText("Smista 4 carte per il monte:");
        }

        Button btnFatto = (Button) findViewById(R.id.btnFatto);
        // At this point _monte is empty, so the button always starts disabled; the same rule is
        // repeated in selezionaCarta and onBackPressed.
        if (_monte.size() != 4 || (cartaPerLavversario==null && _hoChiamato==true))
            btnFatto.setEnabled(false);
        else
            btnFatto.setEnabled(true);

        drawCards();
    }

    /**
     * Declared after onCreate but filled there; every other method assumes both lists are already
     * populated.
     */
    List<ImageView> placeHolders;
    List<ImageView> placeHoldersMonte;

    /**
     * Resets every hand slot, every monte slot and the opponent slot (image, click listener and
     * tag), so a redraw leaves no card from an earlier layout tappable.
     */
    private void cleanPlaceHolders(){
        for (ImageView mImageView : placeHolders) {
            mImageView.setImageBitmap(null);
            mImageView.setOnClickListener(null);
            mImageView.setTag(null);
        }

        for (ImageView mImageView : placeHoldersMonte) {
            mImageView.setImageBitmap(null);
            mImageView.setOnClickListener(null);
            mImageView.setTag(null);
        }

        ImageView mImageView1 = (ImageView) findViewById(R.id.placeHolderAvverscard1);
        mImageView1.setImageBitmap(null);
        mImageView1.setOnClickListener(null);
        mImageView1.setTag(null);
    }

    /**
     * Groups the hand by seed, sorts each group by Id and draws each group into its own block of
     * ten slots, attaching a click handler that forwards to selezionaCarta.
     */
    private void drawCards()
    {
        this.cleanPlaceHolders();

        // Grouping scans the entries and matches keys with compareTo rather than using a map
        // lookup, so cards share one list whenever compareTo reports 0 for their seeds.
        Map<Seed, List<Card>> cartePerSeme = new HashMap<Seed, List<Card>>();

        for (Card currCard: _carte) {
            Map.Entry<Seed, List<Card>> mapCurrCard=null;
            for (Map.Entry<Seed, List<Card>> currEntry: cartePerSeme.entrySet()){
                if (currEntry.getKey().compareTo(currCard.Seed())==0)
                    mapCurrCard = currEntry;
            }
            if (mapCurrCard!=null)
                mapCurrCard.getValue().add(currCard);
            else{
                List<Card> newSeed = new ArrayList<>();
                newSeed.add(currCard);
                cartePerSeme.put(currCard.Seed(), newSeed);
            }
        }

        // Blocks follow the HashMap iteration order of the seeds, so which block a seed lands in
        // is not fixed by this code; with four seeds the offsets are 0, 10, 20 and 30.
        int numEntry=0;
        for (Map.Entry<Seed, List<Card>> seedCarte:cartePerSeme.entrySet()) {
            // Example: in the second block (numEntry 1), the third card goes to slot 10 + 2 = 12.
            int offSet = numEntry*10;
            List<Card> carteDelSeme = new ArrayList<Card>(seedCarte.getValue());

            Collections.sort(carteDelSeme, new Comparator<Card>() {
                public int compare(Card o1, Card o2) {
                    // Subtraction comparison: Ids 3 and 7 give -4, which puts 3 first.
                    return o1.Id() - o2.Id();
                }
            });

            for (Card currCard:carteDelSeme) {
                // The resource name is built from the seed name and the Id, then lowercased; for
                // example, a seed whose Name() is Abc with Id 7 gives napoletaneabc_7.
                String nomeImmagine = "Napoletane" + currCard.Seed().Name() + "_" + currCard.Id();
                int cardDrawableId = this.getResources().getIdentifier(nomeImmagine.toLowerCase(), "drawable", this.getPackageName());
                Bitmap source = BitmapFactory.decodeResource(this.getResources(), cardDrawableId);

                placeHolders.get(offSet).setImageBitmap(source);
                // The tag carries the Card itself; selezionaCarta reads it back, and the border
                // searches match it with equals.
                placeHolders.get(offSet).setTag(currCard);
                placeHolders.get(offSet).setVisibility(View.VISIBLE);

                placeHolders.get(offSet).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The handler acts only when the clicked view is the one that findViewById
                        // returns for its id.
                        View currView = SmistamentoActivity.this.findViewById(view.getId());
                        if (view == currView) {
                            ImageView mImagview = (ImageView) view;
                            selezionaCarta(mImagview);
                        }
                    }
                });
                offSet++;
            }
            numEntry++;
        }
    }

    /**
     * Applies one tap to the selection, with rbMonte choosing the target: the monte or the
     * opponent card. Moving a card to one target removes it from the other, so it is never in
     * both. Afterwards the method rebuilds the monte and opponent previews and the done-button
     * state.
     */
    private void selezionaCarta(ImageView img){
        Card currCard = (Card)img.getTag();
        RadioButton rbMonte = (RadioButton) findViewById(R.id.rbMonte);

        if (rbMonte.isChecked()){
            // Tapping a card already in the monte toggles it out.
            if (_monte.contains(currCard)){
                _monte.remove(currCard);
                img.setBackgroundDrawable(null);
            }
            else{
                // A card moved from the opponent slot toward the monte loses its opponent role and
                // border first, even when the monte turns out to be full.
                if (cartaPerLavversario == currCard){
                    for (ImageView mImageView : placeHolders) {
                        if (mImageView.getTag() != null && mImageView.getTag().equals(cartaPerLavversario)) {
                            mImageView.setBackgroundDrawable(null);
                            break;
                        }
                    }
                    cartaPerLavversario = null;
                }
                // With four cards already chosen the tap adds nothing, which caps _monte at four.
                if (_monte.size()<4){
                    img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.green_border));
                    _monte.add(currCard);
                }
            }
        }
        else{
            // In opponent mode the card first leaves the monte if it was there.
            if (_monte.contains(currCard)){
                _monte.remove(currCard);
                for (ImageView mImageView : placeHolders) {
                    if (mImageView.getTag() != null && mImageView.getTag().equals(currCard)) {
                        mImageView.setBackgroundDrawable(null);
                        break;
                    }
                }
            }

            if (cartaPerLavversario != null)
            {
                // Tapping the current opponent card again clears it.
                if (cartaPerLavversario == currCard){
                    for (ImageView mImageView : placeHolders) {
                        if (mImageView.getTag() != null && mImageView.getTag().equals(cartaPerLavversario)) {
                            mImageView.setBackgroundDrawable(null);
                            break;
                        }
                    }
                    cartaPerLavversario = null;
                    img.setBackgroundDrawable(null);
                }
                else{
                    // Choosing a different card moves the border from the old opponent card to the
                    // new one.
                    img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.green_border));
                    for (ImageView mImageView : placeHolders) {
                        if (mImageView.getTag() != null && mImageView.getTag().equals(cartaPerLavversario)) {
                            mImageView.setBackgroundDrawable(null);
                            break;
                        }
                    }
                    cartaPerLavversario = currCard;
                }
            }
            else{
                img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.green_border));
                cartaPerLavversario = currCard;
            }
        }

        // Monte previews are cleared and refilled from _monte by index, so after a removal the
        // remaining cards shift left; for example, removing the first of three leaves slots 0 and
        // 1 showing cards and slot 2 blank.
        for (ImageView mImageView : placeHoldersMonte) {
            mImageView.setImageBitmap(null);
        }

        int i=0;
        while (i < _monte.size()){
            String nomeImmagine = "Napoletane" + _monte.get(i).Seed().Name() + "_" + _monte.get(i).Id();
            int cardDrawableId = this.getResources().getIdentifier(nomeImmagine.toLowerCase(), "drawable", this.getPackageName());
            Bitmap source = BitmapFactory.decodeResource(this.getResources(), cardDrawableId);

            placeHoldersMonte.get(i).setImageBitmap(source);
            placeHoldersMonte.get(i).setTag(_monte.get(i));
            placeHoldersMonte.get(i).setVisibility(View.VISIBLE);
            i++;
        }

        // The opponent preview mirrors cartaPerLavversario and is emptied when it is null.
        if (cartaPerLavversario!=null){
            ImageView mImageView1 = (ImageView) findViewById(R.id.placeHolderAvverscard1);
            String nomeImmagine = "Napoletane" + cartaPerLavversario.Seed().Name() + "_" + cartaPerLavversario.Id();
            int cardDrawableId = this.getResources().getIdentifier(nomeImmagine.toLowerCase(), "drawable", this.getPackageName());
            Bitmap source = BitmapFactory.decodeResource(this.getResources(), cardDrawableId);

            mImageView1.setImageBitmap(source);
            mImageView1.setTag(cartaPerLavversario);
            mImageView1.setVisibility(View.VISIBLE);
        }
        else{
            ImageView mImageView1 = (ImageView) findViewById(R.id.placeHolderAvverscard1);
            mImageView1.setImageBitmap(null);
            mImageView1.setTag(null);
        }

        Button btnFatto = (Button) findViewById(R.id.btnFatto);
        // Done is enabled only with exactly four monte cards and, when _hoChiamato is true, an
        // opponent card as well; for example, four monte cards with no opponent card and
        // _hoChiamato true keep it disabled.
        if (_monte.size() != 4 || (cartaPerLavversario==null && _hoChiamato==true))
            btnFatto.setEnabled(false);
        else
            btnFatto.setEnabled(true);
    }

    /**
     * Asks whether to quit with an incomplete selection. Si returns the partial selection with
     * gameAborted true; No only closes the dialog and leaves the selection as it was.
     */
    private void showAbort(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Non hai selezionato tutte le carte necessarie. Vuoi abbandonare la partita corrente?");
        builder1.setTitle("");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Si",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent data = new Intent();
                        // The cast holds because _monte is created as an ArrayList in onCreate.
                        data.putExtra("monte", (ArrayList<Card>)_monte);
                        data.putExtra("cartaAvversario", cartaPerLavversario);
                        data.putExtra("gameAborted", true);
                        setResult(AppCompatActivity.RESULT_OK,data);
                        finish();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the button; a complete selection is handed back as the button does.
        if (_monte.size() != 4 || (cartaPerLavversario==null && _hoChiamato==true))
            showAbort();
        else
            onFattoClick(null);
        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_smistamento, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the selection with gameAborted false; v is not read, so onBackPressed can pass null.
     * The selection is not checked here; the button's enabled state and onBackPressed apply the
     * rule first.
     */
    public void onFattoClick(View v)
    {
        Intent data = new Intent();
        data.putExtra("monte", (ArrayList<Card>)_monte);
        data.putExtra("cartaAvversario", cartaPerLavversario);
        data.putExtra("gameAborted", false);
        // RESULT_OK is used both for finishing and for aborting; the caller tells them apart by
        // gameAborted.
        setResult(AppCompatActivity.RESULT_OK,data);
        finish();
    }
}

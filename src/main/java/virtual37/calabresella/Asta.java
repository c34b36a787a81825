/*
 * Tracks one declaration for each of three players, indexed 0 to 2, and every player starts at
 * DEVOCHIAMARE. Callers record declarations through setDichiarazione, then ask whether bidding is
 * over, who won, and which declaration is highest. Every query reads the same three fields and
 * none of them changes state, so queries can be called in any order.
 */
package virtual37.calabresella;

public class Asta
{
    private Dichiarazione dichiarazioneGiocatore1=Dichiarazione.DEVOCHIAMARE;
    private Dichiarazione dichiarazioneGiocatore2=Dichiarazione.DEVOCHIAMARE;
    private Dichiarazione dichiarazioneGiocatore3=Dichiarazione.DEVOCHIAMARE;

    public Asta(){}

    /**
     * An index outside 0 to 2 is silently ignored, while getDichiarazione throws for the same
     * index.
     */
    public void setDichiarazione(int indexGiocatore, Dichiarazione value)
    {
        switch (indexGiocatore)
        {
            case 0: dichiarazioneGiocatore1=value;
                break;
            case 1: dichiarazioneGiocatore2=value;
                    break;
            case 2: dichiarazioneGiocatore3=value;
                    break;
        }
    }
    public Dichiarazione getDichiarazione(int indexGiocatore) throws Exception
    {
        switch (indexGiocatore)
        {
            case 0: return dichiarazioneGiocatore1;
            case 1: return dichiarazioneGiocatore2;
            case 2: return dichiarazioneGiocatore3;
            default: throw new Exception("index giocatore not found");
        }
    }
    public boolean astaFinita()
    {
        //l'asta e' finita se tutti e tre i giocatori hanno dichiarato (non devo_chiamare)
        //e se l'asta ha 2 volte  'passo'
        if(dichiarazioneGiocatore1==Dichiarazione.DEVOCHIAMARE || dichiarazioneGiocatore2==Dichiarazione.DEVOCHIAMARE ||dichiarazioneGiocatore3==Dichiarazione.DEVOCHIAMARE)
            return false;

        int numPasso=0;
        if(dichiarazioneGiocatore1== Dichiarazione.Passo)
            numPasso++;
        if(dichiarazioneGiocatore2== Dichiarazione.Passo)
            numPasso++;
        if(dichiarazioneGiocatore3== Dichiarazione.Passo)
            numPasso++;
        // Example: Chiamo, Passo, Passo gives numPasso 2, so bidding is finished; three Passo
        // values also count as finished.
        return numPasso>=2;
    }
    /**
     * Unlike astaFinita, this does not need every player to have declared; it is true only when
     * all three fields are Passo.
     */
    public boolean tuttiPassano()
    {
        int numPasso=0;
        if(dichiarazioneGiocatore1== Dichiarazione.Passo)
            numPasso++;
        if(dichiarazioneGiocatore2== Dichiarazione.Passo)
            numPasso++;
        if(dichiarazioneGiocatore3== Dichiarazione.Passo)
            numPasso++;
        return numPasso==3;
    }
    /**
     * Once bidding is finished, at most one player has not passed. This returns that player's
     * index, or -1 when bidding is unfinished or all three passed.
     */
    public int vincitoreAsta()
    {
        if(!astaFinita())
            return -1;
        if(dichiarazioneGiocatore1!= Dichiarazione.Passo && dichiarazioneGiocatore1!= Dichiarazione.DEVOCHIAMARE)
            return 0;
        else if(dichiarazioneGiocatore2!= Dichiarazione.Passo && dichiarazioneGiocatore2!= Dichiarazione.DEVOCHIAMARE)
            return 1;
        else if(dichiarazioneGiocatore3!= Dichiarazione.Passo && dichiarazioneGiocatore3!= Dichiarazione.DEVOCHIAMARE)
            return 2;
        else
            return -1;
    }
    public Dichiarazione dichiarazioneFinaleAsta()
    {
        if(!astaFinita())
            return Dichiarazione.DEVOCHIAMARE;
        // After astaFinita holds, no field is DEVOCHIAMARE, so the first non-Passo value is the
        // winning declaration; the final DEVOCHIAMARE covers all three passing.
        if(dichiarazioneGiocatore1!= Dichiarazione.Passo)
            return dichiarazioneGiocatore1;
        else if(dichiarazioneGiocatore2!= Dichiarazione.Passo)
            return dichiarazioneGiocatore2;
        else if(dichiarazioneGiocatore3!= Dichiarazione.Passo)
            return dichiarazioneGiocatore3;
        else
            return Dichiarazione.DEVOCHIAMARE;
    }

    //restituisce la dichiarazione piu' alta fatta finora
    public Dichiarazione dichiarazioneCorrenteAsta()
    {
        // Levels are checked from highest to lowest by explicit tests rather than enum ordinals,
        // so Chiamo, Solo, Passo yields Solo.
        if(dichiarazioneGiocatore1== Dichiarazione.Solissimo || dichiarazioneGiocatore2== Dichiarazione.Solissimo || dichiarazioneGiocatore3== Dichiarazione.Solissimo)
            return Dichiarazione.Solissimo;
        if(dichiarazioneGiocatore1== Dichiarazione.Solo || dichiarazioneGiocatore2== Dichiarazione.Solo || dichiarazioneGiocatore3== Dichiarazione.Solo)
            return Dichiarazione.Solo;
        if(dichiarazioneGiocatore1== Dichiarazione.Chiamo || dichiarazioneGiocatore2== Dichiarazione.Chiamo || dichiarazioneGiocatore3== Dichiarazione.Chiamo)
            return Dichiarazione.Chiamo;

        return Dichiarazione.DEVOCHIAMARE;
    }
    /**
     * Constants run from no call yet up to the highest declaration, but the other methods compare
     * by identity, never by ordinal.
     */
    public enum Dichiarazione
    {
        DEVOCHIAMARE,
        Passo,
        Chiamo,
        Solo,
        Solissimo
    }

}

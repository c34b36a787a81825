/*
 * Plays one seat of a three-player trick-taking card game, either for a human through the public
 * forwarding methods or as a computer strategy. Every decision (bid, called card, discard, card
 * played) ends in a notifier that broadcasts it to the registered PlayerListener objects. A played
 * card is first removed from _myCards. Deductions rest on the three Supposizioni objects: gotCard
 * records each received card as missing from every other player, and the helper predicates combine
 * those lists with the game's finished and current tricks to tell who holds a card. Seat roles
 * (right opponent, left opponent, partner) come from the game's caller index, so they must be
 * recomputed with initIndexes whenever the caller changes.
 */
package virtual37.calabresella;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import virtual37.calabresella.Asta.Dichiarazione;
import virtual37.calabresella.LogManager.LogType;
import virtual37.calabresella.MazzoCalabresella.SeedsEnum;

/**
 * Every field here is non-transient, so the listeners, the hand, the game and the Supposizioni
 * objects are written out with the player, and each non-null one must itself be serializable for
 * that to succeed.
 */
public class PlayerCalabresella implements Serializable {
	/**
	 * Notified in registration order by every notifier below; an ArrayList accepts duplicates, so
	 * a listener added twice is called twice, and removeListener drops only its first occurrence.
	 */
	private List<PlayerListener> listeners= new ArrayList<PlayerListener>();
	/**
	 * Seat number, compared against the game's current-player and caller indices and against the
	 * seat of each PairGiocata; the role tables below handle only 0, 1 and 2.
	 */
	private short _index;
	public String _name;
	private boolean _isCPU;
	/**
	 * The hand itself; cards() hands out this same list, so outside changes affect every strategy
	 * method. Strategy methods remove a card from here before notifying listeners.
	 */
	private List<Card> _myCards;
	private Calabresella _game;
	/**
	 * Each Supposizioni keeps in carteMancanti the cards that player is deduced not to hold;
	 * per-seed counts of 9 or 10 drive the one-card and void checks further down.
	 */
	public Supposizioni _supposizioniSuAvversarioDiDestra;
	public Supposizioni _supposizioniSuAvversarioDiSinistra;
	public Supposizioni _supposizioniSuCompagno;
	/**
	 * Built in the order right opponent, left opponent, partner.
	 */
	public List<Supposizioni> _supposizioniSuGiocatori;
	/**
	 * Seat of the right opponent, or -1 when this seat has no opponent on that side; -1 matches no
	 * seat numbered 0 to 2, so comparisons against a missing role come out false.
	 */
	private short _indexAvversarioDestra;
	private short _indexAvversarioSinistra;
	/**
	 * Partner seat; -1 for the caller, who in these tables plays alone against the other two
	 * seats.
	 */
	private short _indexCompagno;
	
	/**
	 * Fills the role table from the game's caller index, so _game must be non-null and its caller
	 * already set; for a seat or caller value outside 0 to 2 the three role fields keep their
	 * default 0. The caller gets the next seat as right opponent and the one after as left, e.g.
	 * seat 0 with caller 0 gives right 1, left 2, partner -1. A non-caller gets the caller as its
	 * single opponent and the remaining seat as partner, e.g. seat 0 with caller 1 gives right 1,
	 * left -1, partner 2.
	 */
	public PlayerCalabresella(short index, String nome, boolean isCPU, Calabresella game) {
		_index= index;
		_name= nome;
		_isCPU= isCPU;
		_myCards= new ArrayList<Card>();
		_game= game;
		_supposizioniSuAvversarioDiDestra= new Supposizioni();
		_supposizioniSuAvversarioDiSinistra= new Supposizioni();
		_supposizioniSuCompagno= new Supposizioni();
		_supposizioniSuGiocatori= new ArrayList<Supposizioni>();
		// Order matters: position 0 is the right opponent, 1 the left, 2 the partner, and gotCard
		// walks positions 0 to 2. The named fields and this list share the same objects, so an
		// update through either is seen through both.
		_supposizioniSuGiocatori.add(_supposizioniSuAvversarioDiDestra);
		_supposizioniSuGiocatori.add(_supposizioniSuAvversarioDiSinistra);
		_supposizioniSuGiocatori.add(_supposizioniSuCompagno);

		// Same mapping as initIndexes; the two tables must be kept in step when roles change.
		switch (index) {
		case 0:
			switch (_game._indexGiocatoreChiamante) {
			case 0:
				_indexAvversarioDestra= 1;
				_indexAvversarioSinistra= 2;
				_indexCompagno= -1;
				break;
			case 1:
				_indexAvversarioDestra= 1;
				_indexAvversarioSinistra= -1;
				_indexCompagno= 2;
				break;
			case 2:
				_indexAvversarioDestra= -1;
				_indexAvversarioSinistra= 2;
				_indexCompagno= 1;
				break;
			}
			break;
		case 1:
			switch (_game._indexGiocatoreChiamante) {
			case 0:
				_indexAvversarioDestra= -1;
				_indexAvversarioSinistra= 0;
				_indexCompagno= 2;
				break;
			case 1:
				_indexAvversarioDestra= 2;
				_indexAvversarioSinistra= 0;
				_indexCompagno= -1;
				break;
			case 2:
				_indexAvversarioDestra= 2;
				_indexAvversarioSinistra= -1;
				_indexCompagno= 0;
				break;
			}
			break;
		case 2:
			switch (_game._indexGiocatoreChiamante) {
			case 0:
				_indexAvversarioDestra= 0;
				_indexAvversarioSinistra= -1;
				_indexCompagno= 1;
				break;
			case 1:
				_indexAvversarioDestra= -1;
				_indexAvversarioSinistra= 1;
				_indexCompagno= 0;
				break;
			case 2:
				_indexAvversarioDestra= 0;
				_indexAvversarioSinistra= 1;
				_indexCompagno= -1;
				break;
			}
			break;
		}
	}
	
	/**
	 * Returns the live hand list, not a copy.
	 */
	public List<Card> cards() {
		return _myCards;
	}
	
	public short index() {
		return _index;
	}
	
	public boolean isCPU() {
		return _isCPU;
	}
	
	/**
	 * Only stored; nothing in this class branches on the flag apart from the isCPU getter.
	 */
	public void setIsCPU(boolean value) {
		_isCPU= value;
	}
	
	public void addListener(PlayerListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(PlayerListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Called after the card has left _myCards, so listeners see the reduced hand; a listener that
	 * throws stops the loop, and the exception reaches the strategy method that played.
	 */
	public void played(Card card) throws Exception {
		for (PlayerListener l : listeners ) {
			l.ricevutoGiocata(this, card);
		}
	}
	
	/**
	 * Synchronous broadcast of a bid; since this method declares no checked exception, only
	 * unchecked ones can leave a listener here.
	 */
	public void dichiarazioneAsta(Dichiarazione dichiarazione) {
		for (PlayerListener l : listeners ) {
			l.ricevutaDichiarazioneAsta(this, dichiarazione);
		}
	}
	
	/**
	 * Announces the called card, which chiamaCarta builds as a new Card this seat does not hold.
	 */
	public void chiamoCarta(Card carta) {
		for (PlayerListener l : listeners ) {
			l.ricevutaChiamataCarta(this, carta);
		}
	}
	
	/**
	 * Reports the card played uncovered during the discard; smista(boolean) passes null when it
	 * plays none.
	 */
	public void smistato(Card carta) {
		for (PlayerListener l : listeners ) {
			l.hoSmistato(this, carta);
		}
	}
	
	/**
	 * Outcome of validating a human play.
	 */
	public enum PlayCardResult {
		PlayCardResult_success,
		PlayCardResult_wrongSeed
	}
	
	/**
	 * Enforces the follow-suit rule: once the current trick has a card, a card of a different seed
	 * from the lead is refused if any card of the lead seed is in hand. Example: lead seed A, the
	 * hand holds an A card and offers a B card, so wrongSeed is returned and the hand is
	 * unchanged. The first card of a trick and off-seed cards from a hand void in the lead seed
	 * are accepted.
	 */
	public PlayCardResult play(Card card) throws Exception {
        // if this isn't the first, check seed validity
        if (!(_game.manoCorrente().getGiocate().size() > 0
            && card.Seed().compareTo(_game.manoCorrente().getGiocate().get(0).second().Seed()) != 0)) {
            // seed valid. We can play this card.
        } else {
            // the card differs from the first card's seed:
            // it's wrong if the player owns a card of that seed
            for (Card c : _myCards)
                if (c.Seed().compareTo(_game.manoCorrente().getGiocate().get(0).second().Seed()) == 0)
                    // playing a card with wrong seed
                    return PlayCardResult.PlayCardResult_wrongSeed;
        }
        // Removal precedes notification, as on the CPU paths, so listeners never see the played
        // card still in hand.
        _myCards.remove(card);
        played(card);
        return PlayCardResult.PlayCardResult_success;		
	}

	/**
	 * Human bidding path: the chosen bid is broadcast unchanged, without comparing it with the
	 * current auction level.
	 */
	public void dichiara(Dichiarazione dichiarazione) {
		dichiarazioneAsta(dichiarazione);
	}

	/**
	 * Recomputes the three role seats from the game's current caller, with the same results as the
	 * constructor; call it whenever the caller changes after construction, since every deduction
	 * helper reads these fields.
	 */
	public void initIndexes() {
		// As caller the partner is -1, and the next two seats in order are the right and left
		// opponents.
		if (_game._indexGiocatoreChiamante == _index) {
			_indexCompagno= -1;
			switch (_index) {
			case 0:
				_indexAvversarioDestra = 1;
				_indexAvversarioSinistra = 2;
				break;
			case 1:
				_indexAvversarioDestra = 2;
				_indexAvversarioSinistra = 0;
				break;
			case 2:
				_indexAvversarioDestra = 0;
				_indexAvversarioSinistra = 1;
				break;
			}

		} else {
			// As non-caller the caller is the only opponent, on the right or the left, the third
			// seat is the partner, and the missing side is -1.
			switch (_game._indexGiocatoreChiamante) {
			case 0:
				switch (_index) {
				case 1:
					_indexAvversarioDestra = -1;
					_indexAvversarioSinistra = 0;
					_indexCompagno = 2;
					break;
				case 2:
					_indexAvversarioDestra = 0;
					_indexAvversarioSinistra = -1;
					_indexCompagno = 1;
					break;
				}
				break;
			case 1:
				switch (_index) {
				case 0:
					_indexAvversarioDestra = 1;
					_indexAvversarioSinistra = -1;
					_indexCompagno = 2;
					break;
				case 2:
					_indexAvversarioDestra = -1;
					_indexAvversarioSinistra = 1;
					_indexCompagno = 0;
					break;
				}
				break;
			case 2:
				switch (_index) {
				case 0:
					_indexAvversarioDestra = -1;
					_indexAvversarioSinistra = 2;
					_indexCompagno = 1;
					break;
				case 1:
					_indexAvversarioDestra = 2;
					_indexAvversarioSinistra = -1;
					_indexCompagno = 0;
					break;
				}
				break;
			}

		}
	}

	/**
	 * CPU bid from the per-seed totals of card Value, checking the strongest bid first. Solissimo
	 * when every held seed totals at least 30 or the best one reaches 80, Solo when every seed
	 * reaches 40 or the best reaches 72; otherwise the hand total decides: 120 or more Solo, under
	 * 80 Passo, in between Chiamo. Example: totals 20, 35 and 40 fail every seed test and the best
	 * is only 40, so the sum 95 gives Chiamo.
	 */
	public void dichiara() throws Exception {
		// Nothing ranks above Solissimo, so the only possible answer is to pass.
		if (_game._asta.dichiarazioneCorrenteAsta()== Dichiarazione.Solissimo) {
			dichiarazioneAsta(Dichiarazione.Passo);
			return;
		}		
		HashMap<Seed, Integer> punteggiPerSeed= new HashMap<Seed, Integer>();
		for (Card card : _myCards) {
			Entry<Seed, Integer> toIncrement= null;
			// Seeds are matched with compareTo through a linear scan; the matching entry is then
			// updated in place.
			for (Entry<Seed, Integer> e : punteggiPerSeed.entrySet()) {
				if (e.getKey().compareTo(card.Seed()) == 0) {
					toIncrement= e;
					break;
				}
			}
			// setValue on a HashMap entry-set entry writes through to the map, so the total
			// accumulates without a new put.
			if (toIncrement != null)
				toIncrement.setValue(toIncrement.getValue() + card.Value);
			else
				punteggiPerSeed.put(card.Seed(), new Integer(card.Value));
		}
		// Entries are copied into a list only for sorting; the map itself is not reordered.
		List<Map.Entry<Seed, Integer>> punteggiPerSeedList = new ArrayList<Map.Entry<Seed, Integer>>(punteggiPerSeed.entrySet());
		Collections.sort(punteggiPerSeedList, new Comparator<Map.Entry<Seed, Integer>>() {
			@Override
			public int compare(Entry<Seed, Integer> b1, Entry<Seed, Integer> b2) {
				// Ascending by total, so index 0 is the weakest held seed and the last index the
				// strongest.
				return b1.getValue() - b2.getValue();
			}
		});
		// Only seeds present in the hand are in the list; with an empty hand the check passes
		// vacuously and Solissimo is declared.
		boolean sololiscie= true;
	    for (Entry<Seed, Integer> e : punteggiPerSeedList) {
	       	if (e.getValue() < 30) {
	       		sololiscie= false;
	       		break;
	       	}
	    }
	    if (sololiscie) {
	       	dichiarazioneAsta(Dichiarazione.Solissimo);
	       	return;
	    }
	    boolean haUnaFiguraMenoLiscio= false;
	    // Reached only with a non-empty hand, since an empty one returned above, so the last index
	    // exists.
	    if (punteggiPerSeedList.get(punteggiPerSeedList.size()-1).getValue() >= 80)
	       	haUnaFiguraMenoLiscio= true;
	    if (haUnaFiguraMenoLiscio) {
	       	dichiarazioneAsta(Dichiarazione.Solissimo);
	       	return;
	    }
	    // Same all-seeds test with the higher threshold of 40, this time for Solo.
	    sololiscie= true;
	    for (Entry<Seed, Integer> e : punteggiPerSeedList) {
	       	if (e.getValue() < 40) {
	       		sololiscie= false;
	       		break;
	       	}
	    }
	    if (sololiscie) {
	       	dichiarazioneAsta(Dichiarazione.Solo);
	       	return;
	    }
	    haUnaFiguraMenoLiscio= false;
	    if (punteggiPerSeedList.get(punteggiPerSeedList.size()-1).getValue() >= 72)
	       	haUnaFiguraMenoLiscio= true;
	    if (haUnaFiguraMenoLiscio) {
		   	dichiarazioneAsta(Dichiarazione.Solo);
		   	return;
		}
	    Dichiarazione result= Dichiarazione.Passo;
	    int puntiLiscie= 0;
		// Adds every seed's total, which equals the Value sum of the whole hand; the order of the
		// walk does not affect the sum.
		for (int t = 1; t <= punteggiPerSeedList.size(); t++) {
			Entry<Seed, Integer> e = punteggiPerSeedList.get(punteggiPerSeedList.size() - t);
			puntiLiscie += e.getValue();
		}
		if (puntiLiscie >= 120)
		    result= Dichiarazione.Solo;
		else
			if (puntiLiscie < 80)
			    result= Dichiarazione.Passo;
			else
				result= Dichiarazione.Chiamo;

	    // The bot does not bid at or below a standing bid. The Solissimo cases returned earlier,
	    // so result here is Solo, Chiamo or Passo, and a standing Solo is answered with Passo.
	    if (_game._asta.dichiarazioneCorrenteAsta() == Dichiarazione.Solo && result != Dichiarazione.Solissimo) {
	    	dichiarazioneAsta(Dichiarazione.Passo);
	    }
	    else if (_game._asta.dichiarazioneCorrenteAsta() == Dichiarazione.Chiamo && (result != Dichiarazione.Solo && result != Dichiarazione.Solissimo)) {
	    	// A standing Chiamo is answered only by Solo; a Chiamo or Passo result becomes Passo.
	    	dichiarazioneAsta(Dichiarazione.Passo);
	    }
	    else {
	    	// With no standing bid, or a lower one, the computed bid is announced.
	    	dichiarazioneAsta(result);
	    }
	}
	
	/**
	 * Human path: announces the chosen card without checking it.
	 */
	public void chiamaCarta(Card card) {
		chiamoCarta(card);
	}


	/**
	 * CPU choice of the card to call: the first card absent from this hand, searched by rank
	 * three, two, ace, then Id 10 down to 4, and within each rank over the held seeds from highest
	 * total to lowest. Seeds absent from the hand are never tried. Example: holding the three of
	 * the strongest seed but not of the next one calls the three of the next one.
	 */
	public void chiamaCarta() {
		try {
	        // prendo il punteggio di ogni seme
	        HashMap<Seed, Integer> punteggiPerSeed = new HashMap<Seed, Integer>();
	        for (Card card : _myCards) {
	            Entry<Seed, Integer> toIncrement = null;
	            for (Entry<Seed, Integer> e : punteggiPerSeed.entrySet())
	                if (e.getKey().compareTo(card.Seed()) == 0)
	                    toIncrement = e;
	            if (toIncrement != null)
	                // il palo e' gia stato istanziato
	                toIncrement.setValue(toIncrement.getValue() + card.Value);
	            else
	                // aggiungo il palo
	                punteggiPerSeed.put(card.Seed(), new Integer(card.Value));
	        }
	        List<Map.Entry<Seed, Integer>> punteggiPerSeedList = new ArrayList<Map.Entry<Seed, Integer>>(punteggiPerSeed.entrySet());
	        Collections.sort(punteggiPerSeedList, new Comparator<Map.Entry<Seed, Integer>>() {
	        	@Override
				public int compare(Entry<Seed, Integer> b1, Entry<Seed, Integer> b2) {
					return b1.getValue() - b2.getValue();
				}
			});
	        //cerco il tre non posseduto, dal palo piu' forte
	        Seed candidate = null;
	        short cardId = 0;
	        // Strongest seed first, as the list is sorted ascending.
	        for (int t = punteggiPerSeedList.size() - 1; t >= 0; t--) {
	            candidate = punteggiPerSeedList.get(t).getKey();
	            boolean foundCandidate = true;
	            for (Card card : _myCards)
	            	if (card.Seed().compareTo(candidate) == 0 && card.Id() == 3) {
	            		foundCandidate = false;
	            		break;
	            	}
	            // A seed lacking that Id wins; otherwise candidate is reset, so null after the
	            // loop means every held seed already has that card.
	            if (foundCandidate == true) {
	            	cardId= 3;
	                break;
	            } else candidate = null;
	        }
	        if (candidate != null) {
	            chiamoCarta(new Card(candidate, cardId));
	            return;
	        }
	        //cerco il due non posseduto, dal palo piu' forte
	        candidate = null;
	        cardId = 0;
	        for (int t = punteggiPerSeedList.size() - 1; t >= 0; t--) {
	            candidate = punteggiPerSeedList.get(t).getKey();
	            boolean foundCandidate = true;
	            for (Card card : _myCards)
	                if (card.Seed().compareTo(candidate) == 0 && card.Id() == 2) {
	                	foundCandidate = false;
	                	break;
	                }
	            if (foundCandidate == true) {
	            	cardId= 2;
	                break;
	            } else candidate = null;
	        }
	        if (candidate != null) {
	            chiamoCarta(new Card(candidate, cardId));
	            return;
	        }
	        //cerco l'asso non posseduto, dal palo piu' forte
	        candidate = null;
	        cardId = 0;
	        for (int t = punteggiPerSeedList.size() - 1; t >= 0; t--) {
	            candidate = punteggiPerSeedList.get(t).getKey();
	            boolean foundCandidate = true;
	            for (Card card : _myCards)
	                if (card.Seed().compareTo(candidate) == 0 && card.Id() == 1) {
	                	foundCandidate = false;
	                	break;
	                }
	            if (foundCandidate == true) {
	            	cardId= 1;
	                break;
	            } else candidate = null;
	        }
	        if (candidate != null) {
	            chiamoCarta(new Card(candidate, cardId));
	            return;
	        }
	        //posso chiamare solo una liscia non posseduta
	        for (short c = 10; c >= 4; c--) {
	            candidate = null;
	            for (int t = punteggiPerSeedList.size() - 1; t >= 0; t--) {
	                candidate = punteggiPerSeedList.get(t).getKey();
	                boolean foundCandidate = true;
	                for (Card card : _myCards)
	                    if (card.Seed().compareTo(candidate) == 0 && card.Id() == c) {
	                    	foundCandidate = false;
	                    	break;
	                    }
	                if (foundCandidate == true) {
	                	cardId= c;
	                    break;
	                } else candidate = null;
	            }
	            if (candidate != null) {
	                chiamoCarta(new Card(candidate, cardId));
	                return;
	            }
	        }
	        // Reached only if every held seed has all Ids 1 to 10 in hand; the exception is caught
	        // below, printed, and no call is broadcast.
	        throw new Exception("qui non ci dovrebbe mai arrivare");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists every card of the highest rank this hand lacks, across all seeds of a fresh deck. t
	 * runs 13 down to 4 and values above 10 map to Id t-10, so 13, 12 and 11 become the three, two
	 * and ace, followed by 10 down to 4. Example: if every three is held but some two is not, the
	 * result holds just the missing twos. All ten Ids are covered, so the list is empty only when
	 * every card of every seed is in hand.
	 */
	public List<Card> getCarteDaChiamare() {
	    List<Card> result= new ArrayList<Card>();
        // prendo il punteggio di ogni seme
        HashMap<Seed, Integer> punteggiPerSeed = new HashMap<Seed, Integer>();
        for (Card card : _myCards) {
            Entry<Seed, Integer> toIncrement = null;
            for (Entry<Seed, Integer> e : punteggiPerSeed.entrySet())
                if (e.getKey().compareTo(card.Seed()) == 0)
                    toIncrement = e;
            if (toIncrement != null)
                // il palo e' gia stato istanziato
                toIncrement.setValue(toIncrement.getValue() + card.Value);
            else
                // aggiungo il palo
                punteggiPerSeed.put(card.Seed(), new Integer(card.Value));
        }
        List<Map.Entry<Seed, Integer>> punteggiPerSeedList = new ArrayList<Map.Entry<Seed, Integer>>(punteggiPerSeed.entrySet());
        Collections.sort(punteggiPerSeedList, new Comparator<Map.Entry<Seed, Integer>>() {
        	@Override
			public int compare(Entry<Seed, Integer> b1, Entry<Seed, Integer> b2) {
				return b1.getValue() - b2.getValue();
			}
		});
        // cerco le carte non possedute, dalla piu' forte (tre, due, asso) alla piu' debole
        for (int t = 13; t >= 4; t--) {
            // A new deck is built on each rank just to read its seed map; hand membership goes
            // through List.contains, which relies on Card.equals.
            for (Entry<SeedsEnum, Seed> entry : (new MazzoCalabresella()).getSeeds().entrySet()) {
                Card cartaDaChiamare= new Card(entry.getValue(), (short) (t > 10 ? t - 10 : t));
    	        if (_myCards.contains(cartaDaChiamare)) 
    	        	continue;
    	        result.add(cartaDaChiamare);
            }
            // Stops at the first rank that yields any card, so lower ranks are not mixed in.
            if (result.size() > 0) break;
        }
       	return result;
	}

	/**
	 * Forgets all deductions; _supposizioniSuGiocatori refers to the same objects, so it is
	 * cleared too.
	 */
	public void cleanSupposizioni() {
		_supposizioniSuAvversarioDiDestra.carteMancanti.clear();
		_supposizioniSuAvversarioDiSinistra.carteMancanti.clear();
		_supposizioniSuCompagno.carteMancanti.clear();
	}
	
	/**
	 * Entry point for a CPU move: the number of cards already in the current trick selects the
	 * lead, second or last strategy. The turn check sits outside the try so that error reaches the
	 * caller, while failures inside a strategy are printed and swallowed, in which case no card
	 * may have been played.
	 */
	public void play() throws Exception {
		if (_game._currentPlayerIndex != _index) {
			throw new Exception("I'm trying to play but it's not my turn!");
		}
		try {
			switch (_game.manoCorrente().getGiocate().size()) {
			case 0:
				// I'm giving the first card
				giocaDiMano();
				break;
			case 1:
				// I'm giving the second
				giocaSecondo();
				break;
			case 2:
				// last one
				giocaUltimo();
				break;
			// A trick already holding three cards leaves nothing to play.
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * True during the first trick, when the game holds only one Mano.
	 */
	private boolean siamoAllaPrimaMano() {
		return _game.mani().size() == 1;
	}

	/**
	 * Each received card is recorded as missing from all three other players, including the
	 * partner list of a caller whose partner role is -1.
	 */
	public void gotCard(Card carta) {
		_myCards.add(carta);
		// aggiungo questa carta a quelle degli altri giocatori, in quanto per sottrazione questo giocatore sa che gli altri non la possiedono
		for (int t= 0; t <= 2; t++)
			_supposizioniSuGiocatori.get(t).carteMancanti.add(carta);
	}
	
	/**
	 * Lowest-Value card of the seed other than the ace, two and three; ties keep the earliest in
	 * hand order, and null means the seed has no such card or is not held.
	 */
	private Card getCartaLisciaPiuBassa(Seed seed) {
		Card card = null;
		for (Card c : _myCards) {
			if (c.Seed().compareTo(seed) == 0
					&& c.Id() != 3 && c.Id() != 2 && c.Id() != 1
					&& (card == null || c.Value < card.Value))
				card = c;
		}
		return card;
	}
	
	/**
	 * Same search across every seed except the game's trump seed _game._briscola.
	 */
	private Card getCartaLisciaPiuBassa() {
		Card card = null;
		for (Card c : _myCards) {
			if (c.Seed().compareTo(_game._briscola) != 0
					&& c.Id() != 3 && c.Id() != 2 && c.Id() != 1
					&& (card == null || c.Value < card.Value))
				card = c;
		}
		return card;
	}
	
	/**
	 * Precondition: the card must be in hand, so callers test with laCartaEinManoMia first;
	 * otherwise an exception is thrown.
	 */
	public Card getCarta(Seed seed, int index) throws Exception {
		for (Card c : _myCards)
			if (c.Id() == index && c.Seed().compareTo(seed) == 0)
				return c;
		throw new Exception("carta non trovata!");
	}
	
	/**
	 * Same search as getCarta, reporting absence with false instead of an exception.
	 */
	public boolean hasCarta(Seed seme, int index) {
		for (Card c : _myCards)
			if (c.Id() == index && c.Seed().compareTo(seme) == 0)
				return true;
		return false;
	}
	
	/**
	 * A null card means nothing to play and gives false; a card not in hand raises an exception
	 * before any change. If a listener fails, the card has already left the hand and false is
	 * returned.
	 */
	private boolean giocaCarta(Card card) throws Exception {
		if (card == null)
			return false;
		if (!_myCards.contains(card))
			throw new Exception("non posseggo questa carta");
		_myCards.remove(card);
		try {
			played(card);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Looks only at finished tricks: mani() also holds the current Mano, which is skipped by
	 * equals, so cards on the table now are seen only through the ManoCorrente helpers.
	 */
	private boolean laCartaEgiaUscita(Seed seme, short cardId) {
		boolean result = false;
		for (Mano mano : _game.mani()) {
			if (!mano.equals(_game.manoCorrente()))
				for (PairGiocata giocata : mano.getGiocate())
					if (giocata.second().Seed().compareTo(seme) == 0 && giocata.second().Id() == cardId)
						result = true;
		}
		return result;
	}

	/**
	 * Checks the current trick only, whoever played the card.
	 */
	private boolean laCartaEgiocataNellaManoCorrente(Seed seme, short cardId) {
		boolean result = false;
		for (PairGiocata giocata : _game.manoCorrente().getGiocate())
			if (giocata.second().Seed().compareTo(seme) == 0 && giocata.second().Id() == cardId)
				result = true;
		return result;
	}

	private boolean laCartaEinManoMia(Seed seme, short cardId) {
		boolean result = false;
		for (Card card : _myCards)
			if (card.Seed().compareTo(seme) == 0 && card.Id() == cardId)
				result = true;
		return result;
	}

	/**
	 * Opponents hold at most one card each of the seed: both void, one void and the other with a
	 * single card, or one card each.
	 */
	private boolean gli_Avversari_Hanno_Al_Massimo_Una_Carta_Per_Uno(Seed seme) {
		return gliAvversariSonoPiombi(seme)
				|| avversarioDestraEpiombo(seme) && avversarioSinistraHaSoloUnaCarta(seme)
				|| avversarioDestraHaSoloUnaCarta(seme) && avversarioSinistraEpiombo(seme)
				|| avversarioDestraHaSoloUnaCarta(seme) && avversarioSinistraHaSoloUnaCarta(seme);
	}
	
	/**
	 * With ten cards per seed, nine known-missing cards leave the left opponent at most one card
	 * of that seed.
	 */
	private boolean avversarioSinistraHaSoloUnaCarta(Seed seme) {
		boolean result = false;
		short nrMancantiNelSeme = 0;
		for (Card card : _supposizioniSuAvversarioDiSinistra.carteMancanti) 
			if (card.Seed().compareTo(seme) == 0)
				nrMancantiNelSeme++;
		if (nrMancantiNelSeme == 9)
			result = true;
		return result;
	}
	
	private boolean avversarioDestraHaSoloUnaCarta(Seed seme) {
		boolean result = false;
		short nrMancantiNelSeme = 0;
		for (Card card : _supposizioniSuAvversarioDiDestra.carteMancanti) 
			if (card.Seed().compareTo(seme) == 0)
				nrMancantiNelSeme++;
		if (nrMancantiNelSeme == 9)
			result = true;
		return result;
	}
	
	/**
	 * Void means all ten cards of the seed are known missing for that opponent, so both must be
	 * void here.
	 */
	private boolean gliAvversariSonoPiombi(Seed semeDaGiocare) {
		return avversarioSinistraEpiombo(semeDaGiocare) && avversarioDestraEpiombo(semeDaGiocare);
	}

	private boolean avversarioSinistraEpiombo(Seed semeDaGiocare) {
		boolean result = false;
		short nrMancantiNelSeme = 0;
		for (Card card : _supposizioniSuAvversarioDiSinistra.carteMancanti) 
			if (card.Seed().compareTo(semeDaGiocare) == 0)
				nrMancantiNelSeme++;
		if (nrMancantiNelSeme == 10)
			result = true;
		return result;
	}

	private boolean avversarioDestraEpiombo(Seed semeDaGiocare) {
		boolean result = false;
		short nrMancantiNelSeme = 0;
		for (Card card : _supposizioniSuAvversarioDiDestra.carteMancanti) 
			if (card.Seed().compareTo(semeDaGiocare) == 0)
				nrMancantiNelSeme++;
		if (nrMancantiNelSeme == 10)
			result = true;
		return result;
	}
	
	/**
	 * Lead strategy: a chain of rules tried in order, each playing one card and returning when it
	 * fires. It covers a lone last card, the ace of a seed with ace, two and three, promoted top
	 * cards, seeds where opponents are void or nearly so, aperturaAdUnPaloConAsso, a two-and-three
	 * in a seed of four or more cards, and finally a seed from getSemeDaGiocareDiMano whose
	 * holding, classified by calcolaDichiarazione, picks the card. Value 13 is what the code
	 * treats as worth a three, and 12 as worth a two.
	 */
	private void giocaDiMano() throws Exception {
		// With a single card there is no choice to make, so it is played directly.
		if (_myCards.size() == 1) 		{
			Card unicaCarta= _myCards.get(0);
			_myCards.remove(unicaCarta);
			played(unicaCarta);
			return;
		}
		// Grouped by seed through HashMap equality of Seed; the group lists are built once and not
		// updated as cards are played below.
		Map<Seed, List<Card>> carteRaggruppateBySeme = new HashMap<Seed, List<Card>>();
		for (Card c : _myCards)
			if (carteRaggruppateBySeme.containsKey(c.Seed()))
				carteRaggruppateBySeme.get(c.Seed()).add(c);
			else {
				List<Card> list = new ArrayList<Card>();
				list.add(c);
				carteRaggruppateBySeme.put(c.Seed(), list);
			}
		// se ha asso, due e tre di un palo, gioco l'asso
		{
			// cont counts ace, two and three in the seed and reaches 3 when all are held, at which
			// point giocata holds that seed's ace.
			Card giocata = null;
			for (Entry<Seed, List<Card>> entry : carteRaggruppateBySeme.entrySet()) {
				short cont = 0;
				for (Card c : entry.getValue())
					if (c.Id() == 1 || c.Id() == 2 || c.Id() == 3) {
						cont++;
						if (c.Id() == 1) {
							giocata = c;
						}
					}
				if (cont == 3) {
					_myCards.remove(giocata);
					played(giocata);
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'mi faccio quest'asso!", -1);
					_game.writeLog(logEntry);
					return;
				}
			}
		}

		// gioco la piu' forte del palo di una carta diventata tre
		{
		    // Value 13 without being the three marks a promoted card; the first one found picks
		    // the seed, and that seed's strongest card is led.
		    List<Card> carteDiventateTre = new ArrayList<Card>();
		    for (Card c : _myCards)
		        if (c.Value == 13 && c.Id() != 3)
		            carteDiventateTre.add(c);
		    for (Card c : carteDiventateTre) {
		    	giocaCartaPiuForte(c.Seed());
		    	return;
		    }	
		}

		// se il due e' diventato tre e ho l'asso, gioco l'asso
		{
			List<Card> dueCheValgonoTre = new ArrayList<Card>();
			for (Card c : _myCards)
			    if (c.Value == 13 && c.Id() == 2)
			        dueCheValgonoTre.add(c);
			for (Card c : dueCheValgonoTre) {
				if (laCartaEinManoMia(c.Seed(), (short) 1)) {
					Card carta= getCarta(c.Seed(), 1);
			    	_myCards.remove(carta);
			    	played(carta);
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'questo e' tre!", -1);
					_game.writeLog(logEntry);
			    	return;
				}				
			}
		}
		
    	// se l'asso vale due e ho anche il tre, gioco l'asso
		{
			// An ace worth 12 whose seed's three is also in hand is led.
			for (Card c : _myCards) {
				if (c.Value == 12 && c.Id() == 1 && laCartaEinManoMia(c.Seed(), (short) 3)) {
					Card carta= getCarta(c.Seed(), 1);
			    	_myCards.remove(carta);
			    	played(carta);
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'questo e' tre!", -1);
					_game.writeLog(logEntry);
			    	return;
				}
			}
		}
					
		// giocare una carta forte di cui la prendono al massimo una carta per uno
		{
			// Non-three Value 13 cards were already handled by the promoted-card rule, so the
			// cards still checked here are threes.
			List<Card> carteCheValgonoTre= new ArrayList<Card>();
			for (Card c : _myCards)
				if (c.Value == 13)
					carteCheValgonoTre.add(c);
			for (Card c : carteCheValgonoTre) {
				if (gli_Avversari_Hanno_Al_Massimo_Una_Carta_Per_Uno(c.Seed())) {
					_myCards.remove(c);
					played(c);
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'questo e' tre!", -1);
					_game.writeLog(logEntry);
					return;
				}
			}
		}
		
		// giocare l'asso del palo in cui gli avversari sono piombi
		{
			// Both opponents void in the ace's seed, so neither can take it with a card of that
			// seed.
			for (Card c : _myCards) {
				if (c.Id() == 1 && gliAvversariSonoPiombi(c.Seed())) {
					_myCards.remove(c);
					played(c);
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'gli avversari sono piombi!", -1);
					_game.writeLog(logEntry);
					return;
				}
			}
		}

		// giocare una carta del palo piombo
		{
			// Any card of a seed where both opponents are void, taken in hand order.
			for (Card c : _myCards) {
				if (gliAvversariSonoPiombi(c.Seed())) {
					_myCards.remove(c);
					played(c);
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'gli avversari sono piombi!", -1);
					_game.writeLog(logEntry);
					return;
				}
			}
		}

		// se ha una carta "evaporata" di un palo molto lungo, la gioca
		for (Entry<Seed, List<Card>> e : carteRaggruppateBySeme.entrySet()) {
			for (Card c : e.getValue())
				if (c.Value == 13 && c.Id() != 3) {
					if (e.getValue().size() > 4) {
						_myCards.remove(c);
						played(c);
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho una carta diventata tre ad un palo molto lungo. La gioco, forse cade tutto!", -1);
						_game.writeLog(logEntry);
						return;
					}
				}
		}

		// Plays a card and returns true when one of its two ace-based tests fires.
		if (aperturaAdUnPaloConAsso())
			return;

		// se ha un 25 in un palo di almeno quattro carte, ci gioca
		{
			// Two and three held together in a seed of at least four cards: the strongest of that
			// seed is led.
			for (Card c : _myCards) {
				Seed seme = c.Seed();
				if (ho25(seme)) {
					// vedo quante carte ha lo stesso seme
					int cont = 0;
					for (Card c2 : _myCards) 	{
						if (c2.Seed().compareTo(seme) == 0)
							cont++;
						}
					if (cont > 3) {
						giocaCartaPiuForte(seme);
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho un 25 quarto, ci gioco...", -1);
						_game.writeLog(logEntry);
						return;
					}
				}
			}
		}

		int semePossedute = 0, semeGiocate = 0;
		// From here the card depends on the seed picked and on which honours this hand holds in
		// it.
		Seed semeDaGiocare = getSemeDaGiocareDiMano();
		// vedo la dichiarazione su quel seme
		DichiarazioneEsplicita dichiarazione = calcolaDichiarazione(semeDaGiocare);
		// vedo quante carte possiede di questo seme
		semePossedute = 0;
		for (Card c : _myCards)
			if (c.Seed().compareTo(semeDaGiocare) == 0)
				semePossedute++;
		// Ids excluded from the final weakest-card choice below; an empty list allows any card of
		// the seed.
		List<Integer> idsDaEvitare = new ArrayList<Integer>();
		switch (dichiarazione) {
		case Napoletana:break;
		// Ace without two or three: with four or more cards the weakest is led; with exactly
		// three, the two figure tests below may lead the weakest; other holdings fall through to
		// the weakest card below.
		case HoAsso:
			if (semePossedute > 3) {
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho l'asso lungo, apro con la piu' debole", -1);
				_game.writeLog(logEntry);
				giocaCartaPiuDebole(semeDaGiocare);
				return;
			}	
			else if (semePossedute == 3) {
				Card cdaValutare = getFiguraPiuAlta(semeDaGiocare);
				if (cdaValutare != null) {
					// Ace plus horse (Id 9) among three cards, with the king (Id 10) still out and
					// deduced to be with an opponent: lead the weakest instead of the figure.
					if (cdaValutare.Id() == 9 &&
							!laCartaEgiaUscita(semeDaGiocare, (short)10) &&
							(laCartaEinManoAvversarioDestra(semeDaGiocare, (short)10) ||
							laCartaEinManoAvversarioSinistra(semeDaGiocare, (short)10))) {
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null,
								"giocatore " + _name
								+ " pensa: 'ho l'asso, il cavallo ed un'altra carta. Il re non e' uscito e non e' in mano al compagno, quindi non gioco il cavallo.", -1);
						_game.writeLog(logEntry);
						giocaCartaPiuDebole(semeDaGiocare);
						return;
					}
					// Same test for an Id 8 figure: both the king (Id 10) and the horse (Id 9)
					// must still be out of finished tricks and deduced with an opponent.
					if (cdaValutare.Id() == 8 &&
							!laCartaEgiaUscita(semeDaGiocare, (short)10) &&
							(laCartaEinManoAvversarioDestra(semeDaGiocare, (short)10) ||
							laCartaEinManoAvversarioSinistra(semeDaGiocare, (short)10)) &&
							!laCartaEgiaUscita(semeDaGiocare, (short)9) &&
							(laCartaEinManoAvversarioDestra(semeDaGiocare, (short)9) ||
							laCartaEinManoAvversarioSinistra(semeDaGiocare, (short)9))) {
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null,
								"giocatore " + _name
								+ " pensa: 'ho l'asso, il cavallo ed un'altra carta. Il re non e' uscito e non e' in mano al compagno, quindi non gioco il cavallo.", -1);
						_game.writeLog(logEntry);
						giocaCartaPiuDebole(semeDaGiocare);
						return;
					}
				}
			}			
			break;
		// Two alone: the two is withheld and the weakest other card led, or the strongest when
		// only the two is held.
		case HoDue:
			idsDaEvitare.add(2);
			break;
		// Three alone: with six or fewer cards the weakest is led, with seven or more the
		// strongest.
		case HoTre:
			if (semePossedute < 7)
				{
				giocaCartaPiuDebole(semeDaGiocare);
				return;
				}
			else {
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho il tre settimo, me lo gioco, forse cade tutto!", -1);
				_game.writeLog(logEntry);
				giocaCartaPiuForte(semeDaGiocare);
				return;
			}
		// Ace and two without the three: a long seed leads the weakest; when the partner is
		// deduced to hold the three the two is withheld, otherwise the ace is.
		case VoglioTre: // vuole il tre e possiede l'asso e il due
			if (semePossedute > 3) {
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'voglio il tre, ma non apro col due perche' ho il palo lungo, quindi il tre forse cade", -1);
				_game.writeLog(logEntry);
				giocaCartaPiuDebole(semeDaGiocare);
				return;
			} else if (laCartaEinManoAlCompagno(semeDaGiocare, (short) 3)) {
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'voglio il tre, ma non apro col due perche' il tre ce l'ha il mio compagno!", -1);
				_game.writeLog(logEntry);
				idsDaEvitare.add(2);
			} else {
				idsDaEvitare.add(1);
			}
			break;
		// Ace and three without the two. With four or more cards the three-card and two-card tests
		// already hold, so only the partner holding the two matters: without it only the ace is
		// withheld; with it, or with fewer cards, ace and three are both withheld. Example: five
		// cards and the two not deduced with the partner leads the weakest non-ace card.
		case VoglioDue:
			// conto le carte di questo seme gia' giocate
			List<PairGiocata> giocate = new ArrayList<PairGiocata>();
			for (Mano m : _game.mani())
				for (PairGiocata g : m.getGiocate())
					giocate.add(g);
			for (PairGiocata g : giocate)
				if (g.second().Seed().compareTo(semeDaGiocare) == 0)
					semeGiocate++;
			if (semePossedute >= 4 && (semePossedute != 3 || semeGiocate >= 3) &&
					(semePossedute != 2 || semeGiocate >= 6) && !laCartaEinManoAlCompagno(semeDaGiocare, (short) 2)) {
				idsDaEvitare.add(1);
			} else {
				idsDaEvitare.add(1);
				idsDaEvitare.add(3);
			}
			break;
		// Two and three without the ace: the strongest is led.
		case VoglioAsso:
			giocaCartaPiuForte(semeDaGiocare);
			return;
		// A single plain card with no honours, so the ace test finds nothing and that card is led
		// below.
		case Volo:
			if (laCartaEinManoMia(semeDaGiocare, (short) 1)) {
				idsDaEvitare.add(1);
			}
			break;
		// Three to seven plain cards and no honours: the weakest is led. SecondaLiscia and Muto go
		// to default and the unrestricted weakest card below.
		case TerzaLiscia:
			giocaCartaPiuDebole(semeDaGiocare);
			return;
		case QuartaLiscia:
			giocaCartaPiuDebole(semeDaGiocare);
			return;
		case QuintaLiscia:
			giocaCartaPiuDebole(semeDaGiocare);
			return;
		case SestaLiscia:
			giocaCartaPiuDebole(semeDaGiocare);
			return;
		case SettimaLiscia:
			giocaCartaPiuDebole(semeDaGiocare);
			return;
		default:
			break;
		}
		// Weakest card of the seed not excluded; when every held card of the seed is excluded, the
		// strongest is led instead.
		Card minor = null;
		for (Card c : _myCards)
			if (c.Seed().compareTo(semeDaGiocare) == 0 && !idsDaEvitare.contains((int)c.Id())) {
				if (minor == null || c.Value < minor.Value)
					minor = c;
			}
		if (minor == null) {
			LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'gioco la piu' forte", -1);
			_game.writeLog(logEntry);
			giocaCartaPiuForte(semeDaGiocare);
			return;
		}

		_myCards.remove(minor);
		played(minor);
	}

	/**
	 * By elimination: not in a finished trick, not in this hand, and known missing from both the
	 * right opponent and the partner. Cards on the table in the current trick are not excluded, so
	 * callers pair it with laCartaEgiocataDaunAvversarioNellaManoCorrente.
	 */
	private boolean laCartaEinManoAvversarioSinistra(Seed seme, short cardIndex) {
		boolean result = false;
		boolean giaUscita = laCartaEgiaUscita(seme, cardIndex);
		boolean inManoMia = laCartaEinManoMia(seme, cardIndex);
		boolean mancaAlCompagno = false;
		for (Card c : _supposizioniSuCompagno.carteMancanti)
			if (c.Seed().compareTo(seme) == 0 && c.Id() == cardIndex)
				mancaAlCompagno = true;
		boolean mancaAdAvversarioDestra = false;
		for (Card c : _supposizioniSuAvversarioDiDestra.carteMancanti)
			if (c.Seed().compareTo(seme) == 0 && c.Id() == cardIndex)
				mancaAdAvversarioDestra = true;
		if (!giaUscita && !inManoMia && mancaAdAvversarioDestra && mancaAlCompagno)
			result = true;
		return result;
	}

	/**
	 * Mirror of the left-opponent test, eliminating the left opponent and the partner instead.
	 */
	private boolean laCartaEinManoAvversarioDestra(Seed seme, short cardIndex) {
		boolean result = false;
		boolean giaUscita = laCartaEgiaUscita(seme, cardIndex);
		boolean inManoMia = laCartaEinManoMia(seme, cardIndex);
		boolean mancaAdAvversarioSinistra = false;
		for (Card c : _supposizioniSuAvversarioDiSinistra.carteMancanti)
			if (c.Seed().compareTo(seme) == 0 && c.Id() == cardIndex)
				mancaAdAvversarioSinistra = true;
		boolean mancaAlCompagno = false;
		for (Card c : _supposizioniSuCompagno.carteMancanti)
			if (c.Seed().compareTo(seme) == 0 && c.Id() == cardIndex)
				mancaAlCompagno = true;
		if (!giaUscita && !inManoMia && mancaAlCompagno && mancaAdAvversarioSinistra)
			result = true;
		return result;
	}

	/**
	 * Returns the first card in hand order of the seed with Id 10, 9 or 8, so which figure comes
	 * back follows hand order, not rank; null when the seed has none.
	 */
	private Card getFiguraPiuAlta(Seed seme) {
		for (Card c : _myCards) {
			if (c.Seed().compareTo(seme) == 0 && c.Id() == 10)
				return c;
			if (c.Seed().compareTo(seme) == 0 && c.Id() == 9)
				return c;
			if (c.Seed().compareTo(seme) == 0 && c.Id() == 8)
				return c;
		}
		return null;
	}

	/**
	 * Lowest Value of the seed, ties to the earliest; null when the seed is not held, so callers
	 * that call Id() on the result must pass a held seed.
	 */
	private Card getCartaPiuDebole(Seed semeDaGiocare) {
		Card minor = null;
		for (Card c : _myCards)
			if (c.Seed().compareTo(semeDaGiocare) == 0 && (minor == null || c.Value < minor.Value))
				minor = c;
		return minor;
	}

	/**
	 * Returns false without playing when the seed is not held.
	 */
	private boolean giocaCartaPiuDebole(Seed semeDaGiocare) throws Exception {
		Card minor = getCartaPiuDebole(semeDaGiocare);
		if (minor == null)
			return false;
		_myCards.remove(minor);
		played(minor);
		return true;
	}

	/**
	 * Seeds the partner played off the led seed in tricks it did not lead, that is its discards;
	 * the list can repeat a seed and also covers the current trick.
	 */
	private List<Seed> getPaliScartatiDalCompagno() {
		List<Seed> result = new ArrayList<Seed>();
		// During the first hand only that hand exists, so no discard can have been seen yet.
		if (_game.mani().size() == 1)
			return result;
		for (Mano m : _game.mani()) {
			if (m.getGiocate().size() == 0)
				continue;
			// A trick the partner led holds no discard of its own.
			if (m.getGiocate().get(0).first().index() == _indexCompagno)
				continue;
			for (PairGiocata g : m.getGiocate())
				if (g.first().index() == _indexCompagno
						&& g.second().Seed().compareTo(m.getGiocate().get(0).second().Seed()) != 0)
					result.add(g.second().Seed());
		}
		return result;
	}
	
	/**
	 * Partner holds it by elimination: not out, not in this hand, missing from both opponents, and
	 * not on the table in the current trick from either side.
	 */
	private boolean laCartaEinManoAlCompagno(Seed seme, short cardIndex) {
		boolean result = false;
		boolean giaUscita = laCartaEgiaUscita(seme, cardIndex);
		boolean inManoMia = laCartaEinManoMia(seme, cardIndex);
		boolean mancaAdAvversarioSinistra = false;
		for (Card c : _supposizioniSuAvversarioDiSinistra.carteMancanti)
			if (c.Seed().compareTo(seme) == 0 && c.Id() == cardIndex)
				mancaAdAvversarioSinistra = true;
		boolean mancaAdAvversarioDestra = false;
		for (Card c : _supposizioniSuAvversarioDiDestra.carteMancanti)
			if (c.Seed().compareTo(seme) == 0 && c.Id() == cardIndex)
				mancaAdAvversarioDestra = true;
		if (!giaUscita
				&& !inManoMia && mancaAdAvversarioDestra && mancaAdAvversarioSinistra
				&& !laCartaEgiocataDaunAvversarioNellaManoCorrente(seme, cardIndex)
				&& !laCartaEgiocataDalCompagnoNellaManoCorrente(seme, cardIndex)
				)
			result = true;
		return result;
	}

	/**
	 * Opponent roles set to -1 never match the seat of a played card.
	 */
	private boolean laCartaEgiocataDaunAvversarioNellaManoCorrente(Seed seme, short cardIndex) {
		boolean result = false;
		for (PairGiocata pg : _game.manoCorrente().getGiocate())
			if (pg.second().Seed().compareTo(seme) == 0 && pg.second().Id() == cardIndex) {
				if (pg.first().index() == _indexAvversarioSinistra
						|| pg.first().index() == _indexAvversarioDestra)
					result = true;
			}
		return result;
	}
	
	private boolean laCartaEgiocataDalCompagnoNellaManoCorrente(Seed seme, short cardIndex) {
		boolean result = false;
		for (PairGiocata pg : _game.manoCorrente().getGiocate())
			if (pg.second().Seed().compareTo(seme) == 0 && pg.second().Id() == cardIndex) {
				if (pg.first().index() == _indexCompagno)
					result = true;
			}
		return result;
	}

	/**
	 * By elimination: the card is not out, not held, and the partner is known not to hold it. An
	 * unplayed ace additionally counts as the opponents' once this side has already played both
	 * the two and the three of that seed.
	 */
	private boolean laCartaEinManoAgliAvversari(Seed seme, short cardIndex) {
		if (cardIndex == 1) {
			if (!laCartaEgiaUscita(seme, cardIndex) && !laCartaEinManoMia(seme, cardIndex)) {
				List<PairGiocata> giocate = new ArrayList<PairGiocata>();
				for (Mano m : _game.mani())
					for (PairGiocata g : m.getGiocate())
						giocate.add(g);
				// The two and three must both have been played by this seat or its partner, in any
				// trick, the current one included.
				boolean alTavoloCeUnDue= false;
				boolean alTavoloCeUnTre= false;
				for (PairGiocata g : giocate)
					if (g.second().Seed().compareTo(seme) == 0) {
						if (g.first().index() == _index || g.first().index() == _indexCompagno) {
							if (g.second().Id() == 2)
								alTavoloCeUnDue= true;
							if (g.second().Id() == 3)
								alTavoloCeUnTre= true;
						}
					}
				if (alTavoloCeUnDue && alTavoloCeUnTre)
					return true;
			}
		}

		if (!laCartaEgiaUscita(seme, cardIndex) && !laCartaEinManoMia(seme, cardIndex)) {
			for (Card c : _supposizioniSuCompagno.carteMancanti)
				if (c.Seed().compareTo(seme) == 0 && c.Id() == cardIndex)
					return true;
		}
		return false;
	}

	/**
	 * Number of hand cards in the seed.
	 */
	private int getNrDiCartePossedute(Seed candidate) {
		int result= 0;
		for (Card c : _myCards)
			if (c.Seed().compareTo(candidate) == 0)
				result++;
		return result;		
	}

	/**
	 * Picks the seed to lead. First choice, strongest first, is a seed whose ace the partner holds
	 * and whose two and three are out or in this hand. Otherwise seeds the partner discarded are
	 * set aside when the hand also has others, and a seed is passed over when it holds the ace
	 * with at most two cards, or when it is open: ace with the opponents and no two or three left
	 * for the partner. Tried seeds are remembered in idsProvati by Seed.Id(). The strongest seed
	 * is the fallback when nothing else qualifies.
	 */
	private Seed getSemeDaGiocareDiMano() {
		HashMap<Seed, Integer> punteggiPerSeed= new HashMap<Seed, Integer>();
		List<Integer> idsProvati= new ArrayList<Integer>();
		List<Seed> paliScartati= getPaliScartatiDalCompagno();
		for (Card card : _myCards) {
			Entry<Seed, Integer> toIncrement= null;
			for (Entry<Seed, Integer> e : punteggiPerSeed.entrySet())
				if (e.getKey().compareTo(card.Seed()) == 0)
					toIncrement= e;
			if (toIncrement != null)
				// il palo e' gia stato istanziato
				toIncrement.setValue(toIncrement.getValue() + card.Value);
			else
				// aggiungo il palo
				punteggiPerSeed.put(card.Seed(), new Integer(card.Value));
		}		
		// Counts how many of the partner's discarded seeds this hand still holds, each seed once.
		short semiScartatiPossediuti= 0;
		for (Seed s : punteggiPerSeed.keySet())
			if (paliScartati.contains(s))
				semiScartatiPossediuti++;
	    List<Entry<Seed, Integer>> punteggiPerSeedList = new ArrayList<Map.Entry<Seed, Integer>>(punteggiPerSeed.entrySet());
	    Collections.sort(punteggiPerSeedList, new Comparator<Entry<Seed, Integer>>() {
	       	@Override
	     	public int compare(Entry<Seed, Integer> b1, Entry<Seed, Integer> b2) {
	     		return b1.getValue() - b2.getValue();
	       	}
	    });
	    // cerco un palo in cui l'asso e' in mano al compagno e le carte piu' forti sono uscite o mie
		for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
			if (laCartaEinManoAlCompagno(punteggiPerSeedList.get(t).getKey(), (short) 1)) {
				// Two and three both played in finished tricks, and neither on the table from an
				// opponent now.
				if (laCartaEgiaUscita(punteggiPerSeedList.get(t).getKey(), (short) 2) &&
						laCartaEgiaUscita(punteggiPerSeedList.get(t).getKey(), (short) 3) &&
						!laCartaEgiocataDaunAvversarioNellaManoCorrente(punteggiPerSeedList.get(t).getKey(), (short) 2) &&
						!laCartaEgiocataDaunAvversarioNellaManoCorrente(punteggiPerSeedList.get(t).getKey(), (short) 3))
					return punteggiPerSeedList.get(t).getKey();
				// Two in this hand and three out; the next test is the same with the roles of two
				// and three swapped.
				if (laCartaEinManoMia(punteggiPerSeedList.get(t).getKey(), (short) 2) &&
						laCartaEgiaUscita(punteggiPerSeedList.get(t).getKey(), (short) 3) &&
						!laCartaEgiocataDaunAvversarioNellaManoCorrente(punteggiPerSeedList.get(t).getKey(), (short) 3))
					return punteggiPerSeedList.get(t).getKey();
				if (laCartaEinManoMia(punteggiPerSeedList.get(t).getKey(), (short) 3) &&
						laCartaEgiaUscita(punteggiPerSeedList.get(t).getKey(), (short) 2) &&
						!laCartaEgiocataDaunAvversarioNellaManoCorrente(punteggiPerSeedList.get(t).getKey(), (short) 2))
					return punteggiPerSeedList.get(t).getKey();
			}
		Seed candidate= null;
		Seed result;
		// Mixed hand: some held seeds were discarded by the partner and some were not, and the
		// others are considered first.
		if (semiScartatiPossediuti != punteggiPerSeed.size() && semiScartatiPossediuti != 0) {
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'possiedo dei pali scartati e altri che non sono mai stati scartati dal compagno...", -1);
				_game.writeLog(logEntry);
			}
			List<Entry<Seed, Integer>> paliNonScartati= new ArrayList<Entry<Seed, Integer>>();
			for (Entry<Seed, Integer> e : punteggiPerSeedList)
				if (!paliScartati.contains(e.getKey()))
					paliNonScartati.add(e);
			// Non-empty because not every held seed was discarded.
			Seed piuForte= paliNonScartati.get(paliNonScartati.size() - 1).getKey();
			// HoAsso, VoglioDue and VoglioTre are the classifications that include the ace without
			// being Napoletana.
			if (calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.HoAsso ||
					calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.VoglioDue ||
					calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.VoglioTre) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'il palo piu' forte (" + piuForte.Name() + ") e' un asso...", -1);
					_game.writeLog(logEntry);
				}
				// A held ace with at most two cards is skipped for the strongest untried seed,
				// which may be a discarded one.
				if (getNrDiCartePossedute(piuForte) <= 2) {
					{
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: '...ed e' piombo o secondo, proviamo un altro palo...", -1);
						_game.writeLog(logEntry);
					}
					// The seed is recorded by its Id so the search below skips it.
					idsProvati.add((int) piuForte.Id());
					for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
	             		if (!idsProvati.contains((int)punteggiPerSeedList.get(t).getKey().Id())) {
	                		candidate= punteggiPerSeedList.get(t).getKey();
	                   		break;
	                }
				}
			}
			// A candidate replaces the strongest non-discarded seed for the second check, which
			// repeats the same test on it.
			if (candidate != null)
				piuForte= candidate;
			if (calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.HoAsso ||
					calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.VoglioDue ||
					calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.VoglioTre) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'il palo successivo(" + piuForte.Name() + ") e' un altro asso...", -1);
					_game.writeLog(logEntry);
				}
				if (getNrDiCartePossedute(piuForte) <= 2) {
					{
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: '... ed e' anch'esso piombo o secondo, proviamo un altro palo...", -1);
						_game.writeLog(logEntry);
					}
					idsProvati.add((int) piuForte.Id());
					for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
	             		if (!idsProvati.contains((int)punteggiPerSeedList.get(t).getKey().Id())) {
	                		candidate= punteggiPerSeedList.get(t).getKey();
	                   		break;
	                }
				}
			}
			// candidate wins when set; otherwise the strongest non-discarded seed.
			if (candidate != null)
				result= candidate;
			else
				result= paliNonScartati.get(paliNonScartati.size() - 1).getKey();

			// Open seed: the ace is deduced with the opponents and each of the two and three is
			// played, with the opponents or in this hand, so none is left for the partner.
			if (laCartaEinManoAgliAvversari(result, (short)1) &&
					(laCartaEgiaUscita(result, (short)2) ||
					 laCartaEinManoAgliAvversari(result, (short)2) ||
					 laCartaEinManoMia(result, (short)2)) &&
					(laCartaEgiaUscita(result, (short)3) ||
					 laCartaEinManoAgliAvversari(result, (short)3) ||
					 laCartaEinManoMia(result, (short)3))) 				{
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'questo palo (" + result.Name() + ") e' scoperto, non ci gioco...", -1);
					_game.writeLog(logEntry);
				}
				idsProvati.add((int) result.Id());
				result= null;
				// Next untried non-discarded seed, strongest first.
				for (int t= paliNonScartati.size() - 1; t >= 0; t--)
             		if (!idsProvati.contains((int)paliNonScartati.get(t).getKey().Id())) {
                		result= paliNonScartati.get(t).getKey();
                   		break;
                }
				// No untried non-discarded seed remains: the index from the end grows by one plus
				// one per discarded seed, bounded by the seed count. Example: four held seeds with
				// one discarded gives 1 + 1 + 1 = 3, so index 1, the second weakest, is chosen.
				// When the bound is reached a discarded seed still in hand is taken, latest
				// discard first.
				if (result == null) {
					semiScartatiPossediuti++;
					for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
						if (paliScartati.contains(punteggiPerSeedList.get(t).getKey()) && semiScartatiPossediuti < punteggiPerSeedList.size()) {
							semiScartatiPossediuti++;
						} 
					if (semiScartatiPossediuti < punteggiPerSeedList.size())
						result = punteggiPerSeedList.get(punteggiPerSeedList.size()-semiScartatiPossediuti).getKey();
					else {
						// ripiego su un palo scartato dal compagno che possiedo
						for (int t= paliScartati.size() - 1; result == null && t >= 0; t--)
							if (punteggiPerSeed.containsKey(paliScartati.get(t)))
								result= paliScartati.get(t);
					}
				}
			}
			// Second pass of the same open-seed test on the replacement seed.
			if (laCartaEinManoAgliAvversari(result, (short)1) &&
					(laCartaEgiaUscita(result, (short)2) ||
					 laCartaEinManoAgliAvversari(result, (short)2) ||
					 laCartaEinManoMia(result, (short)2)) &&
					(laCartaEgiaUscita(result, (short)3) ||
					 laCartaEinManoAgliAvversari(result, (short)3) ||
					 laCartaEinManoMia(result, (short)3))) 				{
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'anche questo palo (" + result.Name() + ") e' scoperto, non ci gioco...", -1);
					_game.writeLog(logEntry);
				}
				idsProvati.add((int) result.Id());
				result= null;
				for (int t= paliNonScartati.size() - 1; t >= 0; t--)
             		if (!idsProvati.contains((int)paliNonScartati.get(t).getKey().Id())) {
                		result= paliNonScartati.get(t).getKey();
                   		break;
                }
				if (result == null) {
					semiScartatiPossediuti++;
					for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
						if (paliScartati.contains(punteggiPerSeedList.get(t).getKey()) && semiScartatiPossediuti < punteggiPerSeedList.size()) {
							semiScartatiPossediuti++;
						} 
					if (semiScartatiPossediuti < punteggiPerSeedList.size())
						result = punteggiPerSeedList.get(punteggiPerSeedList.size()-semiScartatiPossediuti).getKey();
					else {
						// ripiego su un palo scartato dal compagno che possiedo
						for (int t= paliScartati.size() - 1; result == null && t >= 0; t--)
							if (punteggiPerSeed.containsKey(paliScartati.get(t)))
								result= paliScartati.get(t);
					}
				}
			}
		} else {
			// All held seeds were discarded by the partner, or none were, which includes the first
			// trick; the full list is used.
			if (semiScartatiPossediuti == punteggiPerSeed.size())	{		
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho in mano solo pali scartati dal compagno...", -1);
				_game.writeLog(logEntry);
		   }
			// During the first trick no discards exist yet, so this message is skipped.
			if (semiScartatiPossediuti == 0 && _game.mani().size() > 1) {
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'non ho in mano pali scartati dal compagno...", -1);
				_game.writeLog(logEntry);
			}
			// Same ace-with-short-holding checks as the mixed branch, over all held seeds.
			Seed piuForte= punteggiPerSeedList.get(punteggiPerSeedList.size() - 1).getKey();
			if (calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.HoAsso ||
					calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.VoglioDue ||
					calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.VoglioTre) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'il palo piu' forte (" + piuForte.Name() + ") e' un asso...", -1);
					_game.writeLog(logEntry);
				}
				if (getNrDiCartePossedute(piuForte) <= 2) {
					{
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: '...ed e' piombo o secondo, proviamo un altro palo...", -1);
						_game.writeLog(logEntry);
					}
					idsProvati.add((int) piuForte.Id());
					for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
	             		if (!idsProvati.contains((int)punteggiPerSeedList.get(t).getKey().Id())) {
	                		candidate= punteggiPerSeedList.get(t).getKey();
	                   		break;
	                }
				}
			}
			if (candidate != null)
				piuForte= candidate;
			if (calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.HoAsso ||
					calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.VoglioDue ||
					calcolaDichiarazione(piuForte) == DichiarazioneEsplicita.VoglioTre) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'il palo successivo(" + piuForte.Name() + ") e' un altro asso...", -1);
					_game.writeLog(logEntry);
				}
				if (getNrDiCartePossedute(piuForte) <= 2) {
					{
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: '... ed e' anch'esso piombo o secondo, proviamo un altro palo...", -1);
						_game.writeLog(logEntry);
					}
					idsProvati.add((int) piuForte.Id());
					for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
	             		if (!idsProvati.contains((int)punteggiPerSeedList.get(t).getKey().Id())) {
	                		candidate= punteggiPerSeedList.get(t).getKey();
	                   		break;
	                }
				}
			}
			if (candidate != null)
				result= candidate;
			else
				result= punteggiPerSeedList.get(punteggiPerSeedList.size() - 1).getKey();				

			if (laCartaEinManoAgliAvversari(result, (short)1) &&
					(laCartaEgiaUscita(result, (short)2) ||
					 laCartaEinManoAgliAvversari(result, (short)2) ||
					 laCartaEinManoMia(result, (short)2)) &&
					(laCartaEgiaUscita(result, (short)3) ||
					 laCartaEinManoAgliAvversari(result, (short)3) ||
					 laCartaEinManoMia(result, (short)3))) 				{
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'questo palo (" + result.Name() + ") e' scoperto, non ci gioco...", -1);
					_game.writeLog(logEntry);
				}
				// Here result keeps its value when every seed has already been tried.
				idsProvati.add((int) result.Id());
				for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
             		if (!idsProvati.contains((int)punteggiPerSeedList.get(t).getKey().Id())) {
                		result= punteggiPerSeedList.get(t).getKey();
                   		break;
                }
			}
			if (laCartaEinManoAgliAvversari(result, (short)1) &&
					(laCartaEgiaUscita(result, (short)2) ||
					 laCartaEinManoAgliAvversari(result, (short)2) ||
					 laCartaEinManoMia(result, (short)2)) &&
					(laCartaEgiaUscita(result, (short)3) ||
					 laCartaEinManoAgliAvversari(result, (short)3) ||
					 laCartaEinManoMia(result, (short)3))) 				{
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'anche questo palo (" + result.Name() + ") e' scoperto, non ci gioco...", -1);
					_game.writeLog(logEntry);
				}
				idsProvati.add((int) result.Id());
				for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
             		if (!idsProvati.contains((int)punteggiPerSeedList.get(t).getKey().Id())) {
                		result= punteggiPerSeedList.get(t).getKey();
                   		break;
                }
			}
		}
		
		// Falls back to the strongest seed when the steps above ended with null.
		if (result == null) {
			result= punteggiPerSeedList.get(punteggiPerSeedList.size() - 1).getKey();
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'non sono riuscito a trovare un palo, riconsidero il piu' forte (" + result.Name() + ")", -1);
				_game.writeLog(logEntry);
			}
		}
		// Last checks on the chosen seed: an ace-holding seed with at most two cards moves
		// candidate to the strongest untried seed.
		if (calcolaDichiarazione(result) == DichiarazioneEsplicita.HoAsso ||
				calcolaDichiarazione(result) == DichiarazioneEsplicita.VoglioDue ||
				calcolaDichiarazione(result) == DichiarazioneEsplicita.VoglioTre) {
			idsProvati.add((int) result.Id());
			short nrDiCartePossedute= 0;
			for (Card c : _myCards)
				if (c.Seed().compareTo(result) == 0) {				
					nrDiCartePossedute++;
					if (c.Id() > 3 && c.Seed().compareTo(result) == 0) {

					}
				}
			if (nrDiCartePossedute <= 2) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: '...che era un asso piombo o secondo, meglio di no", -1);
					_game.writeLog(logEntry);
				}
				for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
             		if (!idsProvati.contains((int)punteggiPerSeedList.get(t).getKey().Id())) {
                		candidate= punteggiPerSeedList.get(t).getKey();
                   		break;
                }
			}
		} else if (calcolaDichiarazione(result) == DichiarazioneEsplicita.HoAsso && getNrDiCartePossedute(result) == 1) {
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'qui non ci dovrebbe mai arrivare 1", -1);
				_game.writeLog(logEntry);
			}
			idsProvati.add((int) result.Id());
			for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
         		if (!idsProvati.contains((int)punteggiPerSeedList.get(t).getKey().Id())) {
            		candidate= punteggiPerSeedList.get(t).getKey();
               		break;
            }
		}
		// A candidate from the check replaces result before the second check.
		if (candidate != null)
			result= candidate;
		if (calcolaDichiarazione(result) == DichiarazioneEsplicita.HoAsso ||
				calcolaDichiarazione(result) == DichiarazioneEsplicita.VoglioDue ||
				calcolaDichiarazione(result) == DichiarazioneEsplicita.VoglioTre) {
			idsProvati.add((int) result.Id());
			short nrDiCartePossedute= 0;
			for (Card c : _myCards)
				if (c.Seed().compareTo(result) == 0) {				
					nrDiCartePossedute++;
					if (c.Id() > 3 && c.Seed().compareTo(result) == 0) {

					}
				}
			if (nrDiCartePossedute <= 2) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: '...anche questo (" + result.Name() + ") era un asso piombo o secondo, meglio di no", -1);
					_game.writeLog(logEntry);
				}
				for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
             		if (!idsProvati.contains((int)punteggiPerSeedList.get(t).getKey().Id())) {
                		candidate= punteggiPerSeedList.get(t).getKey();
                   		break;
                }
			}
		} else if (calcolaDichiarazione(result) == DichiarazioneEsplicita.HoAsso && getNrDiCartePossedute(result) == 1) {
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'qui non ci dovrebbe mai arrivare 2", -1);
				_game.writeLog(logEntry);
			}
			idsProvati.add((int) result.Id());
			for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
         		if (!idsProvati.contains((int)punteggiPerSeedList.get(t).getKey().Id())) {
            		result= punteggiPerSeedList.get(t).getKey();
               		break;
            }
		}
		if (candidate != null)
			result= candidate;

		// Final open-seed test, with the same end-index step as above.
		if (laCartaEinManoAgliAvversari(result, (short)1) &&
				(laCartaEgiaUscita(result, (short)2) ||
				 laCartaEinManoAgliAvversari(result, (short)2) ||
				 laCartaEinManoMia(result, (short)2)) &&
				(laCartaEgiaUscita(result, (short)3) ||
				 laCartaEinManoAgliAvversari(result, (short)3) ||
				 laCartaEinManoMia(result, (short)3))) 				{
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: '.. questo (" + result.Name() + ") invece e' scoperto, meglio di no", -1);
				_game.writeLog(logEntry);
			}
			idsProvati.add((int) result.Id());
			// Starts one above the discarded count so the computed index moves past discarded
			// seeds.
			short semiScartatiDiscretamentePossediuti= (short) (semiScartatiPossediuti+1);
			for (int t= punteggiPerSeedList.size() - 1; t >= 0; t--)
				if (paliScartati.contains(punteggiPerSeedList.get(t).getKey()) && semiScartatiDiscretamentePossediuti < punteggiPerSeedList.size()) {
					semiScartatiDiscretamentePossediuti++;
				} 
			if (semiScartatiDiscretamentePossediuti < punteggiPerSeedList.size())
				result = punteggiPerSeedList.get(punteggiPerSeedList.size()-semiScartatiDiscretamentePossediuti).getKey();
			else {
				// ripiego su un palo scartato dal compagno che possiedo
				result= null;
				for (int t= paliScartati.size() - 1; result == null && t >= 0; t--)
					if (punteggiPerSeed.containsKey(paliScartati.get(t)))
						result= paliScartati.get(t);
			}
		}
		
		// candidate carries the answer; result is used only when no override was chosen.
		if (candidate == null)
			candidate= result;
		if (candidate == null) {
			candidate= punteggiPerSeedList.get(punteggiPerSeedList.size() - 1).getKey();
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'non sono riuscito a trovare un palo candidato, gioco al piu' forte (" + candidate.Name() + ")", -1);
				_game.writeLog(logEntry);
			}
		}
		return candidate;
	}
	
	/**
	 * Classifies this hand's holding in a seed. Honour combinations take priority: ace, two and
	 * three is Napoletana; ace and two VoglioTre; ace and three VoglioDue; two and three
	 * VoglioAsso; a single honour HoAsso, HoDue or HoTre. Without honours the count of other cards
	 * gives Volo for one up to SettimaLiscia for seven, while none or more than seven stays Muto.
	 * Example: a seed holding only Ids 5 and 7 is SecondaLiscia.
	 */
	private DichiarazioneEsplicita calcolaDichiarazione(Seed candidate) {
	    DichiarazioneEsplicita result= DichiarazioneEsplicita.Muto;
	    boolean hasAsso= false;
	    boolean hasDue= false;
	    boolean hasTre= false;
	    short hasArie= 0;
	    for (Card c : _myCards)
	    	if (c.Seed().compareTo(candidate) == 0) {
	    		if (c.Id() == 1)
	    			hasAsso= true;
	    		else if (c.Id() == 2)
	    			hasDue= true;
	    		else if (c.Id() == 3)
	    			hasTre= true;
	    		else
	    			hasArie++;
	    	}
	    if (hasAsso && hasDue && hasTre) {
	    	result= DichiarazioneEsplicita.Napoletana;
	    } else if (hasAsso && hasDue) {
	    	result= DichiarazioneEsplicita.VoglioTre;
	    } else if (hasAsso && hasTre) {
	    	result= DichiarazioneEsplicita.VoglioDue;
	    } else if (hasDue && hasTre) {
	    	result= DichiarazioneEsplicita.VoglioAsso;
	    } else if (hasAsso) {
	    	result= DichiarazioneEsplicita.HoAsso;
	    } else if (hasDue) {
	    	result= DichiarazioneEsplicita.HoDue;
	    } else if (hasTre) {
	    	result= DichiarazioneEsplicita.HoTre;
	    } else {
		    switch (hasArie) {
		    case 0: break;
		    case 1: 
		    	result= DichiarazioneEsplicita.Volo; break;
		    case 2:
		    	result= DichiarazioneEsplicita.SecondaLiscia; break;
		    case 3:
		    	result= DichiarazioneEsplicita.TerzaLiscia; break;
		    case 4:
		    	result= DichiarazioneEsplicita.QuartaLiscia; break;
		    case 5:
		    	result= DichiarazioneEsplicita.QuintaLiscia; break;
		    case 6:
		    	result= DichiarazioneEsplicita.SestaLiscia; break;
		    case 7:
		    	result= DichiarazioneEsplicita.SettimaLiscia; break;
		    default:
		    	break;		    	
		    }
	    }
		return result;
	}

	/**
	 * True when the seed's two and three are both in hand; a null seed gives false.
	 */
	private boolean ho25(Seed seme) {
		boolean result = false;
		if (seme == null)
			return false;
		boolean containsDue = false;
		boolean containsTre = false;
		for (Card c : _myCards)
			if (c.Seed().compareTo(seme) == 0) {
				if (c.Id() == 2)
					containsDue = true;
				else if (c.Id() == 3)
					containsTre = true;
			}
		if (containsDue && containsTre)
			result = true;
		return result;
	}

	/**
	 * True when ace, two and three of the seed are all in hand.
	 */
	private boolean hoNapoletana(Seed seme) {
		boolean result = false;
		if (seme == null)
			return false;
		boolean containsDue = false;
		boolean containsTre = false;
		boolean containsAsso = false;
		for (Card c : _myCards)
			if (c.Seed().compareTo(seme) == 0) {
				if (c.Id() == 2)
					containsDue = true;
				else if (c.Id() == 3)
					containsTre = true;
				else if (c.Id() == 1)
					containsAsso = true;
			}
		if (containsDue && containsTre && containsAsso)
			result = true;
		return result;
	}

	/**
	 * True when the seed's ace and two are both in hand.
	 */
	private boolean ho28(Seed seme) {
		boolean result = false;
		if (seme == null)
			return false;
		boolean containsDue = false;
		boolean containsAsso = false;
		for (Card c : _myCards)
			if (c.Seed().compareTo(seme) == 0) {
				if (c.Id() == 2)
					containsDue = true;
				else if (c.Id() == 1)
					containsAsso = true;
			}
		if (containsDue && containsAsso)
			result = true;
		return result;
	}

	/**
	 * True when the seed's ace and three are both in hand.
	 */
	private boolean ho29(Seed seme) {
		boolean result = false;
		if (seme == null)
			return false;
		boolean containsTre = false;
		boolean containsAsso = false;
		for (Card c : _myCards)
			if (c.Seed().compareTo(seme) == 0) {
				if (c.Id() == 3)
					containsTre = true;
				else if (c.Id() == 1)
					containsAsso = true;
			}
		if (containsTre && containsAsso)
			result = true;
		return result;
	}

	/**
	 * For each held ace in hand order: if both opponents are known missing both the two and the
	 * three of its seed, the ace is led; else if the opponents hold at most one card each there,
	 * the first non-ace card of that seed in hand order is led to draw theirs out. Returns true
	 * once a card is played, false when no ace qualifies.
	 */
	private boolean aperturaAdUnPaloConAsso() throws Exception {
		List<Card> assi= new ArrayList<Card>();
		for (Card c : _myCards)
			if (c.Id() == 1)
			    assi.add(c);
		for (Card c : assi) {
			boolean aSinistraMancaDue= false;
			boolean aSinistraMancaTre= false;
			for (Card c2 : _supposizioniSuAvversarioDiSinistra.carteMancanti)
				if (c2.Seed().compareTo(c.Seed()) == 0 && c2.Id() == 2)
					aSinistraMancaDue= true;
			for (Card c2 : _supposizioniSuAvversarioDiSinistra.carteMancanti)
				if (c2.Seed().compareTo(c.Seed()) == 0 && c2.Id() == 3)
					aSinistraMancaTre= true;
			boolean aDestraMancaDue= false;
			boolean aDestraMancaTre= false;
			for (Card c2 : _supposizioniSuAvversarioDiDestra.carteMancanti)
				if (c2.Seed().compareTo(c.Seed()) == 0 && c2.Id() == 2)
					aDestraMancaDue= true;
			for (Card c2 : _supposizioniSuAvversarioDiDestra.carteMancanti)
				if (c2.Seed().compareTo(c.Seed()) == 0 && c2.Id() == 3)
					aDestraMancaTre= true;

			if (aSinistraMancaDue && aSinistraMancaTre && aDestraMancaDue && aDestraMancaTre) {
				_myCards.remove(c);
				played(c);
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null,
						"giocatore " + _name
						+ " pensa: 'mi gioco quest'asso, dalle carte uscite e dalle dichiarazioni si evince che il due o il tre ce l'ha il mio compagno", -1);
				_game.writeLog(logEntry);
		        return true;
			}
			else if (gli_Avversari_Hanno_Al_Massimo_Una_Carta_Per_Uno(c.Seed())) {
				Card c2= null;
				for (Card c3 : _myCards)
					if (c3.Seed().compareTo(c.Seed()) == 0 && c3.Id() != 1) {
						c2= c3;
						break;
					}
				if (c2 != null) {
					_myCards.remove(c2);
					played(c2);
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null,
							"giocatore " + _name
							+ " pensa: 'dalle carte uscite e dalle dichiarazioni si evince che gli avversari hanno solo una carta, gliela faccio cadere, potrebbe essere il due o il tre.", -1);
					_game.writeLog(logEntry);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Highest Value of the seed, ties to the earliest; null when the seed is not held.
	 */
	private Card getCartaPiuForte(Seed seme) {
		Card major = null;
		for (Card c : _myCards)
			if (c.Seed().compareTo(seme) == 0 && (major == null || c.Value > major.Value))
				major = c;
		return major;
	}

	/**
	 * Returns false without playing when the seed is not held.
	 */
	private boolean giocaCartaPiuForte(Seed seme) throws Exception {
		Card major = getCartaPiuForte(seme);
		if (major == null)
			return false;
		_myCards.remove(major);
		played(major);
		return true;
	}

	/**
	 * Strategy when playing second, with firstCard as the lead. A hand void in the lead seed
	 * either gives an ace to a partner expected to win or discards through getSemeDaScartare.
	 * Otherwise the rules, tried in order, play the ace when the two and three are accounted for,
	 * answer a led ace with the three or two, take a plain lead with a higher plain card, and else
	 * give the weakest card.
	 */
	private void giocaSecondo() throws Exception {
		Card firstCard = _game.manoCorrente().getGiocate().get(0).second();
		boolean nonHaSeme = true;
		for (Card c : _myCards)
			if (c.Seed().compareTo(firstCard.Seed()) == 0)
				nonHaSeme = false;
		if (nonHaSeme) {
			List<Card> assi= new ArrayList<Card>();
			for (Card c : _myCards)
				if (c.Id() == 1)
				    assi.add(c);
			// Partner expected to take: three and two are with the left opponent or out, neither
			// is on the table from an opponent, the partner is deduced to hold the ace, and this
			// hand has an ace to give.
			if ( (laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short) 3) ||
					laCartaEgiaUscita(firstCard.Seed(), (short)3)) &&
					!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)3) &&
				    (laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short) 2) ||
					laCartaEgiaUscita(firstCard.Seed(), (short)2)) &&
					!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)2) &&
					(laCartaEinManoAlCompagno(firstCard.Seed(), (short) 1) && assi.size()>0)
					)
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'il mio compagno si fara' l'asso... gli do' un asso!", -1);
				_game.writeLog(logEntry);
				// The first ace in hand order, whatever its seed.
				giocaAsso(assi.get(0).Seed());
				return;
			}
			// Counts the known-missing cards of the led seed for the partner.
			int carteMancantiAlCompagno= 0;
			for (Card c : _supposizioniSuCompagno.carteMancanti)
				if (c.Seed().compareTo(firstCard.Seed()) == 0)
					carteMancantiAlCompagno++;
			// Cards of the led seed the partner is known not to hold. At 9 the partner holds only
			// one card there, deduced to be the three.
			if (laCartaEinManoAlCompagno(firstCard.Seed(), (short)3) && carteMancantiAlCompagno == 9 && assi.size()>0) {
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'al compagno cadra' il tre... gli do' un asso!", -1);
				_game.writeLog(logEntry);
				giocaAsso(assi.get(0).Seed());
				return;
			}

			Seed semeDaScartare = getSemeDaScartare();
			// A plain card in the discard seed means its weakest card is thrown.
			if (getCartaLisciaPiuBassa(semeDaScartare) != null)
				giocaCartaPiuDebole(semeDaScartare);
			else if (laCartaEinManoMia(semeDaScartare, (short) 1)) {
				if (getCartaPiuDebole(semeDaScartare).Id() > 3 && getCartaPiuDebole(semeDaScartare).Id() <= 10)
					giocaCartaPiuDebole(semeDaScartare);
				else if (getCartaPiuDebole(semeDaScartare).Id() == 1)
					giocaCartaPiuForte(semeDaScartare);
				else {
					giocaCartaPiuDebole(semeDaScartare);
				}
			} else
				giocaCartaPiuDebole(semeDaScartare);
			return;
		}
		// Reached only when holding the led seed; cartePossedute counts ace, two and three in it.
		int cartePossedute = 0;
		List<Card> dueCheValgonoTre = new ArrayList<Card>();
		List<Card> assiPossedutiRagionevolmenteForti = new ArrayList<Card>();
		List<Card> carteCheValgonoTre = new ArrayList<Card>();
		for (Card c : _myCards) {
			boolean sameSeed = c.Seed().compareTo(firstCard.Seed()) == 0;
			if (sameSeed && c.Id() < 4)
				cartePossedute++;
			// carte che valgono tre senza essere il due o il tre
			if (sameSeed && c.Value == 13 && c.Id() != 2 && c.Id() != 3)
				assiPossedutiRagionevolmenteForti.add(c);
			if (sameSeed && c.Id() == 2 && c.Value == 13)
				dueCheValgonoTre.add(c);
			if (sameSeed && c.Value == 13)
				carteCheValgonoTre.add(c);
		}

		// All three honours held: the ace is played.
		if (cartePossedute == 3) {
			giocaAsso(firstCard.Seed());
			return;
		}

		// A top card that is neither two nor three is played first, the earliest in hand order.
		if (assiPossedutiRagionevolmenteForti.size() > 0) {
			_myCards.remove(assiPossedutiRagionevolmenteForti.get(0));
			played(assiPossedutiRagionevolmenteForti.get(0));
			LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'questo e' tre!", -1);
			_game.writeLog(logEntry);
			return;
		}

		// se il due vale tre e ho l'asso, gioco l'asso
		for (Card c : dueCheValgonoTre) {
			if (laCartaEinManoMia(c.Seed(), (short)1)) {
				Card carta= getCarta(c.Seed(), 1);
		    	_myCards.remove(carta);
		    	played(carta);
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'questo e' tre!", -1);
				_game.writeLog(logEntry);
		    	return;
			}				
		}
		
		// giocare una carta forte di cui la prendono al massimo una carta per uno
		{
		    // Top card of a seed where the opponents hold at most one card each.
		    for (Card c : carteCheValgonoTre)
	            if (gli_Avversari_Hanno_Al_Massimo_Una_Carta_Per_Uno(c.Seed()))
	            {
	            	_myCards.remove(c);
	            	played(c);
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'questo e' tre!", -1);
					_game.writeLog(logEntry);
	            	return;
	            }	
		}

		// in base alle carte che l'avversario di sinistra puo' avere, gioco l'asso
		if (laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short)3) &&
				!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)3) &&
				laCartaEinManoMia(firstCard.Seed(), (short)1) &&
				(laCartaEinManoMia(firstCard.Seed(), (short)2) || laCartaEgiaUscita(firstCard.Seed(), (short)2) ||
						laCartaEinManoAlCompagno(firstCard.Seed(), (short)2)) &&
				!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)2)) {
			LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario ha il tre e io ho il due secondo, me lo gioco.", -1);
			_game.writeLog(logEntry);
			giocaAsso(firstCard.Seed());
			return;
		}
		// Three and two both with the left opponent and neither on the table: the ace is played.
		if (laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short)3) &&
				!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)3) &&
				laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short)2) &&
				!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)2) &&
				laCartaEinManoMia(firstCard.Seed(), (short)1)) {
			giocaAsso(firstCard.Seed());
			return;
		}
		// Two with the left opponent and three out: the ace is played.
		if (laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short)2) &&
				!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)2) &&
				laCartaEgiaUscita(firstCard.Seed(), (short)3) &&
				laCartaEinManoMia(firstCard.Seed(), (short)1)) {
			giocaAsso(firstCard.Seed());
			return;
		}
		// Three with the left opponent and two out: the ace is played.
		if (laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short)3) &&
				!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)3) &&
				laCartaEgiaUscita(firstCard.Seed(), (short)2) &&
				laCartaEinManoMia(firstCard.Seed(), (short)1)) {
			giocaAsso(firstCard.Seed());
			return;
		}
		// Two with the left opponent and three in hand, out or with the partner: the ace is
		// played.
		if (laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short)2) &&
				!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)2) &&
				laCartaEinManoMia(firstCard.Seed(), (short)1) &&
				(laCartaEinManoMia(firstCard.Seed(), (short)3) || laCartaEgiaUscita(firstCard.Seed(), (short)3) ||
						laCartaEinManoAlCompagno(firstCard.Seed(), (short)3)) &&
				!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)3)) {
			LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di sinistra ha dichiarato di avere il due e io ho asso e tre (o il tre e' uscito o del compagno):mi faccio l'asso!", -1);
			_game.writeLog(logEntry);
			giocaAsso(firstCard.Seed());
			return;
		}
		if (laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short)3) &&
				!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)3) &&
				laCartaEinManoMia(firstCard.Seed(), (short)1) &&
				(laCartaEinManoMia(firstCard.Seed(), (short)2) || laCartaEgiaUscita(firstCard.Seed(), (short)2) ||
						laCartaEinManoAlCompagno(firstCard.Seed(), (short)2)) &&
				!laCartaEgiocataDaunAvversarioNellaManoCorrente(firstCard.Seed(), (short)2)) {
			LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di sinistra ha dichiarato di avere il tre e io ho asso e due (o il due e' uscito o del compagno):mi faccio l'asso!", -1);
			_game.writeLog(logEntry);
			giocaAsso(firstCard.Seed());
			return;
		}
		
		// l'avversario ha giocato il due
		if (_game.manoCorrente().getGiocate().get(0).second().Id() == 2 && 
				ho29(firstCard.Seed())) {
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di sinistra ha giocato il due e io ho asso e tre, prendo col tre", -1);
				_game.writeLog(logEntry);
			}
			// Takes with the highest card held in the led seed.
			giocaCartaPiuForte(firstCard.Seed());
			return;
		}
		
		// l'avversario ha giocato l'asso: gioco il tre o il due
		if (_game.manoCorrente().getGiocate().get(0).second().Id() == 1)
			{
			// Led ace: the three is preferred, then the two; without either the weakest card goes.
			if (laCartaEinManoMia(firstCard.Seed(), (short)3))
			{
				Card c = getCarta(firstCard.Seed(), 3);
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di sinistra ha giocato l'asso, gioco il tre!", -1);
					_game.writeLog(logEntry);
				}
				_myCards.remove(c);
				played(c);
				return;
			}
			else if (laCartaEinManoMia(firstCard.Seed(), (short)2))
			{
				Card c = getCarta(firstCard.Seed(), 2);
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di sinistra ha giocato l'asso, gioco il due!", -1);
					_game.writeLog(logEntry);
				}
				_myCards.remove(c);
				played(c);
				return;
			}
			else {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di sinistra ha giocato l'asso, non posso prendere, gioco la carta piu' debole...", -1);
					_game.writeLog(logEntry);
				}
				giocaCartaPiuDebole(firstCard.Seed());
				return;
			}
		}
		// Every lead other than ace, two and three lands here and returns inside the block, so the
		// code after it runs only for a led two or three.
		if (_game.manoCorrente().getGiocate().get(0).second().Id() != 2 && 
				_game.manoCorrente().getGiocate().get(0).second().Id() != 3  
				)
		{
			// Two and three held while the ace is with neither the partner nor the left opponent:
			// the strongest is played.
			if (ho25(firstCard.Seed())
					&& !laCartaEinManoAlCompagno(firstCard.Seed(), (short)1)
					&& !laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short)1)
					)
			{
				// vedo se ho due e tre
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho due e tre, gioco un pezzo", -1);
					_game.writeLog(logEntry);
				}
				giocaCartaPiuForte(firstCard.Seed());
				return;
			}
			// Lead worth 12: taking with a Value 13 card while also holding a Value 11 card makes
			// the 11 the seed's top card, as the log line says.
			if ((_game.manoCorrente().getGiocate().get(0))
			        .second().Seed().compareTo(firstCard.Seed()) == 0
			        &&
					(_game.manoCorrente().getGiocate().get(0)).second().Value == 12)
			{
				Card card13= null;
				Card card11= null;
				for (Card c : _myCards)
					if (c.Seed().compareTo(firstCard.Seed()) == 0)
					{
						if (c.Value == 13)
							card13= c;
						if (c.Value == 11)
						{
							card11= c;
						}
					}
				if (card13 != null && card11 != null)
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'prendo col" + card13.Id() + " cosi' il " + card11.Id() + " mi diventa Tre", -1);
					_game.writeLog(logEntry);
					
					giocaCartaPiuForte(firstCard.Seed());
					return;
				}
			}
			// A plain card was led.
			if (_game.manoCorrente().getGiocate().get(0).second().Id() > 3) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di sinistra e' andato liscio...", -1);
					_game.writeLog(logEntry);
				}
				if (laCartaEinManoMia(firstCard.Seed(), (short)1)) {
					// se ho l'asso di un palo in cui l'avversario di destra e' piombo, me
					// lo faccio
					if (avversarioDestraEpiombo(firstCard.Seed())) {
						{
							LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di destra e' piombo, mi faccio l'asso!", -1);
							_game.writeLog(logEntry);
						}
						// giocaAsso returns false only without the ace, which the enclosing test
						// already required.
						if (giocaAsso(firstCard.Seed()))
							return;
					}
					{
						// Two and three each deduced with the left opponent or the partner.
						if ( (laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short)2) ||
								laCartaEinManoAlCompagno(firstCard.Seed(), (short)2)) &&
							 (laCartaEinManoAvversarioSinistra(firstCard.Seed(), (short)3)
								|| laCartaEinManoAlCompagno(firstCard.Seed(), (short)3)) )
						{
							{LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: mi faccio l'asso!", -1);
							_game.writeLog(logEntry);}
							if (giocaAsso(firstCard.Seed()))
								return;
						}
					}
				}
				// The right opponent holds the ace as its only card of the seed and this hand has
				// the two or three: the strongest is played to take.
				if (laCartaEinManoAvversarioDestra(firstCard.Seed(), (short)1) && avversarioDestraHaSoloUnaCarta(firstCard.Seed())
						&& (laCartaEinManoMia(firstCard.Seed(), (short)2) || laCartaEinManoMia(firstCard.Seed(), (short)3))
						)
					if (giocaCartaPiuForte(firstCard.Seed()))
						return;
			}
			if (_game.manoCorrente().getGiocate().get(0).second().Id() == 2 &&
					laCartaEinManoMia(firstCard.Seed(), (short)3) &&
					laCartaEinManoAvversarioDestra(firstCard.Seed(), (short)1) &&
					avversarioDestraHaSoloUnaCarta(firstCard.Seed())
					)
				if (giocaCartaPiuForte(firstCard.Seed()))
					return;
			
			// se ha una liscia del palo uscito con valore >= di quella giocata, prende con quella
			Card cartaDaGiocare = null;
			// Highest plain card of the led seed whose Value is at least the lead's; example: lead
			// Value 6 with plain cards of Value 5 and 8 picks the 8.
			for (Card c : _myCards) {
				if (c.Seed().compareTo(firstCard.Seed()) == 0 &&
						c.Id() > 3 && c.Value >= _game.manoCorrente().getGiocate().get(0).second().Value) {
					if (cartaDaGiocare == null || c.Value > cartaDaGiocare.Value)
						cartaDaGiocare = c;
				}
			}
			if (cartaDaGiocare != null) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di sinistra ha giocato una liscia, prendo con un'altra liscia...'", -1);
					_game.writeLog(logEntry);
				}
				_myCards.remove(cartaDaGiocare);
				played(cartaDaGiocare);
				return;
			} else {
				// No plain card beats the lead: the lowest plain card goes instead.
				if (giocaCartaLisciaPiuBassa(firstCard.Seed())) {
					{
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di sinistra ha giocato una liscia e non la posso battere, gioco la liscia piu' bassa'", -1);
						_game.writeLog(logEntry);
					}
					return;
				}
				else {
					{
						// No plain card in the seed at all, so only honours remain and the
						// strongest is played.
						giocaCartaPiuForte(firstCard.Seed());
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'gioco la meglio che ho...'", -1);
						_game.writeLog(logEntry);
					}
					return;
				}
			}
		}
		// Reached only after a led two or three.
		if ((_game.manoCorrente().getGiocate().get(0))
		        .second().Seed().compareTo(firstCard.Seed()) == 0
		        &&
				(_game.manoCorrente().getGiocate().get(0)).second().Value == 12)
		{
			Card card13= null;
			Card card11= null;
			for (Card c : _myCards)
				if (c.Seed().compareTo(firstCard.Seed()) == 0)
				{
					if (c.Value == 13)
						card13= c;
					if (c.Value == 11)
					{
						card11= c;
					}
				}
			if (card13 != null && card11 != null)
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'prendo col" + card13.Id() + " cosi' il " + card11.Id() + " mi diventa Tre", -1);
				_game.writeLog(logEntry);
				
				giocaCartaPiuForte(firstCard.Seed());
				return;
			}
		}
		{
			LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'l'avversario di sinistra ha giocato il due o il tre, gioco la carta piu' debole...'", -1);
			_game.writeLog(logEntry);
		}
		// Weakest card unless it is the ace, which is kept by playing the strongest.
		if (getCartaPiuDebole(firstCard.Seed()).Id() == 1)
			giocaCartaPiuForte(firstCard.Seed());
		else
			giocaCartaPiuDebole(firstCard.Seed());
	}

	/**
	 * Returns false without playing when the seed has no plain card.
	 */
	private boolean giocaCartaLisciaPiuBassa(Seed seme) throws Exception {
		Card minor = getCartaLisciaPiuBassa(seme);
		if (minor == null)
			return false;
		_myCards.remove(minor);
		played(minor);
		return true;
	}

	/**
	 * Seeds holding no ace, two or three, with their Value totals, weakest first.
	 */
	private List<Entry<Seed, Integer>> getPaliConsoloLisceSorted() {
		HashMap<Seed, Integer> punteggiPerSeed = new HashMap<Seed, Integer>();
		for (Card card : _myCards) {
			Entry<Seed, Integer> toIncrement = null;
			for (Entry<Seed, Integer> e : punteggiPerSeed.entrySet())
				if (e.getKey().compareTo(card.Seed()) == 0)
					toIncrement = e;
			if (toIncrement != null)
				// il palo e' gia stato istanziato
				toIncrement.setValue(toIncrement.getValue() + card.Value);
			else
				// aggiungo il palo
				punteggiPerSeed.put(card.Seed(), new Integer(card.Value));
		}
		// Any honour in a seed drops that seed from the map.
		for (Card card:_myCards)
			if (card.Id() <= 3)
			{
				if (punteggiPerSeed.containsKey(card.Seed()))
				{
					punteggiPerSeed.remove(card.Seed());
				}
			}
		List<Map.Entry<Seed, Integer>> punteggiPerSemeList = new ArrayList<Map.Entry<Seed, Integer>>(
			punteggiPerSeed.entrySet());
		Collections.sort(punteggiPerSemeList,
			new Comparator<Map.Entry<Seed, Integer>>() {
		        @Override
				public int compare(Entry<Seed, Integer> b1,
					Entry<Seed, Integer> b2) {
					return b1.getValue() - b2.getValue();
				}
			});
		return punteggiPerSemeList;
	}
	
	/**
	 * Chooses the seed to throw from when void in the led seed. In order: a plain-only seed
	 * holding a card of Id 4 to 7, weakest first; when every held seed has its ace, the strongest
	 * seed with a plain card; any other plain-only seed, weakest first; a seed with three or more
	 * plain cards; finally the weakest seed, moved off a lone two, an ace with at most two cards
	 * or a lone three, and off a seed whose weakest card is the ace. The hand must not be empty,
	 * as the last step reads index 0.
	 */
	private Seed getSemeDaScartare() {
		HashMap<Seed, Integer> punteggiPerSeed = new HashMap<Seed, Integer>();
		List<Seed> paliConAsso = new ArrayList<Seed>();
		for (Card card : _myCards) {
			// paliConAsso lists each seed with an ace once.
			if (card.Id() == 1 && !paliConAsso.contains(card.Seed()))
				paliConAsso.add(card.Seed());
			Entry<Seed, Integer> toIncrement = null;
			for (Entry<Seed, Integer> e : punteggiPerSeed.entrySet())
				if (e.getKey().compareTo(card.Seed()) == 0)
					toIncrement = e;
			if (toIncrement != null)
				// il palo e' gia stato istanziato
				toIncrement.setValue(toIncrement.getValue() + card.Value);
			else
				// aggiungo il palo
				punteggiPerSeed.put(card.Seed(), new Integer(card.Value));
		}
		List<Map.Entry<Seed, Integer>> punteggiPerSeedList = new ArrayList<Map.Entry<Seed, Integer>>(
			punteggiPerSeed.entrySet());
		Collections.sort(punteggiPerSeedList,
			new Comparator<Map.Entry<Seed, Integer>>() {
		                @Override
				public int compare(Entry<Seed, Integer> b1,
					Entry<Seed, Integer> b2) {
					return b1.getValue() - b2.getValue();
				}
			});

		List<Map.Entry<Seed, Integer>> punteggiPerSemeList = getPaliConsoloLisceSorted();
        // Sorting again with the same ascending comparator leaves the order unchanged.
        Collections.sort(punteggiPerSemeList, new Comparator<Map.Entry<Seed, Integer>>() {
            @Override
            public int compare(Entry<Seed, Integer> b1, Entry<Seed, Integer> b2) {
                return b1.getValue() - b2.getValue();
                }
        });

		// Weakest plain-only seed first; Ids 4 to 7 leave out the figures 8 to 10.
		for (int i= 0; i < punteggiPerSemeList.size();i++)
		{
		    for (Card card : _myCards)
			{
				   if ( 
						          card.Seed().compareTo(punteggiPerSemeList.get(i).getKey()) == 0
						          && card.Id() > 3
						          && card.Id() < 8)
	    		  {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho pali con solo lisce, scarto la liscia piu' bassa non figura del palo piu' debole (" + punteggiPerSemeList.get(i).getKey().Name() + ")", -1);
					_game.writeLog(logEntry);
				}
					  return punteggiPerSemeList.get(i).getKey();
				           
				       }
			}
	    }


		// Counting works because each list holds a seed at most once.
		if (paliConAsso.size() == punteggiPerSeed.size()) {
			for (int t = punteggiPerSeedList.size() - 1; t >= 0; t--)
			{
				if (getCartaLisciaPiuBassa(punteggiPerSeedList.get(t).getKey()) != null)
					{
						{
							LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho solo pali con asso, scarto al palo piu' forte con almeno una liscia...",
									-1);
							_game.writeLog(logEntry);
						}
						return punteggiPerSeedList.get(t).getKey();
					}
			}
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho solo pali con asso, scarto al palo piu' forte...", -1);
				_game.writeLog(logEntry);
			}
			return punteggiPerSeedList.get(punteggiPerSeedList.size() - 1)
				.getKey();
		}

		else if (punteggiPerSemeList.size()>0) {
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho un palo con solo lisce, lo scarto...",
						-1);
				_game.writeLog(logEntry);
			}
			// Only plain-only seeds made of figures reach here, since any with an Id 4 to 7
			// returned above; the weakest is used.
			return punteggiPerSemeList.get(0).getKey();
		}

	   
	    
		// Iteration follows HashMap order, so among several qualifying seeds the one returned is
		// not picked by strength.
		for (Entry<Seed, Integer> e : punteggiPerSeed.entrySet())
		{
			short counter = 0;
			for (Card c2 : _myCards)
				if (c2.Seed().compareTo(e.getKey()) == 0 && c2.Id() > 3)
					counter++;
			if (counter >= 3)
				{
					{
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ho un palo con almeno tre lisce, lo scarto...",
								-1);
						_game.writeLog(logEntry);
					}
					return e.getKey();
				}
		}

		// Weakest held seed, the starting point for the three switches below.
		Seed candidate = punteggiPerSeedList.get(0).getKey();
		{
			LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'il palo piu' debole risulta essere " + candidate.Name() + "...", -1);
			_game.writeLog(logEntry);
		}
		Seed canAgg = null;
		// se ha il due ed e' piombo, cerchiamone un altro
		if (calcolaDichiarazione(candidate) == DichiarazioneEsplicita.HoDue &&
				getNrDiCartePossedute(candidate) == 1) {
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'che e' un due piombo, consideriamone un altro...", -1);
				_game.writeLog(logEntry);
			}
			// First seed in ascending order other than the candidate, which is the second weakest.
			for (int t= 0; t < punteggiPerSeedList.size(); t++)
				if (punteggiPerSeedList.get(t).getKey().compareTo(candidate) != 0) {
					canAgg= punteggiPerSeedList.get(t).getKey();
					break;
				}
		}
		if (canAgg != null) {
			candidate = canAgg;
		}
		// se ha l'asso piombo o secondo, cerchiamone un altro
		Seed altroPalo = null;
		if (calcolaDichiarazione(candidate) == DichiarazioneEsplicita.HoAsso) {
			int nrDiCartePossedute = 0;
			for (Card c : _myCards)
				if (c.Seed().compareTo(candidate) == 0) {
					nrDiCartePossedute++;
				}
			if (nrDiCartePossedute <= 2) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'ma " + candidate.Name() + " e' un asso piombo o secondo, consideriamone un altro...", -1);
					_game.writeLog(logEntry);
				}
				// First seed in ascending order other than the current candidate, which can be the
				// weakest seed again after the previous switch.
				for (int t= 0; t < punteggiPerSeedList.size(); t++)
					if (punteggiPerSeedList.get(t).getKey().compareTo(candidate) != 0) {
						altroPalo= punteggiPerSeedList.get(t).getKey();
						break;
					}
			}
		}
		if (altroPalo != null) {
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'dicevo, il palo piu' debole risulta essere " + candidate.Name() + ", che e' un asso piombo o secondo. Meglio giocare " + altroPalo.Name(), -1);
				_game.writeLog(logEntry);
			}
			candidate = altroPalo;
		}
		// se ha il tre ed e' piombo, cerchiamone un altro
		Seed semeAlternativo = null;
		if (calcolaDichiarazione(candidate) == DichiarazioneEsplicita.HoTre &&
				getNrDiCartePossedute(candidate) == 1) {
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'che e' un tre piombo, consideriamone un altro...", -1);
				_game.writeLog(logEntry);
			}
			for (int t= 0; t < punteggiPerSeedList.size(); t++)
				if (punteggiPerSeedList.get(t).getKey().compareTo(candidate) != 0) {
					semeAlternativo= punteggiPerSeedList.get(t).getKey();
					break;
				}
		}
		if (semeAlternativo != null) {
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'il palo piu' debole risulta essere " + candidate.Name() + ", che e' un tre piombo. Meglio giocare " + semeAlternativo.Name(), -1);
				_game.writeLog(logEntry);
			}
			candidate = semeAlternativo;
		}

		// Last guard: when the seed's weakest card is its ace, the weakest seed with a plain card
		// is used instead; the seed stays if none has one.
		if (getCartaPiuDebole(candidate).Id() == 1) {
			{
				LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'alla fine sto rischiando di scartare un asso, scartiamo alla liscia piu' bassa che ho...",
					-1);
				_game.writeLog(logEntry);
			}
			for (Entry<Seed, Integer> e : punteggiPerSeedList)
			{
				if (getCartaLisciaPiuBassa(e.getKey()) != null)
					{
						candidate = e.getKey();
						break;
					}
			}
		}		
		return candidate;
	}

	/**
	 * First ace of the seed in hand order; returns false and plays nothing when absent.
	 */
	private boolean giocaAsso(Seed seme) throws Exception {
		Card asso = null;
		for (Card c : _myCards)
			if (c.Seed().compareTo(seme) == 0 && c.Id() == 1) {
				asso = c;
				break;
			}
		if (asso != null) {
			_myCards.remove(asso);
			played(asso);
			return true;
		} else
			return false;
	}
	
	/**
	 * Strategy when playing last, using the trick's current winner from the game. Void in the lead
	 * seed: an ace goes to a winning partner, else a figure, and other cases discard through
	 * getSemeDaScartare. Following the lead seed: rules in order take with the three, two or ace
	 * when opponents threaten, give a figure to a winning partner, beat an opponent's card with a
	 * higher plain card, and otherwise play the weakest.
	 */
	private void giocaUltimo() throws Exception {
		Card firstCard = _game.manoCorrente().getGiocate().get(0).second();
		boolean nonHaSeme = true;
		for (Card c : _myCards)
			if (c.Seed().compareTo(firstCard.Seed()) == 0)
				nonHaSeme = false;
		if (nonHaSeme) {
			// Partner currently winning the trick.
			if (_game.determinaVincitoreMano(_game.manoCorrente()).vincitoreMano()._index == _indexCompagno) {
			    List<Card> assi= new ArrayList<Card>();
			    for (Card c2 : _myCards)
			        if (c2.Id() == 1)
			            assi.add(c2);
            	// First ace in hand order, of any seed.
            	if (assi.size()>0) {
            		giocaAsso(assi.get(0).Seed());
            		return;
            	}
            	
            	{
            		// il compagno sta prendendo, gli do' una figura al seme piu' debole
            		if (giocaFiguraPiuBassa(getSemeDaScartare()))
            		{
						{
							LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'sono fogliante e prende il mio compagno, scarto una figura al seme piu' debole'", -1);
							_game.writeLog(logEntry);
						}
              			return;
            		}

            		else
            		{
            			// Without a figure in the discard seed, the first Id 8 of any seed, then
            			// Id 9, then Id 10; with none of these, the normal discard below runs.
            			for (Card c3 : _myCards)
            			{
            				{
            					// il compagno sta prendendo, gli do' una figura
            					if (c3.Id() == 8)
            					{
            						{
            							LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'sono fogliante e prende il mio compagno, scarto una figura'", -1);
            							_game.writeLog(logEntry);
            						}
            						_myCards.remove(c3);
            						played(c3);
            						return;
            					}
            				}	
            			}    			
                		for (Card c3 : _myCards)
                		{
                			{
                				// il compagno sta prendendo, gli do' una figura
                				if (c3.Id() == 9)
                				{
                					{
                						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'sono fogliante e prende il mio compagno, scarto una figura'", -1);
                						_game.writeLog(logEntry);
                					}
	      					       	_myCards.remove(c3);
	      					       	played(c3);
	      					       	return;
                				}
                			}	
                		}    			
		        		for (Card c3 : _myCards)
		        		{
		        			{
		        				// il compagno sta prendendo, gli do' una figura
		        				if (c3.Id() == 10)
		        				{
		        					{
		        						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'sono fogliante e prende il mio compagno, scarto una figura'", -1);
		        						_game.writeLog(logEntry);
		        					}
		      					       	_myCards.remove(c3);
		      					       	played(c3);
		      					       	return;
		        				}
		        			}	
		        		}    			
            		}
            	}
			}
			// se non possiedo una carta del palo, scarto la piu' bassa
			Seed semeDaScartare = getSemeDaScartare();
			// Void, and the partner is not winning or was given nothing. A plain card is thrown. If
			// the ace is not top (Value < 13), the seed's strongest card is thrown to keep the ace.
			if (getCartaLisciaPiuBassa(semeDaScartare)!= null)
				// posso scartare una liscia
				giocaCartaPiuDebole(semeDaScartare);
			else if (laCartaEinManoMia(semeDaScartare, (short) 1) && getCarta(semeDaScartare, 1).Value < 13)
				giocaCartaPiuForte(semeDaScartare);
			else 
				// posso scartare una carta che vale solo punti
				giocaCartaPiuDebole(semeDaScartare);
			return;
		} else {
			// vedo se deve prendere l'avversario o il compagno
			Seed semeDaGiocare = _game.manoCorrente().getGiocate().get(0).second().Seed();
			// Partner played the two as the second card and this hand has ace and three: the three
			// is played.
			if (_game.manoCorrente().getGiocate().get(1).second().Id() == 2 &&
					_game.manoCorrente().getGiocate().get(1).first().index() == _indexCompagno &&
					_game.manoCorrente().getGiocate().get(1).second().Seed().compareTo(semeDaGiocare) == 0 &&
					ho29(semeDaGiocare)
					) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'sta prendendo il compagno col due e io ho asso e tre, prendo col tre!", -1);
					_game.writeLog(logEntry);
				}
				Card c = getCarta(semeDaGiocare, 3);
				_myCards.remove(c);
				played(c);
				return;
			}
			// No opponent card on the table is a two or three, of any seed, and this hand holds
			// the led seed's ace: the ace is played.
			if ( (! _game.manoCorrente().getGiocate().stream().anyMatch((pg) -> 
				(((pg.first()._index == _indexAvversarioDestra
				|| pg.first()._index == _indexAvversarioSinistra)) && (pg.second().Id() == 2 || pg.second().Id() == 3))
				) ) && (laCartaEinManoMia(semeDaGiocare, (short) 1))
					) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'posso prendere con l'asso!", -1);
					_game.writeLog(logEntry);
				}
				giocaAsso(semeDaGiocare);
				return;
			}
			// Second card an ace, an opponent has put down the led two, and the three is in hand:
			// the strongest is played.
			if (_game.manoCorrente().getGiocate().get(1).second().Id() == 1 &&
					laCartaEgiocataDaunAvversarioNellaManoCorrente(semeDaGiocare, (short) 2) &&
					laCartaEinManoMia(semeDaGiocare, (short)3)
					) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'gli avversari stanno prendendo "
							+ " l'asso giocato dal compagno, prendo io col tre!", -1);
					_game.writeLog(logEntry);
				}
				giocaCartaPiuForte(semeDaGiocare);
				return;
			}
			// An opponent has played an ace and the partner is not winning. Take with the three, or
			// with the two if neither two nor three was played by an opponent.
			if ( _game.manoCorrente().getGiocate().stream().anyMatch((pg) -> 
				(((pg.first()._index == _indexAvversarioDestra
				|| pg.first()._index == _indexAvversarioSinistra)) && pg.second().Id() == 1)
				) && _game.determinaVincitoreMano(_game.manoCorrente()).vincitoreMano()._index != _indexCompagno
					) {
				// The three is preferred to take the opponent's ace.
				if (laCartaEinManoMia(semeDaGiocare, (short)3)) {
					{
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'gli avversari stanno prendendo con l'asso, prendo io col tre!!",
							-1);
						_game.writeLog(logEntry);
					}
					giocaCartaPiuForte(semeDaGiocare);
					return;									
				}
				if (	!_game.manoCorrente().getGiocate().stream().anyMatch((pg) -> 
				(((pg.first()._index == _indexAvversarioDestra
				|| pg.first()._index == _indexAvversarioSinistra)) && (pg.second().Id() == 2 || pg.second().Id() == 3))
				)	) {
					// The two takes only when no opponent has put down a two or three.
					if (laCartaEinManoMia(semeDaGiocare, (short)2)) {
						Card card = getCarta(semeDaGiocare, 2);
						{
							LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'gli avversari stanno prendendo con l'asso, prendo io col due!!", -1);
							_game.writeLog(logEntry);
						}
						_myCards.remove(card);
						played(card);
						return;
					} else if (laCartaEinManoMia(semeDaGiocare, (short)3)) {
						Card card = getCarta(semeDaGiocare, 3);
						{
							LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'gli avversari stanno prendendo con l'asso, prendo io col tre!!", -1);
							_game.writeLog(logEntry);
						}
						_myCards.remove(card);
						played(card);
						return;
					}
				}
			}
			// Partner winning: the first figure of the led seed in hand order; if none, later
			// rules continue.
			if (_game.determinaVincitoreMano(_game.manoCorrente()).vincitoreMano()._index == _indexCompagno
					&& giocaFiguraPiuBassa(semeDaGiocare)) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'sta prendendo il mio compagno, gli do' una figura'", -1);
					_game.writeLog(logEntry);
				}
				return;
			}
			// An opponent played a two, of any seed, and this hand holds the ace and three of the
			// led seed.
			if ( _game.manoCorrente().getGiocate().stream().anyMatch((pg) -> 
				(((pg.first()._index == _indexAvversarioDestra
				|| pg.first()._index == _indexAvversarioSinistra)) && pg.second().Id() == 2)
				) && ho29(semeDaGiocare)) {
				Card c = getCarta(semeDaGiocare, 3);
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'sta prendendo un avversario col due e io ho asso e tre, prendo col tre!'", -1);
					_game.writeLog(logEntry);
				}
				_myCards.remove(c);
				played(c);
				return;
			}
			// Opponent winning: the lowest-Value plain card of the led seed above the winning
			// card's Value; example: winning Value 7 with plain cards of Value 6 and 9 plays the
			// 9.
			if (_game.determinaVincitoreMano(_game.manoCorrente()).vincitoreMano().index() != _indexCompagno) {
		        List<Card> carteOrdinatePerValore= new ArrayList<Card>(_myCards);
				Collections.sort(carteOrdinatePerValore, new Comparator<Card>() {
					@Override
					public int compare(Card card1, Card card2) {
						return card1.Value - card2.Value;
					}
				});
				// Hand copy sorted ascending, so the first match is the lowest card that still
				// wins.
				for (Card c : carteOrdinatePerValore)
					if (c.Seed().compareTo(semeDaGiocare) == 0 && c.Id() > 3 &&
							c.Value > 
								_game.determinaVincitoreMano(_game.manoCorrente()).cartaVincente().Value
								) {
						{
							LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'sta prendendo un avversario, prendo io!'", -1);
							_game.writeLog(logEntry);
						}
						_myCards.remove(c);
						played(c);
						return;
					}
			}
			// Winning card is an opponent's and the second card on the table is an ace of another
			// seed. Any card of the led seed that beats the winner is used, honours included.
			if (_game.determinaVincitoreMano(_game.manoCorrente()).vincitoreMano().index() != _indexCompagno &&
						_game.manoCorrente().getGiocate().get(1).second().Id() == 1 &&
						_game.manoCorrente().getGiocate().get(1).second().Seed().compareTo(semeDaGiocare) != 0) {
		        List<Card> carteOrdinatePerValore= new ArrayList<Card>(_myCards);
				Collections.sort(carteOrdinatePerValore, new Comparator<Card>() {
					@Override
					public int compare(Card card1, Card card2) {
						return card1.Value - card2.Value;
					}
				});
				for (Card c : carteOrdinatePerValore)
					if (c.Seed().compareTo(semeDaGiocare) == 0 &&
							c.Value > 
								_game.determinaVincitoreMano(_game.manoCorrente()).cartaVincente().Value
								) {
						{
							LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'sta prendendo un avversario e il compagno ha messo un asso, prendo io!'", -1);
							_game.writeLog(logEntry);
						}
						_myCards.remove(c);
						played(c);
						return;
					}
			}
			// && binds tighter than ||: either of the first two cards is of the led seed and worth
			// 12.
			if ( (_game.manoCorrente().getGiocate().get(0))
		        .second().Seed().compareTo(semeDaGiocare) == 0
		        &&
				(_game.manoCorrente().getGiocate().get(0)).second().Value == 12 || 
					(_game.manoCorrente().getGiocate().get(1))
				        .second().Seed().compareTo(semeDaGiocare) == 0
				        &&
						(_game.manoCorrente().getGiocate().get(1)).second().Value == 12)
			{
				Card card13= null;
				Card card11= null;
				for (Card c : _myCards)
					if (c.Seed().compareTo(semeDaGiocare) == 0)
					{
						if (c.Value == 13)
							card13= c;
						if (c.Value == 11)
						{
							card11= c;
						}
					}
				if (card13 != null && card11 != null)
				{
					{
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'prendo col" + card13.Id() + " cosi' il " + card11.Id() + " mi diventa Tre", -1);
						_game.writeLog(logEntry);
					}
					giocaCartaPiuForte(semeDaGiocare);
					return;
				}
			}
			// se un avversario ha giocato il due o il tre, gioco la liscia piu' bassa
			if (laCartaEgiocataDaunAvversarioNellaManoCorrente(semeDaGiocare, (short)2) ||
					laCartaEgiocataDaunAvversarioNellaManoCorrente(semeDaGiocare, (short)3)
					)
			{				
			    if (giocaCartaLisciaPiuBassa(semeDaGiocare)) {
			    	{
				    	LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'prende l'avversario col due o tre, gioco la piu' debole che non sia l'asso'", -1);
				    	_game.writeLog(logEntry);
			    	}
			    	return;
			    }
			}
			// Opponent winning and partner holding the ace: take, with the two when the three is
			// out, or with the three when the two is out or on the table from an opponent.
			if (_game.determinaVincitoreMano(
					_game.manoCorrente()).vincitoreMano().index() != _indexCompagno &&
					laCartaEinManoAlCompagno(semeDaGiocare, (short) 1)) {
				// l'avversario prende il compagno
				if (laCartaEinManoMia(semeDaGiocare, (short) 2)
				    && laCartaEgiaUscita(semeDaGiocare, (short) 3) &&
						!laCartaEgiocataDaunAvversarioNellaManoCorrente(semeDaGiocare, (short) 3) &&
						giocaCartaPiuForte(semeDaGiocare)) {
				        {
				        	LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'prendo col Due, poi torno eventualmente all'asso del compagno", -1);
				        	_game.writeLog(logEntry);
				        }
						return;
				    }
				else if (laCartaEinManoMia(semeDaGiocare, (short) 3) &&
					(laCartaEgiaUscita(semeDaGiocare, (short) 2) || laCartaEgiocataDaunAvversarioNellaManoCorrente(semeDaGiocare, (short) 2)) &&
						giocaCartaPiuForte(semeDaGiocare)) {
					{
						LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'prendo col Due, poi torno eventualmente all'asso del compagno", -1);
						_game.writeLog(logEntry);
					}
					return;
					}
			}

			// Last resort: the weakest card of the led seed, which is held on this branch.
			if (giocaCartaPiuDebole(semeDaGiocare)) {
				{
					LogEntry logEntry = new LogEntry(LogType.DettagliStrategia, _name, null, null, "giocatore " + _name + " pensa: 'non ci ho capito niente, gioco la piu' debole'", -1);
					_game.writeLog(logEntry);
				}
			}
		}
	}

	/**
	 * Returns false without playing when the seed has no figure.
	 */
	private boolean giocaFiguraPiuBassa(Seed seme) throws Exception {
		Card figura = getFiguraPiuBassa(seme);
		if (figura != null) {
			_myCards.remove(figura);
			played(figura);
			return true;
		} else
			return false;
	}
	
	/**
	 * First card in hand order with Id 8, 9 or 10, so the order among figures follows the hand
	 * rather than rank; null when none.
	 */
	private Card getFiguraPiuBassa(Seed seme) {
		for (Card c : _myCards) {
			if (c.Seed().compareTo(seme) == 0 && c.Id() == 8)
				return c;
			if (c.Seed().compareTo(seme) == 0 && c.Id() == 9)
				return c;
			if (c.Seed().compareTo(seme) == 0 && c.Id() == 10)
				return c;
		}
		return null;
	}

	/**
	 * CPU discard into the game's monte. The hand is sorted by ascending Value in place; with
	 * gioco the weakest card is taken out as the uncovered play. Every ace outside a seed holding
	 * ace, two and three goes to the monte, then the weakest remaining cards until it holds four.
	 * The uncovered card, or null, is then announced through smistato.
	 */
	public void smista(boolean gioco) {
		
		Collections.sort(_myCards, new Comparator<Card>() {
        	@Override
			public int compare(Card b1, Card b2) {
        		return b1.Value - b2.Value;
        	}
		});
		Card giocaNonCoperta = null;
		if (gioco)	{
			giocaNonCoperta= _myCards.remove(0);
		}
		// The monte is rebuilt from scratch on each call.
		_game._monte.clear();
		// hoNapoletana still sees the full hand because cards leave it only after the loop;
		// removing inside the loop would also break the iteration.
		for (Card c : _myCards)
			if (c.Id() == 1 && !hoNapoletana(c.Seed()))
				_game._monte.add(c);
		_myCards.removeAll(_game._monte);
		// Takes index 0, the weakest, since the hand is still in ascending order; once four or
		// more aces are in the monte, nothing is added.
		while (_game._monte.size() < 4) {
			Card card = _myCards.get(0);
			_game._monte.add(card);
			_myCards.remove(card);
		}
		smistato(giocaNonCoperta);
	}
	
	/**
	 * Human path: the chosen cards replace the monte's contents without being checked against the
	 * hand.
	 */
	public void smista(List<Card> cardsSmistata, Card giocataCoperta) {
		_game._monte.clear();
		_game._monte.addAll(cardsSmistata);
		smistato(giocataCoperta);
	}

	public void ascoltaGiocata(PlayerCalabresella player, Card card) throws Exception {
		
	}
}

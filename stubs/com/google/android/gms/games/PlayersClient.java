// Stand-in for Play Games' PlayersClient (com.google.android.gms.games): the current player is the
// signed-in account, with the account's name as display name.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final String accountName;

    PlayersClient(String accountName) {
        this.accountName = accountName;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(accountName));
    }
}

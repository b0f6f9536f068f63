package sdk.kickout.dialog;

/**
 * What the kick-out dialog tells the game: the account was logged in elsewhere, or the user logs out.
 */
public interface KickDialogCallback {

    void onKick();

    void onLogout();
}

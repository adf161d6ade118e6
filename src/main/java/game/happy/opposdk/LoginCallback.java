/*
 * Receives one result: login data on success, a message on failure.
 */
package game.happy.opposdk;

/**
 * Outcome of OppoSdk.login.
 */
public interface LoginCallback {
    void loginSuccess(String data);

    void loginFailed(String msg);
}

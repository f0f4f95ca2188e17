// Stand-in for the game SDK's ad-network check callback, which can't be had here.
package com.ss.union.game.sdk.core.base.adn_check.callback;

public interface AdnCheckCallback<T> {
    void onSuccess(T result);

    void onFailure(String message);
}

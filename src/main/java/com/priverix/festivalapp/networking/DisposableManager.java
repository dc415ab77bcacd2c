package com.priverix.festivalapp.networking;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the subscriptions of the server calls (BaseObserver hands each one in) in one place.
 */
public final class DisposableManager {

    private static final CompositeDisposable disposables = new CompositeDisposable();

    private DisposableManager() {
    }

    public static void add(Disposable disposable) {
        disposables.add(disposable);
    }
}

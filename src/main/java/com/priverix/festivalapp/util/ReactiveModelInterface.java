package com.priverix.festivalapp.util;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * Contract for entity models that run a reactive chain emitting JSONObject results.
 */
public interface ReactiveModelInterface<T extends BaseEntity> {

    void callChain(T model);

    Observable<JSONObject> executeChain(T model);

    Observer<JSONObject> registrationObserver();
}

/*
 * Ties a presenter to one view at a time and to the Rx requests made for it. attachView and
 * detachView bracket the view's life, and the lifecycle hooks are empty defaults that subclasses
 * override as needed.
 */
package com.hk01.eatojoy.base;

import android.content.Intent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base presenter. Holds the attached view and the requests started for it; the requests are
 * disposed in onDestroy. Concrete with a no-arg constructor, because PresenterFactory falls back
 * to creating a plain BasePresenter.
 */
public class BasePresenter<V extends BaseContract.BaseView> {

	/**
	 * Null before attachView and after detachView, which is what isViewAttached reports.
	 */
	protected V mView;

	private final CompositeDisposable disposables = new CompositeDisposable();

	public BasePresenter() {
	}

	public void attachView(V view) {
		// A second attach replaces the previous view without detaching it.
		mView = view;
	}

	public void detachView() {
		mView = null;
	}

	public boolean isViewAttached() {
		return mView != null;
	}

	/**
	 * The attached view, null when none is attached.
	 */
	public V getView() {
		return mView;
	}

	/**
	 * Keeps a request so that onDestroy disposes it; ApiRequests hands back null when it did not
	 * start one, which is skipped.
	 */
	public void addDisposable(Disposable disposable) {
		if (disposable != null) {
			disposables.add(disposable);
		}
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
		// clear disposes every held request but leaves the container usable, so a request added
		// after onDestroy is kept and waits for a later clear.
		disposables.clear();
	}
}

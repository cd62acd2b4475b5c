/*
 * Finds a presenter class from a view's generic superclass, creates presenters by reflection, and
 * binds or unbinds a view on a presenter. The one eager instance holds a per-class map, which
 * getOrCreate fills the first time it sees a class.
 */
package com.hk01.eatojoy.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Presenter Factory. It creates presenter, caches presenter, attach/detach view.
 */

public class PresenterFactory {
	private static PresenterFactory instance = new PresenterFactory();

	public static PresenterFactory getInstance() {
		return instance;
	}

	private PresenterFactory() {
	}

	private Map<Class, Object> cache = new HashMap<>();

	/**
	 * Reads the type argument at index of targetClass's direct generic superclass; for Foo extends
	 * Base<P, M>, index 0 gives P. A null class gives null. BasePresenter.class comes back when
	 * the superclass is not parameterized, index is out of range, or the argument is not a plain
	 * Class.
	 */
	public static Class getTypeArgument(Class targetClass, int index) {
		if (targetClass == null) {
			return null;
		}
		Type genType = targetClass.getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return BasePresenter.class;
		}
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

		if (index >= params.length || index < 0) {
			return BasePresenter.class;
		}
		if (!(params[index] instanceof Class)) {
			return BasePresenter.class;
		}
		return (Class) params[index];
	}

	/**
	 * newInstance needs an accessible no-arg constructor. On failure nothing is stored, so the
	 * next getOrCreate for that class tries again.
	 */
	public void createAndCache(Class clz) {
		try {
			cache.put(clz, clz.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public <P extends BasePresenter> P getOrCreate(Class clz) {
		if (!cache.containsKey(clz)) {
			createAndCache(clz);
		}
		P presenter = null;
		try {
			presenter = (P) clz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return presenter;
	}

	public void attachView(BaseContract.BaseView baseView, BasePresenter presenter) {
		// Same view: nothing happens. A different view: the old one, if any, is detached first.
		if (baseView != presenter.getView()) {
			if (presenter.getView() != null) {
				presenter.detachView();
			}
			presenter.attachView(baseView);
		}
	}

	public void detachView(BasePresenter presenter) {
		presenter.detachView();
	}
}

/*
 * Holds a page indicator's attributes and presenter. The constructor creates one AttributeHolder,
 * then a PresenterHolder given its LayoutOptions and this object, and b() stores new data and
 * repaints c.
 */
package com.rd;

import attributes.AttributeHolder;
import data.DataStore;
import indicator.PageIndicatorListener;
import app.layout.LayoutOptions;
import app.presenter.PresenterHolder;

public final class a_2 implements PageIndicatorListener.Callback {

    public final a_3 c;
    public final AttributeHolder a;
    public final PresenterHolder b;

    public interface a_3 {

    }

    public a_2(a_3 c) {
        this.c = c;

        a = new AttributeHolder();
        b = new PresenterHolder(a(), this);
    }

    public final LayoutOptions a() {
        if (a.layoutOptions == null) {
            a.layoutOptions = new LayoutOptions();
        }
        return a.layoutOptions;
    }

    public final void b(DataStore data) {
        a.dataHolder.data = data;
        // A null c skips the repaint; a non-null c must be a PageIndicatorView for the cast to
        // succeed.
        if (c != null) {
            ((PageIndicatorView) c).invalidate();
        }
    }
}

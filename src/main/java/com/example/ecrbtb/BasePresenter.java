package com.example.ecrbtb;

/**
 * Marker for the presenters that the base screens create through initPresenter().
 */
public interface BasePresenter {
}

package com.garsavel.zncd.nearme.gamecenter;

/**
 * Base of the app's screen models (HomePreViewModel): a model that the screen creates and keeps.
 */
public abstract class ViewModel {
}

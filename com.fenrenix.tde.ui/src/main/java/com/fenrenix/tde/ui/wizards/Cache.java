package com.fenrenix.tde.ui.wizards;

/**
 * The element lists of host files kept between runs of the update wizard; the lists themselves are
 * held in the JCS region of UpdateOS2200ProjectPage.
 */
class Cache {
}

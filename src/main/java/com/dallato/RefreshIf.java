package com.dallato;

/**
 * Told which row of a list the user tapped.
 */
public interface RefreshIf {
    void onRefresh(int position);
}

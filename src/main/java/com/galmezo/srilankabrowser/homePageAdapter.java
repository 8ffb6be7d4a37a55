/*
 * Holds one title string, read and set through its accessors.
 */
package com.galmezo.srilankabrowser;

public class homePageAdapter {

    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

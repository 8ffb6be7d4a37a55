package com.galmezo.srilankabrowser;

/**
 * Plain holder for one saved tab: title and link.
 */
public class createdTabs {

    String title, link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}

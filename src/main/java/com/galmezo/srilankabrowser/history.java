package com.galmezo.srilankabrowser;

/**
 * Plain holder for one visited page: title, link and the date of the visit.
 */
public class history {

    String title, link, date;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }
}
